/*
 * Process-wide static settings: the app key and channel, read once from DeviceInfo and cached,
 * session and feature flags, location, and a screen size taken from ConfigStore unless it is set
 * directly.
 */
package com.obmefen.apps;

import android.content.Context;

/**
 * App 配置
 *
 */
public final class AppConfig
{
	/**
	 * 友盟应用的App key，如果为空很多服务将无法正常使用
	 */
	private static String cachedAppKey = null;
	
	/**
	 * 应用程序发布的渠道，方便统计
	 */
	private static String cachedChannel = null;
	
	/**
	 * 获取Appkey
	 * @param context
	 * 			Context
	 * @return appkey
	 */
	public static String getAppKey(final Context context)
	{
		// A null result from DeviceInfo is not cached, so the lookup repeats on the next call.
		if(cachedAppKey == null){
			cachedAppKey = DeviceInfo.getAppKey(context); 
		}
		return cachedAppKey;
	}
	
	/**
	 * 获取Channel
	 * @param context
	 * 			Context
	 * @return channel
	 */
	public static String getChannel(final Context context) {
		if(cachedChannel == null) {
			cachedChannel = DeviceInfo.getChannel(context);
		}
		return cachedChannel;
	}

	/**
	 * 手机识别码
	 */
	public static String deviceId = null;

	/**
	 * 用户ID,由用户自己设定
	 */
	public static String userId = null;

	/**
	 * 程序PackageInfo中的versionName
	 */
	public static String versionName = "";

	/**
	 * 程序构建时自动生成的标识
	 */
	public static String buildTag = "";
	
	/**
	 * 渠道
	 */
	public static String appChannel;

	/**
	 * Sdk版本
	 */
	public static int sdkVersion;

	public static String appVersion;

	/**
	 * 用户地理位置的纬度、经度信息
	 */
	private static double[] location = null;
	
	/**
	 * 日志发送策略
	 */
	public static SendPolicies.BasePolicy reportPolicy = null;

	/**
	 * 数据发送方式
	 */
	public static int reportMode;
	
	/**
	 * 调试模式
	 */
	public static boolean logEnabled = true;
	
	public static boolean eventsEnabled = true;
	
	public static boolean updateEnabled = true;
	public static boolean autoSessionEnabled = true;
	/**
	 * Milliseconds; AnalyticsAgent continues a session when the last resume or pause was less than
	 * this long ago, 30 seconds by default.
	 */
	public static long sessionInterval = 30000L;

	public static double[] getLocation() {
		// Returns the stored array itself; AnalyticsAgent reads index 0 and index 1 as the two
		// coordinates.
		return location;
	}
	
	private static int[] screenSize = null;

	/**
	 * Reuses one array, so callers that hold an earlier result of getScreenSize see the new
	 * values.
	 */
	public static void setScreenSize(final int width, final int height){
		if(screenSize == null){
			screenSize = new int[2];
		}
		screenSize[0] = width;
		screenSize[1] = height;
	}

	public static int[] getScreenSize(final Context context){
		// Only consults ConfigStore while no size is held; if ConfigStore returns null, the next
		// call asks again.
		if(screenSize == null){
			ConfigStore.init(context);
			screenSize = ConfigStore.getScreenSize();
		}
		return screenSize;
	}

}
