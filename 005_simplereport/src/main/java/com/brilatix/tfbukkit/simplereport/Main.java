/*
 * Plugin entry point. On enable it writes the default config if none exists, reads the four unit
 * switches, and maps every entity type to its own empty list. onCommand routes 'srep' by its first
 * argument to the entity, player or world reporter, passing on the remaining arguments and
 * blocking any unit that is switched off. 'srepReload' reads the switches again. The public static
 * strings are shared with the reporters so every message uses the same prefix and closing line.
 */
package com.brilatix.tfbukkit.simplereport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
	
	public static String prefix = "[SREP] ";
	/**
	 * Prefix for plugin status and error lines; the text that follows is gray unless the caller
	 * recolours it.
	 */
	public static String messageFront = ChatColor.DARK_RED + prefix + ChatColor.GRAY;
	/**
	 * Closing line sent after the body of every report.
	 */
	public static String reportEndStub = ChatColor.GOLD + "== " + ChatColor.GRAY + "======== " + ChatColor.GRAY + "End SimpleReport" + ChatColor.GRAY + " ========" + ChatColor.GOLD + " ==";
	
	/////// CONFIG ////////
	private boolean EnableEntityUnit = true;
	private boolean EnablePlayerUnit = true;
	private boolean EnableWorldUnit = true;
	private boolean EnableEnvironmentUnit = true;
	
	// Entity stuff
	//Cached Bukkit entity types
	public static EnumSet<EntityType> BukkitETs = EnumSet.allOf(EntityType.class);
	//Two decimal place number format
	public static DecimalFormat twoDecimals = new DecimalFormat("#.##");
	/**
	 * Groups the whole part in thousands and keeps at most two decimals; for example, 1234567.891
	 * is formatted as 1,234,567.89.
	 */
	public static DecimalFormat twoDecimalsComma = new DecimalFormat("###,###,###.##");
	//Entities grouped by type
	public static HashMap<EntityType,ArrayList<Entity>> mappedEnts;
	
	
	/**
	 * saveDefaultConfig writes the bundled config only when no file exists yet, so LoadFromConfig
	 * reads either the user's file or the defaults.
	 */
	@Override
    public void onEnable()
	{
        saveDefaultConfig();
        LoadFromConfig();
        
        //List Initializing
        //Hash map
        mappedEnts = new HashMap<EntityType,ArrayList<Entity>>();
        
        //Populate hashmap
        for (EntityType et : Main.BukkitETs)
        {
        	// A separate empty list for each type means a lookup by any EntityType returns a list,
        	// not null.
        	ArrayList<Entity> list = new ArrayList<Entity>();
        	mappedEnts.put(et, list);
        }
        
        getLogger().info("SimpleReport loaded");
    }
	
	@Override
    public void onDisable()
	{
		// Nothing changes the config in memory, so only a missing file is written, and edits made
		// on disk while running are kept.
		saveDefaultConfig();
		getLogger().info("SimpleReport unloaded");
    }
	
	private void LoadFromConfig()
	{
		// reloadConfig drops the cached copy first, so srepReload sees edits made on disk. A key
		// that is missing reads as false and switches that unit off.
		reloadConfig();
		
		//Core
		this.EnableEntityUnit = getConfig().getBoolean("EnableEntityUnit");
		this.EnablePlayerUnit = getConfig().getBoolean("EnablePlayerUnit");
		this.EnableWorldUnit = getConfig().getBoolean("EnableWorldUnit");
		this.EnableEnvironmentUnit = getConfig().getBoolean("EnableEnvironmentUnit");
		
		getLogger().info("SimpleReport config loaded; EnableEntityUnit is " + String.valueOf(EnableEntityUnit) + ", EnablePlayerUnit is " + String.valueOf(EnablePlayerUnit) + ", EnableWorldUnit is " + String.valueOf(EnableWorldUnit) + ", EnableEnvironmentUnit is " + String.valueOf(EnableEnvironmentUnit));
	}
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("srep"))
    	{
			// If there are no args, then cancel
			if (args.length == 0)
			{
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "You cannot run this command without any arguments!");
				// Returning false makes Bukkit show the command's usage text after this message.
				return false;
			}
			
			// Obtain arg 1
			String subcommand = args[0];
			
			// Get the arguments while cutting out the subcommand (cutArgs)
			String[] cutArgs = new String[args.length - 1];
			// Copies every argument except the subcommand; for example, 'srep worlds nether -all'
			// gives args [worlds, nether, -all] and cutArgs [nether, -all].
			System.arraycopy(args, 1, cutArgs, 0, args.length - 1);
			
			// Subcommand processing
			if (subcommand.equals("entities") || subcommand.equals("ents"))
			{
				if (this.EnableEntityUnit)
					return Com_Ents.Execute(sender, cmd, label, cutArgs);
				else
					sender.sendMessage(messageFront + "This Unit is disabled." );
			}
			else if (subcommand.equals("players"))
			{
				if (EnablePlayerUnit)
					return Com_Players.Execute(sender, cmd, label, cutArgs);
				else
					sender.sendMessage(messageFront + "This Unit is disabled." );
			}
			else if (subcommand.equals("worlds"))
			{
				if (EnableWorldUnit)
					return Com_Worlds.Execute(sender, cmd, label, cutArgs);
				else
					sender.sendMessage(messageFront + "This Unit is disabled." );
			}
			else
				return false;
			
			// Reached only when the chosen unit is disabled. Returning true stops Bukkit from
			// adding the usage text to the disabled notice.
			return true;
    	}
		else if (cmd.getName().equalsIgnoreCase("srepReload"))
		{
			// Reads the unit switches again, so a unit can be turned on or off without restarting
			// the plugin.
			LoadFromConfig();
			sender.sendMessage(messageFront + "SimpleReport config reloaded.");
			return true;
		}
		
		return false;
	}
}
