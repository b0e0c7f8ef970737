/*
 * Writes a debug line to the Android log and, prefixed with the current time, to the file logger,
 * only while the static flag is set; file failures are ignored.
 */
package com.zalremex.logging;

import android.util.Log;

import java.util.Calendar;

public class DebugLog {
	
	public static boolean enabled = false; 
	public static void disable(){
		enabled = false;
	};

	public static void debug(String info){
		if (enabled)
		{
			Log.d("EXAMPLE_APP", info);
			try {
				FileLogger.getInstance().enqueue(Calendar.getInstance().getTime() + "----" + info);
			} catch (Exception e) {
				
			}			
		}
	} 

}
