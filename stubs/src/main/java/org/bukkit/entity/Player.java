package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for an online player. What is done to the player is printed as "NAME: ...".
 */
public class Player extends CommandSender implements Entity {
	public boolean allowFlight, flying;
	public final ArrayList<PotionEffect> effects = new ArrayList<PotionEffect>();
	public Player killer;
	private String actionBar;

	public Player(String name, Collection<String> permissions) {
		super(name, permissions);
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects);
	}

	public void removePotionEffect(PotionEffectType type) {
		for (PotionEffect effect : getActivePotionEffects()) {
			if (effect.getType().getName().equals(type.getName())) {
				effects.remove(effect);
				System.out.println(getName() + ": removed " + type.getName());
			}
		}
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		System.out.println(getName() + ": allow-flight " + flight);
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		flying = value;
		System.out.println(getName() + ": flying " + value);
	}

	/**
	 * Only prints the value: no health is kept and nothing dies, unlike Bukkit, where 0 kills the
	 * player.
	 */
	public void setHealth(double health) {
		System.out.println(getName() + ": health " + health);
	}

	public Player getKiller() {
		return killer;
	}

	/**
	 * Puts the text on the action bar; it is printed when it changes.
	 */
	public void sendActionBar(String message) {
		if (!message.equals(actionBar)) {
			actionBar = message;
			System.out.println(getName() + " [bar] " + message);
		}
	}
}
