/*
 * Builds an entity report for the command sender: with no arguments it lists entity counts for the
 * whole server and for each world, and otherwise it treats the first argument as a world name and
 * prints one summary line per entity type found there. Flags and "+TYPE" filters are read from
 * every argument, whatever their position. Entities are grouped through Main.mappedEnts, a shared
 * map from each type in Main.BukkitETs to a list, which each world report clears and refills.
 * Every path ends by returning true.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Com_Ents
{
	/**
	 * Prefix put in front of every report line so the lines share one look.
	 */
	private static String lineStart = ChatColor.GOLD + "=> ";
	
	public Com_Ents()
	{
		
	}
	
	/**
	 * Always returns true, so Bukkit never falls back to printing the command's usage text.
	 */
	public static boolean Execute(CommandSender sender, Command cmd, String label, String[] cutArgs) 
	{
		//Gather flags and paramaters from command sender
		//If any invalid flags are provided there is no error. Report is still infused with valid flags. No report is infused with invalid flags.
		
		//Marker and filter variables
		boolean f_all = false; //-all
		// Reset to false further down unless the sender is an online player, because distances are
		// measured from the sender's own location.
		boolean f_dist = false; //-dist (only if player is sender)
		boolean f_extra = false; //-extra
		boolean f_vitals = false; //-vitals
		
		// Only used for contains checks, so a flag must match exactly, including case; unknown
		// flags are silently ignored.
		ArrayList<String> pFlags = new ArrayList<String>(Arrays.asList(cutArgs));

		if(pFlags.contains("-all")) { f_all = true; }
		if(pFlags.contains("-dist")) { f_dist = true; }
		if(pFlags.contains("-extra")) { f_extra = true; }
		if(pFlags.contains("-vitals")) { f_vitals = true; }

		//EntityTypes to whitelist
		ArrayList<EntityType> etFilters = new ArrayList<EntityType>();
		for(String s : cutArgs)
		{
			if(s.startsWith("+"))
			{
				EntityType et = null;
				// valueOf throws for an unknown name and the catch leaves et null; "+zombie"
				// becomes "ZOMBIE" and maps to EntityType.ZOMBIE.
				try { et = EntityType.valueOf(s.substring(1).toUpperCase()); } catch(Exception e) { }
				if(et == null) 
				{
					sender.sendMessage(Main.messageFront + "The EntityType you specified (" + s + ") is not valid. Double-check your spelling.");
					// A bad filter is reported and skipped while the other filters still apply; if
					// every filter is bad, etFilters stays empty and no type filtering happens.
					continue;
				}
				etFilters.add(et);
			}
		}
		
		//Flag checks and post-processing
		if(!(sender instanceof Player) || !Bukkit.getServer().getOnlinePlayers().contains(sender)) 
		{
			if(f_dist) 
			{
				sender.sendMessage(Main.messageFront + "You specified the -dist flag but you are not an ingame player! Flag will be ignored.");
				f_dist = false;
			}
		}
		
		//=================================================================================================================================================================
		//=================================================================================================================================================================
		
		if(cutArgs.length == 0)
		{
			//General/no world specified: Send out a quick report on ents per world
			sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "Entities " + ChatColor.GOLD + "========");
			
			//Tally up ents and report to sender
			int entTotal = 0;
			// This first pass only builds the server-wide total, which is printed before the
			// per-world lines.
			for(World world : Bukkit.getWorlds()) { entTotal += world.getEntities().size(); }
			sender.sendMessage(lineStart + "" + ChatColor.WHITE + "There are " + ChatColor.AQUA + entTotal + ChatColor.WHITE + " entities across all worlds in this server.");

			//Tally up ents and report on each world
			for(World world : Bukkit.getWorlds())
			{
				//Report to sender on this specific world
				sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + world.getName() + ChatColor.WHITE + ": " + "Contains " + ChatColor.AQUA + world.getEntities().size() + ChatColor.WHITE + " entities.");
			}

			sender.sendMessage(Main.reportEndStub);
			return true;
		}
		else
		{
			//But if a world is specified, send a more detailed report on one world
			
			List<World> worlds = Bukkit.getWorlds();
			boolean found = false;
			for(World w : worlds)
			{
				// Any argument at all leads here, even a lone flag, and cutArgs[0] is compared to
				// world names exactly and case-sensitively.
				if(w.getName().equals(cutArgs[0]))
				{
					//World with specified name was found, so report entities in it
					
					sender.sendMessage(ChatColor.GOLD + "======== " + ChatColor.RED + "SimpleReport " + ChatColor.WHITE + "--> " + ChatColor.GREEN + "Entities " + ChatColor.WHITE + "--> " + ChatColor.LIGHT_PURPLE + w.getName() + ChatColor.GOLD + " ========");
					sender.sendMessage(lineStart + ChatColor.LIGHT_PURPLE + w.getEntities().size() + ChatColor.WHITE + " total entities in this world.");

					for(ArrayList<Entity> list : Main.mappedEnts.values())
					{
						// The lists are shared and kept between commands, so clearing them stops
						// entities from an earlier report from adding to these counts.
						list.clear();
					}

					///Map each entity to their respective Bukkit EntityType
					for(Entity e : w.getEntities())
					{
						// The label lets the break leave the type search at the first match; an
						// entity whose type is not in BukkitETs is never mapped and so never
						// reported.
						et_bets_loop:
						for(EntityType et : Main.BukkitETs)
						{
							if(e.getType() == et)
							{
								// Needs mappedEnts to hold a list for each type in BukkitETs,
								// since get would otherwise return null here.
								Main.mappedEnts.get(et).add(e);
								break et_bets_loop;
							}
						}
					}

					///Print report
					for(ArrayList<Entity> ents : Main.mappedEnts.values())
					{
						// Skipping empty lists drops types with no entities and keeps every later
						// ents.get(0) in range.
						if(ents.size() > 0)
						{
							//Filtering
							if(etFilters.size() > 0)
							{
								boolean matches = false;
								for(EntityType et : etFilters)
								{
									// All entities in one list share a type, so the first one
									// stands for the whole list.
									if(ents.get(0).getType() == et)
									{
										matches = true;
										break;
									}
								}
								if(!matches) continue; //Skips to next loop 
							}
							
							String finalMessage = lineStart + "" + ChatColor.LIGHT_PURPLE + ents.size() + ChatColor.WHITE + " ents of type " + ChatColor.LIGHT_PURPLE + ents.get(0).getType().toString();
							
							// With -all, each entity gets its own line; without it, the type gets
							// a single summary line.
							if(f_all)
							{
								sender.sendMessage(finalMessage + "" + ChatColor.GRAY + "   -------------------v");

								for(Entity e : ents)
								{
									LivingEntity le = null;
									// Only living entities have health, so -vitals adds nothing
									// for the other kinds.
									if(e instanceof LivingEntity) le = (LivingEntity) e;
									
									Location l = e.getLocation();
									String emes = lineStart + "" + ChatColor.WHITE + "  (X: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getX()) + ChatColor.WHITE + ", Y: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getY()) + ChatColor.WHITE + ", Z: " + ChatColor.LIGHT_PURPLE + Main.twoDecimals.format(l.getZ()) + ChatColor.WHITE + ")";

									if(f_vitals && le != null)
									{
										emes += "" + ChatColor.WHITE + "; Health: " + ChatColor.RED + Main.twoDecimals.format(le.getHealth()) + ChatColor.DARK_RED + "/" + Main.twoDecimals.format(le.getMaxHealth());
									}
																		
									if(f_dist)
									{
										// f_dist stays true only when the sender is a Player, and
										// this cast relies on that.
										emes += "" + ChatColor.WHITE + "; Dist: " + ChatColor.AQUA + Main.twoDecimals.format(l.distance(((Player)sender).getLocation()));
									}

									// A custom name is shown whenever one is set, with no flag
									// needed.
									if(e.getCustomName() != null)
									{
										emes += "" + ChatColor.WHITE + "; CustomName: " + ChatColor.GREEN + e.getCustomName(); 
									}
									
									if(f_extra)
									{
										emes += "" + ChatColor.WHITE + "; Invuln: " + ChatColor.GREEN + e.isInvulnerable() + ChatColor.WHITE + ", Alive: " + ChatColor.GREEN + e.isValid() + ChatColor.WHITE + ", InVehicle: " + ChatColor.GREEN + e.isInsideVehicle();
									}
									
									sender.sendMessage(emes);
								}
							}
							else
							{
								//Additional info
								
								//Count up entities with invuln true and valid. Also count up entities who are in vehicles.
								if(f_extra)
								{
									int invuln = 0;
									int alive = 0;
									int vehicle = 0;
									
									for(Entity e : ents)
									{
										if(e.isInvulnerable()) invuln++;
										if(e.isValid()) alive++;
										if(e.isInsideVehicle()) vehicle++;
									}
									
									finalMessage += "" + ChatColor.WHITE + "; Alive: " + ChatColor.GREEN + alive + ChatColor.WHITE + ", Invuln: " + ChatColor.GREEN + invuln + ChatColor.WHITE + ", InVehicle: " + ChatColor.GREEN + vehicle;
								}
								
								if(f_dist)
								{
									double distTotal = 0;
									// Min and max start from the first entity's distance; with
									// distances 3, 7 and 5 this gives Nearest 3, Farthest 7 and
									// Avg 5.
									double minDist = ents.get(0).getLocation().distance(((Player)sender).getLocation());
									double maxDist = ents.get(0).getLocation().distance(((Player)sender).getLocation());
									for(Entity e : ents)
									{
										double dist = e.getLocation().distance(((Player)sender).getLocation());
										if(dist < minDist)
										{
											minDist = dist;
										}
										if(dist > maxDist)
										{
											maxDist = dist;
										}

										distTotal += dist;
									}
									// ents.size() is at least one because of the size check above,
									// so this never divides by zero.
									double avgDist = distTotal / ents.size();
									
									finalMessage += "" + ChatColor.WHITE + "; Nearest: " + ChatColor.AQUA + Main.twoDecimals.format(minDist) + ChatColor.WHITE + ", Farthest: " + ChatColor.AQUA + Main.twoDecimals.format(maxDist) + ChatColor.WHITE + ", Avg: " + ChatColor.AQUA + Main.twoDecimals.format(avgDist);
								}
								
								sender.sendMessage(finalMessage);
							}
						}
					}
					
					sender.sendMessage(Main.reportEndStub);
					found = true;
					// Stops after the first world whose name matches.
					break;
				}
			}
			
			if(!found)
			{
				// Reached only when no world name matched cutArgs[0].
				sender.sendMessage(Main.messageFront + "Could not find world \"" + ChatColor.LIGHT_PURPLE + cutArgs[0] + ChatColor.GRAY + "\" on this server");
			}
		}
		
		return true;
	}
}
