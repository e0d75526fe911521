package com.obmefen.apps;

import android.content.Context;

import com.obmefen.apps.music.equalizer.R;

/**
 * Preset names and gains: 0..8 are fixed presets, 9 is the custom one, 8 the default. Gains are
 * in millibels, one per band.
 */
public final class EqPresets {
	public static String[] presetNames;

	/**
	 * Five gains per preset, one per band; e.g. 500 millibels is +5 dB.
	 */
	public static final int[] presetGains1 = { 500, 300, -200, 400, 400 };
	public static final int[] presetGains2 = { 600, 0, 200, 400, 100 };
	public static final int[] presetGains3 = { 300, 0, 0, 200, -100 };
	public static final int[] presetGains4 = { 400, 100, 900, 300, 0 };
	public static final int[] presetGains5 = { 500, 300, 0, 100, 300 };
	public static final int[] presetGains6 = { 400, 200, -200, 200, 500 };
	public static final int[] presetGains7 = { -100, 200, 500, 100, -200 };
	public static final int[] presetGains8 = { 500, 300, -100, 300, 500 };
	public static final int[] presetGains9 = { 300, 0, 0, 0, 300 };

	/**
	 * Fills a static field from a constructor: presetNames stays null until an instance has been
	 * made.
	 */
	public EqPresets(final Context context) {
		presetNames = context.getResources().getStringArray(R.array.preset_names);
	}
}
