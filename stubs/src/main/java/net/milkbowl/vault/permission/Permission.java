// Stand-in for a Vault type, written from the plugins' calls; not Vault's own code.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public interface Permission {
	boolean playerAdd(Player player, String permission);
}
