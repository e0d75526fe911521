/*
 * Turns a music player's broadcast extras into a Player, makes it the PlaybackController's current
 * player, then calls every ReceiverRegistry entry with it. Each instance serves one player
 * package. Subclasses override buildPlayer and may read context and replace the protected track,
 * both of which onReceive fills before calling it.
 */
package com.obmefen.apps.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmefen.apps.player.PlaybackController;
import com.obmefen.apps.player.Player;
import com.obmefen.apps.player.ReceiverRegistry;
import com.obmefen.apps.player.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a music player's broadcasts into a Player, makes it the current one and tells the
 * registry's entries.
 */
public class DefaultPlayerReceiver extends BroadcastReceiver {
	/** The system makes a new receiver for each broadcast, so each player's track is kept here. */
	private static final Map<String, Track> lastTracks = new HashMap<String, Track>();

	private final String playerPackage;
	protected final String defaultApp;
	protected Track track;
	protected Context context;

	public DefaultPlayerReceiver(String playerPackage, String appName) {
		this.playerPackage = playerPackage;
		this.defaultApp = appName;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The track is restored before buildPlayer so an override can keep or replace it, and it
		// is stored back afterwards even when no Player results.
		track = lastTracks.get(playerPackage);
		final Bundle extras = intent.getExtras();
		final Player player = buildPlayer(intent.getAction(), extras == null ? new Bundle() : extras);
		lastTracks.put(playerPackage, track);
		if (player != null) {
			PlaybackController.getInstance(context).setCurrentPlayer(player);
			for (ReceiverRegistry.RegistryEntry entry : ReceiverRegistry.getInstance().getEntries()) {
				entry.onPlayerChanged(player);
			}
		}
	}

	protected Player buildPlayer(String action, Bundle extras) {
		final boolean playing = extras.getBoolean("playing");
		final String artist = extras.getString("artist");
		final String title = extras.getString("track");
		// The old track is kept only when both fields are missing; if just one is present, a new
		// Track is made with the other left null.
		if (artist != null || title != null) {
			track = new Track(title, artist, extras.getLong("albumId"));
		}
		return new Player(track, playing, defaultApp);
	}
}
