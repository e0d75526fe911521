/*
 * Robolectric tests of the on/off switch that enables or disables all three effects, the
 * notification that mirrors its state with On/Off and Close actions, the player buttons' media
 * keys, and effects for newly opened audio sessions. Each test launches the app through StartApp
 * and reads effect state from the service it started.
 */
package com.obmefen.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.obmefen.apps.music.equalizer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerTest {
	private Activity activity;
	private CheckBox onOff;

	@Before
	public void setUp() throws Exception {
		PowerBroadcastReceiver.receiver = null;
		activity = StartApp.launch().get();
		onOff = (CheckBox) activity.findViewById(R.id.chbOnOff);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Checks that all three effects of the service StartApp last started share the given enabled
	 * state.
	 */
	private void assertEffects(boolean on) throws Exception {
		assertEquals(on, StartApp.effect(Equalizer.class).getEnabled());
		assertEquals(on, StartApp.effect(BassBoost.class).getEnabled());
		assertEquals(on, StartApp.effect(Virtualizer.class).getEnabled());
	}

	// The action's intent is broadcast from this test's app: the host keeps pending intents, with
	// their first context, from test to test.
	private void fire(Notification notification, int action) {
		activity.sendBroadcast(shadowOf(notification.actions[action].actionIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCheckBoxSwitchesTheEffectsAndTheNotificationTellsIt() throws Exception {
		// The app starts switched on, so the first click turns everything off.
		onOff.performClick();
		assertEffects(false);
		// When switched off, the labels also show zero strengths.
		assertEquals("Bass: 0", StartApp.text(activity, R.id.tvBass));
		assertEquals("Stereo: 0", StartApp.text(activity, R.id.tvStereo));
		Notification notification = notifications().get(0);
		assertEquals("Equalizer is off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("On/Off", notification.actions[0].title.toString());
		assertEquals("Close", notification.actions[1].title.toString());

		onOff.performClick();
		assertEffects(true);
		// Posting again after a toggle replaces the notification instead of adding a second one.
		assertEquals(1, notifications().size());
		assertEquals("Equalizer is on", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void theSwitchStillWorksAfterTheTaskIsSwipedAway() throws Exception {
		// Removing the task calls onTaskRemoved on the service; two clicks after it must still
		// leave the effects on.
		StartApp.service.onTaskRemoved(null);
		onOff.performClick();
		onOff.performClick();
		assertEffects(true);
	}

	@Test
	public void notificationActionsSwitchAndClose() throws Exception {
		onOff.performClick();
		// Action 0 toggles from off back to on, updating the effects, the checkbox, the stored
		// setting and the notification text.
		fire(notifications().get(0), 0);
		assertTrue(StartApp.effect(Equalizer.class).getEnabled());
		assertTrue(onOff.isChecked());
		assertTrue(SoundSettings.isOnOffAll());
		assertEquals("Equalizer is on", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		fire(notifications().get(0), 0);
		assertFalse(StartApp.effect(Equalizer.class).getEnabled());
		assertFalse(onOff.isChecked());
		assertFalse(SoundSettings.isOnOffAll());

		// Action 1 closes: the effects stay off, the notification is cancelled and the activity
		// finishes.
		fire(notifications().get(0), 1);
		assertFalse(StartApp.effect(Equalizer.class).getEnabled());
		assertTrue(notifications().isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationActionsWithNoServiceBoundChangeNothing() {
		// With no service bound, neither tagged broadcast may change the stored switch, and
		// afterwards the activity is finishing.
		EqActivity.equalizerService = null;
		final boolean stored = SoundSettings.isOnOffAll();
		final Intent toggle = new Intent("NOTI_INTENT").setPackage(activity.getPackageName()).putExtra("NOTI_TAG", 12321);
		activity.sendBroadcast(toggle);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stored, SoundSettings.isOnOffAll());
		activity.sendBroadcast(new Intent(toggle).putExtra("NOTI_TAG", 23432));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stored, SoundSettings.isOnOffAll());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playerButtonsSendMediaKeys() {
		activity.findViewById(R.id.playpause).performClick();
		activity.findViewById(R.id.back).performClick();
		activity.findViewById(R.id.next).performClick();
		final List<Integer> keys = new ArrayList<Integer>();
		for (KeyEvent event : shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents()) {
			// Each button must dispatch a down and then an up of its media key; up events are
			// recorded negated, so one list checks both order and direction.
			keys.add(event.getAction() == KeyEvent.ACTION_DOWN ? event.getKeyCode() : -event.getKeyCode());
		}
		assertEquals(java.util.Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, -KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
				KeyEvent.KEYCODE_MEDIA_PREVIOUS, -KeyEvent.KEYCODE_MEDIA_PREVIOUS,
				KeyEvent.KEYCODE_MEDIA_NEXT, -KeyEvent.KEYCODE_MEDIA_NEXT), keys);
	}

	@Test
	public void anOpenedAudioSessionGetsTheEffectsAsTheSwitchSays() throws Exception {
		final Intent open = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
		// Opening an effect control session must set the effects to match the stored switch, in
		// both directions.
		SoundSettings.setOnOffAll(false);
		activity.sendBroadcast(open);
		shadowOf(Looper.getMainLooper()).idle();
		assertEffects(false);
		SoundSettings.setOnOffAll(true);
		activity.sendBroadcast(open);
		shadowOf(Looper.getMainLooper()).idle();
		assertEffects(true);
	}
}
