/*
 * Robolectric tests for AppUtils and PolicyActivity, each against a freshly set-up plain Activity:
 * network state, the ad gate, market links chosen from the online config, app info, preferences,
 * resource-id lookup and the policy screen. Helpers fake the package manager's launcher list and
 * installed packages.
 */
package com.obmefen.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.obmefen.apps.music.equalizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Registers count launcher entries for the MAIN/LAUNCHER intent, each under its own package
	 * name; calls add to the entries already registered, so a later call raises the total.
	 */
	private void launcherApps(int count) {
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (int i = 0; i < count; i++) {
			final ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "com.example.app" + i;
			info.activityInfo.name = "Main";
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, info);
		}
	}

	private void install(String packageName) {
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Writes publisher under the online config's gm key and returns the data URI of the activity
	 * that openMarket started. commit() writes synchronously, so openMarket reads the new value.
	 */
	private String openMarketWith(String publisher) {
		ConfigStore.init(activity);
		ConfigStore.getPreferences().edit().putString("gm", publisher).commit();
		AppUtils.openMarket(activity);
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void networkAvailabilityFollowsTheActiveNetwork() {
		// The default shadow reports an active network; clearing it must make the check false.
		assertTrue(AppUtils.isNetworkAvailable(activity));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AppUtils.isNetworkAvailable(activity));
	}

	@Test
	public void adsNeedASimOperatorAndAUsualNumberOfAppsAndAreJudgedOncePerInstall() {
		launcherApps(40);
		// Without a SIM operator ads stay off, even with 40 launcher apps.
		assertFalse(AppUtils.isAdEnabled(activity));
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		assertFalse(AppUtils.isAdEnabled(activity));
		// Setting the operator is not enough on its own, because the earlier answer is reused
		// until the alreadyjudges flag is cleared.
		AppUtils.saveBoolean(activity, "alreadyjudges", false);
		assertTrue(AppUtils.isAdEnabled(activity));
		// More launcher apps turn ads off once the judgement is redone.
		launcherApps(120);
		AppUtils.saveBoolean(activity, "alreadyjudges", false);
		assertFalse(AppUtils.isAdEnabled(activity));
	}

	@Test
	public void openMarketFollowsThePublisherInTheOnlineConfig() {
		install("com.example.publisher");
		// An installed publisher package gives the app's own publisher search, a missing package
		// gives that package's details page, a plain name is searched as a publisher, and an empty
		// value falls back to the app's publisher.
		assertEquals("market://search?q=pub:Music Equalizer", openMarketWith("com.example.publisher"));
		assertEquals("market://details?id=com.example.missing", openMarketWith("com.example.missing"));
		assertEquals("market://search?q=pub:Acme", openMarketWith("Acme"));
		assertEquals("market://search?q=pub:Music Equalizer", openMarketWith(""));
	}

	@Test
	public void appInfoPackagesPreferencesAndResourceIds() {
		// loadAppInfo fills the static APP_TITLE and APP_PACKAGE fields that are read below.
		AppUtils.loadAppInfo(activity);
		assertEquals("Music Equalizer", AppUtils.APP_TITLE);
		assertEquals(activity.getPackageName(), AppUtils.APP_PACKAGE);
		assertTrue(AppUtils.isPackageInstalled(activity, activity.getPackageName()));
		assertFalse(AppUtils.isPackageInstalled(activity, "com.example.missing"));

		// A missing key returns the given default, and a saved value is read back.
		assertEquals("none", AppUtils.getString(activity, "k", "none"));
		AppUtils.saveString(activity, "k", "v");
		assertEquals("v", AppUtils.getString(activity, "k", "none"));
		AppUtils.saveBoolean(activity, "b", false);
		assertFalse(AppUtils.getBoolean(activity, "b", true));

		// Lookups by name resolve to the generated R ids, and an unknown name yields 0.
		assertEquals(R.drawable.play, AppUtils.getDrawableId(activity, "play"));
		assertEquals(R.id.tvSong, AppUtils.getViewId(activity, "tvSong"));
		assertEquals(R.layout.eq, AppUtils.getLayoutId(activity, "eq"));
		assertEquals(0, AppUtils.getStyleId(activity, "missing"));
	}

	@Test
	public void policyScreenShowsThePageUnderItsToolbarAndUpGoesBack() {
		final Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		final Toolbar toolbar = (Toolbar) policy.findViewById(R.id.toolbar);
		assertEquals("Privacy Policy", toolbar.getTitle().toString());
		// The page is loaded from the app's assets.
		assertEquals("file:///android_asset/policy.html", shadowOf((WebView) policy.findViewById(R.id.policy)).getLastLoadedUrl());
		// The up button is found by type among the toolbar's children.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			final View child = toolbar.getChildAt(i);
			if (child instanceof ImageButton) {
				child.performClick();
			}
		}
		// Clicks may post work to the main looper, so the looper is drained before checking that
		// the activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(policy.isFinishing());
	}
}
