package com.obmefen.apps.player.receiver;

/**
 * Uses the default broadcast handling with no overrides for this player.
 */
public class SamsungReceiver extends DefaultPlayerReceiver {
    public SamsungReceiver() {
        super("com.samsung.music", "Samsung Player");
    }
}
