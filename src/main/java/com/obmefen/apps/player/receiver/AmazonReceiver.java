/*
 * Maps Amazon Music broadcasts to a Player: metadata actions replace the inherited track,
 * play-state actions update a static flag, and any other action reuses both as they stand.
 */
package com.obmefen.apps.player.receiver;

import android.os.Bundle;

import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.Track;

public class AmazonReceiver extends DefaultPlayerReceiver {

	public AmazonReceiver() {
		super("com.amazon.mp3", "Amazon Music");
	}

	/**
	 * Static, so it is shared by all instances and kept between broadcasts that carry only
	 * metadata.
	 */
	private static boolean playing = false;

    @Override
    protected final Player buildPlayer(String action, Bundle extras) {
        if ("com.amazon.mp3.metachanged".equals(action)) {

            track = new Track(
                    extras.getString("com.amazon.mp3.track"),
                    extras.getString("com.amazon.mp3.artist"),
                    extras.getLong("com.amazon.mp3.albumId"));
        }
        else if ("com.amazon.mp3.playstatechanged".equals(action)) {
            // Code 3 clears the flag; any other value, including 0 for a missing key, sets it.
            if (extras.getInt("com.amazon.mp3.previous_playstate") == 3) {
                playing = false;
            }
            else {
                playing = true;
            }
        }

        return new Player(track, playing, defaultApp);
    }
}
