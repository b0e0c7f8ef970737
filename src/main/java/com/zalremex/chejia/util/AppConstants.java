package com.zalremex.chejia.util;

/**
 * Mutable static strings, null until assigned.
 */
public class AppConstants {

	public static String value1;
	public static String value2;
	public static String value3;
	public static String value4;
	public static String value5;
}
