package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a task on the server's ticks. A delay of 0 runs it on the next tick.
 */
public abstract class BukkitRunnable implements Runnable {
	private long wait, period;
	private boolean cancelled;

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		this.wait = Math.max(delay, 1);
		this.period = period;
		Bukkit.getServer().tasks.add(this);
	}

	public void runTaskLater(Plugin plugin, long delay) {
		runTaskTimer(plugin, delay, 0);
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Counts one tick, running the task when it is due; false once the task is done.
	 */
	public boolean tick() {
		if (!cancelled && --wait == 0) {
			run();
			wait = period;
		}
		return !cancelled && wait > 0;
	}
}
