/*
 * Stores sound-effect settings in the app's default SharedPreferences: bass and stereo knob
 * angles, an effect mode, five custom values, three on/off switches and a first-use flag. The
 * constructor must run before any static accessor, because it sets prefs, which every accessor
 * reads; a call made earlier throws NullPointerException. Each setter commits synchronously before
 * it returns.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 声音设置
 * 
 *
 */
public final class SoundSettings {
	/**
	 * Holds whatever context the constructor last received; constructing again replaces both
	 * static fields.
	 */
	private static Context appContext;
	private static SharedPreferences prefs;

	/** The knobs' angle range, in degrees. */
	public static float MIN_DEGREE = 50.0f;
	/**
	 * Getters default to MIN_DEGREE, but setters do not clamp, so angles outside 50 to 310 are
	 * stored as given.
	 */
	public static float MAX_DEGREE = 310.0f;

	public SoundSettings(final Context context) {
		SoundSettings.appContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	// ---------------------------------------
	public static void setBassDegree(final float degree) {
		// commit writes to disk before returning, so a getter called right after sees the new
		// value.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("KEY_BASS_DEGREE", degree);
		editor.commit();
	}

	public static float getBassDegree() {
		return prefs.getFloat("KEY_BASS_DEGREE", MIN_DEGREE);
	}

	// ---------------------------------------
	public static void setStereoDegree(final float degree) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("KEY_STEREO_DEGREE", degree);
		editor.commit();
	}

	public static float getStereoDegree() {
		// A missing value starts the knob at its lowest angle, as for bass.
		return prefs.getFloat("KEY_STEREO_DEGREE", MIN_DEGREE);
	}

	// ---------------------------------------
	// 声音效果
	public static void setMode(final int mode) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_MODE", mode);
		editor.commit();
	}

	public static int getMode() {
		// A fresh install reads mode 8 until setMode stores another value.
		return prefs.getInt("KEY_MODE", 8);
	}
	
	
	/**
	 * Needs at least five entries, values[0] to values[4] mapped to KEY_CUSTOM0 to KEY_CUSTOM4; a
	 * shorter array throws before commit, so nothing is saved.
	 */
	public static void setCustomValues(int[] values) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_CUSTOM0", values[0]);
		editor.putInt("KEY_CUSTOM1", values[1]);
		editor.putInt("KEY_CUSTOM2", values[2]);
		editor.putInt("KEY_CUSTOM3", values[3]);
		editor.putInt("KEY_CUSTOM4", values[4]);
		editor.commit();
	}
	
	
	public static int getCustom0() {
		// Each custom getter returns 0 until setCustomValues has stored its value.
		return prefs.getInt("KEY_CUSTOM0", 0);
	}
	public static int getCustom1() {
		return prefs.getInt("KEY_CUSTOM1", 0);
	}
	public static int getCustom2() {
		return prefs.getInt("KEY_CUSTOM2", 0);
	}
	public static int getCustom3() {
		return prefs.getInt("KEY_CUSTOM3", 0);
	}
	public static int getCustom4() {
		return prefs.getInt("KEY_CUSTOM4", 0);
	}

	// ---------------------------------------
	// 音效总开关
	public static void setOnOffAll(final boolean on) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("KEY_ONOFF_ALL", on);
		editor.commit();
	}

	public static boolean isOnOffAll() {
		// The master switch defaults off while bass and stereo default on, so a new install
		// reports effects off overall.
		return prefs.getBoolean("KEY_ONOFF_ALL", false);
	}

	// ---------------------------------------
	// BASS开关
	public static void setOnOffBass(final boolean on) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("KEY_ONOFF_BASS", on);
		editor.commit();
	}

	public static boolean isOnOffBass() {
		// Defaults on, unlike the master switch.
		return prefs.getBoolean("KEY_ONOFF_BASS", true);
	}

	// ---------------------------------------
	// STEREO开关
	public static void setOnOffStereo(final boolean on) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("KEY_ONOFF_STEREO", on);
		editor.commit();
	}

	public static boolean isOnOffStereo() {
		return prefs.getBoolean("KEY_ONOFF_STEREO", true);
	}

	// ---------------------------------------
	// 是否使用过
	public static void clearFirstUse() {
		final SharedPreferences.Editor editor = prefs.edit();
		// Stores false under KEY_USED, which isFirstUse reads with a default of true.
		editor.putBoolean("KEY_USED", false);
		editor.commit();
	}

	public static boolean isFirstUse() {
		// True on a new install, until clearFirstUse has run.
		return prefs.getBoolean("KEY_USED", true);
	}
}
