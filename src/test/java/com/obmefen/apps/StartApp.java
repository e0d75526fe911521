/*
 * Shared start-up for the Robolectric tests, plus a test that prints the first screen's labels and
 * writes a PNG of it. Tests rely on each launch replacing the static service, since effect reads
 * the effects from whichever service was started last.
 */
package com.obmefen.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmefen.apps.music.equalizer.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: the host's part is to answer EqActivity's bindService with the real
 * EqService's binder and to bring the launcher activity up. Tests reuse launch().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	/**
	 * Replaced by each launch; read by effect and by tests that call the service's lifecycle
	 * methods directly.
	 */
	static EqService service;

	static ActivityController<? extends Activity> launch() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent serviceIntent = new Intent(app, EqService.class);
		service = Robolectric.buildService(EqService.class, serviceIntent).create().get();
		// Registered before the activity is built, because the activity's bind during setup is
		// answered from this mapping.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EqService.class),
				service.onBind(serviceIntent));
		final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The activity is the first launcher entry of this package, found by query and loaded by
		// class name.
		final List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		final String name = found.get(0).activityInfo.name;
		launcher.setClassName(app, name);
		final ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup();
		// Gives the window focus and drains the main looper, so posted layout and
		// service-connection work have run before the caller reads views.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The effect of the given kind that the last started service owns. */
	static <T extends AudioEffect> T effect(Class<T> type) throws Exception {
		// Returns the first declared field whose type is exactly type, so a field of a subclass
		// type would not match; returns null if there is none.
		for (Field field : EqService.class.getDeclaredFields()) {
			if (field.getType() == type) {
				field.setAccessible(true);
				return type.cast(field.get(service));
			}
		}
		return null;
	}

	/**
	 * Assumes the id names a TextView; any other view type throws ClassCastException.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		final Activity activity = launch().get();
		final int[] marks = { R.id.tvEqualizerMark0, R.id.tvEqualizerMark1, R.id.tvEqualizerMark2,
				R.id.tvEqualizerMark3, R.id.tvEqualizerMark4 };
		final int[] values = { R.id.tvEqualizerValue0, R.id.tvEqualizerValue1, R.id.tvEqualizerValue2,
				R.id.tvEqualizerValue3, R.id.tvEqualizerValue4 };
		for (int i = 0; i < 5; i++) {
			System.out.println("band " + i + ": " + text(activity, marks[i]) + "  level " + text(activity, values[i]));
		}
		System.out.println("min/max: " + text(activity, R.id.tvEqualizerMin) + " / " + text(activity, R.id.tvEqualizerMax));
		System.out.println("preset: " + text(activity, R.id.tvModeSpinner));
		System.out.println("on/off: " + (((CheckBox) activity.findViewById(R.id.chbOnOff)).isChecked() ? "on" : "off"));
		System.out.println(text(activity, R.id.tvBass) + "  " + text(activity, R.id.tvStereo) + "  " + text(activity, R.id.tvVolume));
		System.out.println("song: " + text(activity, R.id.tvSong) + "  artist: " + text(activity, R.id.tvArtist));

		final View root = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/eq.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/eq.png");
	}
}
