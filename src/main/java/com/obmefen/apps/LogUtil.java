/*
 * Writes warnings and debug messages under one tag, and skips all of them while the static enabled
 * flag is false.
 */
package com.obmefen.apps;

import android.util.Log;

public final class LogUtil {

	private static final String TAG = "AnalyticsAgent";

	/**
	 * Public and mutable, so any caller can switch logging off for the whole process.
	 */
	public static boolean enabled = true;

	public static void warn() {
		if (enabled) {
			Log.w(TAG, "warning");
		}
	}

	public static void warn(final String message, final Exception e) {
		if (enabled) {
			Log.w(TAG, message, e);
		}
	}

	public static void log() {
		if (enabled) {
			Log.d(TAG, "event");
		}
	}

	public static void log(final String message, final Exception e) {
		if (enabled) {
			Log.d(TAG, message, e);
		}
	}

}
