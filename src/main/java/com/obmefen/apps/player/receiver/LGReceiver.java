package com.obmefen.apps.player.receiver;

/**
 * Binds com.lge.music to the label LG Player; all handling is inherited.
 */
public class LGReceiver extends DefaultPlayerReceiver {
    public LGReceiver() {
        super("com.lge.music", "LG Player");
    }
}
