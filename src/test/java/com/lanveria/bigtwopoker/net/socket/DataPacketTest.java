/*
 * Checks DataPacket's wire format by writing a packet, copying its bytes into a fresh packet and
 * reading them back. receive copies only length() bytes, so the header and the body must agree for
 * the read side to find its command and fields. The second test shows that readString moves the
 * position by the length stored in the packet, not by the length of the decoded string.
 */
package com.lanveria.bigtwopoker.net.socket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataPacketTest {

	/** 像读线程那样，把发出去的字节拷进另一个包再读 */
	private static DataPacket receive(DataPacket sent) {
		DataPacket got = new DataPacket();
		// Only the written bytes are copied; readBegin then parses the header from them.
		System.arraycopy(sent.getBuffer(), 0, got.getBuffer(), 0, sent.length());
		got.readBegin();
		return got;
	}

	@Test
	public void aWrittenPacketReadsBack() {
		DataPacket packet = new DataPacket();
		packet.writeBegin(4097);
		packet.writeInt(-123456);
		packet.writeShort(513);
		packet.writeString("ab");
		packet.writeString("大老二 é");
		packet.writeByte((byte) 0x33);
		packet.writeInt(7);
		packet.writeEnd();

		byte[] b = packet.getBuffer();
		// 头：长度 = 总长 - 2，"BY"，版本 1，平台 1，命令号，大端
		assertEquals(packet.length() - 2, Converter.byte2short(b, 0));
		assertEquals('B', b[2]);
		assertEquals('Y', b[3]);
		assertEquals(1, b[4]);
		assertEquals(1, b[5]);
		assertEquals(4097, packet.cmd());

		DataPacket got = receive(packet);
		assertEquals(4097, got.cmd());
		assertEquals(packet.length(), got.length());
		assertEquals(-123456, got.readInt());
		assertEquals(513, got.readShort());
		assertEquals("ab", got.readString());
		assertEquals("大老二 é", got.readString());
		assertEquals(0x33, got.readByte());
		assertEquals(7, got.readInt());
		// A position equal to the length means every written byte was consumed and none is left
		// over.
		assertEquals(got.length(), got.position());
	}

	@Test
	public void readStringAdvancesByTheLengthInThePacket() {
		// 一个 UTF-8 往返会变长的串（单独的 0xff 字节解码成 U+FFFD，再编码为 3 字节）后面跟一个 int
		DataPacket packet = new DataPacket();
		packet.writeBegin(4099);
		// The int 3 is read as the string's length and covers the three bytes written after it,
		// the last one 0.
		packet.writeInt(3);
		packet.writeByte((byte) 'a');
		packet.writeByte((byte) 0xff);
		packet.writeByte((byte) 0);
		packet.writeInt(42);
		packet.writeEnd();

		DataPacket got = receive(packet);
		got.readString();
		// 9 is the position where the string starts and 7 is its 4-byte length plus 3 bytes, so
		// the int 42 starts at 16.
		assertEquals(9 + 7, got.position());
		assertEquals(42, got.readInt());
	}
}
