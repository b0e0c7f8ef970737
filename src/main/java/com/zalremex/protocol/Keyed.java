package com.zalremex.protocol;

/**
 * 主题类型
 *
 * @see PacketBuffer#register(short, ValueCodec)
 */
public interface Keyed {

	/**
	 * 获取主题类型的代码
	 */
	public short getTypeCode();
}
