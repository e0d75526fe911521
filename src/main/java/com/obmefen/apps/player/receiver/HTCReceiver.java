/*
 * Builds a Player from HTC music broadcasts using the isplaying flag and the track extras. When
 * playback is on, it also clears the shared PlaybackController and then calls commit once for each
 * non-null registry entry.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

public class HTCReceiver extends DefaultPlayerReceiver {

	public HTCReceiver() {
		super("com.htc.music", "HTC Player");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        // Defaults to not playing when the extra is absent.
        boolean playing = extras.getBoolean("isplaying", false);

        String artist = extras.getString("artist");
        String track = extras.getString("track");
        long albumId = extras.getLong("albumId");

        // Either field alone is enough to replace the kept track; a missing album id becomes 0.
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
