/*
 * Sets up shared state at start-up, but only in the process named com.zalremex.chechong:
 * preferences and database helpers, device and version info copied into AppConstants, file paths,
 * the image loader, the map SDK and a chat host override. It then posts DelayedInit one second
 * later for push setup. Static fields keep device info and paths for the rest of the app;
 * updateUserCachePath needs cacheDirPath, so it runs after initPaths. The device id comes from a
 * stored value, else the telephony id, else the Wi-Fi MAC, else a hashed random UUID, and the
 * chosen id is stored.
 */
package com.zalremex.chejia;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.baidu.mapapi.SDKInitializer;
import com.c.a.f;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.net.dialog.NetExceptionDialog;
import com.zalremex.chejia.util.AppConstants;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.logging.FileLogger;
import com.gauss.speex.encode.i;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class IApplication extends Application
{
	public static String osVersion;
	public static String appVersion = "0";
	public static String deviceId;
	public static String deviceModel;
	public static String cityDbPath = "";
	public static String cityDbName = "city.db";
	public static String seriesDbName = "series.db";
	public static String userCachePath = "";
	public static String cacheDirPath = "";

	public static String signSalt = "YOUR_SIGN_SALT";
	public static String encryptKey = "YOUR_ENCRYPT_KEY";
	public static String filesDirPath = "";
	public static String analyticsTag = "";
	
	/**
	 * Appends the car version to the cacheDirPath prefix; with version "3" the result ends in
	 * "cache.data.1.3". Needs AppPreferences to be initialized.
	 */
	public static void updateUserCachePath() {
		userCachePath = cacheDirPath + AppPreferences.existingInstance().getCarVersion();
	}
	
	/**
	 * Example: appVersion "2.1.0" gives the tag "v2_1_0"; further tags are "android", "c" plus
	 * city code, "p" plus province code, "s_" plus user id when logged in, and the device id.
	 * Errors from setTags are ignored.
	 */
	public static void setPushTags(Context context){
		Set<String> set = new HashSet<String>();
		set.add("v"+appVersion.replaceAll("\\.", "_"));
		set.add("android");
		set.add("c" + AppPreferences.existingInstance().getCurCityCode());
		set.add("p" + AppPreferences.existingInstance().getCurProvinceCode());
		UserInfo userInfo = SessionManager.getUserInfo();
		if(userInfo!=null){
			set.add("s_" + userInfo.id);
		}
		set.add(AppConstants.deviceId);
		try {
			JPushInterface.setTags(context, set, null);
		} catch (Exception e) {}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Other processes of the app skip all of this setup.
		if(isMainProcess()){
			// Preferences come first because resolveDeviceId, updateUserCachePath and
			// applyChatHost all read them.
			AppPreferences.init(getApplicationContext());
			AppDbUtils.init(getApplicationContext());
			initDeviceInfo();
			initPaths();
			updateUserCachePath();
			SessionManager.clearSession();
			initImageLoader();
			initReserved();
			// The Handler is created on the main thread, so DelayedInit runs there one second
			// later.
			scheduleDelayedInit();
			SDKInitializer.initialize(getApplicationContext());
			applyChatHost();
			NetExceptionDialog.ensureInstance(getApplicationContext());
			//初始化语音引擎
			com.gauss.speex.encode.b_2.a(getApplicationContext(), (i) null);
			disableAnalyticsDebug();
			// Example: version "2.1.0" gives "_a_2_1_0"; AppConstants.appVersion was filled in by
			// initDeviceInfo.
			IApplication.analyticsTag =  "_a_"+AppConstants.appVersion.replaceAll("\\.", "_");
		}
	}
	
	private void disableAnalyticsDebug(){
		f.a(false);
	}
	
	private void initPaths()
	{
		cityDbPath = getFilesDir() + "/city2.db";
		// A file-name prefix rather than a directory, so that updateUserCachePath can append the
		// car version.
		cacheDirPath = getFilesDir() + "/cache.data.1.";
		filesDirPath = getFilesDir().getAbsolutePath();
		FileLogger.fileName = "log_app.txt";
	}
	
	/**
	 * A chat address stored in preferences replaces AppConfig.chatHost; null keeps the default.
	 */
	private void applyChatHost(){
		String ip = AppPreferences.existingInstance().getChatIp();
		if(ip!=null){
			AppConfig.chatHost = ip;
		}
	}
	
    private void initReserved()
    {
    	
    }

	private void scheduleDelayedInit() {
		new Handler().postDelayed(new DelayedInit(this), 1000);
	}

	private void initImageLoader() {
		// Uses one more thread than there are processors, and a memory cache of one sixteenth of
		// the maximum heap, at least 1 byte (a 256 MB heap gives 16 MB); disk files are named by
		// MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
		.threadPoolSize(Runtime.getRuntime().availableProcessors() + 1).threadPriority(4 - 8).denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(Math.max((int) (Runtime.getRuntime().maxMemory() / 16), 1))).build();
		ImageLoader.getInstance().init(config);
	}

	private void initDeviceInfo() 
	{
		try 
		{
			// If the lookup fails, appVersion keeps its default "0".
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			// deviceId stays null if resolution throws.
			deviceId = resolveDeviceId();
		} catch (Exception e) {}

		deviceModel = Build.BRAND + " " + Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		AppConstants.deviceModel = deviceModel;
		AppConstants.osVersion = osVersion;
		AppConstants.deviceId = deviceId;
		AppConstants.appVersion = appVersion;
		AppConstants.packageName = getPackageName();
	}

	/**
	 * The telephony id is accepted only if it parses as a long other than 0 or 1. A non-numeric id
	 * fails the parse, leaves numericId at 1 and falls through to the MAC.
	 */
	private String resolveDeviceId(){
		String deviceId = null;
		
		AppPreferences pref = AppPreferences.getInstance(getApplicationContext());
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		deviceId = pref.getImei();

		if(TextUtils.isEmpty(deviceId)){
			try {
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
				deviceId = null;
			}
			if (TextUtils.isEmpty(deviceId)) {
			} else {
				long numericId = 1;
				try {
					numericId = Long.parseLong(deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (numericId != 1 && numericId != 0) {
					pref.setImei(deviceId);
					return deviceId;
				}
			}
			
			// use mac
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mWifiManager.getConnectionInfo();
			deviceId = info.getMacAddress();
			// An empty MAC or this fixed address is rejected, and the random fallback is used.
			if (TextUtils.isEmpty(deviceId) || "02:00:00:00:00:00".equals(deviceId)){
			} else {
				pref.setImei(deviceId);
				return deviceId;
			}
			
			// random deviceId
			deviceId = UUID.randomUUID().toString();
			// The random id is hashed and stored, so later launches read it back through getImei.
			deviceId = HashUtil.hash(deviceId);
			pref.setImei(deviceId);
		}
		
		return deviceId;
	}
	
	/**
	 * Reads the "UMENG_CHANNEL" meta-data entry; returns null if the package lookup fails or the
	 * key is missing.
	 */
	public String getChannel() {
		String msg = null;
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			msg = applicationInfo.metaData.getString("UMENG_CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return msg;
	}

	public boolean isChannel360() {
		return "360zs".equals(getChannel());
	}
	
    /**
     * Returns true only if the process name equals the package name; an empty or unknown name
     * gives false, but an exception gives true.
     */
    private boolean isMainProcess()
    {
    	try {
    		String process = getProcessName(this);
    		if(!TextUtils.isEmpty(process)){
    			if("com.zalremex.chechong".equals(process)){
    				return true;
    			}else{
    				return false;
    			}
    		}else{
    			return false;
    		}
		} catch (Exception e) {
			return true;
		}
    }

	/**
	 * Returns null if no running process has the current pid.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();

		String processName = null;

		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();

		for (RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				processName = info.processName;
				break;
			}
		}
		
		return processName;
	}

}
