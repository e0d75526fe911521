package com.obmefen.apps.player.receiver;

/**
 * Uses the default broadcast handling with no overrides for this player.
 */
public class ScrobbleDroidReceiver extends DefaultPlayerReceiver {
    public ScrobbleDroidReceiver() {
        super("net.jjc1138.android.scrobbler", "ScrobbleDroid Player");
    }
}
