/*
 * Captures a throwable's full printed stack trace and its creation time, and writes both as an
 * error payload for upload.
 */
package com.obmefen.apps;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ErrorRecord extends Payload {

	private final String stackTrace;
	private final long time;

	public ErrorRecord(final Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		stackTrace = writer.toString();
		time = System.currentTimeMillis();
	}

	@Override
	protected String type() {
		return "error";
	}

	@Override
	protected void writeTo(final JSONObject json) throws JSONException {
		json.put("time", time);
		json.put("stack_trace", stackTrace);
	}

}
