/*
 * Builds the ongoing state notification on a low-importance channel and posts or removes it under
 * one fixed id, so each show replaces the previous one. Each action button is a broadcast
 * PendingIntent that carries its tag in the extra NOTI_TAG.
 */
package com.obmefen.apps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obmefen.apps.music.equalizer.R;

/**
 * The one notification telling whether the equalizer is on, with the actions PowerBroadcastReceiver
 * handles: 12321 switches on or off, 23432 closes.
 */
public final class EqNotification {
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "eq_state";

	public static void showNotification(final Context context, final boolean on) {
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists only updates its name, so this can run on every
		// show.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
				context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW));
		final Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.cb_fg)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(on ? R.string.noti_on : R.string.noti_off))
				.setOngoing(true)
				.addAction(R.drawable.play, context.getString(R.string.noti_switch), action(context, 12321))
				.addAction(R.drawable.pause, context.getString(R.string.noti_close), action(context, 23432));
		// The fixed id replaces the shown notification instead of adding a second one.
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	public static void cancelNotification(final Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	private static PendingIntent action(final Context context, final int tag) {
		// The receiver is not exported, so the broadcast names this app's package.
		final Intent intent = new Intent("NOTI_INTENT").setPackage(context.getPackageName()).putExtra("NOTI_TAG", tag);
		// The tag also serves as the request code, so the two actions get separate PendingIntents.
		// Their intents differ only in extras, so with one shared code FLAG_UPDATE_CURRENT would
		// merge them, and both buttons would send the last tag.
		return PendingIntent.getBroadcast(context, tag, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
