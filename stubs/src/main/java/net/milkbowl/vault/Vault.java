// Stand-in for the Vault plugin, built into the stand-in server: its economy and permissions; not Vault's own code.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy, Permission {
	/** Each player's balance; 0 to begin. */
	public final Map<UUID, Double> balances = new HashMap<UUID, Double>();

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = balances.containsKey(player.getUniqueId()) ? balances.get(player.getUniqueId()) : 0;
		if (amount < 0) return new EconomyResponse(0, balance, "Cannot deposit a negative amount");
		balance += amount;
		balances.put(player.getUniqueId(), balance);
		getServer().print(player.getName() + " was paid " + amount + ", balance " + balance);
		return new EconomyResponse(amount, balance, null);
	}

	/** Held by a player who joined in this run; the stand-in keeps no other player's nodes. */
	public boolean playerAdd(String world, OfflinePlayer player, String permission) {
		if (!(player instanceof Player)) return false;
		((Player) player).granted.add(permission);
		getServer().print(player.getName() + " was granted " + permission);
		return true;
	}
}
