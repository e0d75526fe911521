// Stand-in for the ad service's ad size, in dp; o is the standard banner.
package com.google.android.gms.ads;

public final class u2ca {
	public static final u2ca o = new u2ca(320, 50);

	final int width;
	final int height;

	u2ca(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
