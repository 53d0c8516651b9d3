package com.velraren.combat;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the mcstats.org statistics client. The service that it reported to is gone, so it sends nothing.
 */
public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
