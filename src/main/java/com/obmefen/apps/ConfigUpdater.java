/*
 * Stores the server's online config, saving each of its keys as a string in ConfigStore's
 * preferences, and then passes the object to the registered callback. UpdateTask posts the app key
 * to the config URLs on whatever thread runs it, and hands any answer to apply. Uploader also
 * passes its own send answers to apply.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

public final class ConfigUpdater {

	/**
	 * Volatile so a callback set on one thread is seen by apply running on another.
	 */
	private volatile ConfigCallback callback = null;

	public void setCallback(final ConfigCallback callback) {
		this.callback = callback;
	}

	/**
	 * Stores the "config" object of a server answer, if any, and tells the callback.
	 */
	public void apply(final Context context, final JSONObject answer) {
		JSONObject config = answer == null ? null : answer.optJSONObject("config");
		if (config == null) {
			return;
		}
		// Called here so the preferences can be reached even if nothing else has set up
		// ConfigStore.
		ConfigStore.init(context);
		SharedPreferences.Editor editor = ConfigStore.getPreferences().edit();
		Iterator<String> keys = config.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Every value is stored through optString, so numbers and nested objects are kept as
			// their string forms. Keys absent from this answer keep their old values.
			editor.putString(key, config.optString(key));
		}
		editor.commit();
		ConfigCallback cb = callback;
		if (cb != null) {
			cb.onConfigUpdate(config);
		}
	}

	public class UpdateTask implements Runnable {

		private final Context context;

		public UpdateTask(final Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {
				JSONObject request = new JSONObject();
				request.put("appkey", AppConfig.getAppKey(context));
				String answer = Uploader.post(ServerUrls.CONFIG_URLS, request.toString());
				if (answer != null) {
					apply(context, new JSONObject(answer));
				}
			} catch (Exception e) {
				LogUtil.warn("Config update failed", e);
			}
		}

	}

}
