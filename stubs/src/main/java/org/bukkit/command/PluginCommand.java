package org.bukkit.command;

import java.util.Map;

/**
 * Stand-in for a command named in a plug-in's plugin.yml, run by its executor.
 */
public class PluginCommand extends Command {
	private CommandExecutor executor;
	private String usage;

	public PluginCommand(String name, Map<String, Object> yaml) {
		super(name);
		usage = yaml == null ? null : (String) yaml.get("usage");
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean success = executor.onCommand(sender, this, label, args);
		// As on a real server, a command whose executor returns false sends its usage from plugin.yml.
		if (!success && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return success;
	}
}
