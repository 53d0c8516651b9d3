package org.bukkit.command;

import java.util.Collection;

/**
 * Stand-in for whoever sends a command: a player or the console. Messages are printed as "NAME <- TEXT".
 */
public class CommandSender {
	private final String name;
	private final Collection<String> permissions;

	/**
	 * permissions is null for the console, which holds every permission.
	 */
	public CommandSender(String name, Collection<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println(name + " <- " + message);
	}

	public boolean hasPermission(String name) {
		return permissions == null || permissions.contains(name);
	}
}
