package org.bukkit.entity;

/**
 * Stand-in for Bukkit's entity types: the projectiles.
 */
public enum EntityType {
	ARROW, EGG, ENDER_PEARL, FISHING_HOOK, SNOWBALL, SPLASH_POTION
}
