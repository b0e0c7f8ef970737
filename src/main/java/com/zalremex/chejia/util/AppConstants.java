package com.zalremex.chejia.util;

/**
 * Mutable static strings. The device fields are copied from IApplication at start-up and are
 * null until then; the client and chat login fields are sent as they are, empty by default.
 */
public class AppConstants {

	public static String client = "";
	public static String loginZip = "";
	public static String loginStreet = "";
	public static String loginCity = "";
	public static String value5;

	public static String deviceId;
	public static String deviceModel;
	public static String osVersion;
	public static String appVersion;
	public static String packageName;
}
