/*
 * Helpers for network checks, a one-time ad-enable decision, package and market-link handling, and
 * resource id lookup by name. Flags and strings are kept in the private "__p" preferences file
 * through saveBoolean, getBoolean, saveString and getString. openMarket reads a publisher value
 * from AgentFacade's config and, depending on it, opens a publisher search or an app detail page.
 */
package com.obmefen.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Random;

/**
 * 
 * 应用工具类
 *
 *
 */
public class AppUtils {

	private static final String TAG = AppUtils.class.getName();
	
	public static String APPS_PREF = "apps";
	public static String APP_TITLE = "aptitle";
	public static String APP_PACKAGE = "appkg";
	
	private static String DEFAULT_PUBLISHER = "kkl";
	private static String PUBLISHER_KEY = "gm"; // 厂缁Key
	static AppHelper helper = null;
	static Random random = new Random();

	/**
	 * 验证网络连接是否可用
	 */
	public static boolean isNetworkAvailable(final Context ct) {
		// Returns false for a null context, a missing connectivity service or no active network.
		if (ct != null) {
			ConnectivityManager manager = (ConnectivityManager) ct
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null)
					return info.isAvailable();
			}
		}
		return false;

	}

	/**
	 * 验证广告接口是否启用
	 */
	public static boolean isAdEnabled(Context context) {
		// The decision runs once per install: alreadyjudges is saved before the result, so later
		// calls only read ad_params_cf.
		if (!AppUtils.getBoolean(context, "alreadyjudges", false)) {
			AppUtils.saveBoolean(context, "alreadyjudges", true);
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> list = null;
			try {
				list = pm.queryIntentActivities(mainIntent, 0);
			} catch (Exception e) {
			}

			String operator = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getSimOperator();
			// Stores false when the launcher query failed, the SIM operator is empty, or there are
			// more than 150 or fewer than 30 launcher activities; for example, 80 activities with
			// an operator set stores true.
			if ((list == null || (operator == null || operator.equals("")))
					|| ((list != null) && (list.size() > 150))
					|| ((list != null) && (list.size() < 30))) {
				AppUtils.saveBoolean(context, "ad_params_cf", false);
			} else {
				AppUtils.saveBoolean(context, "ad_params_cf", true);
			}
		}

		// After the first run this returns the stored decision; the default of true applies only
		// if that flag was never written.
		return AppUtils.getBoolean(context, "ad_params_cf", true);
	}

	public static void loadAppInfo(Activity activity) {
		// Finds the string resource named app_name by name; if it is missing, getIdentifier
		// returns 0 and getString throws.
		APP_TITLE = activity
				.getResources()
				.getString(
						activity.getResources().getIdentifier("app_name",
								"string", activity.getPackageName()));
		APP_PACKAGE = activity.getPackageName();
	}

	/**
	 * 验证包是否存在
	 */
	public static boolean isPackageInstalled(final Context context,
			final String packageName) {
		// Installed status comes only from whether NameNotFoundException is thrown; the returned
		// info is not used.
		final PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {

		}
		return false;
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences("__p", Context.MODE_PRIVATE)
				.edit();
	}

	/**
	 * 将值转存在软件缓存中
	 */
	public static void saveBoolean(final Context context, final String key,
			boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 在本地缓存中获取缓存值
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences prefs = context.getSharedPreferences("__p",
				Context.MODE_PRIVATE);
		// Checking contains first returns defValue for a missing key without reading it.
		if (prefs.contains(key)) {
			return prefs.getBoolean(key, defValue);
		}

		return defValue;
	}

	/**
	 * 在本地获取缓存字符串
	 */
	public static String getString(Context context, String key, String defValue) {
		SharedPreferences prefs = context.getSharedPreferences("__p",
				Context.MODE_PRIVATE);
		if (prefs.contains(key)) {
			return prefs.getString(key, defValue);
		}

		return defValue;
	}

	public static void saveString(final Context context, final String key,
			String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 打开应用商场地址
	 */
	public static void openMarket(final Activity activity) {
		// getConfigValue returns an empty string for a missing key, hence the equals check below.
		String publisher = AgentFacade.getConfigValue(activity, PUBLISHER_KEY);
		// 如果开厂缁Key值 没有配置，则使用默认厂缁
		if (publisher == null || publisher.equals("")) {
			publisher = AppUtils.DEFAULT_PUBLISHER;
		}

		// 如果是包名：已安装则打开厂缁页面，否则打开包信息界面
		if (publisher.startsWith("com.")) {

			// An installed package still leads to the search for AppConstants.appName, not to a
			// page for that package.
			if (AppUtils.isPackageInstalled(activity, publisher)) {
				AppUtils.openPublisherPage(activity);
			} else {
				AppUtils.openAppDetail(activity, publisher);
			}

		} else {

			if (publisher.equals(AppUtils.DEFAULT_PUBLISHER)) {
				AppUtils.openPublisherPage(activity);
			} else {
				try {
					// If no market app handles the link, ActivityNotFoundException is swallowed
					// and nothing opens.
					Uri localUri = Uri.parse("market://search?q=pub:" + publisher);
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							localUri));
				} catch (ActivityNotFoundException activitynotfoundexception) {

				} catch (NullPointerException nullpoint) {

				}
			}

		}

	}

	/**
	 * Its only caller passes the Activity from openMarket, so no new-task flag is added to the
	 * intent.
	 */
	private static void openPublisherPage(final Context context) {
		try {
			Uri localUri = Uri.parse("market://search?q=pub:" + AppConstants.appName);
			context.startActivity(new Intent(Intent.ACTION_VIEW, localUri));
		} catch (ActivityNotFoundException activitynotfoundexception) {

		} catch (NullPointerException nullpoint) {

		}

	}

	/**
	 * 打开包详细页面
	 */
	public static void openAppDetail(Context context, String packageName) {
		// Launch failures are swallowed, so the caller gets no sign that nothing opened.
		try {
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setData(Uri.parse("market://details?id="
					+ packageName));
			context.startActivity(localIntent);
			return;
		} catch (ActivityNotFoundException e) {

		} catch (NullPointerException nullpoint) {

		}
	}

	public static int getDrawableId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists; the same holds
		// for the three lookups below.
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}
	
	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style",
				context.getPackageName());
	}

}
