// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
	private final EntityType type;
	private final String customName;
	/** Where the entity is; the server moves it. */
	public Location location;

	public Entity(EntityType type, Location location, String customName) {
		this.type = type;
		this.location = location;
		this.customName = customName;
	}

	public EntityType getType() { return type; }
	public Location getLocation() { return location.copy(); }
	public String getCustomName() { return customName; }
	public boolean isInvulnerable() { return false; }
	public boolean isInsideVehicle() { return false; }

	/** Valid while it is in its world. */
	public boolean isValid() { return location.getWorld().getEntities().contains(this); }
}
