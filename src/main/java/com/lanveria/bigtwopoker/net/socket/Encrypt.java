package com.lanveria.bigtwopoker.net.socket;

/**
 * 包体加解密，两端共用：跳过 9 字节包头，包体每个字节异或 (key + 下标)。
 * key 是明文包体的校验和，写在包头第 8 字节。
 */
public class Encrypt {
	private static final int HEAD = 9;

	/** 加密 buffer[9..len)，返回 key */
	public static int encrypt(byte[] buffer, int len) {
		int key = 0;
		for (int i = HEAD; i < len; i++) {
			key += buffer[i];
		}
		key &= 0xff;
		for (int i = HEAD; i < len; i++) {
			buffer[i] = (byte) (buffer[i] ^ (key + i));
		}
		return key;
	}

	/** 用包头第 8 字节的 key 解密 buffer[9..len) */
	public static void decrypt(byte[] buffer, int len) {
		int key = buffer[8] & 0xff;
		for (int i = HEAD; i < len; i++) {
			buffer[i] = (byte) (buffer[i] ^ (key + i));
		}
	}
}
