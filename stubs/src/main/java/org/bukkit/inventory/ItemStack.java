// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	public final Material type;
	public final int amount;

	public ItemStack(Material type, int amount) {
		if (type == null) throw new IllegalArgumentException("An item stack needs a material");
		this.type = type;
		this.amount = amount;
	}
}
