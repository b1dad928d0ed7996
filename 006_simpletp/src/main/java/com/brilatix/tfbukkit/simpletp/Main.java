/*
 * Bukkit plugin with three commands: a player can teleport to another online player, pull one to
 * themselves, or move one player to another, with optional coloured chat notices. onEnable copies
 * three boolean switches from the config into public fields. onCommand picks the branch by command
 * name, checks that the sender is a player and how many arguments there are, looks the players up
 * by name, teleports, and sends the notices those switches allow.
 */
package com.brilatix.tfbukkit.simpletp;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
	/**
	 * These initial values only last until onEnable replaces them with the config values.
	 */
	public boolean showprefix = false;
	public boolean messageuser = true;
	public boolean messagetarget = false;
	
	/**
	 * Added only when showprefix is true, between the dark red and gray colour codes.
	 */
	private String prefix = "[SimpleTP] ";
	
	@Override
	public void onEnable(){
		//Load config
		saveDefaultConfig();
		// saveDefaultConfig runs first so a config file is in place before these keys are read.
		showprefix = getConfig().getBoolean("show-prefix");
		messageuser = getConfig().getBoolean("message-user");
		messagetarget = getConfig().getBoolean("message-target");
		
		//Console logging
		getLogger().info("SimpleTP loaded");
	}
	
	@Override
	public void onDisable(){
		//Console logging
		getLogger().info("SimpleTP unloaded");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		//Teleport to command
		if(cmd.getName().equalsIgnoreCase("goto")) {
			// Only a Player can be teleported or used as a destination, so other senders get a
			// message and reach the final return false.
			if(!(sender instanceof Player)){
				sender.sendMessage("This command can only be run by a player.");
			} else {
				Player p = (Player) sender;
				// Exactly one name is accepted, and returning false makes Bukkit show the
				// command's usage text.
				if(args.length > 1){
					sender.sendMessage("Only one argument required!");
					return false;
				} else {
					if(args.length < 1){
						sender.sendMessage("Please specify a player!");
						return false;
					} else {
						// getPlayer gives null when no online player matches the name.
						Player target = Bukkit.getServer().getPlayer(args[0]);
						if(target != null){
							p.teleport(target);
							String tPrefix = "";
							if(showprefix)tPrefix = prefix;
							if(messageuser)p.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "You have teleported to " + target.getName());
							if(messagetarget)target.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + p.getName() + " has teleported to you");
							return true;
						} else {
							// This path doesn't return here, so it ends at the final return false.
							sender.sendMessage(args[0] + " is not on the server!");
						}
					}
				}
			}
		}
		//Bring player command
		if(cmd.getName().equalsIgnoreCase("bring")) {
			if(!(sender instanceof Player)){
				sender.sendMessage("This command can only be run by a player.");
			} else {
				Player p = (Player) sender;
				if(args.length > 1){
					sender.sendMessage("Only one argument required!");
					return false;
				} else {
					if(args.length < 1){
						sender.sendMessage("Please specify a player!");
						return false;
					} else {
						Player target = Bukkit.getServer().getPlayer(args[0]);
						if(target != null){
							// This is the reverse of goto: the named player is moved to the
							// sender's location.
							target.teleport(p);
							String tPrefix = "";
							if(showprefix)tPrefix = prefix;
							if(messageuser)p.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "You have teleported " + target.getName() + " to you");
							if(messagetarget)target.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "You have been teleported to " + p.getName());
							return true;
						} else {
							sender.sendMessage(args[0] + " is not on the server!");
						}
					}
				}
			}
		}
		//Send command
		if(cmd.getName().equalsIgnoreCase("send")) {
			if(!(sender instanceof Player)){
				sender.sendMessage("This command can only be run by a player.");
				return false;
			}
			Player p = (Player) sender;
			// Exactly two names are needed: the player to move, then the player to move them to.
			if(args.length > 2){
				sender.sendMessage("Only two arguments required!");
				return false;
			} else {
				if(args.length < 2){
					sender.sendMessage("Please specify two players!");
					return false;
				} else {
					Player target1 = Bukkit.getServer().getPlayer(args[0]);
					Player target2 = Bukkit.getServer().getPlayer(args[1]);
					// target1 is checked first, so when both names are unknown only args[0] is
					// reported.
					if(target1 != null){
						if(target2 != null){
							// The sender stays where they are unless they named themselves as
							// target1.
							target1.teleport(target2);
							String tPrefix = "";
							if(showprefix)tPrefix = prefix;
							if(messageuser)p.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + "You have teleported " + target1.getName() + " to " + target2.getName());
							if(messagetarget){
								target1.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + p.getName() + " has teleported you to " + target2.getName());
								target2.sendMessage(ChatColor.DARK_RED + tPrefix + ChatColor.GRAY + p.getName() + " has teleported " + target1.getName() + " to you");
							}
						} else {
							sender.sendMessage(args[1] + " is not on the server!");
							return false;
						}
					} else {
						sender.sendMessage(args[0] + " is not on the server!");
						return false;
					}
					// Only a successful teleport reaches this line, because both error branches
					// return early.
					return true;
				}
			}
		}
		// Unknown command names and the failed goto and bring paths end here.
		return false; 
	}
}
