/*
 * Checks the referral plugin: a player names someone who has not yet joined, and when that name
 * first joins, both are rewarded with money through Vault, items and experience. start joins Steve
 * and Alex; Bob, Carl and Dave stay unjoined until a test joins them, so they can be referred.
 * config rewrites one key in the plugin's config file and reloads it, and balance reads money from
 * the Vault plugin's map. Restarts reuse the temporary folder, so saved referrals, cooldowns and
 * records carry over.
 */
package com.brilatix.tfbukkit.simplereferral;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.Vault;

import org.bukkit.Material;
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
	}

	/** Edits config.yml by hand, then reloads it. */
	void config(String key, String value) throws Exception {
		Path file = new File(dir, "plugins/SimpleReferral/config.yml").toPath();
		// The (?m) flag makes ^ and $ match at each line, so the whole value after the key is
		// replaced; a key missing from the file leaves it unchanged without error. The key goes
		// into the pattern as it is.
		Files.write(file, new String(Files.readAllBytes(file)).replaceAll("(?m)^" + key + ": .*$", key + ": " + value).getBytes());
		server.run("srefReload");
	}

	/**
	 * A player who was never paid has no entry and counts as 0; the player must be online for
	 * getPlayer to find them.
	 */
	double balance(String name) { return ((Vault) server.getPlugin("Vault")).balances.getOrDefault(server.getPlayer(name).getUniqueId(), 0.0); }

	@Test
	void referCreatesAReferralAndStartsTheCooldown() {
		assertEquals("[to Steve] [SREF] You have created a referral for player Bob. The next player to join this server with that name will be rewarded "
				+ "[ $50, 16 of item BREAD, 25 XP, ] and you will be rewarded [ $100, 2 of item DIAMOND, 50 XP, ]\n"
				+ "[to Steve] [SREF] This referral will expire in 24.0 hours.\n", server.run("as Steve refer Bob"));
		// Referring starts a 60 minute cooldown for the referrer, so Steve's second try fails.
		assertEquals("[to Steve] [SREF] You must wait another 60 minutes before you can refer another player!\n", server.run("as Steve refer Carl"));
		assertEquals("[to Alex] [SREF] You cannot refer yourself!\n", server.run("as Alex refer Alex"));
		// Bob already has a pending referral from Steve, so a second referrer is turned away.
		assertEquals("[to Alex] [SREF] This player has already been referred!\n", server.run("as Alex refer Bob"));
		assertEquals("This command can only be run by an ingame player.\n", server.run("refer Carl"));
		assertTrue(server.run("as Alex refer").endsWith("[to Alex] /refer <player>\n"));
	}

	@Test
	void firstJoinRewardsBoth() throws Exception {
		// With a count of 1, a single completed referral is enough for the veteran permission.
		config("PermRewardCount", "1");
		server.run("as Steve refer Bob");
		String out = server.run("join Bob");
		Player bob = server.getPlayer("Bob");
		assertEquals(100, balance("Steve"));
		assertEquals(50, balance("Bob"));
		assertEquals(Material.DIAMOND, steve.getInventory().items.get(0).type);
		assertEquals(16, bob.getInventory().items.get(0).amount);
		assertEquals(50, steve.exp);
		assertEquals(25, bob.exp);
		assertTrue(out.contains("[to Bob] [SREF] You were rewarded [ $50, 16 of item BREAD, 25 XP, ] for being referred by player Steve\n"), out);
		assertTrue(out.contains("[to Steve] [SREF] You were rewarded [ $100, 2 of item DIAMOND, 50 XP, ] for referring player Bob\n"), out);
		assertTrue(steve.hasPermission("simplereferral.veteran"));
		assertFalse(alex.hasPermission("simplereferral.veteran"));
		assertTrue(server.run("as Steve myrefer").contains("[SREF] Bob @ "));

		server.run("as Alex refer Carl");
		// Alex is offline when Carl joins, so Alex's reward waits until Alex joins again, when
		// both the money and the permission arrive.
		server.run("quit Alex");
		out = server.run("join Carl");
		assertTrue(out.contains("[to Carl] [SREF] There was an error giving you your reward for being referred by player Alex."), out);
		server.run("join Alex");
		assertEquals(100, balance("Alex"));
		assertTrue(alex.hasPermission("simplereferral.veteran"));
		assertTrue(server.run("as Alex myrefer").contains("[SREF] Carl @ "));
		// Carl's first join used up the referral, so a later join says nothing about it.
		server.run("quit Carl");
		assertFalse(server.run("join Carl").contains("referred"));
	}

	@Test
	void aReturningPlayerGetsNoRewards() {
		// Bob played before the referral existed, so his join gives no rewards and clears the
		// referral, which lets Alex refer Bob afresh.
		server.run("join Bob");
		server.run("quit Bob");
		server.run("as Steve refer Bob");
		String out = server.run("join Bob");
		assertTrue(out.contains("[to Bob] [SREF] You were referred by player Steve, but this is not the first time you have joined this server."), out);
		assertTrue(out.contains("[to Steve] [SREF] You referred player Bob, but they have joined this server before you referred them."), out);
		assertEquals(0, balance("Steve"));
		assertTrue(server.run("as Alex refer Bob").contains("You have created a referral for player Bob."));
	}

	@Test
	void aFailedRewardTellsBoth() throws Exception {
		server.run("as Steve refer Bob");
		server.run("as Alex refer Carl");
		// NOTHING as the referree's item type makes the reward fail, and both players are told.
		config("ItemReferreeRewardType", "NOTHING");
		String out = server.run("join Bob");
		assertTrue(out.contains("[to Bob] [SREF] There was an error giving you your reward for being referred by player Steve."), out);
		assertTrue(out.contains("[to Steve] [SREF] There was an error giving you your reward for referring player Bob."), out);

		config("ItemReferreeRewardType", "BREAD");
		// The deposit refuses a negative amount, so Alex's balance stays 0, yet the referral still
		// counts in myrefer.
		config("MoneyReferrerRewardAmount", "-5");
		out = server.run("join Carl");
		assertTrue(out.contains("[to Alex] [SREF] There was an error giving you your reward for referring player Carl."), out);
		assertEquals(0, balance("Alex"));
		assertTrue(server.run("as Alex myrefer").contains("Carl @ "));
	}

	@Test
	void expiredReferralsAreDroppedAndAnnounced() throws Exception {
		config("ExpireHours", "0");
		server.run("as Steve refer Bob");
		server.run("as Alex refer Carl");
		server.run("quit Steve");
		// Waiting more than a second puts both referrals past an expiry of zero hours.
		Thread.sleep(1100);
		// No output over the first 79 ticks and the announcement on the 80th pin down when the
		// expiry check runs.
		assertEquals("", server.tick(79));
		String out = server.tick(1);
		assertTrue(out.contains("[SimpleReferral] [SREF] Referral for player Bob has expired.\n"), out);
		// Steve has quit, so only Alex, still online, receives both notices, including the one for
		// Steve's referral.
		assertTrue(out.contains("[to Alex] Steve's referral for Bob has expired.\n"), out);
		assertTrue(out.contains("[to Alex] Alex's referral for Carl has expired.\n"), out);
		assertFalse(server.run("join Bob").contains("referred"));
	}

	@Test
	void myreferListsOwnReferrals() {
		assertEquals("[to Steve] [SREF] You have yet to successfully refer any players to this server!\n", server.run("as Steve myrefer"));
		server.run("as Steve refer Bob");
		server.run("join Bob");
		// The pattern must match the whole output: one header line, then one line per referred
		// player with a time after the @.
		assertTrue(server.run("as Steve myrefer").matches("\\[to Steve\\] \\[SREF\\] You have successfully referred the following 1 players to this server:\n\\[to Steve\\] \\[SREF\\] Bob @ .*\n"));
	}

	@Test
	void allreferListsEveryReferrerAndTheTotal() {
		server.run("as Steve refer Bob");
		server.run("as Alex refer Carl");
		server.run("join Bob");
		server.run("join Carl");
		String out = server.run("allrefer");
		assertTrue(out.contains("[SREF] Player Steve has successfully referred:\n[SREF]   - Bob @ "), out);
		assertTrue(out.contains("[SREF] Player Alex has successfully referred:\n[SREF]   - Carl @ "), out);
		// The total counts completed referrals across all referrers: one each for Steve and Alex
		// makes 2.
		assertTrue(out.endsWith("[SREF] There have been 2 total successful referrals on this server.\n"), out);
	}

	@Test
	void srefReloadReadsTheEditedConfig() throws Exception {
		config("MoneyReferreeRewardAmount", "7.5");
		config("EnableItemRewardType", "false");
		// The reload takes effect at once: the money reward reads 7.5 and the item part is gone
		// from the list.
		assertTrue(server.run("as Steve refer Bob").contains("will be rewarded [ $7.5, 25 XP, ] and"));
	}

	@Test
	void recordsSurviveARestart() throws Exception {
		server.run("as Steve refer Bob");
		server.run("as Alex refer Carl");
		server.run("join Carl");
		server.stop();
		start();
		assertTrue(server.run("as Steve refer Dave").contains("You must wait another"));
		assertTrue(server.run("as Alex myrefer").contains("Carl @ "));
		// Bob's pending referral survived the restart, so his first join still rewards Steve.
		assertTrue(server.run("join Bob").contains("for referring player Bob"));
	}
}
