/*
 * Builds a Player only for broadcasts whose source extra names PowerAmp itself; every other
 * broadcast yields null. When playing and the shared PlaybackController's count is zero, it clears
 * the controller and commits once per non-null registry entry.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

public class PowerAmpReceiver extends DefaultPlayerReceiver {

	public PowerAmpReceiver() {
		super("com.maxmpz.audioplayer", "PowerAmp Player");
	}

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        String intentPackageName = extras.getString("com.maxmpz.audioplayer.source");

        // A null or different source skips all parsing and returns null, leaving the kept track
        // unchanged.
        if (intentPackageName != null && intentPackageName.equals("com.maxmpz.audioplayer")) {
            boolean playing = extras.getBoolean("playing");

            String artist = extras.getString("artist");
            String track = extras.getString("track");
            // A missing album id reads as 0.
            long albumId = extras.getLong("albumId");

            if (artist != null || track != null) {
                this.track = new Track(track, artist, albumId);
            }

            // A nonzero count skips the clear and the commits, even while playing.
            if (playing && PlaybackController.getInstance(context).getCount() == 0) {
                final PlaybackController controller = PlaybackController.getInstance(context);
                controller.clear();
                for (ReceiverRegistry.RegistryEntry entry : ReceiverRegistry.getInstance().getEntries()) {
                    if (entry != null) {
                        controller.commit();
                    }
                }
            }

            return new Player(this.track, playing, defaultApp);
        }

        return null;
    }
}
