// Stand-in for the map SDK's initialiser (com.baidu.mapapi.SDKInitializer): nothing to load here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
