// Stand-in for the Bukkit API (stubs/): runs repeating tasks on the server's clock of 20 ticks a
// second; the server calls tick() once a tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		Plugin plugin;
		Runnable runnable;
		long nextTick;
		long period;
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long currentTick;
	private int lastId;

	/** Runs the task after delay ticks, then every period ticks, until it is cancelled. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.nextTick = currentTick + delay;
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public boolean isQueued(int taskId) {
		return tasks.containsKey(taskId);
	}

	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (!tasks.containsKey(entry.getKey()) || task.nextTick > currentTick)
				continue;
			task.nextTick += task.period;
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				task.plugin.getLogger().log(Level.WARNING, "Task #" + entry.getKey() + " threw an exception", e);
			}
		}
	}
}
