/*
 * Logs where each player dies and tells the dying player their death coordinates, as long as the
 * enabled flag is set and the player holds the permission. The flag is read from the config when
 * the plugin starts. A command toggles the flag and writes it back to the config, and a reload
 * command reads it from the file again. The death handler only reads the flag.
 */
package com.brilatix.tfbukkit.deathcoordinates;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener {
	
	private String prefix = "[DeathCoords] ";
	public boolean enabled = true;
	
	@Override
	public void onEnable(){
		saveDefaultConfig();
		
		// getBoolean yields false when the key is absent, so a config without "enabled" starts the
		// plugin switched off.
		enabled = getConfig().getBoolean("enabled");
		getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("DeathCoordinates loaded, currently " + String.valueOf(enabled));
	}
	
	@Override
	public void onDisable(){
		getLogger().info("DeathCoordinates unloaded");
	}
	
	/**
	 * MONITOR runs after other handlers; this one only reads the location and sends messages.
	 */
	@EventHandler(priority=EventPriority.MONITOR)
	public void onDeath(PlayerDeathEvent e){
		if (enabled == true){
			Player p = e.getEntity();
			if (p instanceof Player){
				// The block the player died in: X = -3.7 is in block -4.
				int pX = p.getLocation().getBlockX();
				int pY = p.getLocation().getBlockY();
				int pZ = p.getLocation().getBlockZ();
				String sX = String.valueOf(pX);
				String sY = String.valueOf(pY);
				String sZ = String.valueOf(pZ);
				getLogger().info("A death has occured at X:" + sX + ", Y:" + sY+ ", Z:" + sZ );
				if (p.hasPermission("deathcoordinates.use")){
					p.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "You died at X:" + sX + ", Y:" + sY + ", Z:" + sZ);
				}
			}
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (cmd.getName().equalsIgnoreCase("deathcoords")){
			if (args.length == 0){
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Expected 1 argument!");
				return false;
			}else if (args.length > 1){
				sender.sendMessage(ChatColor.DARK_RED + prefix + ChatColor.GRAY + "Extra arguments present! Expected 1!");
				return false;
			}else{
				// matches needs the whole argument to fit the pattern, so "Enable" or "enabled"
				// reaches the unknown-command branch.
				if(args[0].matches("enable")){
					sender.sendMessage(ChatColor.YELLOW + "DeathCoords enabled");
					this.enabled = true;
                    // Saving the flag makes the choice survive a restart, because onEnable reads
                    // it back.
                    this.getConfig().set("enabled", this.enabled);
                    this.saveConfig();
				}else if (args[0].matches("disable")){
					sender.sendMessage(ChatColor.YELLOW + "DeathCoords disabled");
					this.enabled = false;
                    this.getConfig().set("enabled", this.enabled);
                    this.saveConfig();
				}else{
					sender.sendMessage(ChatColor.YELLOW + "Unknown command. Expected use: /deathcoords <enable/disable>");
				}
			}
			// This returns true even for an unknown word, so Bukkit shows no usage text; the
			// argument-count errors return false, so it does.
			return true;
		}else if(cmd.getName().equalsIgnoreCase("deathcoordsReload")){
			this.reloadConfig();
			// The flag is read again after the reload so that edits to the file take effect
			// without a restart.
			this.enabled = getConfig().getBoolean("enabled");
			sender.sendMessage(ChatColor.YELLOW + "DeathCoords config reloaded");
		}
		return true;
	}
	
}
