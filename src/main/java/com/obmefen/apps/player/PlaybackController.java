/*
 * Single instance made on the first getInstance call. clear sets the count to 0 and each commit
 * adds one.
 */
package com.obmefen.apps.player;

import android.content.Context;

/**
 * Holds the player that broadcast last, and the entry count the receivers keep.
 */
public final class PlaybackController {
	private static PlaybackController instance;
	private Player currentPlayer;
	private int count;

	public static synchronized PlaybackController getInstance(Context context) {
		if (instance == null) {
			instance = new PlaybackController();
		}
		return instance;
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(Player player) {
		currentPlayer = player;
	}

	public void clear() {
		count = 0;
	}

	public void commit() {
		count++;
	}

	public int getCount() {
		return count;
	}
}
