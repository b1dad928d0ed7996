// Stand-in for a Vault type, written from the plugins' calls; not Vault's own code.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public interface Permission {
	/** Grants the node in the given world, or in every world when it is null. */
	boolean playerAdd(String world, OfflinePlayer player, String permission);
}
