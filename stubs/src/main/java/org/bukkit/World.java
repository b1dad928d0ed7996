// Stand-in for a Bukkit 1.12 type, written from the plugins' calls; not Bukkit's own code.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** A flat world: STONE below y 64 and AIR above, but where blocks were set. */
public class World {
	private final String name;
	private final long seed;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	/** Summoned entities; players are counted from the server. */
	public final List<Entity> entities = new ArrayList<Entity>();
	private long time;

	public World(String name, long seed) {
		this.name = name;
		this.seed = seed;
	}

	public String getName() { return name; }
	public long getSeed() { return seed; }
	public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
	public long getTime() { return time; }
	public boolean getPVP() { return true; }
	public boolean hasStorm() { return false; }
	public boolean getAllowAnimals() { return true; }
	public boolean getAllowMonsters() { return true; }
	public int getAnimalSpawnLimit() { return 15; }
	public int getMonsterSpawnLimit() { return 70; }
	public int getAmbientSpawnLimit() { return 15; }
	public int getWaterAnimalSpawnLimit() { return 5; }
	public Difficulty getDifficulty() { return Difficulty.EASY; }
	public WorldType getWorldType() { return WorldType.NORMAL; }

	public void tick() { time++; }

	public List<Player> getPlayers() {
		List<Player> here = new ArrayList<Player>();
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.location.getWorld() == this) here.add(p);
		}
		return here;
	}

	public List<Entity> getEntities() {
		List<Entity> all = new ArrayList<Entity>(getPlayers());
		all.addAll(entities);
		return all;
	}

	/** The spawn chunk and every chunk with a player or an entity in it. */
	public Chunk[] getLoadedChunks() {
		Map<String, Chunk> chunks = new LinkedHashMap<String, Chunk>();
		List<Location> places = new ArrayList<Location>();
		places.add(getSpawnLocation());
		for (Entity e : getEntities()) places.add(e.location);
		for (Location l : places) {
			chunks.put((l.getBlockX() >> 4) + "," + (l.getBlockZ() >> 4), new Chunk());
		}
		return chunks.values().toArray(new Chunk[0]);
	}

	public Material getType(int x, int y, int z) {
		Material m = blocks.get(x + "," + y + "," + z);
		return m != null ? m : y < 64 ? Material.STONE : Material.AIR;
	}

	public void setType(int x, int y, int z, Material m) { blocks.put(x + "," + y + "," + z, m); }

	public Block getBlockAt(Location l) { return new Block(getType(l.getBlockX(), l.getBlockY(), l.getBlockZ())); }
}
