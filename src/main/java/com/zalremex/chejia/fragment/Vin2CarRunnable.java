/*
 * Calls NetLib's vin2Car with the fragment's vin and vinMid as text. IO and HTTP failures are only
 * printed, and the result is not kept.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.net.NetLib;

import java.io.IOException;

import org.apache.http.HttpException;

class Vin2CarRunnable implements Runnable {

	final SelectCarFragment owner;

	Vin2CarRunnable(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		try {
			NetLib.getInstance().vin2Car(owner.vin, owner.vinMid + "");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}
}
