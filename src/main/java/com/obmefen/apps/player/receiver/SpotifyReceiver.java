/*
 * Builds a Player from Spotify broadcasts that split metadata and playback state into separate
 * actions, so both the track and a static playing flag carry over between them. Whenever the flag
 * is set, any action clears the shared PlaybackController and commits once per non-null registry
 * entry.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

public class SpotifyReceiver extends DefaultPlayerReceiver {

	public SpotifyReceiver() {
		super("com.spotify.music", "Spotify Player");
	}

	/**
	 * Static, so it is shared by every instance; only a playback-state action changes it.
	 */
	private static boolean playing = false;

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        String artist, sTrack;
        if ("com.spotify.music.metadatachanged".equals(action)) {
            artist = extras.getString("artist");
            sTrack = extras.getString("track");
            if (artist != null || sTrack != null) {
                // The album id is fixed at 0.
                track = new Track(sTrack, artist, 0L);
            }
        }

        if ("com.spotify.music.playbackstatechanged".equals(action)) {
            playing = extras.getBoolean("playing");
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

        return new Player(track, playing, defaultApp);
    }
}
