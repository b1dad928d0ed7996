/*
 * Checks the report command srep, which counts and lists entities, players and worlds, with flags
 * that add detail and +TYPE words that filter by entity type. start sets up two worlds. In world
 * are Steve (an operator, at 0.5 64 0.5), Alex at 3.5 64 4.5, zombies at x 10 and x 20 (the second
 * named Zed) and a boat at x 40; in world_nether are Herobrine and a pig. That gives 5 entities in
 * world, 2 in world_nether and 7 in all. assertHas checks that each expected text appears as a
 * whole line ending in a newline.
 */
package com.brilatix.tfbukkit.simplereport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.Vault;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(new File("target/classes"));
		for (String line : new String[] { "join Steve", "op Steve", "join Alex", "tp Alex 3.5 64 4.5", "join Herobrine world_nether",
				"summon zombie 10 64 0", "summon zombie 20 64 0 world Zed", "summon boat 40 64 0", "summon pig 0 64 0 world_nether" }) {
			server.run(line);
		}
	}

	void assertHas(String out, String... lines) {
		for (String line : lines) assertTrue(out.contains(line + "\n"), line + " not in\n" + out);
	}

	@Test
	void srepEntsCountsByWorldAndType() {
		assertHas(server.run("srep ents"), "=> There are 7 entities across all worlds in this server.", "=> world: Contains 5 entities.", "=> world_nether: Contains 2 entities.");
		assertHas(server.run("srep entities world"), "=> 5 total entities in this world.", "=> 2 ents of type ZOMBIE", "=> 2 ents of type PLAYER", "=> 1 ents of type BOAT");

		// Only zombies are listed, the unknown +dragon is reported and skipped, and distances run
		// from Steve: to the zombie at 10 64 0 it is the square root of 9.5² + 0.5², about 9.51.
		String out = server.run("as Steve srep ents world +zombie +dragon -all -dist -extra -vitals");
		assertHas(out, "[to Steve] [SREP] The EntityType you specified (+dragon) is not valid. Double-check your spelling.",
				"[to Steve] =>   (X: 10, Y: 64, Z: 0); Health: 20/20; Dist: 9.51; Invuln: false, Alive: true, InVehicle: false",
				"[to Steve] =>   (X: 20, Y: 64, Z: 0); Health: 20/20; Dist: 19.51; CustomName: Zed; Invuln: false, Alive: true, InVehicle: false");
		assertFalse(out.contains("PLAYER"), out);
		// Without -dist or -extra, the boat's line carries only its position.
		assertHas(server.run("srep ents world +boat -all -vitals"), "=>   (X: 40, Y: 64, Z: 0)");
	}

	@Test
	void srepEntsFiguresPerTypeAndRefusals() {
		// The per-type summary gives counts and distance figures: the average of 9.51 and 19.51 is
		// 14.51.
		assertHas(server.run("as Steve srep ents world +zombie -extra -dist"),
				"[to Steve] => 2 ents of type ZOMBIE; Alive: 2, Invuln: 0, InVehicle: 0; Nearest: 9.51, Farthest: 19.51, Avg: 14.51");
		String out = server.run("srep ents world +zombie -dist");
		// The console has no position, so -dist is dropped with a warning while the rest of the
		// report still runs.
		assertHas(out, "[SREP] You specified the -dist flag but you are not an ingame player! Flag will be ignored.", "=> 2 ents of type ZOMBIE");
		assertEquals("[SREP] Could not find world \"moon\" on this server\n", server.run("srep ents moon"));
	}

	@Test
	void srepPlayersListsPlayers() {
		((Vault) server.getPlugin("Vault")).playerAdd(null, server.getPlayer("Alex"), "some.node");
		assertHas(server.run("srep players"), "=> There are 3 players across all worlds in this server.", "=> world: Contains 2 players.", "=> world_nether: Contains 1 players.");

		String out = server.run("as Alex srep players world -perms -dist");
		// Distances are measured from the sender, Alex: Steve is 3 blocks off in x and 4 in z, so
		// 5, and Alex to himself is 0. An operator's perms read OP.
		assertHas(out, "[to Alex] => 2 total players in this world.",
				"[to Alex] =>   Steve; (X: 0.5, Y: 64, Z: 0.5); Health: 20/20; Dist: 5; OP: true; Perms: OP",
				"[to Alex] =>   Alex; (X: 3.5, Y: 64, Z: 4.5); Health: 20/20; Dist: 0; OP: false; Perms: some.node,  ");
		// Counting the pieces made by splitting on "  Alex;" proves Alex is listed only once.
		assertEquals(1, out.split("  Alex;").length - 1, out);

		out = server.run("srep players -all");
		assertHas(out, "=> world_nether: Contains 1 players.", "=>   Herobrine; (X: 0.5, Y: 64, Z: 0.5); Health: 20/20; OP: false");
		assertEquals("[SREP] Could not find world \"moon\" on this server\n", server.run("srep players moon"));
	}

	@Test
	void srepWorldsListsAndDetails() {
		// Five ticks move world time to 5, which the detail report shows.
		server.tick(5);
		assertHas(server.run("srep worlds"), "=> There are 2 worlds on this server.",
				"=> world; Seed: 1201; Players: 2; Ents: 5; Loaded Chunks: 3", "=> world_nether; Seed: 1202; Players: 1; Ents: 2; Loaded Chunks: 1");
		assertHas(server.run("srep worlds world_nether"), "=> world_nether; Seed: 1202", "=> Spawn location: (X: 0.5, Y: 64.0, Z: 0.5)",
				"=> 2 entities (1 players)", "=> Loaded chunks: 1", "=> PVP is enabled", "=> The current time is 5", "=> It is not raining in this world",
				"=> Animal spawning is enabled; Monster spawning is enabled",
				"=> Animal spawn limit: 15; Monster spawn limit: 70; Ambient spawn limit: 15; Water animal spawn limit: 5", "=> Difficulty: EASY", "=> Type: NORMAL");
		assertEquals("[SREP] Could not find world \"moon\" on this server\n", server.run("srep worlds moon"));
	}

	@Test
	void srepReloadSwitchesUnits() throws Exception {
		Path file = new File(dir, "plugins/SimpleReport/config.yml").toPath();
		String config = new String(Files.readAllBytes(file));
		// With the world unit switched off in the file, the reload reports the new flags and srep
		// worlds is refused.
		Files.write(file, config.replace("EnableWorldUnit: true", "EnableWorldUnit: false").getBytes());
		assertTrue(server.run("srepReload").endsWith("EnableWorldUnit is false, EnableEnvironmentUnit is true\n[SREP] SimpleReport config reloaded.\n"));
		assertEquals("[SREP] This Unit is disabled.\n", server.run("srep worlds"));
		Files.write(file, config.getBytes());
		server.run("srepReload");
		assertTrue(server.run("srep worlds").contains("There are 2 worlds"));

		assertTrue(server.run("srep").endsWith("You cannot run this command without any arguments!\n/srep <ents|entities|players|worlds> [world] [-all] [-dist] [-extra] [-vitals] [-perms] [+TYPE...]\n"));
		assertTrue(server.run("srep bogus").startsWith("/srep <ents"));

		// The file is edited again but not reloaded, so the plugin still holds true; after stop
		// the file still reads false, so stopping does not write the loaded setting back.
		Files.write(file, config.replace("EnableWorldUnit: true", "EnableWorldUnit: false").getBytes());
		server.stop();
		assertTrue(new String(Files.readAllBytes(file)).contains("EnableWorldUnit: false"));
	}
}
