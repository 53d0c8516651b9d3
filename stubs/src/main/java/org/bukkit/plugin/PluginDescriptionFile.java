package org.bukkit.plugin;

import java.util.Map;

/**
 * Stand-in for a plug-in's plugin.yml.
 */
public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	/**
	 * Takes parsed YAML unchecked, where a missing key reads as the text "null"; Bukkit rejects
	 * such a plugin.yml.
	 */
	public PluginDescriptionFile(Map<String, Object> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	@SuppressWarnings("unchecked")
	public Iterable<String> getCommands() {
		Map<String, Object> commands = (Map<String, Object>) yaml.get("commands");
		return commands == null ? new java.util.ArrayList<String>() : commands.keySet();
	}
}
