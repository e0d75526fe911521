package com.obmefen.apps;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdFactory {

	/**
	 * Creates the interstitial for the unit AdController.adUnitBase + "/" + id and starts loading it.
	 */
	public static InterstitialAd createInterstitial(final Activity activity, final String id) {
		final InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(AdController.adUnitBase + "/" + id);
		// Loading starts at once; the returned ad is not yet ready to show.
		interstitial.loadAd(new AdRequest.Builder().build());
		return interstitial;
	}
}
