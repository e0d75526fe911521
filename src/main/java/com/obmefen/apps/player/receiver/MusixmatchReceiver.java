package com.obmefen.apps.player.receiver;

/**
 * Binds the lyrify package to the MusiXmatch label; all handling is inherited.
 */
public class MusixmatchReceiver extends DefaultPlayerReceiver {
    public MusixmatchReceiver() {
        super("com.musixmatch.android.lyrify", "MusiXmatch Player");
    }
}
