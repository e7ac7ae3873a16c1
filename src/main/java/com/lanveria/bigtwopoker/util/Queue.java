/*
 * Keeps the most recent items up to a fixed count, newest at index 0. Every method is synchronized
 * on the instance.
 */
package com.lanveria.bigtwopoker.util;

import java.util.LinkedList;

/**
 * 定长队列: 新元素放在最前, 超出容量时丢掉最旧的
 */
public class Queue<T> {

	private final int capacity;
	private final LinkedList<T> list = new LinkedList<T>();

	public Queue(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void add(T t) {
		list.addFirst(t);
		// With capacity 3, adding d to [c,b,a] gives [d,c,b]; a capacity of 0 or less leaves the
		// list empty.
		while (list.size() > capacity) {
			list.removeLast();
		}
	}

	public synchronized boolean contains(T t) {
		return list.contains(t);
	}

	/** 下标越界时返回 defaultValue */
	public synchronized T opt(int index, T defaultValue) {
		return index >= 0 && index < list.size() ? list.get(index) : defaultValue;
	}

	public synchronized int size() {
		return list.size();
	}

	@Override
	public synchronized String toString() {
		return list.toString();
	}
}
