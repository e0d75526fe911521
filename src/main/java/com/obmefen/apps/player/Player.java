package com.obmefen.apps.player;

/**
 * A music player's state as its last broadcast told it.
 */
public class Player {
	/**
	 * Fields are final, so a Player never changes after construction.
	 */
	private final Track currentTrack;
	private final boolean playing;
	private final String app;

	public Player(Track currentTrack, boolean playing, String app) {
		this.currentTrack = currentTrack;
		this.playing = playing;
		this.app = app;
	}

	public boolean isPlaying() {
		return playing;
	}

	public Track getCurrentTrack() {
		return currentTrack;
	}
}
