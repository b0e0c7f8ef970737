package com.zalremex.chejia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalremex.chejia.IApplication;

import java.io.File;
import java.util.Calendar;

/**
 * The app's settings, one SharedPreferences file behind a process-wide instance. IApplication
 * calls init in the main process; existingInstance returns null until init or getInstance ran.
 */
public class AppPreferences {

	private static final String FILE_NAME = "chejia_settings";

	private static AppPreferences instance;

	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
	}

	public static AppPreferences existingInstance() {
		return instance;
	}

	public static AppPreferences getInstance(Context context) {
		init(context);
		return instance;
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	private void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	private void put(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	/** Version of the installed car-model database; part of its file name. */
	public String getCarVersion() {
		return prefs.getString("carVersion", "");
	}

	/** The database file moves to the new version's name, so SQL increments applied to it are found at the next start. */
	public void setCarVersion(String version) {
		new File(IApplication.userCachePath).renameTo(new File(IApplication.cacheDirPath + version));
		put("carVersion", version);
		IApplication.updateUserCachePath();
	}

	/** Version of a downloaded car database that is not installed yet. */
	public String getCheckUpdate() {
		return prefs.getString("checkUpdate", "");
	}

	public void setCheckUpdate(String version) {
		put("checkUpdate", version);
	}

	public boolean hasCheckUpdate() {
		return prefs.getBoolean("hasCheckUpdate", false);
	}

	public void setHasCheckUpdate(boolean pending) {
		put("hasCheckUpdate", pending);
	}

	public int getCurCityCode() {
		return prefs.getInt("curCityCode", 0);
	}

	public void setCurCityCode(int code) {
		put("curCityCode", code);
	}

	public int getCurProvinceCode() {
		return prefs.getInt("curProvinceCode", 0);
	}

	/** The chat server host that replaces AppConfig.chatHost; null keeps the built-in one. */
	public String getChatIp() {
		return prefs.getString("chatIp", null);
	}

	public void setChatIp(String ip) {
		put("chatIp", ip);
	}

	public String getImei() {
		return prefs.getString("imei", null);
	}

	public void setImei(String imei) {
		put("imei", imei);
	}

	public long getSessionKey() {
		return prefs.getLong("sessionKey", 0);
	}

	public void setSessionKey(long sessionKey) {
		put("sessionKey", sessionKey);
	}

	public String getPhpUserId() {
		return prefs.getString("phpUserId", "");
	}

	public void setPhpUserId(String id) {
		put("phpUserId", id);
	}

	/** The logged-in user as JSON. */
	public String getPhpUser() {
		return prefs.getString("phpUser", "");
	}

	public void setPhpUser(String json) {
		put("phpUser", json);
	}

	/** The last rate result as JSON; null when there is none. */
	public String getRateCache() {
		return prefs.getString("rateCache", null);
	}

	public void setRateCache(String json) {
		put("rateCache", json);
	}

	public void setRefreshHistory(boolean refresh) {
		put("refreshHistory", refresh);
	}

	/** True while the main screen is up, cleared on logout. */
	public boolean isRunning() {
		return prefs.getBoolean("running", false);
	}

	public void setRunning(boolean running) {
		put("running", running);
	}

	public boolean isPushEnabled() {
		return prefs.getBoolean("pushEnabled", true);
	}

	public void setPushEnabled(boolean enabled) {
		put("pushEnabled", enabled);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		put("firstLaunch", firstLaunch);
	}

	/** The guide version already shown; 0 before the first launch. */
	public int getGuideShown() {
		return prefs.getInt("guideShown", 0);
	}

	public void setGuideShown(int version) {
		put("guideShown", version);
	}

	public void setGuideFlag(String flag) {
		put("guideFlag", flag);
	}

	/** The day of the last sign-in; the epoch before the first one. */
	public Calendar getSignDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(prefs.getLong("signDay", 0));
		return calendar;
	}

	public void recordSignDay() {
		put("signDay", System.currentTimeMillis());
	}

	/** The last_time of the friend list already stored; "0" asks for the whole list. */
	public String getLastUpdateFriendInfo() {
		return prefs.getString("lastUpdateFriendInfo", "0");
	}

	public void setLastUpdateFriendInfo(String lastTime) {
		put("lastUpdateFriendInfo", lastTime);
	}

	/** Set when the friend list changed, so the next sync fetches it whole. */
	public boolean isFriendRefresh() {
		return prefs.getBoolean("isFriendRefresh", false);
	}

	public void setIsFriendRefresh(boolean refresh) {
		put("isFriendRefresh", refresh);
	}

	public String getLoginPhone() {
		return prefs.getString("loginPhone", "");
	}

	public void setLoginPhone(String phone) {
		put("loginPhone", phone);
	}

	/** Version of the unpacked car logos. */
	public String getLogoVersion() {
		return prefs.getString("logoVersion", "");
	}

	public void setLogoVersion(String version) {
		put("logoVersion", version);
	}

	/** The last chosen brand. */
	public String getCarBrandId() {
		return prefs.getString("carBrandId", "");
	}

	public void setCarBrandId(String id) {
		put("carBrandId", id);
	}

	public void setHasSubNew(boolean hasNew) {
		put("hasSubNew", hasNew);
	}

	public boolean isHasSubNew() {
		return prefs.getBoolean("hasSubNew", false);
	}

	public boolean isShowCustomerListTip() {
		return prefs.getBoolean("showCustomerListTip", true);
	}

	public void setShowCustomerListTip(boolean show) {
		put("showCustomerListTip", show);
	}

	/** True the first time only: the rate guide is shown once. */
	public boolean shouldShowRateGuide() {
		boolean show = prefs.getBoolean("rateGuide", true);
		if (show) {
			put("rateGuide", false);
		}
		return show;
	}

	/** True until clearValue(key) marks the tip shown. */
	public boolean shouldShowTip(String key) {
		return prefs.getBoolean(key, true);
	}

	public void clearValue(String key) {
		put(key, false);
	}

	/**
	 * The app database was created anew, so its friend and message tables are empty: the next
	 * friend sync must fetch the whole list.
	 */
	public void onDatabaseCreated() {
		setLastUpdateFriendInfo("0");
	}
}
