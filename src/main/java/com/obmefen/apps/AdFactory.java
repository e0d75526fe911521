package com.obmefen.apps;

import android.app.Activity;

import com.google.android.gms.ads.u2c9;
import com.google.android.gms.ads.u2cb;

public final class AdFactory {

	/**
	 * Creates the interstitial for the unit AdController.adUnitBase + "/" + id and starts loading it.
	 */
	public static u2cb createInterstitial(final Activity activity, final String id) {
		final u2cb interstitial = new u2cb(activity);
		interstitial.setAdUnitId(AdController.adUnitBase + "/" + id);
		interstitial.ˇ(new u2c9.u2c7().ˇ());
		return interstitial;
	}
}
