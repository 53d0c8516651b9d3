package org.bukkit.plugin;

/**
 * Stand-in for a loaded plug-in.
 */
public interface Plugin {
}
