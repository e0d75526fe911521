package com.obmefen.apps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bytes received and sent; null where the platform gives no count.
 */
public final class SessionStats {

	public final Long received;
	public final Long sent;

	public SessionStats(final Long received, final Long sent) {
		this.received = received;
		this.sent = sent;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// putOpt skips null, so an unsupported counter is left out rather than written.
		json.putOpt("received", received);
		json.putOpt("sent", sent);
		return json;
	}

}
