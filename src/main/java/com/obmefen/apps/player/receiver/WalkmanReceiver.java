/*
 * Derives the playback state from the Walkman action rather than from an extra: a started track
 * sets it, a pause or completion clears it, and a skip copies the current player's state. Track
 * extras use upper-case keys, and the album id is read as an int.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

public class WalkmanReceiver extends DefaultPlayerReceiver {
    public WalkmanReceiver() {
        // Uses the same package as SEMCReceiver, but with a different label.
        super("com.sonyericsson.music", "Walkman Sony Player");
    }

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        // Any action not matched below reports not playing.
        boolean playing = false;

        if (action.equals("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED")) {
            playing = true;
        }
        else if (action.equals("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED")) {
            playing = false;
        }
        else if (action.equals("com.sonyericsson.music.TRACK_COMPLETED")) {
            playing = false;
        }
        else if (action.equals("com.sonyericsson.music.playbackcontrol.ACTION_SKIPPED")) {
            final Player player = PlaybackController.getInstance(context).getCurrentPlayer();
            // A skip keeps whether the current player is playing, or false when there is no
            // current player.
            playing = player != null ? player.isPlaying() : false;
        }

        String artist = extras.getString("ARTIST_NAME");
        String track = extras.getString("TRACK_NAME");
        int albumId = extras.getInt("ALBUM_ID");

        // Keeps the earlier track unless an artist or title is present.
        if (artist != null || track != null) {
            this.track = new Track(track, artist, albumId);
        }

        // Only a zero count triggers the reset. For example, a skip while the current player plays
        // and the count is 0 clears the controller, then commits once per non-null entry.
        if (playing && PlaybackController.getInstance(context).getCount() == 0) {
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
