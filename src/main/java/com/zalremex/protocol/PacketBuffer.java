/*
 * Wraps a Netty ChannelBuffer with the typed reads and writes the wire format uses, and keeps a
 * static table from short type codes to value codecs. A tagged value is a two-byte type code
 * followed by whatever that code's codec writes, with code 0 meaning null. Strings and lists carry
 * a two-byte length or count in which 0 means null. Bytes, shorts, ints, longs and strings inside
 * a list are written untagged, so a reader must pass the element type to read them back.
 */
package com.zalremex.protocol;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报文缓存
 * <p>
 * 维护主题值到主题值编码解码器之间的注册和映射关系的、封装对用户数据的编码解码
 * 
 */
public class PacketBuffer extends CodecRegistry {
	
	/**
	 * Used both to encode and to decode string bytes, so both ends must agree on UTF-8.
	 */
	private static final Charset CHARSET = Charset.forName("utf8"); // 默认字符编码

	/**
	 * Filled through registerAll in the static block below, before any instance exists, so
	 * readValue and writeKeyed always see the full table.
	 */
	private static final Map<Short, ValueCodec> CODECS = new HashMap<Short, ValueCodec>(); // 注册了的主题类型
	
	public static final void register(short code, ValueCodec codec) {
		CODECS.put(code, codec);
	}

	static {
		// 自动注册主题值编解码器
		registerAll();

	}

	/**
	 * Every read and write moves this buffer's own reader or writer index, so calls must follow
	 * the exact field order the other side used.
	 */
	org.jboss.netty.buffer.ChannelBuffer buffer;

	public PacketBuffer(org.jboss.netty.buffer.ChannelBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * 读取字节型主题值
	 * 
	 * @return
	 */
	public byte readByte() {
		return buffer.readByte();
	}

	/**
	 * 写入字节型主题值
	 * 
	 * @param value
	 */
	public void writeByte(byte value) {
		buffer.writeByte(value);
	}

	/**
	 * 读取短整数
	 * 
	 * @return
	 */
	public short readShort() {
		return buffer.readShort();
	}

	/**
	 * 写入短整数
	 * 
	 * @param value
	 */
	public void writeShort(short value) {
		buffer.writeShort(value);
	}

	/**
	 * 读取整数
	 * 
	 * @return
	 */
	public int readInt() {
		return buffer.readInt();
	}

	/**
	 * 写入整数
	 * 
	 * @param value
	 */
	public void writeInt(int value) {
		buffer.writeInt(value);
	}

	/**
	 * 读取长整数
	 * 
	 * @return
	 */
	public long readLong() {
		return buffer.readLong();
	}

	/**
	 * 写入长整数
	 * 
	 * @param value
	 */
	public void writeLong(long value) {
		buffer.writeLong(value);
	}

	/**
	 * 读取字符串
	 * 
	 * @return
	 */
	public String readString() {
		String value = null;
		// A length of 0 stands for null, so an empty string written by writeString (length 0)
		// reads back as null.
		short length = buffer.readShort();

		if (length == 0) {
			value = null;
		} else {
			// Checking against the readable bytes stops a corrupt length from asking for more
			// bytes than remain.
			if (length < 0 || length > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("string length " + length
						+ " exceeds readable bytes " + buffer.readableBytes());
			}
			byte[] bytes = new byte[length];
			buffer.readBytes(bytes);
			value = new String(bytes, CHARSET);
		}

		return value;
	}

	/**
	 * 写入字符串值
	 * 
	 * @param value
	 */
	public void writeString(String value) {
		if (value == null) {
			// Null and the empty string share the same two-byte 0.
			buffer.writeShort(0);
		} else {
			byte[] bytes = value.getBytes(CHARSET);
			// Lengths travel as a signed short, so at most 32767 encoded bytes fit; 20,000
			// three-byte characters (60,000 bytes) are rejected here.
			if (bytes.length > Short.MAX_VALUE) {
				throw new IllegalArgumentException("string length " + bytes.length
						+ " exceeds " + Short.MAX_VALUE + " bytes");
			}
			buffer.writeShort(bytes.length);
			buffer.writeBytes(bytes);
		}
	}

	/**
	 * 读取一个已经确定类型的主题值列表
	 * 
	 * @param type
	 * @return
	 */
	public List readList(Class<?> type) {
		List value = null;
		// Every element type readTyped handles takes at least one byte, so a count above the
		// readable bytes cannot be valid.
		short size = readShort();

		if (size == 0) {
			value = null;
		} else {
			if (size < 0 || size > buffer.readableBytes()) {
				throw new IndexOutOfBoundsException("list size " + size
						+ " exceeds readable bytes " + buffer.readableBytes());
			}
			value = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				Object element = readTyped(type);
				value.add(element);
			}
		}

		return value;
	}

	/**
	 * 写入一个主题值列表
	 * 
	 * @param value
	 *            集合值
	 */
	public void writeList(List value) {
		if (value == null) {
			// A null list and an empty list both write count 0, and readList returns null for
			// either.
			writeShort((short) 0);
		} else {
			int size = value.size();
			writeShort((short) size);
			for (int i = 0; i < size; i++) {
				writeValue(value.get(i));
			}
		}
	}

	/**
	 * 读取无类型的主题值
	 * 
	 * @return
	 */
	public Object readValue() {
		Object value = null;
		// Type code 0 marks a null value, matching what writeKeyed writes for null.
		short typeCode = readShort();
		if (typeCode == 0) {
			value = null;
		} else {
			try {
				// An unregistered code gives a null codec; the resulting exception, like any codec
				// failure, is caught and the value becomes null, with the buffer left wherever the
				// failed read stopped.
				ValueCodec codec = CODECS.get(typeCode);
				value = codec.read(this);
			} catch (Exception e) {
				value = null;
			}
		}

		return value;
	}

	/**
	 * 读取有类型已知的主题值
	 * 
	 * @param type
	 * @return 主题值
	 */
	@SuppressWarnings("unchecked")
	public Object readTyped(Class<?> type) {
		Object value = null;
		// Boxed number and string types are read without a type prefix, matching writeValue's
		// untagged writes; every other type goes through the tagged path.
		if (type == Byte.class) {
			value = readByte();
		} else if (type == Short.class) {
			value = readShort();
		} else if (type == Integer.class) {
			value = readInt();
		} else if (type == Long.class) {
			value = readLong();
		} else if (type == String.class) {
			value = readString();
		} else
		{
			value = readValue();
		}

		return value;
	}

	/**
	 * 写入主题值
	 * 
	 * @param value
	 */
	public void writeValue(Object value) {
		// Boxed numbers and strings are written bare; anything else must implement Keyed or the
		// cast throws ClassCastException.
		if (value instanceof Byte) {
			byte b = (Byte) value;
			writeByte(b);
		} else if (value instanceof Short) {
			short s = (Short) value;
			writeShort(s);
		} else if (value instanceof Integer) {
			int i = (Integer) value;
			writeInt(i);
		} else if (value instanceof Long) {
			long l = (Long)value;
			writeLong(l);
		} else if (value instanceof String) {
			writeString((String) value);
		}
		else
		{
			// A null value also reaches this cast and is written by writeKeyed as type code 0.
			Keyed e = (Keyed)value;
			writeKeyed(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void writeKeyed(Keyed e) {
		if (e == null) {
			writeShort((short) 0);
		} else {
			// The type code goes before the codec's output so readValue can pick the same codec
			// back.
			short typeCode = e.getTypeCode();
			ValueCodec codec = CODECS.get(typeCode);
			writeShort(typeCode);
			codec.write(this, e);
		}
	}
}
