/*
 * Reads identifiers for the device and the app. The device id comes from the platform setting, or
 * else from a generated id kept in preferences; the app key and channel come from manifest
 * meta-data.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceInfo {

	public static String getDeviceId(final Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A missing or empty platform id falls through to a random UUID, which is stored once and
		// reused on later calls.
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences p = context.getSharedPreferences(
				"umeng_general_config", Context.MODE_PRIVATE);
		id = p.getString("device_uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			p.edit().putString("device_uuid", id).commit();
		}
		return id;
	}

	public static String getAppKey(final Context context) {
		return getMetaData(context, "UMENG_APPKEY");
	}

	public static String getChannel(final Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	public static boolean isNetworkConnected(final Context context) {
		return AppUtils.isNetworkAvailable(context);
	}

	private static String getMetaData(final Context context, final String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// toString covers meta-data the manifest stores as numbers as well as strings. A
			// missing bundle, key or package gives null.
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

}
