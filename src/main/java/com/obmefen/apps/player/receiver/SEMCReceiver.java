package com.obmefen.apps.player.receiver;

/**
 * Uses the default broadcast handling with no overrides for this player.
 */
public class SEMCReceiver extends DefaultPlayerReceiver {
    public SEMCReceiver() {
        super("com.sonyericsson.music", "SonyEricsson Player");
    }
}
