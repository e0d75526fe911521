/*
 * Collects one session's id, times, duration, optional locations, traffic counts and page visits,
 * and writes them as a session payload. The times and duration are always written, and the id
 * whenever it is set. The locations, traffic and activities keys appear only when set, and
 * locations also need at least one point.
 */
package com.obmefen.apps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Session extends Payload {

	private String id;
	private long startTime;
	private long endTime;
	private long duration;
	/**
	 * Created lazily by addLocation. setLocations replaces it with a copy, so later changes to the
	 * caller's list are not seen.
	 */
	private List<GeoPoint> locations = null;
	private SessionStats stats = null;
	private List<ActivityRecord> activities = null;

	public void setId(final String id) {
		this.id = id;
	}

	public void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(final long endTime) {
		this.endTime = endTime;
	}

	public void setDuration(final long duration) {
		this.duration = duration;
	}

	public boolean hasLocations() {
		return locations != null && !locations.isEmpty();
	}

	public void addLocation(final GeoPoint point) {
		if (locations == null) {
			locations = new ArrayList<GeoPoint>();
		}
		locations.add(point);
	}

	public void setLocations(final List<GeoPoint> locations) {
		this.locations = new ArrayList<GeoPoint>(locations);
	}

	public void setStats(final SessionStats stats) {
		this.stats = stats;
	}

	public void setActivities(final List<ActivityRecord> activities) {
		// Kept by reference, unlike locations, so the caller's list is written as it stands when
		// toJSON runs.
		this.activities = activities;
	}

	@Override
	protected String type() {
		return "session";
	}

	@Override
	protected void writeTo(final JSONObject json) throws JSONException {
		// A null id makes put remove the key, so the payload then has no id.
		json.put("id", id);
		json.put("start_time", startTime);
		json.put("end_time", endTime);
		json.put("duration", duration);
		if (hasLocations()) {
			JSONArray array = new JSONArray();
			for (GeoPoint point : locations) {
				array.put(point.toJSON());
			}
			json.put("locations", array);
		}
		if (stats != null) {
			json.put("traffic", stats.toJSON());
		}
		// An empty activity list still writes an empty array, while an empty location list writes
		// nothing.
		if (activities != null) {
			JSONArray array = new JSONArray();
			for (ActivityRecord record : activities) {
				array.put(record.toJSON());
			}
			json.put("activities", array);
		}
	}

}
