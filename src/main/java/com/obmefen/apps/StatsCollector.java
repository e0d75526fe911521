package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

public final class StatsCollector {

	/**
	 * The app's traffic since the last collect, or null when the platform counts none.
	 */
	public static SessionStats collect(final Context context) {
		int uid = context.getApplicationInfo().uid;
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// Null only when both counters are unsupported; one missing counter gives a null field.
		if (rx == TrafficStats.UNSUPPORTED && tx == TrafficStats.UNSUPPORTED) {
			return null;
		}
		SharedPreferences p = context.getSharedPreferences(
				"umeng_general_config", Context.MODE_PRIVATE);
		Long received = since(p, "traffic_rx", rx);
		Long sent = since(p, "traffic_tx", tx);
		// Totals are stored even after a reset, so the next call measures from now.
		p.edit().putLong("traffic_rx", rx).putLong("traffic_tx", tx).commit();
		return new SessionStats(received, sent);
	}

	private static Long since(final SharedPreferences p, final String key, final long total) {
		if (total == TrafficStats.UNSUPPORTED) {
			return null;
		}
		// e.g. stored 1000 and now 1500 gives 500; after a reboot, 300 gives 300.
		long last = p.getLong(key, 0L);
		// Counters restart at boot, so a smaller total counts from zero.
		return total >= last ? total - last : total;
	}

}
