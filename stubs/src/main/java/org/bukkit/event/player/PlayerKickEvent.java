package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerKickEvent.
 */
public class PlayerKickEvent extends PlayerEvent {
	/**
	 * Has no reason, no leave message and no cancelling, unlike Bukkit's event.
	 */
	public PlayerKickEvent(Player player) {
		super(player);
	}
}
