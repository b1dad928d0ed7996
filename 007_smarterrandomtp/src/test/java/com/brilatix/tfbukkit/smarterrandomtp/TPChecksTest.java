/*
 * Checks the four spot tests the random teleport uses, each given a world and a block position, on
 * the flat world described below. pos sits five blocks above the ground's top at y 63. Some of the
 * tests take a flag that says whether water counts as safe.
 */
package com.brilatix.tfbukkit.smarterrandomtp;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** The flat world: STONE below y 64, AIR above. */
class TPChecksTest {
	World world = new World("world", 1);
	Tuple pos = new Tuple(0, 68, 0);

	@Test
	void check3x3AirWaterWantsOpenSpace() {
		assertTrue(TPChecks.Check3x3AirWater(world, pos, false));
		assertFalse(TPChecks.Check3x3AirWater(world, new Tuple(0, 64, 0), true));
		world.setType(1, 69, -1, Material.STATIONARY_WATER);
		// Water beside the spot passes only when the flag counts water as safe.
		assertTrue(TPChecks.Check3x3AirWater(world, pos, true));
		assertFalse(TPChecks.Check3x3AirWater(world, pos, false));
	}

	@Test
	void checkSafeLandingWantsGroundWithinFiveBelow() {
		assertTrue(TPChecks.CheckSafeLanding(world, pos, false));
		// At y 69 the ground is six blocks down, past the five the check allows.
		assertFalse(TPChecks.CheckSafeLanding(world, new Tuple(0, 69, 0), true));
		world.setType(0, 63, 0, Material.WATER);
		assertTrue(TPChecks.CheckSafeLanding(world, pos, true));
		assertFalse(TPChecks.CheckSafeLanding(world, pos, false));
		world.setType(0, 63, 0, Material.LAVA);
		// Lava where the player would land fails even with water counted as safe, and so does lava
		// at 65 on the way down.
		assertFalse(TPChecks.CheckSafeLanding(world, pos, true));
		world.setType(0, 63, 0, Material.STONE);
		world.setType(0, 65, 0, Material.LAVA);
		assertFalse(TPChecks.CheckSafeLanding(world, pos, true));
	}

	@Test
	void checkSafeFromDrowningWantsAnEndToTheWaterAbove() {
		assertTrue(TPChecks.CheckSafeFromDrowning(world, pos));
		for (int y = 69; y <= 80; y++) world.setType(0, y, 0, Material.WATER);
		// Water from 69 to 80 still passes; once 81 is water too, the check fails.
		assertTrue(TPChecks.CheckSafeFromDrowning(world, pos));
		world.setType(0, 81, 0, Material.STATIONARY_WATER);
		assertFalse(TPChecks.CheckSafeFromDrowning(world, pos));
	}

	@Test
	void checkNotAboveWaterLooksTwentyBelow() {
		assertTrue(TPChecks.CheckNotAboveWater(world, pos));
		for (int y = 48; y <= 63; y++) world.setType(0, y, 0, Material.AIR);
		world.setType(0, 47, 0, Material.WATER);
		// Water at 47 is 21 blocks under the spot and goes unseen; at 48, 20 blocks under, it is
		// found.
		assertTrue(TPChecks.CheckNotAboveWater(world, pos));
		world.setType(0, 48, 0, Material.WATER);
		assertFalse(TPChecks.CheckNotAboveWater(world, pos));
	}
}
