/*
 * Robolectric tests of the equalizer screen as StartApp.launch brings it up, bound to a real
 * EqService whose Equalizer, BassBoost and Virtualizer are read back through StartApp.effect. The
 * tests drive the UI with touches, clicks and key events, then check that labels, bar positions,
 * saved SoundSettings and effect levels agree. Native graphics mode lets the waveform test read
 * real pixels from a drawn view.
 */
package com.obmefen.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obmefen.apps.music.equalizer.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqScreenTest {
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Static state lasts from test to test in the same process, so it is reset before each
		// launch.
		PowerBroadcastReceiver.receiver = null;
		controller = StartApp.launch();
		activity = controller.get();
	}

	/**
	 * Sends one single-pointer event in view-local coordinates straight to the view, with both
	 * down time and event time set to now.
	 */
	private static void touch(View view, int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * The five band level labels, in band order 0 to 4.
	 */
	private String[] bandLabels() {
		return new String[] { StartApp.text(activity, R.id.tvEqualizerValue0), StartApp.text(activity, R.id.tvEqualizerValue1),
				StartApp.text(activity, R.id.tvEqualizerValue2), StartApp.text(activity, R.id.tvEqualizerValue3),
				StartApp.text(activity, R.id.tvEqualizerValue4) };
	}

	/**
	 * Opens the preset popup from its text view, takes the newest popup Robolectric tracked,
	 * clicks the row at index, and drains the main looper so the choice is applied before the
	 * asserts.
	 */
	private void pickPreset(int index) {
		activity.findViewById(R.id.tvModeSpinner).performClick();
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView list = (ListView) popup.getContentView();
		list.performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bandLabelsShowTheDeviceBandsAndTheFirstStartAppliesTheDefaultPreset() throws Exception {
		// The range labels read -15 and +15, while the band values below are shown as raw levels
		// such as 300.
		assertEquals("60 Hz", StartApp.text(activity, R.id.tvEqualizerMark0));
		assertEquals("3.6 kHz", StartApp.text(activity, R.id.tvEqualizerMark3));
		assertEquals("14.0 kHz", StartApp.text(activity, R.id.tvEqualizerMark4));
		assertEquals("-15", StartApp.text(activity, R.id.tvEqualizerMin));
		assertEquals("+15", StartApp.text(activity, R.id.tvEqualizerMax));
		assertEquals("Normal", StartApp.text(activity, R.id.tvModeSpinner));
		// A first start applies the Normal preset, with 300 on the two outer bands and 0 on the
		// three inner ones.
		assertArrayEquals(new String[] { "300", "0", "0", "0", "300" }, bandLabels());
		assertEquals(300, StartApp.effect(Equalizer.class).getBandLevel((short) 4));
	}

	@Test
	public void draggingABarSetsItsBandSwitchesToCustomAndSavesIt() throws Exception {
		final VertBar bar = (VertBar) activity.findViewById(R.id.vbEqualizer1);
		// The drag presses at mid-bar, moves to the top, then releases a quarter of the way down.
		touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_MOVE, 10, 0);
		// let go away from the last move point: the level at the lift is the one applied
		touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() / 4f);
		// A bar's progress is the band level plus 1500, so progress 1500 means level 0 and
		// progress 3000 means level 1500.
		final int level = bar.getProgress() - 1500;
		// Level 1500 is the top of the bar, which the move reached at y = 0.
		assertNotEquals(1500, level);
		assertEquals("Custom", StartApp.text(activity, R.id.tvModeSpinner));
		assertEquals(String.valueOf(level), StartApp.text(activity, R.id.tvEqualizerValue1));
		assertEquals(level, StartApp.effect(Equalizer.class).getBandLevel((short) 1));
		// Only the dragged band changes among the saved custom values, so band 0 keeps Normal's
		// 300; mode 9 is Custom, the same popup index that pickPreset(9) uses below.
		assertEquals(level, SoundSettings.getCustom1());
		assertEquals(300, SoundSettings.getCustom0());
		assertEquals(9, SoundSettings.getMode());
	}

	@Test
	public void presetsFromThePopupMoveBarsLabelsAndEqualizerAndTheModeOutlivesARestart() throws Exception {
		// Index 0 of the popup list is Classical.
		pickPreset(0);
		assertEquals("Classical", StartApp.text(activity, R.id.tvModeSpinner));
		assertArrayEquals(new String[] { "500", "300", "-200", "400", "400" }, bandLabels());
		assertEquals(-200, StartApp.effect(Equalizer.class).getBandLevel((short) 2));
		// Progress is level + 1500: -200 + 1500 = 1300.
		assertEquals(1300, ((VertBar) activity.findViewById(R.id.vbEqualizer2)).getProgress());

		// Picking Custom loads whatever custom values are saved.
		SoundSettings.setCustomValues(new int[] { -1500, -500, 0, 500, 1500 });
		pickPreset(9);
		assertEquals("Custom", StartApp.text(activity, R.id.tvModeSpinner));
		assertArrayEquals(new String[] { "-1500", "-500", "0", "500", "1500" }, bandLabels());
		assertEquals(-500, StartApp.effect(Equalizer.class).getBandLevel((short) 1));

		// Index 3 is Heavy Metal. The relaunch creates a new service, so the check shows that the
		// mode is read back from settings and applied to the new Equalizer.
		pickPreset(3);
		controller.pause().stop().destroy();
		activity = StartApp.launch().get();
		assertEquals("Heavy Metal", StartApp.text(activity, R.id.tvModeSpinner));
		assertEquals(900, StartApp.effect(Equalizer.class).getBandLevel((short) 2));
	}

	@Test
	public void knobsSetBassBoostAndVirtualizerStrengths() throws Exception {
		for (int id : new int[] { R.id.cbRBass, R.id.cbRStereo }) {
			final CbInner knob = (CbInner) activity.findViewById(id);
			// Knobs are square, so c is the centre on both axes.
			final float c = knob.getWidth() / 2f, before = knob.getDegree();
			// a quarter turn clockwise around the knob's middle, from lower left to upper left
			touch(knob, MotionEvent.ACTION_DOWN, c / 2, c * 1.5f);
			touch(knob, MotionEvent.ACTION_MOVE, c / 2, c / 2);
			assertEquals(before + 90, knob.getDegree(), 0.01f);
		}
		// The expected strengths apply the same mapping the screen is expected to use: the part of
		// the degree above 50, divided by 260 and scaled to 1000.
		final int bass = (int) ((SoundSettings.getBassDegree() - 50) / 260 * 1000);
		final int stereo = (int) ((SoundSettings.getStereoDegree() - 50) / 260 * 1000);
		assertEquals("Bass: " + bass, StartApp.text(activity, R.id.tvBass));
		assertEquals(bass, StartApp.effect(BassBoost.class).getRoundedStrength());
		assertEquals("Stereo: " + stereo, StartApp.text(activity, R.id.tvStereo));
		assertEquals(stereo, StartApp.effect(Virtualizer.class).getRoundedStrength());
	}

	@Test
	public void volumeKeysAndKnobSetTheMusicStreamWithinItsRange() {
		final AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		final int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting at zero checks that the down key stops at the lower bound.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// One up step from 0 gives 1, and the volume label follows.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Volume: 1", StartApp.text(activity, R.id.tvVolume));
		// At the maximum, a further up step must not go past it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		final CbInner knob = (CbInner) activity.findViewById(R.id.cbRVolume);
		final float c = knob.getWidth() / 2f;
		// a quarter turn back around the knob's middle, from upper left to lower left
		touch(knob, MotionEvent.ACTION_DOWN, c / 2, c / 2);
		touch(knob, MotionEvent.ACTION_MOVE, c / 2, c * 1.5f);
		// At full volume the knob sits at MAX_DEGREE, so a quarter turn back leaves MAX_DEGREE -
		// 90.
		assertEquals(SoundSettings.MAX_DEGREE - 90, knob.getDegree(), 0.01f);
		// Volume is (degree - 50) * max / 260, truncated, so degree 50 maps to 0 and degree 310
		// maps to max.
		final int volume = (int) ((knob.getDegree() - 50) * max / 260);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Volume: " + volume, StartApp.text(activity, R.id.tvVolume));
	}

	@Test
	public void knobsStaySquareWithinAnExactWidth() {
		for (int id : new int[] { R.id.cbRBass, R.id.cbOfBass }) {
			final View knob = activity.findViewById(id);
			// With an exact width of 100 and a height of at most 300, the measured height follows
			// the width, giving 100 by 100.
			knob.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
			assertEquals(100, knob.getMeasuredWidth());
			assertEquals(100, knob.getMeasuredHeight());
		}
	}

	@Test
	public void aClosedScreenReleasesTheCaptureAndNoLongerFollowsPlayers() throws Exception {
		// The Visualizer is a private field of EqActivity, so reflection reaches it in order to
		// hook its shadow's release.
		final Field field = EqActivity.class.getDeclaredField("visualizer");
		field.setAccessible(true);
		final boolean[] released = { false };
		((ShadowVisualizer) Shadow.extract(field.get(activity))).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public void release() {
				released[0] = true;
			}
		});
		// Destroying the screen must release the capture.
		controller.pause().stop().destroy();
		assertTrue(released[0]);
		// A player broadcast sent after destroy must not reach the closed screen, so its song
		// label stays Unknown.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lge.music.metachanged").putExtra("track", "Blue"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unknown", StartApp.text(activity, R.id.tvSong));
	}

	@Test
	public void captureDataIsDrawnAsTheWaveformLine() throws Exception {
		final Field field = EqActivity.class.getDeclaredField("visualizer");
		field.setAccessible(true);
		final ShadowVisualizer visualizer = Shadow.extract(field.get(activity));
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// the loudest samples, drawn along the bottom edge
				java.util.Arrays.fill(waveform, (byte) 0xFF);
				return Visualizer.SUCCESS;
			}
		});
		// Delivers one capture to the listener, and the idle lets any posted redraw run.
		visualizer.triggerDataCapture();
		shadowOf(Looper.getMainLooper()).idle();
		// The waveform view is the first child of its container.
		final View line = ((ViewGroup) activity.findViewById(R.id.layoutForSoundLine)).getChildAt(0);
		final Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(bitmap));
		// At mid-width a drawn pixel is expected in the bottom row, while the middle row stays
		// fully transparent.
		assertNotEquals(0, bitmap.getPixel(line.getWidth() / 2, line.getHeight() - 1));
		assertEquals(0, bitmap.getPixel(line.getWidth() / 2, line.getHeight() / 2));
	}
}
