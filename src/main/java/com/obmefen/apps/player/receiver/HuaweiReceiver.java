/*
 * Builds a Player from media center broadcasts. The track persists across broadcasts that carry no
 * metadata, and the app name falls back to the constructor's label.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.Track;

public class HuaweiReceiver extends DefaultPlayerReceiver {

	public HuaweiReceiver() {
		super("com.android.mediacenter", "Huawei Music Player");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        boolean playing = extras.getBoolean("isPlaying", false);

        String artist = extras.getString("artist");
        String track = extras.getString("track");
        String app = extras.getString("app");
        long albumId = extras.getLong("albumId");

        // A broadcast naming neither artist nor title leaves the previous track in place.
        if (artist != null || track != null) {
            this.track = new Track(track, artist, albumId);
        }

        return new Player(this.track, playing, (app == null) ? defaultApp : app);
    }
}
