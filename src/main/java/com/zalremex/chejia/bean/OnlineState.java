/*
 * Online state codes: 1 online, 2 offline, 3 busy. getOutline returns the same 2 as getOffline.
 */
package com.zalremex.chejia.bean;

public class OnlineState {
	// 在线,离线,忙碌
	public static int getOnline() {
		return 1;
	}

	public static int getOffline() {
		return 2;
	}

	public static int getBusi() {
		return 3;
	}

	public static int getOutline() {
		return 2;
	}
}
