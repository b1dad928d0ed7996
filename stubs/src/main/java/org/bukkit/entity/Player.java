// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

/** A player; every effect on one is printed by the server. */
public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
	private final String name;
	/** From the name, as offline-mode servers do: the same object on every call. */
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory(this);
	public GameMode gameMode = GameMode.SURVIVAL;
	public Location bedSpawn;
	public boolean op, online, playedBefore;
	public int exp;
	/** Nodes granted through Vault. */
	public final Set<String> granted = new LinkedHashSet<String>();

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location, null);
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return uuid; }
	public boolean isOnline() { return online; }
	public Player getPlayer() { return online ? this : null; }
	public GameMode getGameMode() { return gameMode; }
	public boolean isOp() { return op; }
	public boolean hasPlayedBefore() { return playedBefore; }
	public PlayerInventory getInventory() { return inventory; }

	/** A new copy on each call, or null before a bed spawn is set. */
	public Location getBedSpawnLocation() { return bedSpawn == null ? null : bedSpawn.copy(); }

	public void sendMessage(String message) {
		Bukkit.getServer().print("[to " + name + "] " + message);
	}

	public boolean teleport(Location to) {
		location = to.copy();
		Bukkit.getServer().print(name + " teleported to " + location);
		return true;
	}

	public boolean teleport(Entity to) { return teleport(to.getLocation()); }

	/** Health 0 is a death. */
	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth()) {
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", not " + health);
		}
		this.health = health;
		Bukkit.getServer().print(name + "'s health set to " + health);
		if (health == 0) {
			Bukkit.getServer().print(name + " died at " + location);
			Bukkit.getServer().callEvent(new PlayerDeathEvent(this));
		}
	}

	public void giveExp(int amount) {
		exp += amount;
		Bukkit.getServer().print(name + " was given " + amount + " XP, now " + exp);
	}

	/** Granted through Vault, else the default a loaded plugin.yml declares, else ops alone. */
	public boolean hasPermission(String node) {
		return granted.contains(node) || Bukkit.getServer().permissionDefault(node, op);
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<String> nodes = new LinkedHashSet<String>(granted);
		nodes.addAll(Bukkit.getServer().declaredPermissions());
		Set<PermissionAttachmentInfo> held = new HashSet<PermissionAttachmentInfo>();
		for (String node : nodes) {
			if (hasPermission(node)) held.add(new PermissionAttachmentInfo(node));
		}
		return held;
	}
}
