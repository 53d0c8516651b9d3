package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Stand-in for one entity hurting another, by hand or by projectile.
 */
public class EntityDamageByEntityEvent {
	private final Entity damager, entity;

	public EntityDamageByEntityEvent(Entity damager, Entity entity) {
		this.damager = damager;
		this.entity = entity;
	}

	public Entity getDamager() {
		return damager;
	}

	public Entity getEntity() {
		return entity;
	}
}
