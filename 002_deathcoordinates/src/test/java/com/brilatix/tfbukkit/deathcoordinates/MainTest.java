/*
 * Checks a plugin that logs where each death happens and tells the dead player if they hold its
 * permission. start joins Steve and Alex, makes only Steve an operator and moves him to -3.7 70.2
 * 5.5. Restarts reuse the temporary folder, so the saved on/off switch carries over.
 */
package com.brilatix.tfbukkit.deathcoordinates;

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
		server.run("join Steve");
		server.run("join Alex");
		server.run("op Steve");
		server.run("tp Steve -3.7 70.2 5.5");
	}

	@Test
	void deathIsLoggedAndToldToPermissionHolders() {
		// The coordinates are rounded down: -3.7 becomes -4, 70.2 becomes 70 and 5.5 becomes 5.
		String out = server.run("kill Steve");
		assertTrue(out.contains("[DeathCoordinates] A death has occured at X:-4, Y:70, Z:5\n"), out);
		assertTrue(out.contains("[to Steve] [DeathCoords] You died at X:-4, Y:70, Z:5\n"), out);

		// Alex is not an operator, so his death is logged but no message goes to him.
		out = server.run("kill Alex");
		assertTrue(out.contains("A death has occured at X:0, Y:64, Z:0"), out);
		assertFalse(out.contains("[to Alex]"), out);
	}

	@Test
	void deathcoordsSwitchesAndSaves() throws Exception {
		assertEquals("DeathCoords disabled\n", server.run("deathcoords disable"));
		assertFalse(server.run("kill Steve").contains("death"));
		server.stop();
		start();
		// The disabled state is still in force after the restart, which shows the switch was
		// written to the config file.
		assertFalse(server.run("kill Steve").contains("death"));

		assertEquals("DeathCoords enabled\n", server.run("deathcoords enable"));
		assertTrue(server.run("kill Alex").contains("A death has occured"));
		assertEquals("Unknown command. Expected use: /deathcoords <enable/disable>\n", server.run("deathcoords on"));
		assertTrue(server.run("deathcoords").endsWith("Expected 1 argument!\n/deathcoords <enable|disable>\n"));
	}

	@Test
	void deathcoordsReloadReadsTheEditedFile() throws Exception {
		// The file lies in the temporary folder's plugins directory; the reload command must read
		// it from disk for the next kill to stay silent.
		Files.write(new File(dir, "plugins/DeathCoordinates/config.yml").toPath(), "enabled: false\n".getBytes());
		assertEquals("DeathCoords config reloaded\n", server.run("deathcoordsReload"));
		assertFalse(server.run("kill Steve").contains("death"));
	}
}
