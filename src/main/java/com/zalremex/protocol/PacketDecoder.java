package com.zalremex.protocol;

/**
 * 数据报解码器
 * 
 */
public class PacketDecoder {

	/**
	 * Returns null until a whole packet is available, or when the start code does not match.
	 * Fields are read in the order PacketEncoder writes them.
	 */
	public static Packet decode(org.jboss.netty.buffer.ChannelBuffer in) throws Exception {
		int remaining = in.readableBytes();
		if (remaining < 8) {
			return null;
		}

		in.markReaderIndex(); // 数据报开始位置的索引

		// The 16-bit mask also accepts the encoder's other start code, 268440394, since it equals
		// 4938 + 2^28.
		int startCode = in.readInt() & 0xffff;
		if (startCode != 4938) { // 数据报开始序列
			in.clear(); // 丢弃数据
			return null;
		}

		int length = in.readInt();

		if (in.readableBytes() >= length) { // 满足一个完整的数据报
			int end = in.readerIndex() + length;
			PacketBuffer buffer = new PacketBuffer(in);
			byte version = buffer.readByte();
			long id = buffer.readLong();
			int subject = buffer.readInt();
			int result = buffer.readInt();
			long session = buffer.readLong();
			Object body = buffer.readValue();
			// A body that failed part way (null) leaves the rest of its packet unread: the next
			// packet starts at the end that the length gives.
			in.readerIndex(end);
			Packet pack = new Packet();
			pack.setVersion(version);
			pack.setId(id);
			pack.setSubject(subject);
			pack.setResult(result);
			pack.setSession(session);
			pack.setBody(body);
		
			return pack;
		} else {
			in.resetReaderIndex(); // 重置读取位置
		}

		return null;

	}
}
