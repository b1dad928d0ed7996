/*
 * Checks three teleport commands: goto moves the sender to a player, bring moves a player to the
 * sender, and send moves one named player to another. start joins Steve, Alex and Herobrine, puts
 * Herobrine in world_nether and Alex at 100 70 100, so every move shows plainly. where reads a
 * position as the world name followed by its coordinates.
 */
package com.brilatix.tfbukkit.simpletp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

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
		for (String line : new String[] { "join Steve", "join Alex", "join Herobrine world_nether", "tp Alex 100 70 100" }) server.run(line);
	}

	String where(String name) { return server.getPlayer(name).getLocation().toString(); }

	@Test
	void gotoMovesTheSender() {
		// The lowercase name still finds Alex, and Alex is told of the arrival.
		String out = server.run("as Steve goto alex");
		assertEquals("world (100.0, 70.0, 100.0)", where("Steve"));
		assertTrue(out.contains("[to Steve] [SimpleTP] You have teleported to Alex\n[to Alex] [SimpleTP] Steve has teleported to you\n"), out);
	}

	@Test
	void bringMovesTheTarget() {
		// Herobrine is pulled from world_nether into Steve's world, onto Steve's spot.
		String out = server.run("as Steve bring Herobrine");
		assertEquals("world (0.5, 64.0, 0.5)", where("Herobrine"));
		assertTrue(out.contains("[to Steve] [SimpleTP] You have teleported Herobrine to you\n[to Herobrine] [SimpleTP] You have been teleported to Steve\n"), out);
	}

	@Test
	void sendMovesOneToAnother() {
		// Steve only gives the order and does not move.
		String out = server.run("as Steve send Herobrine Alex");
		assertEquals("world (100.0, 70.0, 100.0)", where("Herobrine"));
		assertEquals("world (0.5, 64.0, 0.5)", where("Steve"));
		assertTrue(out.contains("[to Herobrine] [SimpleTP] Steve has teleported you to Alex\n[to Alex] [SimpleTP] Steve has teleported Herobrine to you\n"), out);
	}

	@Test
	void refusalsAndSwitches() throws Exception {
		// An unknown name gets an error plus the usage line, and no one moves, as the check on
		// Alex below shows.
		assertEquals("[to Steve] Nobody is not on the server!\n[to Steve] /goto <player>\n", server.run("as Steve goto Nobody"));
		assertTrue(server.run("as Steve send Alex Nobody").startsWith("[to Steve] Nobody is not on the server!"));
		assertTrue(server.run("bring Alex").startsWith("This command can only be run by a player."));
		assertTrue(server.run("as Steve send Alex").startsWith("[to Steve] Please specify two players!"));
		assertEquals("world (100.0, 70.0, 100.0)", where("Alex"));

		// The config is written while the server is stopped, so the next start reads it: no prefix
		// and no message to the target.
		server.stop();
		Files.write(new File(dir, "plugins/SimpleTP/config.yml").toPath(), "show-prefix: false\nmessage-user: true\nmessage-target: false\n".getBytes());
		start();
		assertTrue(server.run("as Steve goto Alex").endsWith("[to Steve] You have teleported to Alex\n"));
	}
}
