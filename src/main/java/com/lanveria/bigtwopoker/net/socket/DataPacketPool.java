/*
 * Keeps a shared stack of reusable DataPacket objects for the read and write threads. get pops the
 * most recent one or makes a new one, and free clears a packet and keeps it only while fewer than
 * 20 are stored.
 */
package com.lanveria.bigtwopoker.net.socket;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据包池：读写线程都在用，取和还都加锁
 */
public class DataPacketPool {
	private static final int MAX = 20;
	private static final List<DataPacket> pool = new ArrayList<DataPacket>();

	public static DataPacket get() {
		synchronized (pool) {
			if (!pool.isEmpty()) {
				return pool.remove(pool.size() - 1);
			}
		}
		// Allocation happens outside the lock so that other threads are not blocked while a new
		// packet is built.
		return new DataPacket();
	}

	public static void free(DataPacket packet) {
		// Clears the packet before it is shared, so the next get returns an empty packet. Once 20
		// are kept, any more are dropped.
		packet.clear();
		synchronized (pool) {
			if (pool.size() < MAX) {
				pool.add(packet);
			}
		}
	}
}
