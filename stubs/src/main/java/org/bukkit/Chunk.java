// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit;

/** A loaded chunk; only counted. */
public class Chunk {
	public final int x, z;

	public Chunk(int x, int z) { this.x = x; this.z = z; }
}
