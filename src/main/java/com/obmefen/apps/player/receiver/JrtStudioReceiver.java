/*
 * Builds a Player from Blue Note broadcasts and reads the album id under "albumID" rather than
 * "albumId". While playing, it clears the shared PlaybackController and then commits once per
 * non-null registry entry, so with three entries commit runs three times.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

public class JrtStudioReceiver extends DefaultPlayerReceiver {

	public JrtStudioReceiver() {
		super("com.jrtstudio.music", "Player Blue Note");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        // A missing flag reads as false, so such broadcasts report stopped.
        final boolean playing = extras.getBoolean("playing");
        String artist = extras.getString("artist");
        String track = extras.getString("track");
        long albumId = extras.getLong("albumID");

        // Keeps the earlier track unless artist or title is present.
        if (artist != null || track != null) {
            this.track = new Track(track, artist, albumId);
        }

        if (playing) {
            PlaybackController controller = PlaybackController.getInstance(context);
            controller.clear();
            for (ReceiverRegistry.RegistryEntry entry : ReceiverRegistry.getInstance().getEntries()) {
                if (entry != null) {
                    controller.commit();
                }
            }
        }

        return new Player(this.track, playing, defaultApp);
    }
}
