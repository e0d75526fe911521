// Stand-in for the ad service's ad listener; ˇ() is told that an ad loaded.
package com.google.android.gms.ads;

public abstract class u2c7 {
	public void ˇ() {
	}
}
