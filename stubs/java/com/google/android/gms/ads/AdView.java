// Stand-in for the ad service's banner view (com.google.android.gms.ads), with only the members this
// app calls, under the names it calls. Nothing is fetched: a load reports loaded to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private u2ca adSize;
	private u2c7 adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(u2ca adSize) {
		this.adSize = adSize;
	}

	/** The view takes the size of its ad, as a banner does. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}

	public void setAdListener(u2c7 adListener) {
		this.adListener = adListener;
	}

	/** Loads the ad for the request. */
	public void ˇ(u2c9 request) {
		if (adListener != null) {
			adListener.ˇ();
		}
	}

	/** Resumes the view. */
	public void ˊ() {
	}

	/** Pauses the view. */
	public void ˉ() {
	}

	/** Destroys the view. */
	public void ˇ() {
		adListener = null;
	}
}
