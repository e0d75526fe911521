/*
 * Static entry point that forwards lifecycle, flush and callback calls to one shared
 * AnalyticsAgent, turns off both logging flags, and reads string values from ConfigStore's
 * preferences after initializing ConfigStore with the given context.
 */
package com.obmefen.apps;

import android.content.Context;

public final class AgentFacade {

	private static final AnalyticsAgent agent = new AnalyticsAgent();

	public static void setCallback(final ConfigCallback callback) {
		agent.setCallback(callback);
	}

	public static void disableDebug() {
		LogUtil.enabled = false;
		AppConfig.logEnabled = false;
	}

	public static void onPause(final Context context) {
		agent.onPause(context);
	}

	public static void onResume(final Context context) {
		if (context == null) {
			LogUtil.warn();
		} else {
			agent.onResume(context);
		}
	}

	public static String getConfigValue(final Context context, final String key) {
		ConfigStore.init(context);
		// Returns an empty string, not null, when the key is absent.
		return ConfigStore.getPreferences().getString(key, "");
	}
	
	public static void flush(Context context) {
		agent.flush(context);
	}

}
