package org.bukkit.entity;

/**
 * Stand-in for Bukkit's entity types: the player and the projectiles.
 */
public enum EntityType {
	PLAYER, ARROW, EGG, ENDER_PEARL, FISHING_HOOK, SNOWBALL, SPLASH_POTION
}
