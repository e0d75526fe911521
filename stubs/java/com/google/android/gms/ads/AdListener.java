// Stand-in for the ad service's ad listener; onAdLoaded() is told that an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
