/*
 * Checks the /health command, which heals the sender or a named player to full, or sets that
 * player's health to a given amount. start joins Steve and Alex and drops both to 3 health, so a
 * heal to 20 or a set to 7 shows plainly.
 */
package com.brilatix.tfbukkit.simplehealth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server server;
	Player steve, alex;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(new File("target/classes"));
		server.run("join Steve");
		server.run("join Alex");
		steve = server.getPlayer("Steve");
		alex = server.getPlayer("Alex");
		steve.setHealth(3);
		alex.setHealth(3);
	}

	@Test
	void healthHealsSelf() {
		assertTrue(server.run("as Steve health").endsWith("[to Steve] [SimpleHealth] Fully healed\n"));
		assertEquals(20, steve.getHealth());
	}

	@Test
	void healthHealsOrSetsAPlayer() {
		// With no amount given, the target is healed to a full 20 and both the sender and the
		// target are told.
		String out = server.run("as Steve health Alex");
		assertEquals(20, alex.getHealth());
		assertTrue(out.contains("[to Steve] [SimpleHealth] You have set Alex's health to 20.0\n"), out);
		assertTrue(out.contains("[to Alex] [SimpleHealth] Steve has set your health to 20.0\n"), out);

		// The lowercase name still finds Alex; when the console sets the health, Alex gets no
		// message.
		out = server.run("health alex 7");
		assertEquals(7, alex.getHealth());
		assertTrue(out.endsWith("[SimpleHealth] You have set Alex's health to 7.0\n"), out);
		assertFalse(out.contains("[to Alex]"), out);
	}

	@Test
	void healthRefusals() {
		assertEquals("[to Steve] [SimpleHealth] Nobody is not on the server!\n", server.run("as Steve health Nobody"));
		assertEquals("The console cannot heal itself\n", server.run("health"));
		// Three arguments are one too many, so the command is refused and Alex's health stays at
		// 3.
		assertTrue(server.run("health Alex 1 2").endsWith("Expected 1-2!\n/health [player] [amount]\n"));
		assertEquals(3, alex.getHealth());
	}

	@Test
	void healthReloadReadsTheFlags() throws Exception {
		// Turning all three flags off silences both notices and drops the prefix, but a self heal
		// still reports to the sender without it.
		Files.write(new File(dir, "plugins/SimpleHealth/config.yml").toPath(), "notifyTarget: false\nnotifyUser: false\nshowPrefix: false\n".getBytes());
		assertEquals("SimpleHealth config reloaded\n", server.run("healthReload"));
		String out = server.run("as Steve health Alex");
		assertEquals(20, alex.getHealth());
		assertFalse(out.contains("[to"), out);
		assertTrue(server.run("as Steve health").endsWith("[to Steve] Fully healed\n"));
	}
}
