/*
 * Receives the config object after ConfigUpdater has stored it.
 */
package com.obmefen.apps;

import org.json.JSONObject;

public interface ConfigCallback {

	void onConfigUpdate(JSONObject config);

}
