package com.brilatix.tfbukkit.simplereport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Com_Players 
{
	private static String lineStart = ChatColor.GOLD + "=> ";
	
	public Com_Players()
	{
		
	}
	
	public static boolean Execute(CommandSender sender, Command cmd, String label, String[] cutArgs) 
	{
		//Gather flags and parameters from command sender
		//If any invalid flags are provided there is no error. Report is still infused with valid flags. No report is made with invalid flags.
		
		//Filter flags
		boolean f_perms = false; //-perms
		boolean f_dist = false; //-dist (only if player is sender)
		boolean f_all = false; //-all
		
		ArrayList<String> pFlags = new ArrayList<String>(Arrays.asList(cutArgs));

		if(pFlags.contains("-perms")) f_perms = true;
		if(pFlags.contains("-dist")) f_dist = true;
		if(pFlags.contains("-all")) f_all = true;

		//Flag checks and post-processing
		if(!(sender instanceof Player) || !Bukkit.getServer().getOnlinePlayers().contains(sender)) 
		{
			// -dist needs the sender's location, so it is turned off for the console or a player
			// who is not online. ReportPlayersInWorld casts sender to Player whenever f_dist is
			// true.
			if(f_dist) 
			{
				sender.sendMessage(Main.messageFront + "You specified the -dist flag but you are not an ingame player! Flag will be ignored.");
				f_dist = false;
			}
		}
		
		List<World> worlds = Bukkit.getWorlds();
		
		//=================================================================================================================================================================
		//=================================================================================================================================================================
		
		boolean found = false;
		//Check for specified world
		if(cutArgs.length > 0)
		{
			for(World w : worlds)
			{
				// Matching is exact and case-sensitive. Only the first world with that name is
				// reported.
				if(w.getName().equals(cutArgs[0]))
				{
					//World with specified name was found, so report players only in it
					sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "Players " + ChatColor.WHITE + "--> " + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.GOLD + " ========");
					sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + w.getPlayers().size() + ChatColor.WHITE + " total players in this world.");

					ReportPlayersInWorld(w, sender, f_perms, f_dist, f_all);
					
					sender.sendMessage(Main.reportEndStub);
					found = true;
					break;
				}
			}
		}
		
		if(!found)
		{
			//World not found or not specified.
			boolean cont = true;
			
			//Check and see if there is still a parameter in param 1 which was not a valid world name
			if(cutArgs.length > 0 && !cutArgs[0].startsWith("-")) //Param 0 is not blank and is not a flag
			{
				sender.sendMessage(Main.messageFront + "Could not find world \"" + ChatColor.LIGHT_PURPLE + cutArgs[0] + ChatColor.GRAY + "\" on this server");
				cont = false;
			}
			
			if(cont)
			{
				//World not detected, so use normal report mode

				sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "Players " + ChatColor.GOLD + "========");

				//Tally up players and report to sender
				int playerTotal = 0;
				for(World world : Bukkit.getWorlds()) { playerTotal += world.getPlayers().size(); }
				sender.sendMessage(lineStart + ChatColor.WHITE + "There are " + ChatColor.AQUA + playerTotal + ChatColor.WHITE + " players across all worlds in this server.");

				//Tally up player on each world
				for(World world : Bukkit.getWorlds())
				{
					//Report this world to sender
					sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + world.getName() + ChatColor.WHITE + ": " + "Contains " + ChatColor.AQUA + world.getPlayers().size() + ChatColor.WHITE + " players.");
					
					// With -all, each world's summary line is followed by one line per player in
					// it.
					if(f_all) ReportPlayersInWorld(world, sender, f_perms, f_dist, f_all);
				}

				sender.sendMessage(Main.reportEndStub);
				return true;
			}
		}

		return true;
	}
	
	private static void ReportPlayersInWorld(World w, CommandSender sender, boolean f_perms, boolean f_dist, boolean f_all)
	{
		//Report each player in this world
		for(Player p : w.getPlayers())
		{
			Location l = p.getLocation();
			String emes = lineStart + "" + ChatColor.GREEN + "  " + p.getName() + ChatColor.WHITE + "; " + "(X: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getX()) + ChatColor.WHITE + ", Y: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getY()) + ChatColor.WHITE + ", Z: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getZ()) + ChatColor.WHITE + ")";

			//Health
			emes += "" + ChatColor.WHITE + "; Health: " + ChatColor.RED + Main.twoDecimals.format(p.getHealth()) + ChatColor.DARK_RED + "/" + Main.twoDecimals.format(p.getMaxHealth());

			//Distance from sender if -dist and sender is player
			if(f_dist)
			{
				emes += "" + ChatColor.WHITE + "; Dist: " + ChatColor.AQUA + Main.twoDecimals.format(l.distance(((Player)sender).getLocation()));
			}

			//OP
			emes += "" + ChatColor.WHITE + "; OP: " + ChatColor.GREEN + p.isOp();
			
			//Permissions List
			if(f_perms)
			{
				//If player is OP, send "Perms: OP" and skip block.
				if(p.isOp())
				{
					emes += "" + ChatColor.WHITE + "; Perms: " + ChatColor.GREEN + "OP";
				}
				else
				{
					emes += "" + ChatColor.WHITE + "; Perms: ";
					
					String permChain = "";
					
					//Don't spam if player has no perms
					if(p.getEffectivePermissions().size() > 0)
					{
						//Add all permissions to simple chain
						HashSet<String> perms = new HashSet<String>();
						for(PermissionAttachmentInfo pio : p.getEffectivePermissions())
						{
							perms.add(pio.getPermission());
						}
						
						for(String s : perms)
						{
							permChain += "" + ChatColor.GREEN + s + ChatColor.WHITE + ", ";
						}
						permChain += " ";
						
						// Chains over 300 characters are sent as separate messages, split after
						// the player's report line.
						if(permChain.length() > 300) //Over 3 lines
						{
							//Split into about 3 lines each
							
							//Send a line about permissions and clear the report line
							sender.sendMessage(emes);
							// Null marks the report line as already sent, so the final send at the
							// end of the loop is skipped.
							emes = null;
							
							// Each message carries up to 900 characters. For example, a
							// 2000-character chain is sent as 0–900, 900–1800 and 1800–1999.
							for(int i = 0; i < permChain.length(); i+=300*3)
							{
								int end = i + (300*3);
								// end is clamped to length minus one, so the last chunk drops the
								// trailing space added after the chain.
								if(end > permChain.length() - 1) end = permChain.length() - 1; //Clamp to max length minus one
								
								String sub = permChain.substring(i, end);
								sender.sendMessage(ChatColor.GREEN + sub);
							}
						}
						else
						{
							//Small enough to send in one message
							sender.sendMessage(emes + permChain);
							emes = null;
						}
					}
					else
					{
						emes += "None";
					}
				}
			}
			
			//Send the report line unless it was already sent with the permissions
			if(emes != null) sender.sendMessage(emes);
		}
	}
}
