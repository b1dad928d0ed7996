package com.brilatix.tfbukkit.simplereferral;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TimeCheckTask extends BukkitRunnable
{
	private final JavaPlugin plugin;

	public TimeCheckTask(JavaPlugin plugin)
	{
		
		this.plugin = plugin;
		
	}
	
	public void run()
	{
		//Check for expired referrals, over a copy of the keys since expired ones are removed in the loop
		for (String key : new ArrayList<String>(Main.pendingReferralTimes.keySet()))
		{
			//Get time this referral was added
			long time = Main.pendingReferralTimes.get(key);
			//Find the difference between now and then
			long diff = System.currentTimeMillis() - time;
			//If difference is more than expiration period, referral is expired
			long ExpireSeconds = (long) (Main.config_ExpireHours * 3600.0);
			if (diff > TimeUnit.SECONDS.toMillis(ExpireSeconds + 1)) {
				//Get the referrer as an offline player, whose name is known even while they are offline
				OfflinePlayer referrer = Bukkit.getOfflinePlayer(UUID.fromString(Main.pendingReferrals.get(key)));
				//Remove the expired referral from pending
				Main.pendingReferrals.remove(key);
				Main.pendingReferralTimes.remove(key);
				//Log it
				plugin.getLogger().info(Main.messageFront + "Referral for player "+key+" has expired.");
				//Message players if config is on to do so
				if (Main.config_AnnounceExpiredReferrals)
				{
					for (Player p : Bukkit.getServer().getOnlinePlayers())
					{
						//Tell everyone that the referral has expired
						p.sendMessage(referrer.getName()+"'s referral for "+key+" has expired.");
					}
				}
			}
		}
	}
}
