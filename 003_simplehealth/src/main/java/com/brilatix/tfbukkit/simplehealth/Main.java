/*
 * Sets player health through a /health command and rereads three message flags with /healthReload.
 * onEnable and healthReload both copy notifyTarget, notifyUser and showPrefix from the config into
 * fields, which the health branch reads when choosing which notices to send. The health branch
 * first works out who to heal and records the outcome in didHeal, then sends confirmations
 * afterwards based on that value.
 */
package com.brilatix.tfbukkit.simplehealth;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
	
	public boolean notifyTarget = false;
	public boolean notifyUser = false;
	private String prefix = "[SimpleHealth] ";
	public boolean showprefix = false;
	
	public void onEnable(){
		
		// Writes the bundled config only when none exists yet, so the reads below see the server's
		// own values.
		this.saveDefaultConfig();
		
		this.notifyTarget = this.getConfig().getBoolean("notifyTarget");
		this.notifyUser = this.getConfig().getBoolean("notifyUser");
		this.showprefix = this.getConfig().getBoolean("showPrefix");
		this.getLogger().info("SimpleHealth loaded; notifyTarget is set to " + String.valueOf(this.notifyTarget) + ", and notifyUser is set to " + String.valueOf(this.notifyUser));
	}
	
	public void onDisable(){
		this.getLogger().info("SimpleHealth unloaded");
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		
		if(cmd.getName().equalsIgnoreCase("health")){
			
			
			boolean sentByPlayer = false;
			// 0 = nothing healed, 1 = a named player was set, 2 = the sender healed themselves
			int didHeal = 0;
			
			Player p = null;
			Player target = null;
			
			if(sender instanceof Player){
				p = (Player)sender;
				sentByPlayer = true;
			}
			
			// Returning false makes Bukkit print the command's usage text.
			if(args.length > 2)
			{
				sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + "Extra arguments present! Expected 1-2!");
				return false;
			}
			
			if(args.length > 0) {
				
				// Null means no online player matched, so nothing is healed and didHeal stays 0.
				target = Bukkit.getServer().getPlayer(args[0]);
				if(target == null)
				{
					sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + args[0] + " is not on the server!");
				} else if(args.length == 2){
					// The second argument is the health value itself, so "/health name 10" sets
					// health to 10.0.
					try {
						target.setHealth(Double.valueOf(args[1]));
						didHeal = 1;
					} catch(IllegalArgumentException e) {
						// Also catches NumberFormatException: the value is not a number, or is outside 0 to the maximum.
						sender.sendMessage(ChatColor.DARK_RED + this.prefix + ChatColor.GRAY + args[1] + " is not a valid health value!");
					}
				} else if(args.length == 1) {
					target.setHealth(target.getMaxHealth());
					didHeal = 1;
				}
			} else {
				if(sentByPlayer)
				{
					p.setHealth(p.getMaxHealth());
					didHeal = 2;
				} else {
					sender.sendMessage("The console cannot heal itself");
				}
			}
			
			if(didHeal > 0)
			{
				String tPrefix = "";
				// Only the confirmations honour showPrefix; the error messages above always carry
				// the prefix.
				if(this.showprefix){
					tPrefix = this.prefix;
				}
				if(didHeal == 1){
					if(this.notifyUser){
						sender.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "You have set " + target.getName() + "'s health to " + String.valueOf(target.getHealth()));
					}
					// A console sender leaves p null, so the target is told only when a player
					// issued the command.
					if(this.notifyTarget && sentByPlayer){
						target.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + p.getName() + " has set your health to " + String.valueOf(target.getHealth()));
					}
				} else {
					// didHeal is 2 only for a player sender, so p is non-null here.
					p.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "Fully healed");
				}
				return true;
			} else {
				return true;
			}
			
			
		} else if(cmd.getName().equalsIgnoreCase("healthReload")) {
			this.reloadConfig();
			this.notifyTarget = this.getConfig().getBoolean("notifyTarget");
			this.notifyUser = this.getConfig().getBoolean("notifyUser");
			this.showprefix = this.getConfig().getBoolean("showPrefix");
			sender.sendMessage(ChatColor.YELLOW + "SimpleHealth config reloaded");
			return true;
		}
		// Unmatched command names also return true, so Bukkit shows no usage text.
		return true;
	}
}
