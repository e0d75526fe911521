// Stand-in for the ad service's ad request and its builder (u2c9.u2c7, built with ˇ()).
package com.google.android.gms.ads;

public final class u2c9 {
	u2c9() {
	}

	public static final class u2c7 {
		public u2c9 ˇ() {
			return new u2c9();
		}
	}
}
