// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	/** Runs first after delay ticks, then every period ticks, on the server thread. */
	public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(plugin, this, delay, period);
	}
}
