/*
 * Adds a health cost to the /home bed teleport and provides commands to change that cost and the
 * mode. onEnable loads price and kindness from the config, and the homePrice and homeKindness
 * commands update both fields and the saved config. The home command reads those fields to decide
 * whether to charge, refuse or kill. Creative and spectator players are never charged.
 */
package com.brilatix.tfbukkit.damagingtobed;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/*
	
	/home costs health (outside of creative and spectator mode).
	
	A :
	Your health must be more than the /home price.
	If it is not, the transport will not procede and no health is taken.
	
	B :
	The transport always procedes; if your health is not enough to pay the /home price, you die, none spared.
	
 */

public class Main extends JavaPlugin {

	/**
	 * Cost in health points, so it is halved wherever it is shown as hearts: 15 is reported as 7.5
	 * hearts.
	 */
	public double price = 15;
	public boolean kindness = false;		// false = meaner (version B), true = nicer (version A)
	/**
	 * Put before every chat reply, between the dark red and gray colour codes.
	 */
	private String prefix = "[DmgToBed] ";
	
	@Override
	public void onEnable() {
		// Writes the bundled default config only when none exists yet, so the reads below always
		// find the keys.
		this.saveDefaultConfig();
		this.price = this.getConfig().getDouble("price");
		this.kindness = this.getConfig().getBoolean("kindness");
		this.getLogger().info("DamagingToBed loaded; price is " + String.valueOf(this.price) + ", kindess is " + this.kindness);
	}
	
	@Override
	public void onDisable() {
		// The commands save the values they set at once, so only a missing file is written, and
		// edits made on disk while running are kept.
		this.saveDefaultConfig();
		this.getLogger().info("DamagingToBed unloaded");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// "home"
		// If this isn't a creative or spectator player, we need to perform the following modification to the bed location:
		// bed.x = bed.x + 1
		// bed.y = bed.y + 0.65
		// bed.z = bed.z + 1
		
		if(cmd.getName().equalsIgnoreCase("home")) {
			// Returns true, without usage text, even when the sender is the console.
			if(!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by an ingame player.");
			}
			else {
				Player p = (Player)sender;
				if(args.length > 0) {
					sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "No arguments are used in this command!");
					// Returning false makes Bukkit also show the command's usage text.
					return false;
				}
				else {
					// These modes teleport straight to the bed location without the offset,
					// without checking health and without paying.
					if(p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR) {
						if(p.getBedSpawnLocation() != null) {
							p.teleport(p.getBedSpawnLocation());	
						}
						else {
							sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "You have no bed, or you have yet to sleep in a bed");
						}
					}
					else {
						if(this.kindness) {		// VERSION A
							// Strictly greater: with 15 health and a price of 15 the player is
							// refused, so this mode never kills.
							if(p.getHealth() > this.price) {
								// we have enough health to procede
								if(p.getBedSpawnLocation() != null) {
									// pay for the teleportation
									p.setHealth(p.getHealth() - this.price);
									// teleport home
									Location bed = p.getBedSpawnLocation();
									// Moves one block along both the x and z axes and 0.65 up from
									// the stored bed location before teleporting.
									bed.setX(bed.getX() + 1);
									bed.setY(bed.getY() + 0.65);
									bed.setZ(bed.getZ() + 1);
									p.teleport(bed);
								}
								else {
									sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "You have no bed, or you have yet to sleep in a bed");
								}
							}
							else {
								sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "You do not have enough health to pay the /home transport fee of " + String.valueOf(this.price/2) + " hearts");
							}
						}
						else {		// VERSION B
							
							if(p.getBedSpawnLocation() != null) {
								// Uses <= while the check below uses <, so exact payment (15
								// health, price 15) lands in the else branch at zero health and
								// still counts as killed.
								boolean killed = (p.getHealth() - this.price) <= 0;
								// For example, 10 health with a price of 15 would give -5, so
								// health is set to 0 instead.
								if((p.getHealth() - this.price) < 0) {		// health cost is greater than current health
									// the player dies anyway, so set health straight to zero
									p.setHealth(0);
								} else {
									p.setHealth(p.getHealth() - this.price);
								}
								// teleport home
								Location bed = p.getBedSpawnLocation();
								bed.setX(bed.getX() + 1);
								bed.setY(bed.getY() + 0.65);
								bed.setZ(bed.getZ() + 1);
								// The teleport still happens after a fatal charge, and the death
								// message is sent after it.
								p.teleport(bed);
								if(killed) {
									sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "You did not have enough health to pay the /home transport fee of " + String.valueOf(this.price/2) + " hearts, and thus were killed");
								}
							}
							else {
								// no bed to go to, so we shall not allow this feature
								sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "You have no bed, or you have yet to sleep in a bed");
							}
						}
					}	
				}
			}
			
			
			// exit
			return true;
		}
		
		
		// "homePrice"
		else if(cmd.getName().equalsIgnoreCase("homePrice")) {

			// The argument checks below assume exactly one value.
			if(args.length > 1) {
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			else if(args.length == 0) {
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			else {
				
				// The new price is saved at once, so it survives a restart even without onDisable.
				try {
					this.price = Double.parseDouble(args[0]);
				}
				catch(NumberFormatException e) {
					sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + args[0] + " is not a number!");
					return false;
				}
				this.getConfig().set("price", this.price);
				this.saveConfig();
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "Price changed to " + String.valueOf(this.price) + " (" + String.valueOf(this.price/2) + " hearts)");
				return true;
				
			}
			
			
		}
		
		
		// "homeKindness"
		else if(cmd.getName().equalsIgnoreCase("homeKindness")) {
			
			if(args.length > 1) {
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			else if(args.length == 0) {
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			else {
				
				// Any text other than "true", in any letter case, parses as false and selects the
				// harsher mode.
				this.kindness = Boolean.parseBoolean(args[0]);
				this.getConfig().set("kindness", this.kindness);
				this.saveConfig();
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "Kindess has been set to " + String.valueOf(this.kindness));
				
				return true;
				
			}
			
		}
		
		
		
		
		// Reached only for command names this plugin does not handle.
		return false;		// was not handled
	}
	
}
