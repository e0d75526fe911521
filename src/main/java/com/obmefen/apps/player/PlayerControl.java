/*
 * Sends a media key press, a down event and then an up event, through the audio manager, which
 * delivers it to the active media session.
 */
package com.obmefen.apps.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Commands the music player through media keys: 1 play/pause, 2 previous, 0 next.
 */
public final class PlayerControl {

	public static void sendPlayerCommand(Context context, int command) {
		final int keyCode;
		switch (command) {
			case 1:
				keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
				break;
			case 2:
				keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
				break;
			// Any command other than 1 or 2, not only 0, becomes next.
			default:
				keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
				break;
		}
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The up event completes the press; without it the key would stay pressed.
		audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
}
