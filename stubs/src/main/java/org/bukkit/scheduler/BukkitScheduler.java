// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private long tick;

	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();

	/**
	 * Gives no task id back, unlike Bukkit.
	 */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(tick + Math.max(1, delay), due -> new ArrayList<>()).add(task);
	}

	public void tick() {
		tick++;
		while (!tasks.isEmpty() && tasks.firstKey() <= tick) {
			tasks.pollFirstEntry().getValue().forEach(Runnable::run);
		}
	}
}
