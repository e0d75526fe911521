/*
 * Queues payloads as JSON in LocalStorage and later sends all waiting ones in a single request on
 * a background task. A send needs waiting payloads, a network, and approval from the report
 * policy, which is told whether a crash report is waiting. The request body holds a header with
 * the app key, channel and device id, plus the payload array. On a 200 answer the sent payloads
 * are removed from the front, the send time is recorded and the answer goes to the config updater.
 * One process-wide instance holds the application context.
 */
package com.obmefen.apps;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Uploader extends SendRecord implements EventCounter {

	private static Uploader instance = null;

	private final Context context;
	private final LocalStorage storage;
	private volatile ConfigUpdater configUpdater = null;

	private Uploader(final Context context) {
		this.context = context;
		storage = new LocalStorage(context);
	}

	public static synchronized Uploader getInstance(final Context context) {
		if (instance == null) {
			// Storing the application context avoids holding on to an activity passed by the first
			// caller.
			instance = new Uploader(context.getApplicationContext());
		}
		return instance;
	}

	public void setConfigUpdater(final ConfigUpdater configUpdater) {
		this.configUpdater = configUpdater;
	}

	public void submit(final Payload payload) {
		if (payload == null) {
			return;
		}
		try {
			storage.add(payload.toJSON());
		} catch (JSONException e) {
			LogUtil.warn("Cannot store payload", e);
		}
	}

	/**
	 * Queues a crash report; a waiting "error" payload is what makes check(true).
	 */
	public void report(final Payload payload) {
		submit(payload);
	}

	@Override
	public int getCount() {
		// Reads and parses the whole file on every call.
		return storage.readAll().length();
	}

	public void send() {
		TaskExecutor.submitBackgroundTask(new DoWorkTask() {

			@Override
			public void doWork() {
				try {
					sendWaiting();
				} catch (JSONException e) {
					LogUtil.warn("Send failed", e);
				}
			}

		});
	}

	private void sendWaiting() throws JSONException {
		// This snapshot fixes what is sent; payloads added meanwhile stay behind it and go next
		// time.
		JSONArray waiting = storage.readAll();
		if (waiting.length() == 0 || !DeviceInfo.isNetworkConnected(context)) {
			return;
		}
		SendPolicies.BasePolicy policy = AppConfig.reportPolicy;
		// With no policy set, every send goes ahead.
		if (policy != null && !policy.check(hasCrashReport(waiting))) {
			return;
		}
		JSONObject header = new JSONObject();
		header.put("appkey", AppConfig.getAppKey(context));
		header.put("channel", AppConfig.getChannel(context));
		header.put("device_id", DeviceInfo.getDeviceId(context));
		JSONObject body = new JSONObject();
		body.put("header", header);
		body.put("payloads", waiting);
		String answer = post(ServerUrls.LOG_URLS, body.toString());
		// With no answer nothing is removed, so the same payloads are sent again next time.
		if (answer == null) {
			return;
		}
		// Removal is by count from the front, which matches the snapshot because add only appends.
		storage.removeFirst(waiting.length());
		lastSendTime = System.currentTimeMillis();
		ConfigUpdater updater = configUpdater;
		if (updater != null) {
			// An answer that isn't JSON throws here after the payloads were already removed, and
			// send only logs it.
			updater.apply(context, new JSONObject(answer));
		}
	}

	private static boolean hasCrashReport(final JSONArray waiting) {
		for (int i = 0; i < waiting.length(); i++) {
			JSONObject payload = waiting.optJSONObject(i);
			if (payload != null && "error".equals(payload.optString(Payload.TYPE_KEY))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts body to each URL in order; returns the first 200 answer, or null when all fail.
	 */
	static String post(final String[] urls, final String body) {
		for (String url : urls) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
				// Any other status, or an I/O error, moves on to the next URL.
				if (conn.getResponseCode() == 200) {
					try (InputStream in = conn.getInputStream()) {
						ByteArrayOutputStream answer = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0;) {
							answer.write(buffer, 0, n);
						}
						// The whole answer is decoded at once, so multi-byte UTF-8 characters
						// split across reads stay intact.
						return answer.toString("UTF-8");
					}
				}
			} catch (IOException e) {
				LogUtil.warn("Request to " + url + " failed", e);
			} finally {
				if (conn != null) {
					// Runs in finally, so the connection is released whether the URL answered,
					// failed or returned another status.
					conn.disconnect();
				}
			}
		}
		return null;
	}

}
