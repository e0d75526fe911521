/*
 * Builds a Player from stock Android music broadcasts. The play state is read as an int code for
 * the Meizu package and as a boolean for every other sender, and the previous track is kept when a
 * broadcast names no artist or title.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.Track;

public class AndroidMusicReceiver extends DefaultPlayerReceiver {

	public AndroidMusicReceiver() {
		super("com.android.music", "Android Music Player");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        String intentPackageName = extras.getString("android.media.extra.PACKAGE_NAME");

        boolean playing;
        if (intentPackageName != null && intentPackageName.equals("com.meizu.media.music")) {
            playing = extras.getInt("playstate") == 3; // Meizu reports its state as an int code
        }
        else {
            playing = extras.getBoolean("playing");
        }

        String artist = extras.getString("artist");
        String track = extras.getString("track");
        String app = extras.getString("app");
        long albumId = extras.getLong("albumId");

        // When both fields are null the earlier track stays, and this broadcast's album id is
        // ignored.
        if (artist != null || track != null) {
            this.track = new Track(track, artist, albumId);
        }

        // Falls back to the constructor's label when the broadcast has no app extra.
        return new Player(this.track, playing, (app == null) ? defaultApp : app);
    }
}
