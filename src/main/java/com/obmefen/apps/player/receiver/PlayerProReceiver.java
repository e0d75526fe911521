package com.obmefen.apps.player.receiver;

/**
 * Binds the playerprotrial package to the label PlayerPro; all handling is inherited.
 */
public class PlayerProReceiver extends DefaultPlayerReceiver {
    public PlayerProReceiver() {
        super("com.tbig.playerprotrial", "PlayerPro");
    }
}
