/*
 * Runs a Bukkit plugin where a player names someone with /refer, and when a player with that name
 * joins for the first time, both get the configured money (through Vault's economy), item and XP
 * rewards. Each success is logged to the referrer's history, and reaching a set count grants a
 * Vault permission. All state lives in static maps keyed by player name or UUID string; they are
 * loaded from savedata.yml on enable and written back on disable. onEnable must hook Vault,
 * register the join listener and read config.yml before loading records and starting the repeating
 * TimeCheckTask. The /myrefer and /allrefer commands read the history, and /srefReload re-reads
 * config only.
 */
package com.brilatix.tfbukkit.simplereferral;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin implements Listener {
	
	public static String prefix = "[SREF] ";
	/**
	 * Built once when the class loads, so later changes to prefix are not reflected here; it gives
	 * a dark red tag followed by gray body text.
	 */
	public static String messageFront = ChatColor.DARK_RED+prefix+ChatColor.GRAY;
	
	/**
	 * Prints at most two fraction digits and drops trailing zeros, e.g. 10.0 becomes "10", 2.5
	 * stays "2.5" and 1.256 becomes "1.26".
	 */
	public static DecimalFormat twoDecimals = new DecimalFormat("#.##");
	
	/**
	 * These config_ fields hold defaults only until LoadFromConfig overwrites them. ExpireHours is
	 * in hours, and ReferralCooldown is in minutes, since /refer multiplies it by 60 to get
	 * seconds.
	 */
	public static double config_ExpireHours = 0;
	public static boolean config_EnableMoneyRewardType = false;
	public static boolean config_EnableItemRewardType = false;
	public static boolean config_EnableXPRewardType = false;
	public static double config_ReferralCooldown = 0;
	public static boolean config_AnnounceExpiredReferrals = false;
	public static double config_MoneyReferrerRewardAmount = 0;
	public static double config_MoneyReferreeRewardAmount = 0;
	public static Material config_ItemReferrerRewardType = Material.DIRT;
	public static int config_ItemReferrerRewardAmount = 0;
	public static Material config_ItemReferreeRewardType = Material.DIRT;
	public static int config_ItemReferreeRewardAmount = 0;
	public static int config_XPReferrerRewardAmount = 0;
	public static int config_XPReferreeRewardAmount = 0;
	public static boolean config_EnablePermReward = false;
	public static String config_PermReward = "";
	/**
	 * Compared by exact equality with the referrer's history size, so the permission is granted
	 * once, when the count reaches this number.
	 */
	public static int config_PermRewardCount = 0;
	
	/**
	 * Vault providers are held statically; vaultEcon stays null when Vault or an economy
	 * registration is absent.
	 */
	private static Economy vaultEcon = null;
	private static Permission vaultPerms = null;
	
	/**
	 * Kept so that SaveToSavedata writes into the same YAML object LoadFromSavedata read, which
	 * requires LoadFromSavedata to have run first.
	 */
	private FileConfiguration savedata;
	
	/**
	 * Key is the referred player's name exactly as typed in /refer; value is the referrer's UUID
	 * as a string. pendingReferralTimes uses the same key with the creation time in millis,
	 * referralCooldowns maps referrer UUID to the time of their last /refer, and referralHistory
	 * maps referrer UUID to "name @ date" entries.
	 */
	public static HashMap<String, String> pendingReferrals = new HashMap<String, String>();
	public static HashMap<String, Long> pendingReferralTimes = new HashMap<String, Long>();
	public static HashMap<String, Long> referralCooldowns = new HashMap<String, Long>();
	public static HashMap<String, ArrayList<String>> referralHistory = new HashMap<String, ArrayList<String>>();
	
	@Override
    public void onEnable(){
		// The result is kept because whether a missing economy is fatal depends on
		// EnableMoneyRewardType, which is only known after LoadFromConfig.
		boolean economyFound = setupEconomy();
		boolean permissionsFound = setupPermissions();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config.yml only when none exists, so the read just after it has keys
		// to find.
		saveDefaultConfig();
		LoadFromConfig();
		// Stops before savedata is loaded and before the timer starts, so a disabled plugin never
		// schedules work or saves records.
		if (!economyFound && Main.config_EnableMoneyRewardType){
			this.getLogger().severe("SimpleReferral cannot load as Vault-based economy was not found!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		if (!permissionsFound && Main.config_EnablePermReward){
			this.getLogger().severe("SimpleReferral cannot load as Vault-based permissions were not found!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		LoadFromSavedata();
		// First run after 80 ticks, then every 1200 ticks, which is about 4 seconds and then once
		// a minute at the standard 20 ticks per second.
		new TimeCheckTask(this).runTaskTimer(this, 80L, 1200L);
		this.getLogger().info("SimpleReferral loaded");
    }
	
	private boolean setupEconomy(){
        // Vault must be installed before a service registration can exist; each missing piece
        // makes this return false without touching vaultEcon.
        if (getServer().getPluginManager().getPlugin("Vault") == null){
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null){
            return false;
        }
        vaultEcon = rsp.getProvider();
        return (vaultEcon != null);
    }
	
	private boolean setupPermissions(){
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        if (rsp == null){
            return false;
        }
        vaultPerms = rsp.getProvider();
        return (vaultPerms != null);
    }
 
    @Override
    public void onDisable(){
    	//Restore config.yml only if it is missing, keeping edits made on disk while running
    	saveDefaultConfig();
    	//Save referral records to disk, unless onEnable stopped before loading them
    	if (savedata != null){ SaveToSavedata(); }
    	// Runs after the records are saved, so the save above still sees the live map.
    	pendingReferrals = null;
        this.getLogger().info("SimpleReferral unloaded");
    }
    
    //Load all plugin settings into memory
    private void LoadFromConfig() {
    	// Re-reads config.yml from disk so that /srefReload picks up edits made since startup.
    	reloadConfig();
    	config_ExpireHours = getConfig().getDouble("ExpireHours");
    	config_EnableMoneyRewardType = getConfig().getBoolean("EnableMoneyRewardType");
    	config_EnableItemRewardType = getConfig().getBoolean("EnableItemRewardType");
    	config_EnableXPRewardType = getConfig().getBoolean("EnableXPRewardType");
    	config_ReferralCooldown = getConfig().getDouble("ReferralCooldown");
    	config_AnnounceExpiredReferrals = getConfig().getBoolean("AnnounceExpiredReferrals");
    	config_MoneyReferrerRewardAmount = getConfig().getDouble("MoneyReferrerRewardAmount");
    	config_MoneyReferreeRewardAmount = getConfig().getDouble("MoneyReferreeRewardAmount");
    	// Upper-casing lets the config name a material in any case, e.g. "diamond" matches
    	// DIAMOND; a name matching no material gives null.
    	config_ItemReferrerRewardType = Material.getMaterial(getConfig().getString("ItemReferrerRewardType").toUpperCase());
    	config_ItemReferrerRewardAmount = getConfig().getInt("ItemReferrerRewardAmount");
    	config_ItemReferreeRewardType = Material.getMaterial(getConfig().getString("ItemReferreeRewardType").toUpperCase());
    	config_ItemReferreeRewardAmount = getConfig().getInt("ItemReferreeRewardAmount");
    	config_XPReferrerRewardAmount = getConfig().getInt("XPReferrerRewardAmount");
    	config_XPReferreeRewardAmount = getConfig().getInt("XPReferreeRewardAmount");
    	config_EnablePermReward = getConfig().getBoolean("EnablePermReward");
    	config_PermReward = getConfig().getString("PermReward");
    	config_PermRewardCount = getConfig().getInt("PermRewardCount");
    	// Logs every loaded value as one multi-line message, which gives a record of the settings
    	// in use.
    	this.getLogger().info(new StringBuilder("SimpleReferral config loaded; ExpireHours is ").append(String.valueOf(config_ExpireHours))
    			.append("\nReferralCooldown is ").append(String.valueOf(config_ReferralCooldown))
    			.append("\nAnnounceExpiredReferrals is ").append(String.valueOf(config_AnnounceExpiredReferrals))
    			.append("\nEnableMoneyRewardType is ").append(String.valueOf(config_EnableMoneyRewardType))
    			.append("\nEnableItemRewardType is ").append(String.valueOf(config_EnableItemRewardType))
    			.append("\nEnableXPRewardType is ").append(String.valueOf(config_EnableXPRewardType))
    			.append("\nMoneyReferrerRewardAmount is ").append(String.valueOf(config_MoneyReferrerRewardAmount))
    			.append("\nMoneyReferreeRewardAmount is ").append(String.valueOf(config_MoneyReferreeRewardAmount))
    			.append("\nItemReferrerRewardType is ").append(String.valueOf(config_ItemReferrerRewardType))
    			.append("\nItemReferrerRewardAmount is ").append(String.valueOf(config_ItemReferrerRewardAmount))
    			.append("\nItemReferreeRewardType is ").append(String.valueOf(config_ItemReferreeRewardType))
    			.append("\nItemReferreeRewardAmount is ").append(String.valueOf(config_ItemReferreeRewardAmount))
    			.append("\nXPReferrerRewardAmount is ").append(String.valueOf(config_XPReferrerRewardAmount))
    			.append("\nXPReferreeRewardAmount is ").append(String.valueOf(config_XPReferreeRewardAmount))
    			.append("\nEnablePermReward is ").append(String.valueOf(config_EnablePermReward))
    			.append("\nPermReward is ").append(String.valueOf(config_PermReward))
    			.append("\nPermRewardCount is ").append(String.valueOf(config_PermRewardCount)).toString());
    }
    
    //Load referral records from disk
  	@SuppressWarnings({ "unchecked", "rawtypes" })
    private void LoadFromSavedata() {
  		// When a section is absent, including when the file has none of them, the matching map is
  		// replaced by a new empty one.
  		savedata = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "savedata.yml"));
  		if (savedata.contains("PendingReferrals")){
			ConfigurationSection cs = savedata.getConfigurationSection("PendingReferrals");
			// getValues(false) returns only the direct children of the section; the raw cast keeps
			// whatever value types the YAML parser produced.
			pendingReferrals = (HashMap)cs.getValues(false);
		}
		else {
			pendingReferrals = new HashMap<String, String>();
		}
  		if (savedata.contains("PendingReferralTimes")){
			ConfigurationSection cs = savedata.getConfigurationSection("PendingReferralTimes");
			pendingReferralTimes = (HashMap)cs.getValues(false);
		}
		else {
			pendingReferralTimes = new HashMap<String, Long>();
		}
		if (savedata.contains("ReferralCooldowns")){
			ConfigurationSection cs = savedata.getConfigurationSection("ReferralCooldowns");
			referralCooldowns = (HashMap)cs.getValues(false);
		}
		else {
			referralCooldowns = new HashMap<String, Long>();
		}
		if (savedata.contains("ReferralHistory")){
			ConfigurationSection cs = savedata.getConfigurationSection("ReferralHistory");
			referralHistory = (HashMap)cs.getValues(false);
		}
		else {
			referralHistory = new HashMap<String, ArrayList<String>>();
		}
    }
  	
  	//Save all referral records to disk
  	private void SaveToSavedata(){
  		// createSection replaces each section with the current map contents, so entries removed in
  		// memory also disappear from the file.
  		savedata.createSection("PendingReferrals", Main.pendingReferrals);
  		savedata.createSection("PendingReferralTimes", Main.pendingReferralTimes);
  		savedata.createSection("ReferralCooldowns", Main.referralCooldowns);
  		savedata.createSection("ReferralHistory", Main.referralHistory);
  		try {
  			// All four sections are written in one save, to the same file name LoadFromSavedata
  			// reads.
  			savedata.save(new File(getDataFolder(), "savedata.yml"));
  		}
  		catch (IOException e) {
  			// Only a warning is logged on failure; the maps are not retried or kept elsewhere.
  			this.getLogger().warning("SimpleReferral could not save referral records information!");
  		}
  	}
  	
  	//Handler for when a player joins the server
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerJoinEvent(PlayerJoinEvent event){
		// Matching is by the joining player's current name, because /refer stores referrals under
		// the typed name rather than a UUID.
		Player referree = event.getPlayer();
		//check if this player even is supposed to be referred based on their current name
		if (Main.pendingReferrals.containsKey(referree.getName())){
			String uuidOfReferrer = Main.pendingReferrals.get(referree.getName());
			// The stored value must be valid UUID text for UUID.fromString; the referrer may be
			// offline, so only an online one gets items, XP and messages.
			OfflinePlayer referrer = Bukkit.getOfflinePlayer(UUID.fromString(uuidOfReferrer));
			// hasPlayedBefore is false only on a player's first join, so rewards are paid only
			// then; a returning player just gets the notice messages.
			if (!referree.hasPlayedBefore()){
				//apply rewards
				boolean noErrors = true;
				//apply money rewards if enabled
				if (Main.config_EnableMoneyRewardType){
					//apply to referrer
					EconomyResponse r = vaultEcon.depositPlayer(referrer, Main.config_MoneyReferrerRewardAmount);
					// Vault reports failures through the response rather than by throwing, so
					// transactionSuccess is checked for each deposit.
					if (!r.transactionSuccess()){ noErrors = false; }
					//apply to referree
					r = vaultEcon.depositPlayer(referree, Main.config_MoneyReferreeRewardAmount);
					if (!r.transactionSuccess()){ noErrors = false; }
				}
				//apply item rewards if enabled
				if (Main.config_EnableItemRewardType){
					//apply to referrer
					try {
						referrer.getPlayer().getInventory().addItem(new ItemStack(Main.config_ItemReferrerRewardType, Main.config_ItemReferrerRewardAmount));
					}
					catch (Exception e){ noErrors = false; }
					//apply to referree
					try {
						referree.getInventory().addItem(new ItemStack(Main.config_ItemReferreeRewardType, Main.config_ItemReferreeRewardAmount));
					}
					catch (Exception e){ noErrors = false; }
				}
				//apply xp rewards if enabled
				if (Main.config_EnableXPRewardType){
					//apply to referrer
					try {
						referrer.getPlayer().giveExp(Main.config_XPReferrerRewardAmount);
					}
					catch (Exception e){ noErrors = false; }
					//apply to referree
					try {
						referree.giveExp(Main.config_XPReferreeRewardAmount);
					}
					catch (Exception e){ noErrors = false; }
				}
				
				// The messages list only the enabled reward types, each followed by ", ", e.g.
				// money 5 and XP 10 give "[ $5, 10 XP, ]".
				if (noErrors){
					//success, no errors when giving rewards
					//message for referree
					String message = messageFront+"You were rewarded "+ChatColor.WHITE+"[ ";
					if (Main.config_EnableMoneyRewardType){ message += ChatColor.WHITE+"$"+Main.twoDecimals.format(Main.config_MoneyReferreeRewardAmount)+ChatColor.GRAY+", "; }
					if (Main.config_EnableItemRewardType){ message += ChatColor.WHITE+String.valueOf(Main.config_ItemReferreeRewardAmount)+ChatColor.GRAY+" of item "+ChatColor.WHITE+Main.config_ItemReferreeRewardType.toString()+ChatColor.GRAY+", "; }
					// The int XP amount goes through the two-decimal format, so it prints as a
					// plain whole number.
					if (Main.config_EnableXPRewardType){ message += ChatColor.WHITE+Main.twoDecimals.format(Main.config_XPReferreeRewardAmount)+" XP"+ChatColor.GRAY+", "; }
					message += ChatColor.WHITE+"]"+ChatColor.GRAY+" for being referred by player "+ChatColor.WHITE+referrer.getName();
					referree.sendMessage(message);
					//message for referrer
					message = messageFront+"You were rewarded "+ChatColor.WHITE+"[ ";
					if (Main.config_EnableMoneyRewardType){ message += ChatColor.WHITE+"$"+Main.twoDecimals.format(Main.config_MoneyReferrerRewardAmount)+ChatColor.GRAY+", "; }
					if (Main.config_EnableItemRewardType){ message += ChatColor.WHITE+String.valueOf(Main.config_ItemReferrerRewardAmount)+ChatColor.GRAY+" of item "+ChatColor.WHITE+Main.config_ItemReferrerRewardType.toString()+ChatColor.GRAY+", "; }
					if (Main.config_EnableXPRewardType){ message += ChatColor.WHITE+Main.twoDecimals.format(Main.config_XPReferrerRewardAmount)+" XP"+ChatColor.GRAY+", "; }
					message += ChatColor.WHITE+"]"+ChatColor.GRAY+" for referring player "+ChatColor.WHITE+referree.getName();
					if (referrer.isOnline()){ referrer.getPlayer().sendMessage(message); }
					
				}
				else {
					//at least one error when giving rewards, players may have received some parts of the reward, but not all of it
					//message for referree
					referree.sendMessage(messageFront+
							"There was an error giving you your reward for being referred by player "+ChatColor.WHITE+referrer.getName()+ChatColor.GRAY+
							". You may have received some parts (but not all) of your reward.");
					//message for referrer
					if (referrer.isOnline()) referrer.getPlayer().sendMessage(messageFront+
							"There was an error giving you your reward for referring player "+ChatColor.WHITE+referree.getName()+ChatColor.GRAY+
							". You may have received some parts (but not all) of your reward.");
				}
				
				//Log this referral
				ArrayList<String> referrals = Main.referralHistory.get(referrer.getUniqueId().toString());
				// A referrer's first successful referral creates the list; put below stores it
				// either way.
				if (referrals == null){
					referrals = new ArrayList<String>();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
				Date timeNow = new Date(System.currentTimeMillis());
				// Entries read "name @ month day, year hh:mm:ss" on a 24-hour clock, and /myrefer
				// and /allrefer show them as is.
				referrals.add(referree.getName()+" @ "+dateFormat.format(timeNow));
				// Counted after this entry is added, and the history is extended even when some
				// rewards failed.
				int referCount = referrals.size();
				Main.referralHistory.put(referrer.getUniqueId().toString(), referrals);
				
				//Apply the perm reward to the referRER if we reached enough referrals
				if (Main.config_EnablePermReward && referCount == Main.config_PermRewardCount){
					vaultPerms.playerAdd(null, referrer, Main.config_PermReward);
					if (referrer.isOnline()) referrer.getPlayer().sendMessage(messageFront+"You have successfully referred "+ChatColor.WHITE+Main.config_PermRewardCount+ChatColor.GRAY+
							" players to this server. As a bonus reward, you've been granted the following permission: "+ChatColor.WHITE+Main.config_PermReward);
				}
			}
			else {
				//Not applying rewards since player has already joined this server before
				//message for referree
				referree.sendMessage(messageFront+"You were referred by player "+ChatColor.WHITE+referrer.getName()+ChatColor.GRAY+
						", but this is not the first time you have joined this server. Neither you nor "+ChatColor.WHITE+referrer.getName()+ChatColor.GRAY+
						" have been rewarded.");
				//message for referrer
				if (referrer.isOnline()) referrer.getPlayer().sendMessage(messageFront+"You referred player "+ChatColor.WHITE+referree.getName()+ChatColor.GRAY+
						", but they have joined this server before you referred them. Neither you nor "+ChatColor.WHITE+referree.getName()+ChatColor.GRAY+
						" have been rewarded.");
			}
			//clean up pending referrals and referral time information
			Main.pendingReferrals.remove(referree.getName());
			// Both maps are cleared whether or not rewards were paid, so a referral is used up by
			// the first join under that name.
			Main.pendingReferralTimes.remove(referree.getName());
		}
	}
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
    	//  /refer <PlayerName>      CMD
    	//  Used to refer a player to this server. Only the next player to join with this PlayerName will be rewarded.		
    	if (cmd.getName().equalsIgnoreCase("refer")){
    		// Returning false makes Bukkit also show the command's usage text, in addition to this
    		// message.
    		if (args.length == 0){
    			sender.sendMessage(ChatColor.DARK_RED+Main.prefix+ChatColor.GRAY+"You cannot run this command without any arguments!");
    			return false;
    		}
    		else if (args.length > 1){
    			sender.sendMessage(ChatColor.DARK_RED+Main.prefix+ChatColor.GRAY+"Extra arguments present! Only expected 1.");
    			return false;
    		}
    		// The console gets only this message and falls through to return true.
    		if (!(sender instanceof Player)){
				sender.sendMessage("This command can only be run by an ingame player.");
			}
    		else {
    			Player p = (Player) sender;
    			// Starts true and is cleared only when there is no cooldown record or the recorded
    			// time is older than the cooldown.
    			boolean onCooldown = true;
    			long diff = 0;
    			//check if this player is on cooldown
    			if (Main.referralCooldowns.containsKey(p.getUniqueId().toString())){
    				long lastTime = Main.referralCooldowns.get(p.getUniqueId().toString());
    				diff = System.currentTimeMillis() - lastTime;
    				// Cooldown minutes become milliseconds, e.g. 2.5 minutes is 150 seconds, which
    				// is 150000 ms; the cast to long drops fractional seconds.
    				if (diff > TimeUnit.SECONDS.toMillis((long)(Main.config_ReferralCooldown*60))){ //player refer command is not on cooldown
    					onCooldown = false;
    					// An elapsed record is removed here and added again below only if a
    					// referral is actually created.
    					Main.referralCooldowns.remove(p.getUniqueId().toString());
    				}
    			}
    			else {
        			onCooldown = false;
    			}
    			//proceed if player is not on cooldown
    			if (!onCooldown){
        			//check if player is referring self
    				String friend = args[0];
        			// The comparison is exact and case-sensitive, so "Steve" referring "steve"
        			// passes this check.
        			if (p.getName().equals(friend)){
        				sender.sendMessage(messageFront+"You cannot refer yourself!");
        				return true;
        			}
        			//check if the name is already referred
        			if (Main.pendingReferrals.containsKey(friend)){
        				sender.sendMessage(messageFront+"This player has already been referred!");
        				return true;
        			}
        			//create referral
        			Main.pendingReferrals.put(friend, p.getUniqueId().toString());
        			// The creation time is stored under the same name key so the two maps stay in
        			// step; the join handler removes both together.
        			Main.pendingReferralTimes.put(friend, System.currentTimeMillis());
        			//message
        			String message = messageFront+"You have created a referral for player "+ChatColor.WHITE+friend+ChatColor.GRAY+
        					". The next player to join this server with that name will be rewarded "+ChatColor.WHITE+"[ ";
        			if (Main.config_EnableMoneyRewardType){ message += ChatColor.WHITE+"$"+Main.twoDecimals.format(Main.config_MoneyReferreeRewardAmount)+ChatColor.GRAY+", "; }
        			if (Main.config_EnableItemRewardType){ message += ChatColor.WHITE+String.valueOf(Main.config_ItemReferreeRewardAmount)+ChatColor.GRAY+" of item "+ChatColor.WHITE+Main.config_ItemReferreeRewardType.toString()+ChatColor.GRAY+", "; }
        			if (Main.config_EnableXPRewardType){ message += ChatColor.WHITE+Main.twoDecimals.format(Main.config_XPReferreeRewardAmount)+" XP"+ChatColor.GRAY+", "; }
        			message += ChatColor.WHITE+"]"+ChatColor.GRAY+" and you will be rewarded "+ChatColor.WHITE+"[ ";
        			if (Main.config_EnableMoneyRewardType){ message += ChatColor.WHITE+"$"+Main.twoDecimals.format(Main.config_MoneyReferrerRewardAmount)+ChatColor.GRAY+", "; }
        			if (Main.config_EnableItemRewardType){ message += ChatColor.WHITE+String.valueOf(Main.config_ItemReferrerRewardAmount)+ChatColor.GRAY+" of item "+ChatColor.WHITE+Main.config_ItemReferrerRewardType.toString()+ChatColor.GRAY+", "; }
        			if (Main.config_EnableXPRewardType){ message += ChatColor.WHITE+Main.twoDecimals.format(Main.config_XPReferrerRewardAmount)+" XP"+ChatColor.GRAY+", "; }
        			message += ChatColor.WHITE+"]";
        			sender.sendMessage(message);
        			// ExpireHours is printed as a raw double, e.g. "24.0".
        			sender.sendMessage(messageFront+"This referral will expire in "+ChatColor.WHITE+Main.config_ExpireHours+ChatColor.GRAY+" hours.");
        			//start cooldown
        			Main.referralCooldowns.put(p.getUniqueId().toString(), System.currentTimeMillis());
    			}
    			else {
    				// Shows cooldown minus elapsed whole seconds over 60, e.g. a cooldown of 5 and
    				// a diff of 90500 ms gives 90 s, 1.5 minutes, and "3.5" shown.
    				sender.sendMessage(messageFront+"You must wait another "+
    						Main.twoDecimals.format(Main.config_ReferralCooldown-(TimeUnit.MILLISECONDS.toSeconds(diff)/60.0))
    						+" minutes before you can refer another player!");
    			}
    		}
    		// Reached on success, on cooldown and for console senders, so none of these show the
    		// usage text.
    		return true;
    	}
    	//  /srefReload                                               Reloads the plugin config from disk.
		else if (cmd.getName().equalsIgnoreCase("srefReload")){
			// Only the config values are reloaded; the saved records, Vault hooks and timer stay
			// as they were.
			if (args.length > 1){
    			sender.sendMessage(ChatColor.DARK_RED+Main.prefix+ChatColor.GRAY+"This commmand does not use any arguments!");
    			return false;
    		}
			// The join handler and commands read the static config fields directly, so new values
			// apply from their next use.
			LoadFromConfig();
			sender.sendMessage(messageFront+"The SimpleReferral config has been reloaded. This action is not recommended at all!");
			return true;
		}
		//  /myrefer        Lists all players you have successfully referred to the server (players you referred and who have joined the server)
		else if (cmd.getName().equalsIgnoreCase("myrefer")){
			if (args.length > 1){
    			sender.sendMessage(ChatColor.DARK_RED+Main.prefix+ChatColor.GRAY+"This commmand does not use any arguments!");
    			return false;
    		}
			if (!(sender instanceof Player)){
				sender.sendMessage("This command can only be run by an ingame player.");
				return false;
			}
			Player p = (Player) sender;
			// A missing history key and an empty list both produce the same "yet to refer" reply.
			if (referralHistory.containsKey(p.getUniqueId().toString())){
				ArrayList<String> referrals = referralHistory.get(p.getUniqueId().toString());
				if (referrals.size() > 0){
					sender.sendMessage(messageFront+"You have successfully referred the following "+referrals.size()+" players to this server:");
					for (String entry : referrals){
						sender.sendMessage(messageFront+entry);	
					}
				}
				else {
					sender.sendMessage(messageFront+"You have yet to successfully refer any players to this server!");
				}
			}
			else {
				sender.sendMessage(messageFront+"You have yet to successfully refer any players to this server!");
			}
			return true;
		}
		//  /allrefer       Lists all successful refers by every player that has referred a user to the server
		else if (cmd.getName().equalsIgnoreCase("allrefer")){
			if (args.length > 1){
    			sender.sendMessage(ChatColor.DARK_RED+Main.prefix+ChatColor.GRAY+"This commmand does not use any arguments!");
    			return false;
    		}
			int count = 0;
			for (String playerUUID : referralHistory.keySet()){
				// Each history key is parsed as a UUID and looked up as an offline player, only to
				// show a name.
				OfflinePlayer p = Bukkit.getOfflinePlayer(UUID.fromString(playerUUID));
				ArrayList<String> entries = referralHistory.get(playerUUID);
				if (entries.size() > 0){
					sender.sendMessage(messageFront+"Player "+p.getName()+" has successfully referred:");
					for (String entry : entries){
						sender.sendMessage(messageFront+"  - "+entry);
						// count adds up the entries across all referrers, giving the server-wide
						// total shown at the end.
						count++;
					}
				}
			}
			sender.sendMessage(messageFront+"There have been "+count+" total successful referrals on this server.");
			return true;
		}
		// Any other command routed to this plugin returns false, so Bukkit shows its usage text.
		return false;
	}
    
    
    
    
    
}
