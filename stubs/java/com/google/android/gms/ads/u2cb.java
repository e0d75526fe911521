// Stand-in for the ad service's interstitial ad. Nothing is fetched; showing shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class u2cb {
	public u2cb(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Loads the ad for the request. */
	public void ˇ(u2c9 request) {
	}

	/** Shows the ad once it is loaded. */
	public void ˉ() {
	}
}
