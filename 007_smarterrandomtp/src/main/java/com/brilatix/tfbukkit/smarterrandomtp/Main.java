/*
 * Runs a random-teleport plugin whose commands all enter through onCommand. The /rtp and
 * /rtpOnPlayer paths go through PerformRTPOnPlayer, which asks CooldownCheck whether the target
 * must wait, rolls a destination with GetRTPLocation, optionally rerolls until the TPChecks tests
 * pass, teleports, and then records the time with CooldownPost. The tuning fields are filled from
 * config.yml by LoadFromConfig, and the rtpSet commands change them in place and save them at
 * once. Per-player last-teleport times live in playerCooldowns, which is read from savedata.yml on
 * enable and written back only on disable, so onEnable must run before any command touches the
 * map.
 */
package com.brilatix.tfbukkit.smarterrandomtp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin 
{
	private String prefix = "[SRTP] ";
	private int radiusX = 0;
	private int radiusZ = 0;
	private int rangeYLower = 0;
	private int rangeYUpper = 0;
	private boolean safeTeleport = false;
	private int originX = 0;
	private int originZ = 0;
	/**
	 * When both cooldown and cooldownVIP are zero, CooldownCheck skips all lookups and
	 * CooldownPost records nothing.
	 */
	private long cooldown = 0L;  //MILLISECONDS COOLDOWN
	private long cooldownVIP = 0L;  //MILLISECONDS COOLDOWN
	private boolean waterIsConsideredSafe = true;
	
	/**
	 * Keys are UUID strings and values are System.currentTimeMillis readings; entries are only
	 * added or overwritten, never removed.
	 */
	private Map<String, Long> playerCooldowns;  //playerUID, last teleport time (in MS)
	
	private FileConfiguration savedata;
	
	private ThreadLocalRandom rand = ThreadLocalRandom.current();
	
	public void onEnable()
	{
		// Writes the bundled config only when none exists on disk, so the reload inside
		// LoadFromConfig then reads a real file; savedata is loaded second because it does not
		// depend on the config.
		saveDefaultConfig();
		LoadFromConfig();
		LoadFromSavedata();
		getLogger().info("SmarterRandomTP loaded");
	}
	
	public void onDisable()
	{
		// The rtpSet commands save at once, so only a missing file is written, and edits made on
		// disk while running are kept.
		saveDefaultConfig();
		SaveToSavedata();
		playerCooldowns = null;
		getLogger().info("SmarterRandomTP unloaded");
	}
	
	private void LoadFromConfig()
	{
		// Re-reads the file from disk before copying values into fields, so hand edits made while
		// running take effect through /rtpReload.
		reloadConfig();
		radiusX = getConfig().getInt("radiusX");
		radiusZ = getConfig().getInt("radiusZ");
		rangeYLower = getConfig().getInt("rangeYLower");
		rangeYUpper = getConfig().getInt("rangeYUpper");
		safeTeleport = getConfig().getBoolean("safeTeleport");
		originX = getConfig().getInt("originX");
		originZ = getConfig().getInt("originZ");
		cooldown = getConfig().getLong("cooldown");
		cooldownVIP = getConfig().getLong("cooldownVIP");
		waterIsConsideredSafe = getConfig().getBoolean("waterIsConsideredSafe");
		getLogger().info("SmarterRandomTP config loaded; radiusX is " + String.valueOf(radiusX) + ", radiusZ is " + String.valueOf(radiusZ) + ", rangeYLower is " + String.valueOf(rangeYLower) + ", rangeYUpper is " + String.valueOf(rangeYUpper) + ", safeTeleport is " + String.valueOf(safeTeleport) + ", originX is " + String.valueOf(originX) + ", originZ is " + String.valueOf(originZ) + ", cooldown is " + String.valueOf(cooldown) + ", cooldownVIP is " + String.valueOf(cooldownVIP) + ", waterIsConsideredSafe is " + String.valueOf(waterIsConsideredSafe));
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void LoadFromSavedata()
	{
		// Bukkit returns an empty configuration when the file is absent, which sends the first run
		// into the else branch with an empty map.
		savedata = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "savedata.yml"));
        if (savedata.contains("PlayerCooldowns"))
        {
        	playerCooldowns = (HashMap)savedata.getConfigurationSection("PlayerCooldowns").getValues(false);
        }
        else
        {
        	playerCooldowns = new HashMap<String, Long>();
        }
	}
	
	private void SaveToSavedata()
	{
		// Replaces any stored section with the map's current entries before writing.
		savedata.createSection("PlayerCooldowns", playerCooldowns);
		try 
		{
			savedata.save(new File(getDataFolder(), "savedata.yml"));
		} 
		catch (IOException e) 
		{
			// A failed write is only logged, and the cooldowns recorded since the last enable are
			// not kept.
			getLogger().warning("SmarterRandomTP could not save player cooldown data!");
		}
	}
	
	private Tuple GetRTPLocation()
	{
		// nextInt(origin, bound) excludes the bound, hence the + 1: with radiusX 1000 and originX
		// 500 the X value falls in -500..1500, and a radius of 0 keeps the origin.
		int rtpX = rand.nextInt(-radiusX, radiusX + 1) + originX;
		int rtpZ = rand.nextInt(-radiusZ, radiusZ + 1) + originZ;
		// Y is rolled independently of terrain; only the safe-teleport checks relate it to the
		// blocks that are actually there.
		int rtpY = rand.nextInt(rangeYLower, rangeYUpper + 1);
		return new Tuple(rtpX, rtpY, rtpZ);
	}
	
	/**
	 * Returns true when the victim must still wait, after telling the invoker, and false when the
	 * teleport may go ahead.
	 */
	private boolean CooldownCheck(Player victim, CommandSender invoker)
	{
		if (cooldown > 0L || cooldownVIP > 0L)
		{
			try
			{
				if (!playerCooldowns.containsKey(victim.getUniqueId().toString()))
				{
					// A player with no recorded teleport has nothing to wait for.
					return false;
				}
				long lastRTP = playerCooldowns.get(victim.getUniqueId().toString());
				long chosenCooldown = cooldown;
				String cooldownNote = "cooldown";
				// The permission selects cooldownVIP whatever its size relative to cooldown,
				// including zero, which lets the player through on almost every call.
				if (victim.hasPermission("smarterrandomtp.useVIPCooldown"))
				{
					chosenCooldown = cooldownVIP;
					cooldownNote = "(VIP) cooldown";
				}
				long diff = System.currentTimeMillis() - lastRTP;
				// With cooldown 60000 and the last teleport 45000 ms ago, diff is 45000, which is
				// not greater, so the player is blocked; a diff exactly equal to the cooldown also
				// blocks.
				if (diff > chosenCooldown)
				{
					return false;
				}
				else
				{
					// Continuing the example, (60000 - 45000) / 1000 = 15 seconds; integer
					// division truncates, so 999 ms remaining reports 0 seconds.
					int timeLeftInSeconds = (int)((chosenCooldown-diff)/1000L);
					// A player targeting themselves gets the first-person message; the console and a
					// player targeting someone else get the third-person message.
					if (invoker instanceof Player && victim.getUniqueId() == ((Player)invoker).getUniqueId())
					{
						invoker.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "You are currently on " + cooldownNote + "! Please wait another " + timeLeftInSeconds + " seconds.");
					}
					else
					{
						invoker.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "The target player is currently on " + cooldownNote + "! Please wait another " + timeLeftInSeconds + " seconds.");
					}
					return true;
				}
			}
			catch (Exception e)
			{
				getLogger().warning("SmarterRandomTP could not process cooldown information for player: " + victim.getName() + ". Savedata may be corrutped! Please clean or delete the savedata.yml file.");
			}
		}
		return false; //cooldown is not enabled or could not be read, so the player is treated as not on cooldown
	}
	
	/**
	 * Called only after a teleport, so a blocked attempt does not restart the timer.
	 */
	private void CooldownPost(Player victim)
	{
		if (cooldown > 0L || cooldownVIP > 0L) //only save a player's cooldown if cooldowns are actually enabled
		{
			playerCooldowns.put(victim.getUniqueId().toString(), System.currentTimeMillis());
		}
	}
	
	/**
	 * Returns true on every path, including a cooldown refusal, so onCommand never triggers
	 * Bukkit's usage text for a teleport that was attempted.
	 */
	private boolean PerformRTPOnPlayer(Player victim, CommandSender invoker)
	{
		if (CooldownCheck(victim, invoker))
		{
			return true;  //player was on cooldown; therefore, we cannot teleport them; therefore, teleportation process complete
		}
		// This first roll is used as is when safeTeleport is off; otherwise the loop below
		// overwrites it.
		Tuple pos = GetRTPLocation();
		// The destination is always in whatever world the victim currently stands in.
		World currentWorld = victim.getLocation().getWorld();
		if (safeTeleport)
		{
			invoker.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Finding safe teleport destination...");
			// Up to 420 fresh rolls are tried; if none passes, the invoker is told and no one is
			// teleported.
			for (int i=0; i < 420; i ++)
			{
				pos = GetRTPLocation();
				// The || chain stops at the first failing test, and CheckNotAboveWater is only run
				// when water is not considered safe.
				if (!TPChecks.Check3x3AirWater(currentWorld, pos, waterIsConsideredSafe) || !TPChecks.CheckSafeLanding(currentWorld, pos, waterIsConsideredSafe) || !TPChecks.CheckSafeFromDrowning(currentWorld, pos) || (!waterIsConsideredSafe && !TPChecks.CheckNotAboveWater(currentWorld, pos)))
				{
					if (i == 419)
					{
						invoker.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No safe teleport destination was found! Please try again.");
						return true;
					}
					continue;
				}
				else
				{
					//position reroll not needed, position is already safe
					break;
				}
			}
		}
		// The integer coordinates become doubles unchanged, so the player lands on the block's
		// corner rather than its center.
		victim.teleport(new Location(victim.getLocation().getWorld(), pos.x, pos.y, pos.z));	
		CooldownPost(victim);
		return true;
	}
	
	/**
	 * Dispatches on the command name case-insensitively; returning false makes Bukkit show the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("rtp")) //player does /rtp; perform a random teleport on that player
		{
			// /rtp uses the sender as both victim and invoker, which requires a Player.
			if (!(sender instanceof Player)) 
			{
				sender.sendMessage("This command can only be run by an ingame player.");
		        return true;
			}
			if (args.length > 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments are used in this command!");
				return false;
			}
			Player p = (Player)sender;
			return PerformRTPOnPlayer(p, p);
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetRadiusX"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			// The new value is used by the next roll and saved immediately, so it survives a
			// restart without /rtpReload.
			radiusX = Integer.parseInt(args[0]);
			getConfig().set("radiusX", radiusX);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value radiusX changed to " + radiusX);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetRadiusZ"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			radiusZ = Integer.parseInt(args[0]);
			getConfig().set("radiusZ", radiusZ);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value radiusZ changed to " + radiusZ);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetRangeY"))
		{
			if (args.length > 2)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 2 expected!");
				return false;
			}
			if (args.length < 2)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Not enouch arguments present! Expected 2 args!");
				return false;
			}
			// The first argument is the lower bound and the second the upper, so "60 120" rolls Y
			// in 60..120.
			rangeYLower = Integer.parseInt(args[0]);
			rangeYUpper = Integer.parseInt(args[1]);
			getConfig().set("rangeYLower", rangeYLower);
			getConfig().set("rangeYUpper", rangeYUpper);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Values rangeYLower changed to " + rangeYLower + ", rangeYUpper changed to " + rangeYUpper);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetSafeTeleport"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			// Boolean.parseBoolean accepts only "true" in any letter case, so "yes" or "1" sets
			// false.
			safeTeleport = Boolean.parseBoolean(args[0]);
			getConfig().set("safeTeleport", safeTeleport);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value safeTeleport changed to " + safeTeleport);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetOriginX"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			originX = Integer.parseInt(args[0]);
			getConfig().set("originX", originX);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value originX changed to " + originX);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetOriginZ"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			originZ = Integer.parseInt(args[0]);
			getConfig().set("originZ", originZ);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value originZ changed to " + originZ);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetCooldown"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			// Milliseconds, so 60000 is one minute.
			cooldown = Long.parseLong(args[0]);
			getConfig().set("cooldown", cooldown);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Cooldown changed to " + cooldown + " ms");
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetCooldownVIP"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			cooldownVIP = Long.parseLong(args[0]);
			getConfig().set("cooldownVIP", cooldownVIP);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "VIP cooldown changed to " + cooldownVIP + " ms");
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpReload"))
		{
			if (args.length > 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments are used in this command!");
				return false;
			}
			// Only the config is re-read; the in-memory cooldown map is left as it is.
			LoadFromConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "SmarterRandomTP config reloaded.");
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpOnPlayer")) //player does /rtpOnPlayer [player username]; perform a random teleport on the player specified by the player uname arg
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			try
			{
				// Bukkit returns null when no online player matches, and null fails the instanceof
				// test below.
				Player victim = Bukkit.getServer().getPlayer(args[0]);
				if (victim instanceof Player)
				{
					//success
					return PerformRTPOnPlayer(victim, sender);
				}
				else
				{
					// This message is followed by the not-found message below, because that branch
					// falls through to it.
					sender.sendMessage("This command can only be run on an ingame player.");
				}
			}
			catch (Exception e)
			{
				getLogger().warning("SmarterRandomTP could not perform RTP on player " + args[0] + ": " + e);
			}
			// Also reached when PerformRTPOnPlayer throws, since the catch above falls through to
			// this line.
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Player " + args[0] + " was not found or RTP could not be performed!");
	        return false;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpSetWaterSafe"))
		{
			if (args.length > 1)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Only 1 expected!");
				return false;
			}
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "No arguments present! Expected 1 arg!");
				return false;
			}
			// Changes both what Check3x3AirWater and CheckSafeLanding accept and whether
			// CheckNotAboveWater runs at all.
			waterIsConsideredSafe = Boolean.parseBoolean(args[0]);
			getConfig().set("waterIsConsideredSafe", waterIsConsideredSafe);
			saveConfig();
			sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Value waterIsConsideredSafe changed to " + waterIsConsideredSafe);
	        return true;
		}
		else if (cmd.getName().equalsIgnoreCase("rtpReportConfig"))
		{
			if (args.length > 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "This command does not take any arguments!");
				return false;
			}
			// Reports the same fields, in the same order, as the log line in LoadFromConfig.
			sender.sendMessage("Current SmarterRandomTP config: radiusX is " + String.valueOf(radiusX) + ", radiusZ is " + String.valueOf(radiusZ) + ", rangeYLower is " + String.valueOf(rangeYLower) + ", rangeYUpper is " + String.valueOf(rangeYUpper) + ", safeTeleport is " + String.valueOf(safeTeleport) + ", originX is " + String.valueOf(originX) + ", originZ is " + String.valueOf(originZ) + ", cooldown is " + String.valueOf(cooldown) + ", cooldownVIP is " + String.valueOf(cooldownVIP) + ", waterIsConsideredSafe is " + String.valueOf(waterIsConsideredSafe));
			return true;
		}
		else
		{
			return false; //this shouldnt happen, but catching command cases just in case
		}
	}
}
