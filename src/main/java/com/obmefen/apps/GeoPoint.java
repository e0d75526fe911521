/*
 * Immutable location sample of latitude, longitude and time, written as the JSON object that
 * Session puts into its locations array.
 */
package com.obmefen.apps;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeoPoint {

	private final double lat;
	private final double lng;
	private final long time;

	public GeoPoint(final double lat, final double lng, final long time) {
		this.lat = lat;
		this.lng = lng;
		this.time = time;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lat", lat);
		json.put("lng", lng);
		json.put("time", time);
		return json;
	}

}
