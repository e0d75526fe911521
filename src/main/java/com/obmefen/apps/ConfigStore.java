/*
 * Keeps the application context in a static field so later calls can read the stored online config
 * and the screen size. init must run before either getter, because both use that context and it
 * starts as null.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public final class ConfigStore {

	private static Context appContext = null;

	public static void init(final Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The stored online config, one string per key.
	 */
	public static SharedPreferences getPreferences() {
		return appContext.getSharedPreferences("umeng_online_config",
				Context.MODE_PRIVATE);
	}

	public static int[] getScreenSize() {
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

}
