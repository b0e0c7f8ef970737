// Stand-in for the push SDK's wake lock holder (cn.jpush.android.service.WakeLockManager).
package cn.jpush.android.service;

import android.os.PowerManager;

public class WakeLockManager {

	private static final WakeLockManager instance = new WakeLockManager();
	private PowerManager.WakeLock wakeLock;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public synchronized PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public synchronized void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
