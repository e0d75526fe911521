package com.obmefen.apps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something to upload; stored and sent as its JSON, whose "type" key names the kind.
 */
public abstract class Payload {

	public static final String TYPE_KEY = "type";

	protected abstract String type();

	protected abstract void writeTo(JSONObject json) throws JSONException;

	/**
	 * The type is written first; a writeTo that puts "type" again replaces the kind.
	 */
	public final JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(TYPE_KEY, type());
		writeTo(json);
		return json;
	}

}
