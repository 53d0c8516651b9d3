package org.bukkit.potion;

/**
 * Stand-in for a potion effect type, such as SPEED.
 */
public class PotionEffectType {
	private final String name;

	public PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
