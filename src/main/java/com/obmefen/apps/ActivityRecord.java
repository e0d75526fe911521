/*
 * Holds one named page visit as start and end times in milliseconds, and turns it into and back
 * from a JSON object with the keys name, start and end.
 */
package com.obmefen.apps;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityRecord {

	public final String name;
	public final long start;
	public long end;

	public ActivityRecord(final String name, final long start, final long end) {
		this.name = name;
		this.start = start;
		this.end = end;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("start", start);
		json.put("end", end);
		return json;
	}

	/**
	 * Missing keys don't throw: optString gives an empty name and optLong gives 0 for either time.
	 */
	public static ActivityRecord fromJSON(final JSONObject json) {
		return new ActivityRecord(json.optString("name"), json.optLong("start"),
				json.optLong("end"));
	}

}
