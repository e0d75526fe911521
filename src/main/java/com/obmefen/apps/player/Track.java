/*
 * Immutable value holding a track's title, artist and album id, where title and artist may be
 * null.
 */
package com.obmefen.apps.player;

public class Track {
	private final String title;
	private final String artist;
	private final long albumId;

	public Track(String title, String artist, long albumId) {
		this.title = title;
		this.artist = artist;
		this.albumId = albumId;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}
}
