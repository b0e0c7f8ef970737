package com.zalremex.protocol;

/**
 * 数据包编码器
 * 
 */
public class PacketEncoder {

	/**
	 * Returns null for null or for any object whose class is not exactly Packet, so subclasses are
	 * not encoded.
	 */
	public static b.a.a.a.d encode(Object obj) throws Exception {
		b.a.a.a.d out = null;
		if (obj != null && obj.getClass() == Packet.class) {
			Packet pack = (Packet) obj;
			
			out = b.a.a.a.f.a(); // 数据报输出缓冲区

			b.a.a.a.d payload = b.a.a.a.f.a();

			PacketBuffer buffer = new PacketBuffer(payload);
			// This field order must match PacketDecoder.decode.
			buffer.writeByte(pack.getVersion()); // 协议版本号
			buffer.writeLong(pack.getId());
			buffer.writeInt(pack.getSubject()); // 消息主题
			buffer.writeInt(pack.getResult()); // 消息状态
			buffer.writeLong(pack.getSession()); // 会话令牌
			buffer.writeValue(pack.getBody()); // 正文
			
			int startCode = 4938;
			int length = payload.d(); // 数据报长度字段
			if (length > 16 && Packet.compressionEnabled) {
				length = payload.d();
				// Only the start code changes; the payload goes out as written.
				startCode = 268440394;
			}
			
			out.f(startCode); // 数据报开始序列
			out.f(length); // 数据报长度
			out.a(payload);
		}

		return out;

	}
}
