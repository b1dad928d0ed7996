/*
 * Checks the random teleport commands: rtp picks a spot inside a box around an origin, optionally
 * tests it for safety, then applies a cooldown, by default 300 seconds for ordinary players and 60
 * for operators. The rtpSet commands change settings at once and save them, rtpReload rereads the
 * file, and rtpReportConfig prints every setting. start joins Steve and Alex, and restarts reuse
 * the temporary folder, so settings and cooldowns persist. DEFAULTS is the report for an untouched
 * config.
 */
package com.brilatix.tfbukkit.smarterrandomtp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	static final String DEFAULTS = "Current SmarterRandomTP config: radiusX is 1000, radiusZ is 1000, rangeYLower is 64, rangeYUpper is 120, safeTeleport is true, "
			+ "originX is 0, originZ is 0, cooldown is 300000, cooldownVIP is 60000, waterIsConsideredSafe is false\n";

	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(new File("target/classes"));
		server.run("join Steve");
		server.run("join Alex");
	}

	Location at(String name) { return server.getPlayer(name).getLocation(); }

	@Test
	void rtpLandsOnSafeGroundThenCoolsDown() {
		assertTrue(server.run("as Steve rtp").startsWith("[to Steve] [SRTP] Finding safe teleport destination...\nSteve teleported to world ("));
		Location l = at("Steve");
		// The default radii of 1000 around origin 0 0 bound x and z.
		assertTrue(Math.abs(l.getX()) <= 1000 && Math.abs(l.getZ()) <= 1000, l.toString());
		// Ground in the flat world ends at y 63; the safety checks reject y 64 and any spot more
		// than five blocks above the ground, which leaves 65 to 68.
		assertTrue(l.getY() >= 65 && l.getY() <= 68, l.toString());
		// The cooldown of 300000 ms is 300 seconds; the pattern accepts 299 or 300, so a little
		// elapsed time does not fail it.
		assertTrue(server.run("as Steve rtp").matches("\\[to Steve\\] \\[SRTP\\] You are currently on cooldown! Please wait another (299|300) seconds.\n"));
		assertEquals(l.toString(), at("Steve").toString());

		server.run("op Alex");
		server.run("as Alex rtp");
		// As an operator, Alex gets the VIP cooldown of 60000 ms, which is 60 seconds.
		assertTrue(server.run("as Alex rtp").matches("\\[to Alex\\] \\[SRTP\\] You are currently on \\(VIP\\) cooldown! Please wait another (59|60) seconds.\n"));
		assertEquals("This command can only be run by an ingame player.\n", server.run("rtp"));
		assertTrue(server.run("as Steve rtp now").endsWith("No arguments are used in this command!\n[to Steve] /rtp\n"));
	}

	@Test
	void rtpNeverLandsAboveWaterUnlessWaterIsSafe() {
		// A radius of 3 keeps x and z between -3 and 3, and the water fill covers every x from -3
		// to -1 at ground level, y 60 to 63, so any negative x lands above water.
		for (String line : new String[] { "rtpSetRadiusX 3", "rtpSetRadiusZ 3", "rtpSetRangeY 64 70", "rtpSetCooldown 0", "rtpSetCooldownVIP 0", "fill -10 60 -10 -1 63 10 water" }) {
			server.run(line);
		}
		for (int i = 0; i < 20; i++) {
			server.run("rtpOnPlayer Steve");
			// Twenty draws, and none may land over the lake while water counts as unsafe.
			assertTrue(at("Steve").getX() >= 0, at("Steve").toString());
		}
		server.run("rtpSetWaterSafe true");
		boolean lake = false;
		// Once water counts as safe, a landing on the lake side is expected within 40 draws.
		for (int i = 0; i < 40 && !lake; i++) {
			server.run("rtpOnPlayer Steve");
			lake = at("Steve").getX() < 0;
		}
		assertTrue(lake);
	}

	@Test
	void rtpOnPlayerMovesTheNamedPlayer() {
		assertTrue(server.run("rtpOnPlayer steve").contains("Steve teleported to world"));
		assertTrue(server.run("rtpOnPlayer Steve").matches("\\[SRTP\\] The target player is currently on cooldown! Please wait another (299|300) seconds.\n"));
		// The cooldown belongs to the target, so Alex, issuing the command, sees it too.
		assertTrue(server.run("as Alex rtpOnPlayer Steve").matches("\\[to Alex\\] \\[SRTP\\] The target player is currently on cooldown! Please wait another (299|300) seconds.\n"));
		assertTrue(server.run("as Steve rtpOnPlayer Alex").contains("Alex teleported to world"));
		// For an unknown name, the console gets a three-line refusal.
		assertEquals("This command can only be run on an ingame player.\n[SRTP] Player Nobody was not found or RTP could not be performed!\n/rtpOnPlayer <player>\n",
				server.run("rtpOnPlayer Nobody"));
	}

	@Test
	void rtpSetCommandsApplyAtOnceAndAreSaved() throws Exception {
		for (String line : new String[] { "rtpSetRadiusX 0", "rtpSetRadiusZ 6", "rtpSetRangeY 70 70", "rtpSetSafeTeleport false", "rtpSetOriginX 1000",
				"rtpSetOriginZ -1000", "rtpSetCooldown 0", "rtpSetCooldownVIP 7", "rtpSetWaterSafe true" }) {
			assertTrue(server.run(line).startsWith("[SRTP] "), line);
		}
		// The first 27 characters are the teleport message up to the opening bracket.
		assertEquals("Steve teleported to world (", server.run("as Steve rtp").substring(0, 27));
		Location l = at("Steve");
		// A radius X of 0 pins x to the origin 1000, a radius Z of 6 allows -1006 to -994, and
		// with safe teleport off the range 70 70 gives y 70 exactly.
		assertTrue(l.getX() == 1000 && l.getZ() >= -1006 && l.getZ() <= -994 && l.getY() == 70, l.toString());

		server.stop();
		start();
		// After the restart, every value set above is read back from the saved file.
		assertEquals("Current SmarterRandomTP config: radiusX is 0, radiusZ is 6, rangeYLower is 70, rangeYUpper is 70, safeTeleport is false, originX is 1000, "
				+ "originZ is -1000, cooldown is 0, cooldownVIP is 7, waterIsConsideredSafe is true\n", server.run("rtpReportConfig"));
		assertTrue(server.run("rtpSetRangeY 1").endsWith("Not enouch arguments present! Expected 2 args!\n/rtpSetRangeY <lower> <upper>\n"));
		assertTrue(server.run("rtpSetCooldown 1 2").endsWith("Extra arguments present! Only 1 expected!\n/rtpSetCooldown <milliseconds>\n"));
	}

	@Test
	void rtpReloadReadsTheEditedConfig() throws Exception {
		Path file = new File(dir, "plugins/SmarterRandomTP/config.yml").toPath();
		Files.write(file, new String(Files.readAllBytes(file)).replace("radiusX: 1000", "radiusX: 12").replace("safeTeleport: true", "safeTeleport: false").getBytes());
		assertTrue(server.run("rtpReload").endsWith("[SRTP] SmarterRandomTP config reloaded.\n"));
		assertEquals(DEFAULTS.replace("radiusX is 1000", "radiusX is 12").replace("safeTeleport is true", "safeTeleport is false"), server.run("rtpReportConfig"));
	}

	@Test
	void rtpReportConfigPrintsEverySetting() {
		assertEquals(DEFAULTS, server.run("rtpReportConfig"));
	}

	@Test
	void cooldownsSurviveARestart() throws Exception {
		server.run("as Steve rtp");
		server.stop();
		start();
		assertTrue(server.run("as Steve rtp").contains("You are currently on cooldown!"));
		// Alex never used rtp, so he has no cooldown.
		assertTrue(server.run("as Alex rtp").contains("Alex teleported"));
	}
}
