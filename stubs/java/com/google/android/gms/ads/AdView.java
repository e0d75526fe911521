// Stand-in for the ad service's banner view (com.google.android.gms.ads), with only the members this
// app calls. Nothing is fetched: a load reports loaded to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** The view takes the size of its ad, as a banner does. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdLoaded();
		}
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		adListener = null;
	}
}
