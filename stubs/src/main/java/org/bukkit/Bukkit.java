// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Reaches the one running server. */
public final class Bukkit {
	private static Server server;

	public static void setServer(Server s) { server = s; }
	public static Server getServer() { return server; }
	public static Player getPlayer(UUID id) { return server.getPlayer(id); }
	public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static List<World> getWorlds() { return server.getWorlds(); }
}
