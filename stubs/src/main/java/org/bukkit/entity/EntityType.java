// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.entity;

public enum EntityType {
	PLAYER(true), ZOMBIE(true), SKELETON(true), CREEPER(true), SPIDER(true), COW(true), PIG(true), SHEEP(true), CHICKEN(true),
	WOLF(true), VILLAGER(true), SQUID(true), ARMOR_STAND(true), DROPPED_ITEM(false), ARROW(false), BOAT(false), MINECART(false),
	EXPERIENCE_ORB(false), PAINTING(false), ITEM_FRAME(false);

	private final boolean alive;

	EntityType(boolean alive) { this.alive = alive; }

	/** Whether entities of this type are living, with health. */
	public boolean isAlive() { return alive; }
}
