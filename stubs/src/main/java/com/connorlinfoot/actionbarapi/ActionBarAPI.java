package com.connorlinfoot.actionbarapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the ActionBarAPI plug-in: puts a text on a player's action bar. Loaded as a plug-in from
 * stubs/ActionBarAPI/plugin.yml.
 */
public class ActionBarAPI extends JavaPlugin {
	public static void sendActionBar(Player player, String message) {
		player.sendActionBar(message);
	}

	/**
	 * The stand-in's bar keeps its text until the next one, so the duration needs no resending.
	 */
	public static void sendActionBar(Player player, String message, int duration) {
		player.sendActionBar(message);
	}
}
