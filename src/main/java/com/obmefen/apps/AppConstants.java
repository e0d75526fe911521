package com.obmefen.apps;

/**
 * Not final, so it may be replaced at run time.
 */
public final class AppConstants {

	/**
	 * The app's own name, also the publisher name the market is searched for by default.
	 */
	public static String appName = "Music Equalizer";
}
