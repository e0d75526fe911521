/*
 * Each change reads the whole file, edits the array in memory and rewrites the file, all under the
 * class lock, so instances made from different contexts can't interleave. Uploader appends to the
 * end and, after a successful send, removes the number it sent from the front. Payloads added
 * during a send therefore survive it.
 */
package com.obmefen.apps;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Payloads waiting to be sent, as a JSON array in a file; every instance shares one lock.
 */
public final class LocalStorage {

	private final File file;

	public LocalStorage(final Context context) {
		file = new File(context.getFilesDir(), "stats_payloads.json");
	}

	public void add(final JSONObject payload) {
		synchronized (LocalStorage.class) {
			JSONArray all = readAll();
			all.put(payload);
			write(all);
		}
	}

	public JSONArray readAll() {
		synchronized (LocalStorage.class) {
			if (!file.exists()) {
				return new JSONArray();
			}
			try (FileInputStream in = new FileInputStream(file)) {
				// The file length sizes the buffer. The loop stops early at end of stream, and
				// only the bytes actually read are parsed.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				LogUtil.warn("Cannot read stored payloads", e);
				// A missing, unreadable or corrupt file reads as empty, and the next add or
				// removeFirst then overwrites it with only the new content.
				return new JSONArray();
			}
		}
	}

	/**
	 * Drops the first count payloads, those a send has delivered.
	 */
	public void removeFirst(final int count) {
		synchronized (LocalStorage.class) {
			JSONArray all = readAll();
			JSONArray rest = new JSONArray();
			// Starting at count drops the delivered front. A count at or past the length leaves an
			// empty array; for example, removing 5 of 3 stored payloads leaves none.
			for (int i = count; i < all.length(); i++) {
				rest.put(all.opt(i));
			}
			write(rest);
		}
	}

	private void write(final JSONArray all) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(all.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtil.warn("Cannot store payloads", e);
		}
	}

}
