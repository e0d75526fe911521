/*
 * Holds one process-wide list of callbacks that DefaultPlayerReceiver calls, in the order they
 * were added, after it sets a new current Player.
 */
package com.obmefen.apps.player;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners told about each player change.
 */
public final class ReceiverRegistry {
	private static final ReceiverRegistry instance = new ReceiverRegistry();
	/**
	 * Duplicates are kept, so an entry added twice is told twice.
	 */
	private final List<RegistryEntry> entries = new ArrayList<RegistryEntry>();

	public static ReceiverRegistry getInstance() {
		return instance;
	}

	public void addListener(RegistryEntry entry) {
		entries.add(entry);
	}

	public List<RegistryEntry> getEntries() {
		return entries;
	}

	public interface RegistryEntry {

		void onPlayerChanged(Player player);
	}
}
