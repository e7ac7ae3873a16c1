/*
 * Holds one socket packet in a byte array with a 9-byte header, and tracks a read/write position
 * and a length. Writing runs writeBegin, then writeX calls that append big-endian values through
 * Converter, then writeEnd, which fills the length field and stores the Encrypt result in header
 * byte 8. Reading runs readBegin, which takes the length from the header and decrypts, then readX
 * calls in the order the fields were written. Read methods return 0 or "" when an exception is
 * raised instead of passing it on.
 */
package com.lanveria.bigtwopoker.net.socket;

/**数据包
 */
public class DataPacket {
	private int length = 0;
	private int position = 0;
	private final byte[] buffer;

	public DataPacket() {
		// Buffer for outgoing packets; the writeX methods do no bounds check, so writing past 6144
		// bytes throws ArrayIndexOutOfBoundsException.
		buffer = new byte[6 * 1024];
	}

	public DataPacket(byte[] temp, int len) {
		// Sized exactly to the received bytes; length stays 0 until readBegin reads it from the
		// header.
		buffer = new byte[len];
		length = 0;
		position = 0;
		System.arraycopy(temp, 0, buffer, 0, len);
	}

	public int position() {
		return position;
	}

	public int length() {
		return length;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void clear() {
		position = 0;
		length = 0;
	}

	public int cmd() {
		// The command number sits in header bytes 6-7, where writeBegin puts it.
		return Converter.byte2short(buffer, 6);
	}

	// ============================================
	// 写
	// ============================================
	public void writeBegin(int cmd) {
		buffer[2] = 0x42;// B
		buffer[3] = 0x59;// Y
		buffer[4] = 1;// 版本
		buffer[5] = 1;// 平台id
		// 写入命令号
		byte[] c = Converter.short2byte((short) cmd);
		System.arraycopy(c, 0, buffer, 6, 2);

		// Bytes 0-1 and 8 are left for writeEnd to fill, and the payload starts at 9.
		position = 9;
		length = 9;// 2字节长度+2字节"BY"+1字节版本+1字节平台id+2字节命令号+1字节加密字段
	}

	/** 写入Byte */
	public void writeByte(byte v) {
		buffer[position] = v;
		position += 1;
		length += 1;
	}

	/** 写入Short */
	public void writeShort(short v) {
		byte[] b = Converter.short2byte(v);
		System.arraycopy(b, 0, buffer, position, 2);
		position += 2;
		length += 2;
	}

	public void writeShort(int v) {
		// Keeps only the low 16 bits of v, so 70000 becomes 4464.
		writeShort((short) v);
	}

	/** 写入Int */
	public void writeInt(int v) {
		byte[] b = Converter.int2byte(v);
		System.arraycopy(b, 0, buffer, position, 4);
		position += 4;
		length += 4;
	}

	public void writeLong(long v) {
		byte[] b = Converter.long2byte(v);
		System.arraycopy(b, 0, buffer, position, 8);
		position += 8;
		length += 8;
	}

	/** 写入String */
	public void writeString(String v) {
		byte[] b = Converter.string2byte(v);
		System.arraycopy(b, 0, buffer, position, b.length);
		position += b.length;
		length += b.length;
	}

	/**
	 * 在所有的值set完成之后
	 */
	public void writeEnd() {
		// The length field leaves out its own 2 bytes, so a 9-byte header plus one int stores 11;
		// it is written before the Encrypt call over the first position bytes.
		byte[] len = Converter.short2byte((short) (position - 2));
		System.arraycopy(len, 0, buffer, 0, 2);
		byte k = (byte) Encrypt.encrypt(buffer, position);

		// 加密
		buffer[8] = k;

	}

	// ============================================
	// 读
	// ============================================
	/** 开始读，此时会解密 */
	public void readBegin() {
		// 解密
		position = 9;// 跳过包头
		// Adds back the 2 bytes that writeEnd left out; the mask reads the field as unsigned, so
		// 0xFFFF gives 65537 rather than 1.
		length = (Converter.byte2short(buffer, 0) & 0xffff) + 2;
		// Clamped so that Encrypt.decrypt is never handed a length beyond the buffer.
		if (length > buffer.length) {
			length = buffer.length;
		}
		Encrypt.decrypt(buffer, length);
	}

	/** 读取byte */
	public byte readByte() {
		byte rtn = 0;
		try {
			// Past the end the exception is caught and 0 is returned, with position already
			// advanced by the post-increment.
			rtn = buffer[position++];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/** 读取Short */
	public short readShort() {
		short rtn = 0;
		try {
			// byte2short has no bounds check, so near the end it throws, and the catch returns 0
			// with position unchanged.
			rtn = Converter.byte2short(buffer, position);
			position += 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/** 读取Int */
	public int readInt() {
		int rtn = 0;
		try {
			// If fewer than 4 bytes remain, byte2int returns 0 without throwing, so position still
			// advances by 4.
			rtn = Converter.byte2int(buffer, position);
			position += 4;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/** 读取Long */
	public long readLong() {
		long rtn = 0;
		try {
			rtn = Converter.byte2long(buffer, position);
			position += 8;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/** 读取String */
	public String readString() {
		String rtn = "";
		try {
			rtn = Converter.byte2string(buffer, position);
			// Advances by the length read from the packet, which counts the NUL. "ab" advances 7.
			position += 4 + Converter.byte2int(buffer, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{length:").append(length);
		sb.append("。position:").append(position).append("。data:[");
		// Prints only the first length bytes, as signed values.
		for (int i = 0; i < length; i++) {
			sb.append(buffer[i]).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("]}");
		return sb.toString();
	}
}
