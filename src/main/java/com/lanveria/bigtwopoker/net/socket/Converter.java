/*
 * Encodes and decodes big-endian integers and length-prefixed UTF-8 strings for the socket packet
 * format. DataPacket calls these to write values into its buffer and read them back out. A string
 * is stored as a 4-byte length that counts a trailing NUL, then the UTF-8 bytes, then that NUL
 * byte.
 */
package com.lanveria.bigtwopoker.net.socket;

import java.io.UnsupportedEncodingException;

/**编码,解码器
 */
public class Converter {
	public static int toUnsign(byte b) {
		// Addition binds before &, so the mask is 0x7f + 128 = 255; a negative byte such as -1
		// gives 255, and other bytes pass through unchanged.
		return b < 0 ? b & 0x7f + 128 : b;
	}

	public static byte[] short2byte(short v) {
		byte[] rtn = new byte[2];
		// Most significant byte first, so 0x1234 becomes {0x12, 0x34}.
		rtn[0] = (byte) (v >> 8);
		rtn[1] = (byte) (v);
		return rtn;
	}

	public static byte[] int2byte(int v) {
		byte[] rtn = new byte[4];
		rtn[0] = (byte) (v >> 24);
		rtn[1] = (byte) (v >> 16);
		rtn[2] = (byte) (v >> 8);
		rtn[3] = (byte) (v);
		return rtn;
	}

	public static byte[] long2byte(long v) {
		byte[] rtn = new byte[8];
		rtn[0] = (byte) (v >> 56);
		rtn[1] = (byte) (v >> 48);
		rtn[2] = (byte) (v >> 40);
		rtn[3] = (byte) (v >> 32);
		rtn[4] = (byte) (v >> 24);
		rtn[5] = (byte) (v >> 16);
		rtn[6] = (byte) (v >> 8);
		rtn[7] = (byte) (v);
		return rtn;
	}

	public static byte[] string2byte(String str) {
		byte[] b = null;
		try {
			b = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// "ab" encodes to {0,0,0,3,'a','b',0}, seven bytes; the length counts encoded bytes, not
		// characters.
		byte[] rtn = new byte[4 + b.length + 1];
		// 4个字节标识字符串长度，包括'\0'结束字符。
		byte[] h = int2byte(b.length + 1);
		System.arraycopy(h, 0, rtn, 0, 4);
		System.arraycopy(b, 0, rtn, 4, b.length);
		// 1个字节的'\0'结束符
		rtn[rtn.length - 1] = 0;
		return rtn;
	}

	public static short byte2short(byte[] b, int start) {
		// Has no bounds check, unlike byte2int, so a start too near the end throws
		// ArrayIndexOutOfBoundsException.
		return (short) ((b[start + 0] & 0xff) << 8 | ((b[start + 1] & 0xff)));
	}

	public static int byte2int(byte[] b, int start) {
		// Too few bytes returns 0 instead of throwing, which looks the same as a stored zero.
		if (start + 4 > b.length) {
			System.out.println("byte2int长度不够");
			return 0;
		}
		return (b[start + 0] & 0xff) << 24 | (b[start + 1] & 0xff) << 16
				| (b[start + 2] & 0xff) << 8 | (b[start + 3] & 0xff);
	}

	public static long byte2long(byte[] b, int start) {
		if (start + 8 > b.length) {
			System.out.println("byte2long长度不够");
			return 0;
		}
		// The top four bytes are masked as long so that shifts of 24 or more keep their bits in
		// the long result; the lower bytes fit in int shifts.
		return (b[start + 0] & 0xffL) << 56 | (b[start + 1] & 0xffL) << 48
				| (b[start + 2] & 0xffL) << 40 | (b[start + 3] & 0xffL) << 32
				| (b[start + 4] & 0xffL) << 24 | (b[start + 5] & 0xff) << 16
				| (b[start + 6] & 0xff) << 8 | (b[start + 7] & 0xff);

	}

	public static String byte2string(byte[] b, int start) {
		String str = "";
		int len = byte2int(b, start);
		try {
			// Reads len - 1 bytes after the length field, leaving out the counted NUL; a length of
			// 0 makes the count negative and throws an IndexOutOfBoundsException, which
			// DataPacket.readString catches.
			str = new String(b, start + 4, len - 1, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
