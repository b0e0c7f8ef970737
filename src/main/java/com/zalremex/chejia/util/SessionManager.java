/*
 * Holds the login session key and the current user profile, caching each in a static field backed
 * by AppPreferences. Reads fall back to the preferences when the cache is empty, and writes update
 * both. saveUserInfo starts a chat auto-login when a user first appears or the token changes.
 * logout and exitApp clear both the profile and the key.
 */
package com.zalremex.chejia.util;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zalremex.chechong.R;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.OnlineState;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.chat.ChatManager;
import com.google.gson.Gson;

public class SessionManager
{
    /**
     * Zero means logged out. Any positive value is served from here without rereading preferences.
     */
    private static long sessionKey;

    /**
     * Returns 0 when the stored id text is missing or is not an integer.
     */
    public static int getUserId() {
        int userId = 0;
        try {
            String text = getUserIdText();
            userId = Integer.parseInt(text);
        } catch (Exception e) {
        }
        return userId;
    }

    public static String getStoredId() {
        return AppPreferences.existingInstance().getImei();
    }

    public static void setSessionKey(long newSessionKey) {
        sessionKey = newSessionKey;
        AppPreferences.existingInstance().setSessionKey(newSessionKey);
    }

    /**
     * Tests for non-zero, so a negative stored key still counts as logged in.
     */
    public static boolean isLoggedIn() {
        return getSessionKey() != 0;
    }

    /**
     * Only a positive cached key short-circuits. Zero or a negative value is reread from
     * preferences on every call.
     */
    public static long getSessionKey() {
        if (sessionKey > 0)
            return sessionKey;
        return sessionKey = AppPreferences.existingInstance().getSessionKey();
    }

    public static int getDefaultHeadRes() {
        return R.drawable.lib_default_head;
    }

    public static void clearSession() {
        Logger.debug("clear sessiontkey!!");
        sessionKey = 0;
        AppPreferences.existingInstance().setSessionKey(0);
    }

    /**
     * Requires a profile with a non-empty id other than "0" and a non-empty token.
     */
    public static boolean isUserValid() {
        UserInfo info = getUserInfo();
        return (info != null && !TextUtils.isEmpty(info.id) && !"0".equals(info.id) && !TextUtils
                .isEmpty(info.token));
    }

    public static String getUserIdText() {
        return AppPreferences.existingInstance().getPhpUserId();
    }

    private static UserInfo currentUser;
    public static void saveUserInfo(UserInfo user) {
        AppPreferences pref = AppPreferences.existingInstance();

        // A null user clears the cached profile and blanks the stored JSON and id.
        if (user == null) {
            currentUser = user;
            pref.setPhpUser("");
            pref.setPhpUserId("");
        } else {
            pref.setPhpUserId(user.id);
            try {
                String json = new Gson().toJson(user);
                pref.setPhpUser(json);

                // Auto-login runs when there is no cached user, or when the new token is non-null
                // and differs from the cached one. A null token never triggers it. If serialising
                // fails, the id is already stored but the cache keeps the old user.
                if (currentUser == null
                        || ((user.token != null) && !(user.token
                                .equals(currentUser.token)))) {
                    currentUser = user;
                    ChatManager.getInstance().autoLogin();
                } else {
                    currentUser = user;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The profile is cleared before the session key, so isLoggedIn stays true until the last step.
     */
    public static void logout() {
        saveUserInfo(null);
        clearSession();
    }

    /**
     * A failed decode returns null and leaves the cache empty, so the next call reads preferences
     * again.
     */
    public static UserInfo getUserInfo() {
        AppPreferences preferences = AppPreferences.existingInstance();
        if (currentUser != null)
            return currentUser;
        else {
            try {
                String json = preferences.getPhpUser();
                currentUser = new Gson().fromJson(json,
                        new UserInfoTypeToken().getType());
                return currentUser;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The offline state is sent first, while the session is still present. The method then logs
     * out, refreshes push tags and broadcasts the service-manager intent.
     */
    public static void exitApp(Context ctx) {
        ChatManager.getInstance().sendOnlineState(OnlineState.getOffline());
        SessionManager.logout();
        IApplication.setPushTags(ctx);
        LocalBroadcastManager
                .getInstance(ctx).sendBroadcast(ChatIntents.serviceManagerIntent());
    }

    public static String getToken() {
        UserInfo userInfo=getUserInfo();
        return userInfo != null?userInfo.token:null;
    }
}
