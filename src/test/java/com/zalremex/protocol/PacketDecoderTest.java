/*
 * Encodes a Packet with PacketEncoder, writes its bytes into a dynamic Netty buffer in pieces or
 * after junk, and checks what PacketDecoder.decode returns and how many bytes it leaves behind. A
 * null result with the bytes still there means "wait for more". A null result with the buffer
 * emptied means the data was dropped.
 */
package com.zalremex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalremex.message.Report;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

/** The frame rules the chat socket's read loop rests on: wait for a whole frame, drop a bad one. */
public class PacketDecoderTest {

	@Test
	public void partialFrameWaitsAndBadStartCodeDropsTheBuffer() throws Exception {
		Packet packet = new Packet(true);
		packet.setSubject(262);
		Report report = new Report();
		report.setTitle("hello");
		report.setTimestamp(555);
		packet.setBody(report);
		ChannelBuffer frame = PacketEncoder.encode(packet);
		int size = frame.readableBytes();

		ChannelBuffer in = ChannelBuffers.dynamicBuffer();
		in.writeBytes(frame, 0, size - 3);
		// All but the last 3 bytes: decode returns null and does not consume them, so the partial
		// frame stays readable.
		assertNull(PacketDecoder.decode(in));
		assertEquals(size - 3, in.readableBytes());
		in.writeBytes(frame, size - 3, 3);
		Packet decoded = PacketDecoder.decode(in);
		assertEquals(packet.getId(), decoded.getId());
		assertEquals(262, decoded.getSubject());
		assertEquals("hello", ((Report) decoded.getBody()).getTitle());
		assertEquals(555, ((Report) decoded.getBody()).getTimestamp());
		// The whole frame is consumed exactly, with nothing left over.
		assertEquals(0, in.readableBytes());

		// 0x1234 does not open a valid frame, so the decoder discards the entire buffer, including
		// the well-formed frame written after it.
		in.writeInt(0x1234);
		in.writeInt(0);
		in.writeBytes(frame, 0, size);
		assertNull(PacketDecoder.decode(in));
		assertEquals(0, in.readableBytes());
	}

	@Test
	public void bodyOfAnUnknownTypeIsSkippedToTheNextFrame() throws Exception {
		ChannelBuffer in = ChannelBuffers.dynamicBuffer();
		in.writeInt(4938);
		// 31 counts the bytes that follow: 1 for version, 8 for id, 4 for subject, 4 for result, 8
		// for session, 2 for type code and 4 for body.
		in.writeInt(31); // version, id, subject, result, session, type code, 4 bytes of its body
		in.writeByte(1);
		in.writeLong(7);
		in.writeInt(262);
		in.writeInt(0);
		in.writeLong(0);
		// 9999 is a type code the decoder has no body class for.
		in.writeShort(9999);
		in.writeInt(42);
		Packet packet = new Packet(true);
		packet.setSubject(263);
		in.writeBytes(PacketEncoder.encode(packet));

		// The unknown frame still yields its header, with id 7 and a null body. Its 4 body bytes
		// are skipped, so the next frame, with subject 263, decodes cleanly.
		Packet unknown = PacketDecoder.decode(in);
		assertEquals(7, unknown.getId());
		assertNull(unknown.getBody());
		assertEquals(263, PacketDecoder.decode(in).getSubject());
	}
}
