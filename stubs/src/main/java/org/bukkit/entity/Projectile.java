package org.bukkit.entity;

/**
 * Stand-in for a projectile in flight, and who shot it.
 */
public class Projectile implements Entity {
	private final EntityType type;
	private final Player shooter;

	public Projectile(EntityType type, Player shooter) {
		this.type = type;
		this.shooter = shooter;
	}

	public EntityType getType() {
		return type;
	}

	public Player getShooter() {
		return shooter;
	}
}
