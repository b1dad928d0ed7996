// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit;

/** A loaded chunk; only counted. */
public class Chunk {
}
