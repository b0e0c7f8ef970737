/*
 * Defines how one value is written to and read from a PacketBuffer, with nested single-instance
 * codecs for bytes, ints, longs and strings. PacketBuffer looks a codec up by type code and calls
 * it after the two-byte code is read or written, so a codec handles only the value itself. Each
 * write casts its argument to the boxed type it expects and throws ClassCastException for any
 * other.
 */
package com.zalremex.protocol;

/**
 * 主题值编、解码器
 * 
 */
public interface ValueCodec {

	/**
	 * 对指定缓存上的主题值进行编码
	 * 
	 * @param buffer
	 *            主题值缓存
	 * @param value
	 *            主题值
	 * 
	 */
	public void write(PacketBuffer buffer, Object value);

	/**
	 * 读取、解码主题值
	 * 
	 * @param buffer
	 *            主题值缓存
	 * @return 主题值
	 */
	public Object read(PacketBuffer buffer);
	
	/**
	 * Writes and reads one byte; registered under code 1.
	 */
	final class ByteCodec implements ValueCodec {
		
		public static final ByteCodec INSTANCE = new ByteCodec();

		@Override
		public void write(PacketBuffer buffer, Object value) {
			byte v = (Byte) value;
			buffer.writeByte(v);
		}

		@Override
		public Object read(PacketBuffer buffer) {
			return buffer.readByte();
		}		
	}
	
	/**
	 * Same one-byte wire form as ByteCodec, registered under code 2, so the code read before it
	 * only decides which codec readValue picks.
	 */
	final class SignedByteCodec implements ValueCodec {
		
		public static final SignedByteCodec INSTANCE = new SignedByteCodec();

		@Override
		public void write(PacketBuffer buffer, Object value) {
			byte v = (Byte) value;
			buffer.writeByte(v);
		}

		@Override
		public Object read(PacketBuffer buffer) {
			return buffer.readByte();
		}		
	}
	
	/**
	 * Writes and reads a four-byte int; registered under code 3.
	 */
	final class IntCodec implements ValueCodec {
		
		public static final IntCodec INSTANCE = new IntCodec();

		@Override
		public void write(PacketBuffer buffer, Object value) {
			int v = (Integer) value;
			buffer.writeInt(v);
		}

		@Override
		public Object read(PacketBuffer buffer) {
			return buffer.readInt();
		}		
	}
	
	/**
	 * Writes and reads an eight-byte long; registered under code 4.
	 */
	final class LongCodec implements ValueCodec {
		
		public static final LongCodec INSTANCE = new LongCodec();

		@Override
		public void write(PacketBuffer buffer, Object value) {
			long v = (Long) value;
			buffer.writeLong(v);
		}

		@Override
		public Object read(PacketBuffer buffer) {
			return buffer.readLong();
		}		
	}
	
	/**
	 * Uses PacketBuffer's length-prefixed string form, so a null or empty string reads back as
	 * null.
	 */
	final class StringCodec implements ValueCodec {
		
		public static final StringCodec INSTANCE = new StringCodec();

		@Override
		public void write(PacketBuffer buffer, Object value) {
			String s = (String) value;
			buffer.writeString(s);
		}

		@Override
		public Object read(PacketBuffer buffer) {
			return buffer.readString();
		}		
	}
}
