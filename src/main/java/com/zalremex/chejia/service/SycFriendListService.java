package com.zalremex.chejia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.bean.FriendInfoGsonBean;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.FriendCache;

import java.util.ArrayList;

/**
 * Fetches the friend list in the background and stores it. Each start runs one FriendListThread;
 * the service stops itself when the last one has finished.
 */
public class SycFriendListService extends Service {

    private int active;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void startSync(Context context) {
        context.startService(new Intent(context, SycFriendListService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        active++;
        new FriendListThread(this, handler).start();
        return START_NOT_STICKY;
    }

    /**
     * Asks for the friends changed since the stored last_time ("0", or a pending refresh, asks for
     * the whole list). A reply with a list replaces the stored friends; its last_time is kept for
     * the next sync.
     */
    void syncFriends() throws Exception {
        AppPreferences pref = AppPreferences.existingInstance();
        String lastTime = pref.getLastUpdateFriendInfo();
        boolean refresh = pref.isFriendRefresh();
        if (refresh) {
            lastTime = "0";
        }
        BaseGsonBean<FriendInfoGsonBean> result = NetLib.getInstance().getFriends(lastTime);
        if (result != null && result.isSuccess() && result.data != null) {
            if (refresh) {
                pref.setIsFriendRefresh(false);
            }
            if (result.data.list != null) {
                FriendCache.saveFriends(new ArrayList<FriendInfo>(result.data.list));
            }
            if (result.data.last_time != null) {
                pref.setLastUpdateFriendInfo(result.data.last_time);
            }
        }
    }

    void decrementActive() {
        active--;
    }

    /**
     * Asked when a sync has ended, failed or not, before its own count is taken off: idle when no
     * other sync is still running.
     */
    boolean isIdle() {
        return active <= 1;
    }
}
