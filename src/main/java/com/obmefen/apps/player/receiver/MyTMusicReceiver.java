package com.obmefen.apps.player.receiver;

/**
 * Binds com.real.IMP to the label MyTouch Player; all handling is inherited.
 */
public class MyTMusicReceiver extends DefaultPlayerReceiver {
    public MyTMusicReceiver() {
        super("com.real.IMP", "MyTouch Player");
    }
}
