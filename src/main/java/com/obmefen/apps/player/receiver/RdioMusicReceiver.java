/*
 * Builds a Player from Rdio broadcasts: isPlaying defaults to false, and the kept track is
 * replaced only when an artist or title arrives. The app label is always the constructor's.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.Track;

public class RdioMusicReceiver extends DefaultPlayerReceiver {

	public RdioMusicReceiver() {
		super("com.rdio.android", "Rdio Player");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        final boolean playing = extras.getBoolean("isPlaying", false);
        final String artist = extras.getString("artist");
        final String track = extras.getString("track");
        // The album id reads as 0 when the extra is missing.
        long albumId = extras.getLong("albumId");

        if (artist != null || track != null) {
            this.track = new Track(track, artist, albumId);
        }

        return new Player(this.track, playing, defaultApp);
    }
}
