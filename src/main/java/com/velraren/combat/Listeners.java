/*
 * Reacts to server events to drive the combat tag kept by the main plugin class. Player-on-player
 * damage, direct or by projectile, tags both sides through setCombat. While a player is tagged,
 * listed commands are cancelled, and leaving or being kicked kills them and broadcasts the logout
 * message. A death clears the tag of the victim and of any killer. On join, permitted players may
 * be shown an update notice fetched through Updater.
 */
package com.velraren.combat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Listeners implements Listener {
	private Main plugin;
	
	public Listeners(Main plugin){
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent event){
		if (event.getEntity() instanceof Player) {
			Player victim = (Player) event.getEntity();
			if (event.getDamager() instanceof Player) {
				Player damager = (Player) event.getDamager();
				if (plugin.doCombat()) {
					plugin.setCombat(victim.getUniqueId());
					plugin.setCombat(damager.getUniqueId());
				}
			}
			else if (event.getDamager() instanceof Projectile) {
				Projectile projectile = (Projectile) event.getDamager();
				if (projectile.getShooter() instanceof Player) {
					Player damager = (Player) projectile.getShooter();
					if (!plugin.isOverridden(projectile.getType())) {
						plugin.setCombat(victim.getUniqueId());
						plugin.setCombat(damager.getUniqueId());
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		// Only the first space-separated word counts and every slash is stripped, so '/Spawn home'
		// is checked as 'Spawn', which isBlocked then compares without regard to case.
		String[] parts = event.getMessage().split(" ");
		String cmd = parts[0];
		cmd = cmd.replace("/", "");
		if (plugin.combat.containsKey(player.getUniqueId())) {
			if (plugin.doCombat()) {
				if (!player.hasPermission("combat.override")) {
					if (plugin.isBlocked(cmd)) {
						event.setCancelled(true);
						plugin.sendMessage(player.getUniqueId(), plugin.getConfig().getConfigurationSection("messages").getString("not_allowed"));
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event){
		Player player = event.getPlayer();
		// A tagged player is killed by zeroing health before the tag entry is removed. The
		// broadcast joins the configured prefix with the logout text, whose %PLAYER% placeholder
		// is replaced by the player's name.
		if (plugin.isInCombat(player.getUniqueId())) {
			player.setHealth(0D);
			plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("messages").getString("prefix") + plugin.getConfig().getConfigurationSection("messages").getString("logout").replace("%PLAYER%", player.getName())));
			plugin.combat.remove(player.getUniqueId());
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		Player player = event.getPlayer();
		// Same handling as a kick, so quitting while tagged has the same outcome as being kicked.
		if (plugin.isInCombat(player.getUniqueId())) {
			player.setHealth(0D);
			plugin.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getConfigurationSection("messages").getString("prefix") + plugin.getConfig().getConfigurationSection("messages").getString("logout").replace("%PLAYER%", player.getName())));
			plugin.combat.remove(player.getUniqueId());
		}
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){
		Player player = event.getEntity();
		// The leave message goes to the victim, and below to any killer, whether or not either was
		// tagged; removing an absent key changes nothing, but the message is sent regardless.
		plugin.combat.remove(player.getUniqueId());
		if (plugin.doActionbar() && plugin.actionbar) {
			plugin.sendActionbar(player.getUniqueId(), plugin.getConfig().getConfigurationSection("messages").getString("combat_leave"));
		}
		else {
			plugin.sendMessage(player.getUniqueId(), plugin.getConfig().getConfigurationSection("messages").getString("combat_leave"));
		}
		if (player.getKiller() != null) {
			Player killer = player.getKiller();
			plugin.combat.remove(killer.getUniqueId());
			if (plugin.doActionbar() && plugin.actionbar) {
				plugin.sendActionbar(killer.getUniqueId(), plugin.getConfig().getConfigurationSection("messages").getString("combat_leave"));
			}
			else {
				plugin.sendMessage(killer.getUniqueId(), plugin.getConfig().getConfigurationSection("messages").getString("combat_leave"));
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		final Player player = event.getPlayer();
		if (plugin.getConfig().getConfigurationSection("options").getBoolean("updater")) {
			if (player.hasPermission("combat.updater")) {
				// getUpdate returns the literal text 'null' when there is nothing to report. A
				// connection failure yields an error string, which is then shown in the same
				// framed notice. The notice goes out 60 ticks after joining and fetches the text
				// again when it runs.
				if (!(new Updater(plugin).getUpdate().equals("null"))) {
					new BukkitRunnable() {
						public void run() {
							player.sendMessage(ChatColor.GRAY + "--------------- >");
							player.sendMessage(ChatColor.AQUA + " CombatLogPlus ");
							player.sendMessage("");
							player.sendMessage(new Updater(plugin).getUpdate());
							player.sendMessage("");
							player.sendMessage(ChatColor.GRAY + "--------------- >");
						}
					}.runTaskLater(plugin, 60);
				}
			}
		}
	}
}
