// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerInventory {
	private final Player owner;
	public final List<ItemStack> items = new ArrayList<ItemStack>();

	public PlayerInventory(Player owner) { this.owner = owner; }

	/** Everything fits: nothing is left over. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			items.add(stack);
			Bukkit.getServer().print(owner.getName() + " was given " + stack.amount + " " + stack.type);
		}
		return new HashMap<Integer, ItemStack>();
	}
}
