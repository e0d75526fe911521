/*
 * Tracks page visits in memory and appends the finished ones to a JSON array stored in shared
 * preferences. At most one visit is open at a time. onResume closes any open visit before it opens
 * the next one, and onPause closes it only when the page name matches. save merges the closed
 * visits into the stored list and clears them after writing. Every instance method holds the
 * object's lock.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Page records: called from the UI thread, saved from the session thread.
 */
public final class ActivityTracker {

	private final List<ActivityRecord> closed = new ArrayList<ActivityRecord>();
	/**
	 * The visit started by the last onResume, still with end 0; null when no visit is open.
	 */
	private ActivityRecord open = null;

	public synchronized void onResume(final String pageName) {
		flush();
		open = new ActivityRecord(pageName, System.currentTimeMillis(), 0L);
	}

	public synchronized void onPause(final String pageName) {
		// A pause for a page other than the open one is ignored, so an out-of-order pause can't
		// end the wrong visit.
		if (open != null && open.name.equals(pageName)) {
			flush();
		}
	}

	public synchronized void flush() {
		if (open != null) {
			open.end = System.currentTimeMillis();
			closed.add(open);
			open = null;
		}
	}

	public synchronized void save(final Context context) {
		if (closed.isEmpty()) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				"umeng_general_config", Context.MODE_PRIVATE);
		// Stored visits come first and the newly closed ones follow them, so the array stays in
		// the order the visits were closed.
		List<ActivityRecord> all = readActivities(prefs);
		all.addAll(closed);
		JSONArray array = new JSONArray();
		try {
			for (ActivityRecord record : all) {
				array.put(record.toJSON());
			}
		} catch (JSONException e) {
			LogUtil.warn("Cannot save activities", e);
			return;
		}
		prefs.edit().putString("activities", array.toString()).commit();
		// Cleared only after the array is built and written, so a JSON failure keeps the closed
		// visits for the next save.
		closed.clear();
	}

	public static List<ActivityRecord> readActivities(final SharedPreferences prefs) {
		List<ActivityRecord> records = new ArrayList<ActivityRecord>();
		String stored = prefs.getString("activities", "");
		if (stored.length() == 0) {
			return records;
		}
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				records.add(ActivityRecord.fromJSON(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtil.warn("Cannot read activities", e);
		}
		return records;
	}

}
