/*
 * Tracks app sessions in the "umeng_general_config" preferences and hands each finished session to
 * Uploader. onResume and onPause first set up storage and the uploader once, then queue
 * startSession or endSession on TaskExecutor's single-thread main executor, so these run one at a
 * time in the order they were submitted. startSession uses the stored resume and pause times to
 * decide whether to continue the current session or begin a new one. When a new one begins, it
 * packages the previous session from the stored keys, clears those keys, stores the new id and
 * submits the old session. The agent registers itself as the crash listener, and onAppCrash
 * reports the error, ends the session and shuts down the executors.
 */
package com.obmefen.apps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * 核心逻辑分析类
 * 
 * 
 */
public final class AnalyticsAgent implements CrashListener {

	/**
	 * Shared with Uploader in flush and given the config callback by setCallback.
	 */
	private final ConfigUpdater configUpdater = new ConfigUpdater();
	private Context appContext = null;
	private LocalStorage storage;
	private Uploader uploader;
	private CrashHandler crashReporter = new CrashHandler();
	private ActivityTracker activityStore = new ActivityTracker();
	private SessionTracker sessionTracker = new SessionTracker();
	/**
	 * Set once by initComponents; later calls keep the application context captured by the first
	 * call.
	 */
	private boolean initialized = false;
	private Callback callback;

	AnalyticsAgent() {
		// Registered in the constructor, so onAppCrash can run before any onResume; appContext is
		// still null then, and onAppCrash checks for that.
		crashReporter.setListener(this);
	}

	/**
	 * 初始化一些对象
	 *  1. 储存对象
	 *  2. 上传对象
	 * @param context
	 */
	private void initComponents(final Context context) {
		if (initialized)
			return;

		// Keeps the application context rather than the caller's activity, so the agent does not
		// hold an activity past its lifetime.
		appContext = context.getApplicationContext();
		storage = new LocalStorage(appContext);
		uploader = Uploader.getInstance(appContext);

		initialized = true;
	}

	final void flush(Context context) {

		if (context == null) {
			LogUtil.warn();
		} else {
			try {
				if (context == null) {
					LogUtil.warn();
				} else {
					// Each flush starts a new thread for the config update instead of using
					// TaskExecutor.
					new Thread(configUpdater.new UpdateTask(
							context.getApplicationContext())).start();
				}
			} catch (Exception e) {
				LogUtil.warn();
			}
			try {
				// Failures are ignored so that flush never throws to the caller.
				Uploader.getInstance(context).setConfigUpdater(configUpdater);
			} catch (Exception e) {
			}
		}
	}

	final void setCallback(final ConfigCallback callback) {
		configUpdater.setCallback(callback);
	}

	final void onResume(final Context context) {

		if (context == null) {
			LogUtil.warn();
			return;
		} else {
			if (AppConfig.logEnabled) {
				// Activity names are recorded only while logEnabled is true; disableDebug turns
				// this off.
				activityStore.onResume(context.getClass().getName());
			}

			try {
				if (!initialized) {
					initComponents(context);
				}
				// Queued on the single main executor, so it runs after any endSession queued
				// earlier by onPause.
				TaskExecutor.submitTask(new DoWorkTask() {

					@Override
					public final void doWork() {
						startSession(context.getApplicationContext());
					}

				});
			} catch (final Exception e) {
				LogUtil.warn("Exception occurred in Mobclick.onResume(). ", e);
			}
		}
	}

	final void onPause(final Context context) {

		if (context == null) {
			LogUtil.warn();
		} else {
			if (AppConfig.logEnabled) {
				activityStore.onPause(context.getClass().getName());
			}
			
            try {
                if (!initialized) {
                    initComponents(context);
                }

                // Session tracking.
                TaskExecutor.submitTask(new DoWorkTask() {
                    @Override
                    public final void doWork() {
                        endSession(context.getApplicationContext());
                    }
                });
            } catch (final Exception e) {
                LogUtil.warn("Exception occurred in Mobclick.onPause(). ", e);
            }
		}

	}

	/**
	 * 开始新会话（上报上一个会话）或延续当前会话
	 */
	private void startSession(Context context) {
		SharedPreferences p = context.getSharedPreferences(
				"umeng_general_config", Context.MODE_PRIVATE);

		if (p != null) {
			long latestResumeTime = p.getLong("a_start_time", 0L);
			long latestPauseTime = p.getLong("a_end_time", 0L);
			long now = System.currentTimeMillis();
			boolean newSession;
			// With sessionInterval 30000: a first launch has both times 0, so now minus 0 exceeds
			// the interval and a new session starts; a resume stored 20000 ms ago without a pause
			// continues the session; a pause 45000 ms ago starts a new one.
			if (latestResumeTime != 0L
					&& now - latestResumeTime < AppConfig.sessionInterval) {
				LogUtil.warn();
				newSession = false;
			} else if (now - latestPauseTime > AppConfig.sessionInterval) {
				newSession = true;
			} else {
				newSession = false;
			}

			if (newSession) {
				Uploader sessionUploader = Uploader.getInstance(context);
				String deviceId = DeviceInfo.getDeviceId(context);
				String appKey = AppConfig.getAppKey(context);
				long startTime = System.currentTimeMillis();
				if (appKey == null) {
					// Throwing here ends the task inside DoWorkTask, which prints the error, so
					// none of the session keys below are written.
					throw new RuntimeException(
							"Appkey is null or empty, Please check AndroidManifest.xml");
				}
				StringBuilder builder = new StringBuilder();
				builder.append(startTime).append(appKey).append(deviceId);
				// The id is the hash of start time, app key and device id joined in that order;
				// for example, time 1000, key K and id D hash the string 1000KD.
				String sessionId = HashUtil.hash(builder.toString());

				// 读取上一个会话，准备上报
				SharedPreferences prefs = context.getSharedPreferences(
						"umeng_general_config", Context.MODE_PRIVATE);
				String lastSessionId = prefs.getString("session_id", null);
				Session lastSession;
				if (lastSessionId == null) {
					lastSession = null;
				} else {
					long sessionStart = prefs.getLong("session_start_time", 0L);
					long sessionEnd = prefs.getLong("session_end_time", 0L);
					// Duration stays 0 if the previous session never paused (end is 0) or if start
					// and end are more than a day (86400000 ms) apart; for example, start 1000 and
					// end 61000 give 60000.
					long duration = 0L;
					if (sessionEnd != 0L) {
						duration = sessionEnd - sessionStart;
						if (Math.abs(duration) > 86400000L) {
							duration = 0L;
						}
					}
					lastSession = new Session();
					lastSession.setId(lastSessionId);
					lastSession.setStartTime(sessionStart);
					lastSession.setEndTime(sessionEnd);
					lastSession.setDuration(duration);
					double[] location = AppConfig.getLocation();
					if (location != null) {
						// The stored coordinates are stamped with the current time, not the time
						// of the session.
						GeoPoint point = new GeoPoint(location[0], location[1],
								System.currentTimeMillis());
						if (lastSession.hasLocations()) {
							lastSession.addLocation(point);
						} else {
							lastSession.setLocations(Arrays
									.asList(new GeoPoint[] { point }));
						}
					}
					SessionStats stats = StatsCollector.collect(context);
					if (stats != null) {
						lastSession.setStats(stats);
					}
					List<ActivityRecord> activities = ActivityTracker
							.readActivities(prefs);
					if (activities != null && activities.size() > 0) {
						lastSession.setActivities(activities);
					}
					// Removes the previous session's keys before the new id is written, so that
					// session is packaged only once.
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove("session_start_time");
					editor.remove("session_end_time");
					editor.remove("session_id");
					editor.remove("a_start_time");
					editor.remove("a_end_time");
					editor.putString("activities", "");
					editor.commit();
				}

				// Writes to the same preferences file as prefs above, so the new id and start time
				// replace the removed ones.
				SharedPreferences.Editor editor = p.edit();
				editor.putString("session_id", sessionId);
				editor.putLong("session_start_time", System.currentTimeMillis());
				editor.putLong("session_end_time", 0L);
				editor.commit();
				if (lastSession != null) {
					sessionUploader.submit(lastSession);
				} else {
					// A null payload is still submitted when there was no previous session.
					sessionUploader.submit((Payload) null);
				}
				LogUtil.log();
			} else {
				LogUtil.log();
			}

			// Whichever branch ran, the resume time is stamped and the pause time is cleared; the
			// next startSession and endSession read these values.
			SharedPreferences.Editor editor = p.edit();
			editor.putLong("a_start_time", System.currentTimeMillis());
			editor.putLong("a_end_time", 0L);
			editor.commit();
		}

		if (callback != null) {
			Callback cb = callback;
		}
	}

	@Override
	public final void onAppCrash(final Throwable e) {

		try {
			// Activity records are saved first, before the error is reported or the session is
			// ended.
			activityStore.flush();

			if (appContext != null) {
				if (e != null && uploader != null) {
					uploader.report(new ErrorRecord(e));
				}
				// Runs directly on the crashing thread rather than through the executor.
				endSession(appContext);
				appContext.getSharedPreferences("umeng_general_config",
						Context.MODE_PRIVATE).edit().commit();
			}

			// Waits up to 5 seconds for each executor so that queued session work can finish.
			TaskExecutor.shutdownAndAwait();
		} catch (final Exception exc) {
			LogUtil.log("Exception in onAppCrash", exc);
		}

	}

	private void endSession(Context context) {
		SharedPreferences p = context.getSharedPreferences(
				"umeng_general_config", Context.MODE_PRIVATE);

		if (p != null) {
			long latestResumeTime = p.getLong("a_start_time", 0L);
			// A pause without a matching resume is only logged.
			if (latestResumeTime == 0) {
				LogUtil.warn();
			} else {
				long time = System.currentTimeMillis();
				SharedPreferences.Editor e = p.edit();
				// Clearing the resume time means a second pause without a resume is only logged.
				// The same time goes to a_end_time, which startSession's interval check reads, and
				// to session_end_time, which is used for the duration.
				e.putLong("a_start_time", 0L);
				e.putLong("a_end_time", time);
				e.putLong("session_end_time", time);
				e.commit();
			}
		}

		activityStore.save(context);

		// uploader is set by initComponents, which onResume and onPause run before they queue this
		// task.
		uploader.send();
	}

}
