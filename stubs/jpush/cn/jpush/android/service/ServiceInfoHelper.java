// Stand-in for the push SDK's manifest reader (cn.jpush.android.service.ServiceInfoHelper): a
// meta-data value of the application, or the default.
package cn.jpush.android.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ServiceInfoHelper {

	public static String getValue(Context context, String key, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return defaultValue;
	}
}
