// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, GRASS, SAND, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA, MAGMA, CACTUS, FIRE, END_GATEWAY, ENDER_PORTAL, PORTAL,
	BREAD, COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD;

	/** The material of that exact name, or null. */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) return m;
		}
		return null;
	}
}
