/*
 * Keeps the combat map from player UUID to seconds left, a repeating task that counts those
 * entries down once per second, and the helpers the listeners call. A damage event calls
 * setCombat, which starts or refreshes an entry at the configured length. The countdown removes
 * the entry at zero, while deaths and logouts remove it directly. Options are read from the
 * configuration at the moment of use. The actionbar flag is set once at enable when ActionBarAPI
 * is present, and every action-bar path checks it.
 */
package com.velraren.combat;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {
	PluginManager pm = getServer().getPluginManager();
	/**
	 * Values are whole seconds left in combat, and the presence of a key alone is what isInCombat
	 * and the command filter treat as being tagged.
	 */
	HashMap<UUID, Integer> combat = new HashMap<UUID, Integer>();
	/**
	 * True only after checkPlugins finds ActionBarAPI; doActionbar also requires the actionbar
	 * option.
	 */
	boolean actionbar = false;
	
	public void onEnable(){
		// Defaults are copied into the config first so the listeners and the countdown find their
		// sections. checkPlugins runs before checkCombat so the flag is settled before the task is
		// scheduled.
		registerConfig();
		registerEvents();
		registerCommands();
		checkPlugins();
		checkCombat();
		connectMetrics();
		new Updater(this).checkUpdates();
		System.out.println("[CombatLogPlus] Has been enabled!");
	}	
	
	private void connectMetrics() {
	    // A failure to start metrics only logs a line, and enabling continues.
	    try {
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	        System.out.println("[CombatLogPlus] Connected to mcstats.org");
	    } catch (IOException e) {
	        System.out.println("[CombatLogPlus] Could not connect to mcstats.org");
	    }
	}
	
	private void registerCommands(){
		getCommand("combat").setExecutor(new Commands(this));
	}
	
	private void checkPlugins(){
		Plugin pl = pm.getPlugin("ActionBarAPI");
		if (pl != null) {
			actionbar = true;
			System.out.println("[CombatLogPlus] Hooked into ActionBarAPI.");
		}
		else {
			System.out.println("[CombatLogPlus] Couldn't find ActionBarAPI.");
		}
	}
	
	private void registerConfig(){
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	private void registerEvents(){
		pm.registerEvents(new Listeners(this), this);
	}
	
	public boolean doCombat(){
		if (getConfig().getConfigurationSection("options").getBoolean("combat")) {
			return true;
		}
		return false;
	}

	public boolean isInCombat(UUID uuid){
		if (combat.containsKey(uuid)) {
			return true;
		}
		return false;
	}
	
	public boolean debug(){
		if (getConfig().getConfigurationSection("options").getBoolean("debug")) {
			return true;
		}
		return false;
	}	
	
	public boolean doActionbar(){
		if (getConfig().getConfigurationSection("options").getBoolean("actionbar")) {
			if (actionbar) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flight and effects are stripped on every hit, not just the first. Only a new tag sends the
	 * join message; a repeat hit just resets the countdown to the full getTime value.
	 */
	public void setCombat(UUID uuid){
		disableFlight(uuid);
		removeEffects(uuid);
		if (!isInCombat(uuid)) {
			combat.put(uuid, getTime());
			if (doActionbar() && actionbar) {
				sendActionbar(uuid, getConfig().getConfigurationSection("messages").getString("combat_join"));
			}
			else {
				sendMessage(uuid, getConfig().getConfigurationSection("messages").getString("combat_join"));
			}
		}
		else {
			combat.put(uuid, getTime());
		}
	}
	
	public void sendActionbar(UUID uuid, String message){
			Player pl = Bukkit.getPlayer(uuid);
			if (pl != null) {
				ActionBarAPI.sendActionBar(pl, ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("messages").getString("prefix") + message), 240);
			}		
	}
	/**
	 * Resends the bar every tick for 20 runs and cancels on the 21st, so each call covers the gap
	 * between countdown passes. Unlike sendActionbar, no prefix is added.
	 */
	public void sendActionbarShort(UUID uuid, final String message){
		final Player pl = Bukkit.getPlayer(uuid);
		if (pl != null) {
			new BukkitRunnable() {  
			int i = 20;
			public void run() {    	
				if (i!=0) {
					ActionBarAPI.sendActionBar(pl, ChatColor.translateAlternateColorCodes('&', message));
				}
				else {
					cancel();
				}
				i--;
			}
		}.runTaskTimer(this, 0L, 1);		
		}	
	}
	
	public void sendMessage(UUID uuid, String message){
		Player pl = Bukkit.getPlayer(uuid);
		if (pl != null) {
			pl.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getConfigurationSection("messages").getString("prefix") + message));
		}
	}
	
	public void removeEffects(UUID uuid){
		if (getConfig().getConfigurationSection("options").getBoolean("remove_effects")) {
			Player pl = Bukkit.getPlayer(uuid);
			if (pl != null) {
				for (PotionEffect pot : pl.getActivePotionEffects()) {
					pl.removePotionEffect(pot.getType());
				}	
			}
		}
	}
	
	public void disableFlight(UUID uuid){
		if (getConfig().getConfigurationSection("options").getBoolean("disable_flying")) {
			Player pl = Bukkit.getPlayer(uuid);
			if (pl != null) {
				// A flying player is first brought down with setFlying(false) before losing flight
				// permission. A player allowed to fly but not flying only loses the permission.
				if (pl.getAllowFlight()) {
					if (pl.isFlying()) {
						pl.setFlying(false);
						pl.setAllowFlight(false);
					}
					else {
						pl.setAllowFlight(false);
					}
				}
			}
		}
	}
	
	/**
	 * Runs every 20 ticks. Expired UUIDs are collected and removed after the loop, because
	 * removing from the map while iterating its key set would throw
	 * ConcurrentModificationException. Overwriting an existing key with put is allowed mid-loop.
	 */
	public void checkCombat(){
		new BukkitRunnable() {  
			public void run() {    	
				ArrayList<UUID> list = new ArrayList<UUID>();
				for (UUID uuid : combat.keySet()) {
					int time = combat.get(uuid);
					// An entry stored as 30 becomes 29 on the next pass. The entry holding 1
					// reaches 0, gets the leave message and is dropped, so a tag lasts about as
					// many passes as its starting value.
					time--;
					if (time == 0) {
						list.add(uuid);
						if (doActionbar() && actionbar) {
							sendActionbar(uuid, getConfig().getConfigurationSection("messages").getString("combat_leave"));	
						}
						else {
							sendMessage(uuid, getConfig().getConfigurationSection("messages").getString("combat_leave"));
						}
					}
					else {
						combat.put(uuid, time);
						if (debug()) {
							sendMessage(uuid, ChatColor.GRAY + "" + time);
						}
						if (doActionbar()) {
							// The bar shows the remaining time as a share of a fresh getTime
							// value, so changing the time option mid-fight shifts the ratio.
							sendActionbarShort(uuid, ChatColor.RED + "Combat" + ChatColor.GRAY + ":" + ChatColor.BOLD + " [" + getColorCode(time, getTime()) + ChatColor.GRAY + ChatColor.BOLD + "]");
						}
					}
				}
				for (UUID uuid : list) {
					combat.remove(uuid);
				}
			}
		}.runTaskTimer(this, 0L, 20L);
	}
	
	/**
	 * Parses the time option: '45s' gives 45, '2m' gives 120 and '1h' gives 3600. Suffixes are
	 * checked in the order s, m, h, and every occurrence of the matched letter is removed. A value
	 * with none of them, or one that fails to parse, yields the default 30.
	 */
	public int getTime(){
		int time = 30;
		String t = getConfig().getConfigurationSection("options").getString("time");
		if (t.contains("s")) {
			t = t.replace("s", "");
			try {
				time = Integer.parseInt(t);
			} catch(Exception e) {
				return time;
			}
		}
		else {
			if (t.contains("m")) {
				t = t.replace("m", "");
				try {
					time = (Integer.parseInt(t) * 60);
				} catch(Exception e) {
					return time;
				}
			}
			else {
				if (t.contains("h")) {
					t = t.replace("h", "");
					try {
						time = (Integer.parseInt(t) * 3600);
					} catch(Exception e) {
						return time;
					}				
				}
			}
		}
		return time;
	}
	
	/**
	 * Only the six listed projectile types can be exempted, each by its own flag under
	 * override.projectiles. Any other type, or a false flag, returns false, so the hit tags both
	 * players.
	 */
	public boolean isOverridden(EntityType type){
		if (type == EntityType.SNOWBALL) {
			if (getConfig().getConfigurationSection("override.projectiles").getBoolean("snowball")) {
				return true;
			}	
		}
		else {
			if (type == EntityType.EGG) {
				if (getConfig().getConfigurationSection("override.projectiles").getBoolean("egg")) {
					return true;
				}	
			}
			else {
				if (type == EntityType.ARROW) {
					if (getConfig().getConfigurationSection("override.projectiles").getBoolean("arrow")) {
						return true;
					}	
				}				
				else {
					if (type == EntityType.ENDER_PEARL) {
						if (getConfig().getConfigurationSection("override.projectiles").getBoolean("enderpearl")) {
							return true;
						}	
					}	
					else {
						if (type == EntityType.FISHING_HOOK) {
							if (getConfig().getConfigurationSection("override.projectiles").getBoolean("fishhook")) {
								return true;
							}	
						}
						else {
							if (type == EntityType.SPLASH_POTION) {
								if (getConfig().getConfigurationSection("override.projectiles").getBoolean("splashpotion")) {
									return true;
								}	
							}						
						}					
					}					
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares the exact name, ignoring case, with no prefix or alias matching. An empty or absent
	 * list blocks nothing.
	 */
	public boolean isBlocked(String command) {
		for (String blockedCommand : getConfig().getConfigurationSection("options").getStringList("blocked_commands")) {
			if (command.toLowerCase().equals(blockedCommand.toLowerCase())) {
				return true;
	    	}
		}
		return false;
	}
	
	/**
	 * Builds a 20-segment bar in which each segment is 5 percent of x over max: green for time
	 * left, red for time gone. For x 15 and max 30, y is 50, which falls in the 45-to-50 band and
	 * gives 10 green then 10 red. Above 95 is all green and exactly 0 is all red. A negative ratio
	 * matches no band and returns the empty string.
	 */
	public String getColorCode(int x, int max){
		String code = "";
		double xx = x * 1.0;
		double maxx = max * 1.0;
		double y = (xx/maxx)*100;
		if (y > 95) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;;;;;;" ;
		}
		if ((y > 90) && (y <= 95)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;;;;;" + ChatColor.RED + ";";
		}
		if ((y > 85) && (y <= 90)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;;;;" + ChatColor.RED + ";;";
		}
		if ((y > 80) && (y <= 85)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;;;" + ChatColor.RED + ";;;";
		}
		if ((y > 75) && (y <= 80)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;;" + ChatColor.RED + ";;;;";
		}
		if ((y > 70) && (y <= 75)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;;" + ChatColor.RED + ";;;;;";
		}
		if ((y > 65) && (y <= 70)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;;" + ChatColor.RED + ";;;;;;";
		}
		if ((y > 60) && (y <= 65)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;;" + ChatColor.RED + ";;;;;;;";
		}
		if ((y > 55) && (y <= 60)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;;" + ChatColor.RED + ";;;;;;;;";
		}
		if ((y > 50) && (y <= 55)) {
			code = ChatColor.GREEN + ";;;;;;;;;;;" + ChatColor.RED + ";;;;;;;;;";
		}
		if ((y > 45) && (y <= 50)) {
			code = ChatColor.GREEN + ";;;;;;;;;;" + ChatColor.RED + ";;;;;;;;;;";
		}
		if ((y > 40) && (y <= 45)) {
			code = ChatColor.GREEN + ";;;;;;;;;" + ChatColor.RED + ";;;;;;;;;;;";
		}
		if ((y > 35) && (y <= 40)) {
			code = ChatColor.GREEN + ";;;;;;;;" + ChatColor.RED + ";;;;;;;;;;;;";
		}
		if ((y > 30) && (y <= 35)) {
			code = ChatColor.GREEN + ";;;;;;;" + ChatColor.RED + ";;;;;;;;;;;;;";
		}
		if ((y > 25) && (y <= 30)) {
			code = ChatColor.GREEN + ";;;;;;" + ChatColor.RED + ";;;;;;;;;;;;;;";
		}
		if ((y > 20) && (y <= 25)) {
			code = ChatColor.GREEN + ";;;;;" + ChatColor.RED + ";;;;;;;;;;;;;;;";
		}
		if ((y > 15) && (y <= 20)) {
			code = ChatColor.GREEN + ";;;;" + ChatColor.RED + ";;;;;;;;;;;;;;;;";
		}
		if ((y > 10) && (y <= 15)) {
			code = ChatColor.GREEN + ";;;" + ChatColor.RED + ";;;;;;;;;;;;;;;;;";
		}
		if ((y > 5) && (y <= 10)) {
			code = ChatColor.GREEN + ";;" + ChatColor.RED + ";;;;;;;;;;;;;;;;;;";
		}
		if ((y > 0) && (y <= 5)) {
			code = ChatColor.GREEN + ";" + ChatColor.RED + ";;;;;;;;;;;;;;;;;;;";
		}
		if (y == 0) {
			code = ChatColor.RED + ";;;;;;;;;;;;;;;;;;;;";
		}
		return code;
	}
}
