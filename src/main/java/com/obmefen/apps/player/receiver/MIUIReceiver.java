package com.obmefen.apps.player.receiver;

/**
 * Binds com.miui.player to the label MIUI Player; all handling is inherited.
 */
public class MIUIReceiver extends DefaultPlayerReceiver {
    public MIUIReceiver() {
        super("com.miui.player", "MIUI Player");
    }
}
