/*
 * Checks the /home command, which takes health as the fare for a trip to the player's bed, by
 * driving a server with text commands and reading back the text each run call returns. start
 * builds a server in the temporary folder, loads the plugin from target/classes, joins Steve and
 * sets his bed spawn to 10 70 -5, so every test begins with a full-health player who has a bed.
 * Tests that call stop and then start again reuse the same folder, so they see what the plugin
 * saved before the restart.
 */
package com.brilatix.tfbukkit.damagingtobed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	@TempDir
	File dir;
	Server server;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		// Console output goes into a buffer that is never read; the assertions look only at what
		// run returns.
		server = new Server(dir, new PrintStream(new ByteArrayOutputStream()));
		server.load(new File("target/classes"));
		server.run("join Steve");
		server.run("spawnpoint Steve 10 70 -5");
		steve = server.getPlayer("Steve");
	}

	void assertAt(double x, double y, double z) {
		assertEquals(x, steve.getLocation().getX(), 1e-9);
		assertEquals(y, steve.getLocation().getY(), 1e-9);
		assertEquals(z, steve.getLocation().getZ(), 1e-9);
	}

	@Test
	void kindHomeChargesOrRefuses() {
		// With kindness on, the default fare of 15 health (7.5 hearts) takes Steve from 20 to 5;
		// his second try, at 5 health, is refused and leaves him where he stood.
		server.run("homeKindness true");
		server.run("as Steve home");
		assertEquals(5, steve.getHealth());
		assertAt(11, 70.65, -4);

		server.run("tp Steve 0 64 0");
		String out = server.run("as Steve home");
		assertTrue(out.contains("You do not have enough health to pay the /home transport fee of 7.5 hearts"), out);
		assertEquals(5, steve.getHealth());
		assertAt(0, 64, 0);
	}

	@Test
	void meanHomeKillsWhoCannotPay() {
		// Kindness is off by default, so 10 health against a fare of 15 kills Steve, but he is
		// still moved to the bed.
		steve.setHealth(10);
		String out = server.run("as Steve home");
		assertEquals(0, steve.getHealth());
		assertAt(11, 70.65, -4);
		assertTrue(out.contains("You did not have enough health to pay the /home transport fee of 7.5 hearts, and thus were killed"), out);
	}

	@Test
	void creativeNoBedConsoleAndArguments() {
		server.run("gamemode creative Steve");
		server.run("as Steve home");
		assertEquals(20, steve.getHealth());
		assertAt(10, 70, -5);

		server.run("join Alex");
		assertTrue(server.run("as Alex home").contains("[to Alex] [DmgToBed] You have no bed, or you have yet to sleep in a bed"));
		assertEquals("This command can only be run by an ingame player.\n", server.run("home"));
		assertTrue(server.run("as Alex home now").contains("[to Alex] /home"));
		assertTrue(server.run("homePrice").contains("No arguments present! Expected 1 arg!\n/homePrice <health>"));
		assertTrue(server.run("homeKindness true false").contains("Extra arguments present!"));
	}

	@Test
	void homePriceIsSavedAndUsed() throws Exception {
		// The price is given in health points and shown as hearts, so 4 is 2.0 hearts; after the
		// restart one trip takes Steve from 20 to 16.
		assertEquals("[DmgToBed] Price changed to 4.0 (2.0 hearts)\n", server.run("homePrice 4"));
		server.stop();
		start();
		server.run("as Steve home");
		assertEquals(16, steve.getHealth());
	}

	@Test
	void homeKindnessIsSavedAndUsed() throws Exception {
		assertEquals("[DmgToBed] Kindess has been set to true\n", server.run("homeKindness true"));
		server.stop();
		start();
		// A health of 15 equals the fare of 15, yet the trip is refused and Steve stays at his
		// join point 0.5 64 0.5, so kind mode needs more health than the fare.
		steve.setHealth(15);
		server.run("as Steve home");
		assertEquals(15, steve.getHealth());
		assertAt(0.5, 64, 0.5);
	}
}
