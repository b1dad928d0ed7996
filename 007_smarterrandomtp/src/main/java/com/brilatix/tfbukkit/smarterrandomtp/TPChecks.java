/*
 * Holds stateless block tests that PerformRTPOnPlayer combines to accept or reject a rolled
 * destination, each reading block types around a position in the given world and returning true
 * when it passes. Check3x3AirWater asks for open space around the spot, CheckSafeLanding for
 * something to stand on within a short fall, CheckSafeFromDrowning for a non-water block within
 * reach above, and CheckNotAboveWater for no water in the column below.
 */
package com.brilatix.tfbukkit.smarterrandomtp;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public final class TPChecks
{
	/**
	 * Scans the 27 blocks from one below to one above the position on every axis and fails at the
	 * first disallowed block; because the block directly under the position must be open, any
	 * landing is at least two blocks down.
	 */
	public static boolean Check3x3AirWater(World world, Tuple pos, boolean waterIsConsideredSafe)
	{
		for (int offX=-1; offX <= 1; offX++)
		{
			for (int offY=-1; offY <= 1; offY++)
			{
				for (int offZ=-1; offZ <= 1; offZ ++)
				{
					Material mat = world.getBlockAt(new Location(world, pos.x + offX, pos.y + offY, pos.z + offZ)).getType();
					if (waterIsConsideredSafe)
					{
						if (!(mat == Material.AIR || mat == Material.WATER || mat == Material.STATIONARY_WATER))
						{
							return false;
						}
					}
					else
					{
						if (!(mat == Material.AIR))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	public static boolean CheckSafeLanding(World world, Tuple pos, boolean waterIsConsideredSafe)
	{
		boolean safe = false;
		int ywalk = 0;
		// Walks from one to five blocks below; with the position at Y 70 and the first solid block
		// at Y 66, the loop stops when ywalk is 4 and returns true, while five open blocks in a row,
		// or a hazard under the open ones, return false.
		while (ywalk < 5)
		{
			ywalk += 1;
			Material mat = world.getBlockAt(new Location(world, pos.x, pos.y - ywalk, pos.z)).getType();
			if (waterIsConsideredSafe)
			{
				// Air is fallen through; a hazard is where the player would land, so it fails.
				if (mat == Material.AIR || mat == Material.LAVA || mat == 
					Material.MAGMA || mat == Material.CACTUS || 
					mat == Material.FIRE || mat == Material.END_GATEWAY || 
					mat == Material.ENDER_PORTAL || mat == Material.PORTAL)
				{
					if (mat != Material.AIR)
					{
						break; //the player would land in this hazard; the spot is not safe
					}
					continue; //this landing block cannot be used by the player! We are free-falling; continue looking to see how far down we can go before we land.
				}
				else
				{
					//we got a safe block/fluid to land on. This is good; do not continue iterating, the condition for this check has been achieved.
					safe = true;
					break;
				}
			}
			else
			{
				// With water unsafe, water fails like the hazards instead of being accepted as a
				// landing.
				if (mat == Material.AIR || mat == Material.WATER 
						|| mat == Material.STATIONARY_WATER || mat == Material.LAVA || mat == 
						Material.MAGMA || mat == Material.CACTUS || 
						mat == Material.FIRE || mat == Material.END_GATEWAY || 
						mat == Material.ENDER_PORTAL || mat == Material.PORTAL)
				{
					if (mat != Material.AIR)
					{
						break; //the player would land in this hazard; the spot is not safe
					}
					continue; //this landing block cannot be used by the player! We are free-falling; continue looking to see how far down we can go before we land.
				}
				else
				{
					//we got a safe block/fluid to land on. This is good; do not continue iterating, the condition for this check has been achieved.
					safe = true;
					break;
				}
			}
		}
		return safe;
	}
	
	public static boolean CheckSafeFromDrowning(World world, Tuple pos)
	{
		int ywalk = 0;
		// Checks up to 13 blocks above; with air directly overhead it returns true on the first
		// step, and only a full 13-block column of water fails.
		while (ywalk < 13)
		{
			ywalk += 1;
			Material mat = world.getBlockAt(new Location(world, pos.x, pos.y + ywalk, pos.z)).getType();
			if (!(mat == Material.WATER || mat == Material.STATIONARY_WATER)) //water column above ends here; player will be safe
			{
				return true;
			}
		}
		return false; //too much water above; drowning very likely
	}
	
	public static boolean CheckNotAboveWater(World world, Tuple pos)
	{
		int ywalk = 0;
		while (ywalk < 20)
		{
			ywalk += 1;
			Material mat = world.getBlockAt(new Location(world, pos.x, pos.y - ywalk, pos.z)).getType();
			// Only air is skipped; water under it rejects the spot, and any other block is the
			// ground the player lands on, which ends the scan.
			if (mat == Material.AIR)
			{
				continue;
			}
			else if (mat == Material.WATER || mat == Material.STATIONARY_WATER) //player will not be safe! Drowning very likely.
			{
				return false;
			}
			else
			{
				break;
			}
		}
		return true; //player will be safe
	}
}
