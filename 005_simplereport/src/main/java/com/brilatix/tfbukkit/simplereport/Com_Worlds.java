/*
 * Builds the world part of the srep report. Execute reads the arguments left after the subcommand
 * and does one of two things. If the first argument names a world, it sends a detailed report for
 * that world. Otherwise it lists every world with its seed, player count, entity count and
 * loaded-chunk count. Each report has a gold header line first and Main.reportEndStub last, and
 * every body line starts with lineStart. ReportWorldInfo writes the detail lines and is called
 * only after a world name matches.
 */
package com.brilatix.tfbukkit.simplereport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class Com_Worlds {
	
	/**
	 * Prefix for every body line of a report, shared by the world list and the single-world detail
	 * so both have the same layout.
	 */
	private static String lineStart = ChatColor.GOLD + "=> ";
	
	/**
	 * Always returns true, even when a world name is not found, so Bukkit never adds the command's
	 * usage text from here. cutArgs no longer holds the subcommand; for example, 'srep worlds
	 * nether' arrives as ['nether'].
	 */
	public static boolean Execute(CommandSender sender, Command cmd, String label, String[] cutArgs)
	{
		// Get flags
		boolean f_all = false;
		boolean f_dist = false;
		boolean f_extra = false;
		boolean f_vitals = false;
		
		// A flag is found by exact, case-sensitive match anywhere in the arguments, so '-all'
		// counts whether it comes before or after a world name.
		ArrayList<String> flags = new ArrayList<String>(Arrays.asList(cutArgs));
		
		if (flags.contains("-all"))
			f_all = true;
		if (flags.contains("-dist"))
			f_dist = true;
		if (flags.contains("-extra"))
			f_extra = true;
		if (flags.contains("-vitals"))
			f_vitals = true;
		
		// Get list of worlds
		List<World> worlds = Bukkit.getWorlds();
		
		// Check whether the first argument names a world
		if (cutArgs.length > 0)
		{
        	// Only the first argument is compared with world names, exactly and with case. The
        	// first match sends the full detailed report and ends the command.
        	for (World w : worlds)
        	{
        		if (w.getName().equals(cutArgs[0]))
        		{
        			sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "World " + ChatColor.WHITE + "--> " + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.GOLD + " ========");
        			ReportWorldInfo(w, sender);
        			sender.sendMessage(Main.reportEndStub);
        			return true;
        		}
        	}
		}
		
		// Get the world list message
		boolean cont = true;
		
		if (cutArgs.length > 0)
		{
			// A first argument that starts with '-' is taken as a flag, not a world name, so 'srep
			// worlds -all' goes on to the full list. Any other first argument that matched no
			// world gets the not-found message, and the list is not sent.
			if (!cutArgs[0].startsWith("-"))
			{
    			sender.sendMessage(Main.messageFront + "Could not find world \"" + ChatColor.LIGHT_PURPLE + cutArgs[0] + ChatColor.GRAY + "\" on this server");
    			cont = false;
			}
		}
		
		if (cont)
		{
			sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "Worlds " + ChatColor.GOLD + " ========");
			sender.sendMessage(lineStart + ChatColor.WHITE + "There are " + ChatColor.LIGHT_PURPLE + worlds.size() + ChatColor.WHITE + " worlds on this server.");
        	for (World w : worlds)
        	{
        		// One summary line per world. The chunk figure counts only chunks loaded at this
        		// moment, so it rises and falls as players move.
        		sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.WHITE + "; Seed: " + ChatColor.AQUA + w.getSeed() + ChatColor.WHITE + "; Players: " + ChatColor.AQUA + w.getPlayers().size() + ChatColor.WHITE + "; Ents: " + ChatColor.AQUA + w.getEntities().size() + ChatColor.WHITE + "; Loaded Chunks: " + ChatColor.AQUA + w.getLoadedChunks().length);
        	}
        	sender.sendMessage(Main.reportEndStub);
    		return true;
		}
		
		return true;
	}
	
	/**
	 * Sends the detail lines for one world in a fixed order. The caller sends the header before
	 * them and the end line after them.
	 */
	private static void ReportWorldInfo(World w, CommandSender sender)
	{
		sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.WHITE + "; Seed: " + ChatColor.AQUA + w.getSeed());
		Location l = w.getSpawnLocation();
		sender.sendMessage(lineStart + ChatColor.WHITE + "Spawn location: (X: " + ChatColor.LIGHT_PURPLE + l.getX() + ChatColor.WHITE + ", Y: " + ChatColor.LIGHT_PURPLE + l.getY() + ChatColor.WHITE + ", Z: " + ChatColor.LIGHT_PURPLE + l.getZ() + ChatColor.WHITE + ")");
		
		sender.sendMessage(lineStart + ChatColor.AQUA + w.getEntities().size() + ChatColor.WHITE + " entities (" + ChatColor.AQUA + w.getPlayers().size() + ChatColor.WHITE + " players)");
		sender.sendMessage(lineStart + ChatColor.WHITE + "Loaded chunks: " + ChatColor.AQUA + w.getLoadedChunks().length);
		if (w.getPVP())
			sender.sendMessage(lineStart + ChatColor.WHITE + "PVP is " + ChatColor.GREEN + "enabled");
		else
			sender.sendMessage(lineStart + ChatColor.WHITE + "PVP is " + ChatColor.GREEN + "disabled");
		// The world's time of day in ticks, printed as the raw number rather than as a clock time.
		sender.sendMessage(lineStart + ChatColor.WHITE + "The current time is " + ChatColor.LIGHT_PURPLE + w.getTime());
		if (w.hasStorm())
			sender.sendMessage(lineStart + ChatColor.WHITE + "It is " + ChatColor.LIGHT_PURPLE + "raining" + ChatColor.WHITE + " in this world");
		else
			sender.sendMessage(lineStart + ChatColor.WHITE + "It is " + ChatColor.LIGHT_PURPLE + "not raining" + ChatColor.WHITE + " in this world");
		// Animal and monster spawning share one message. The animal part carries lineStart, and
		// the monster part is appended after a semicolon, so the animal check must run first to
		// keep the line start in place.
		String spawnMsg = "";
		if (w.getAllowAnimals())
			spawnMsg = spawnMsg + lineStart + ChatColor.WHITE + "Animal spawning is " + ChatColor.GREEN + "enabled";
		else
			spawnMsg = spawnMsg + lineStart + ChatColor.WHITE + "Animal spawning is " + ChatColor.GREEN + "disabled";
		if (w.getAllowMonsters())
			spawnMsg = spawnMsg + ChatColor.WHITE + "; Monster spawning is " + ChatColor.GREEN + "enabled";
		else
			spawnMsg = spawnMsg + ChatColor.WHITE + "; Monster spawning is " + ChatColor.GREEN + "disabled";
		sender.sendMessage(spawnMsg);
		sender.sendMessage(lineStart + ChatColor.WHITE +  "Animal spawn limit: " + ChatColor.AQUA + w.getAnimalSpawnLimit() + ChatColor.WHITE + "; Monster spawn limit: " + ChatColor.AQUA + w.getMonsterSpawnLimit() + ChatColor.WHITE + "; Ambient spawn limit: " + ChatColor.AQUA + w.getAmbientSpawnLimit() + ChatColor.WHITE + "; Water animal spawn limit: " + ChatColor.AQUA + w.getWaterAnimalSpawnLimit());
		sender.sendMessage(lineStart + ChatColor.WHITE + "Difficulty: " + ChatColor.GREEN + w.getDifficulty().toString());
		sender.sendMessage(lineStart + ChatColor.WHITE + "Type: " + ChatColor.GREEN + w.getWorldType().toString());
	}
}
