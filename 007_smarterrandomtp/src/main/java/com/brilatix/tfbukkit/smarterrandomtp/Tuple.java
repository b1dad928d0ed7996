/*
 * A block position: GetRTPLocation rolls one, the TPChecks test it, and PerformRTPOnPlayer
 * teleports to it.
 */
package com.brilatix.tfbukkit.smarterrandomtp;

public class Tuple
{
	public int x;
	public int y;
	public int z;
	
	public Tuple(int x, int y, int z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
