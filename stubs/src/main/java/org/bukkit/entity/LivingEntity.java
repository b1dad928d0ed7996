// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	public double health = 20;

	public LivingEntity(EntityType type, Location location, String customName) {
		super(type, location, customName);
	}

	public double getHealth() { return health; }
	public double getMaxHealth() { return 20; }
}
