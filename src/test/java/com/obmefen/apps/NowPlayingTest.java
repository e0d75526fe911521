/*
 * Robolectric tests that player broadcasts reach the launched equalizer screen and appear as song,
 * artist and a play or pause icon. After each broadcast the main looper is drained, so receivers
 * and UI updates have run before the checks. The cases cover a plain player, one that keeps its
 * play state between metadata broadcasts, skips counted as playing, and a player read only when
 * its source extra is present.
 */
package com.obmefen.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.obmefen.apps.music.equalizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		PowerBroadcastReceiver.receiver = null;
		activity = StartApp.launch().get();
	}

	private void broadcast(Intent intent) {
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares the resource that the play/pause button's drawable was created from;
	 * R.drawable.play is expected while playing.
	 */
	private void assertShows(String song, String artist, int icon) {
		assertEquals(song, StartApp.text(activity, R.id.tvSong));
		assertEquals(artist, StartApp.text(activity, R.id.tvArtist));
		final ImageButton button = (ImageButton) activity.findViewById(R.id.playpause);
		assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aPlainPlayersBroadcastShowsItsTrackAndStateAndAnEmptyOneKeepsTheTrack() {
		broadcast(new Intent("com.lge.music.metachanged").putExtra("track", "Blue").putExtra("artist", "Lee")
				.putExtra("playing", true));
		assertShows("Blue", "Lee", R.drawable.play);
		// A broadcast that carries only the state keeps the stored track and only flips the icon.
		broadcast(new Intent("com.lge.music.playstatechanged").putExtra("playing", false));
		assertShows("Blue", "Lee", R.drawable.pause);
		// An artist alone makes a new track with no title, shown as Unknown, and the missing
		// playing extra reads as not playing.
		broadcast(new Intent("com.lge.music.metachanged").putExtra("artist", "Kim"));
		assertShows("Unknown", "Kim", R.drawable.pause);
	}

	@Test
	public void spotifyKeepsItsPlayStateAcrossMetadataBroadcasts() {
		broadcast(new Intent("com.spotify.music.metadatachanged").putExtra("track", "Song A").putExtra("artist", "Band"));
		assertShows("Song A", "Band", R.drawable.pause);
		broadcast(new Intent("com.spotify.music.playbackstatechanged").putExtra("playing", true));
		assertShows("Song A", "Band", R.drawable.play);
		// These metadata broadcasts carry no play state, yet the icon keeps the state that the
		// earlier state broadcast set.
		broadcast(new Intent("com.spotify.music.metadatachanged").putExtra("track", "Song B").putExtra("artist", "Band"));
		assertShows("Song B", "Band", R.drawable.play);
	}

	@Test
	public void aWalkmanSkipWhilePlayingStaysPlaying() {
		final String control = "com.sonyericsson.music.playbackcontrol.";
		broadcast(new Intent(control + "ACTION_TRACK_STARTED").putExtra("TRACK_NAME", "One").putExtra("ARTIST_NAME", "Sony"));
		assertShows("One", "Sony", R.drawable.play);
		// A skip broadcast carries no playing extra but is still expected to show as playing.
		broadcast(new Intent(control + "ACTION_SKIPPED").putExtra("TRACK_NAME", "Two").putExtra("ARTIST_NAME", "Sony"));
		assertShows("Two", "Sony", R.drawable.play);
	}

	@Test
	public void powerAmpIsReadOnlyWithItsSourceExtra() {
		broadcast(new Intent("com.maxmpz.audioplayer.metachanged").putExtra("track", "Amp").putExtra("artist", "Max")
				.putExtra("playing", true).putExtra("com.maxmpz.audioplayer.source", "com.maxmpz.audioplayer"));
		assertShows("Amp", "Max", R.drawable.play);
		// Without the source extra the broadcast is ignored and the earlier track stays.
		broadcast(new Intent("com.maxmpz.audioplayer.metachanged").putExtra("track", "Other").putExtra("artist", "X"));
		assertShows("Amp", "Max", R.drawable.play);
	}
}
