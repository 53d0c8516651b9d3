package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Stand-in for the game server: its players, plug-in commands and scheduled tasks.
 */
public class Server {
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	public final ArrayList<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void broadcastMessage(String message) {
		System.out.println("* " + message);
	}

	/**
	 * One server tick. A task scheduled during the tick first runs on the next one.
	 */
	public void tick() {
		for (BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
			if (!task.tick()) {
				tasks.remove(task);
			}
		}
	}
}
