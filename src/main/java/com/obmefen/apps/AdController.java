package com.obmefen.apps;

/**
 * The prefix is a mutable static, read each time an interstitial is created.
 */
public final class AdController {

	/**
	 * The publisher part of every ad unit id; the unit's own id follows after a slash.
	 */
	public static String adUnitBase = "ca-app-pub-0000000000000000";
}
