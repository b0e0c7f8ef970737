package com.zalremex.callback;

import com.zalremex.protocol.Packet;

/**
 * Client接口回调
 */
public interface Callback {
	
	/**
	 * 触发连接事件
	 */
	public void onConnected();
	
	/**
	 * 触发数据包接收事件
	 * @param pack
	 */
	public void onPacket(Packet pack);
	
	/**
	 * 触发异常事件
	 * @param ex
	 */
	public void onError(Exception ex);
	
	/**
	 * 触发连接断开事件
	 */
	public void onClosed();
	
	/**
	 * 触发数据包接收事件
	 * @param pack
	 */
	public void onReceived(Packet pack);
	
	/**
	 * 触发数据包发送事件
	 * @param pack
	 */
	public void onSent(Packet pack);
}
