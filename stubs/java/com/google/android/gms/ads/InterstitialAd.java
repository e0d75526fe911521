// Stand-in for the ad service's interstitial ad. Nothing is fetched; showing shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
