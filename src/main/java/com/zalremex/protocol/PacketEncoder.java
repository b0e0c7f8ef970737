/*
 * Turns a Packet into one framed datagram: a four-byte start code, a four-byte payload length,
 * then a payload of version, id, subject, result, session and the tagged body, written through
 * PacketBuffer. The payload is built in its own buffer first so its length is known before the
 * header is written. Anything that is not exactly a Packet yields null.
 */
package com.zalremex.protocol;

/**
 * 数据包编码器
 * 
 */
public class PacketEncoder {

	public static org.jboss.netty.buffer.ChannelBuffer encode(Object obj) throws Exception {
		org.jboss.netty.buffer.ChannelBuffer out = null;
		// Class equality rejects null and also any subclass of Packet.
		if (obj != null && obj.getClass() == Packet.class) {
			Packet pack = (Packet) obj;
			
			out = org.jboss.netty.buffer.ChannelBuffers.dynamicBuffer(); // 数据报输出缓冲区

			org.jboss.netty.buffer.ChannelBuffer payload = org.jboss.netty.buffer.ChannelBuffers.dynamicBuffer();

			PacketBuffer buffer = new PacketBuffer(payload);
			buffer.writeByte(pack.getVersion()); // 协议版本号
			buffer.writeLong(pack.getId());
			buffer.writeInt(pack.getSubject()); // 消息主题
			buffer.writeInt(pack.getResult()); // 消息状态
			buffer.writeLong(pack.getSession()); // 会话令牌
			buffer.writeValue(pack.getBody()); // 正文
			
			int startCode = 4938;
			int length = payload.readableBytes(); // 数据报长度字段
			// With compression on and a payload over 16 bytes only the start code changes; length
			// and payload bytes stay the same.
			if (length > 16 && Packet.compressionEnabled) {
				length = payload.readableBytes();
				startCode = 268440394;
			}
			
			out.writeInt(startCode); // 数据报开始序列
			out.writeInt(length); // 数据报长度
			out.writeBytes(payload);
		}

		return out;

	}
}
