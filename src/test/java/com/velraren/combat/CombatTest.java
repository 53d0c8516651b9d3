/*
 * Each test drives the built plug-in end to end. It writes or leaves out config.yml, feeds console
 * lines to StandinServer through run, and then checks either the captured console text or the Main
 * instance that run stores. The data folder is wiped before each test, so a test sees only the
 * config it writes itself. Player messages appear as "NAME <- TEXT", so the constants hold the
 * expected lines in that form. The count and after helpers compare whole lines and the order of
 * appearance in that output.
 */
package com.velraren.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandinServer;
import standin.UpdateServer;

/**
 * Runs the built plug-in (target/classes) on the stand-in server, from the working directory target/, and reads what
 * the console printed. The update check goes to 127.0.0.1:18089 (pom.xml), where nothing listens unless a test starts
 * the update API stand-in.
 */
class CombatTest {
	/**
	 * Colour codes are written with & because StandinServer prints every colour sign as &.
	 */
	static final String PREFIX = "&7[&cCombat&7] ";
	static final String JOIN = PREFIX + "&cYou are now in combat. Do not log out!";
	static final String LEAVE = PREFIX + "&aYou are no longer in combat.";
	static final String NOT_ALLOWED = PREFIX + "&cYou cannot use this command in combat.";
	static final String NO_PERMISSION = "&cYou do not have permission to perform this command.";
	/**
	 * Relative to the working directory, matching the data folder plugins/NAME that
	 * JavaPlugin.reloadConfig reads.
	 */
	static final File CONFIG = new File("plugins/CombatLogPlus/config.yml");

	/**
	 * Set by each run call to the plug-in registered under the name CombatLogPlus, so a test can
	 * call its methods after the input ends.
	 */
	Main main;
	/** config.yml is set to this just before the console line "/combat reload". */
	String edited;

	@BeforeEach
	void removeDataFolder() throws IOException {
		// Reverse order puts every path ahead of the folder that holds it, so each folder is
		// already empty when File.delete reaches it.
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(new File("plugins").toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/**
	 * Call before run, so onEnable reads this file; the parent folders are created first because
	 * the data folder was wiped.
	 */
	static void config(String yaml) throws IOException {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	/** Hands the server one console line a read, so config.yml can change between lines. */
	String run(String lines, String... plugins) throws Exception {
		// Each read call returns exactly one whole line plus its newline, so the config.yml write
		// below happens just before the server reads that line. This needs len to fit the line,
		// which the BufferedReader's default buffer of 8192 chars does.
		final Iterator<String> it = Arrays.asList(lines.split("\n")).iterator();
		Reader input = new Reader() {
			public int read(char[] buf, int off, int len) throws IOException {
				if (!it.hasNext()) {
					return -1;
				}
				String line = it.next() + "\n";
				// Only the exact line "/combat reload", and only when edited is set, rewrites
				// config.yml, so every earlier line ran against the old file.
				if (line.equals("/combat reload\n") && edited != null) {
					config(edited);
				}
				line.getChars(0, line.length(), buf, off);
				return line.length();
			}

			public void close() {
			}
		};
		// copyOf pads {"classes"} with nulls to plugins.length + 1, and arraycopy fills from index
		// 1; the plug-in "../stubs/ActionBarAPI" gives {"classes", "../stubs/ActionBarAPI"}, both
		// resolved from target/.
		String[] paths = Arrays.copyOf(new String[] { "classes" }, plugins.length + 1);
		System.arraycopy(plugins, 0, paths, 1, plugins.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		main = (Main) StandinServer.run(paths, input, out).getPluginManager().getPlugin("CombatLogPlus");
		// Line endings become \n, so the expected strings hold on any platform.
		return out.toString("UTF-8").replace(System.lineSeparator(), "\n");
	}

	static int count(String out, String line) {
		// Only lines equal to line count; a longer line that contains it does not.
		return Arrays.asList(out.split("\n")).stream().filter(line::equals).toArray().length;
	}

	static boolean after(String out, String first, String then) {
		// indexOf from the start of first returns an index at or after it, so this is true when
		// then appears after first. It is false only if both are found at index 0.
		return out.contains(first) && out.indexOf(then, out.indexOf(first)) > 0;
	}

	@Test
	void enableWritesEveryDefaultKeepsEditedValuesAndReports() throws Exception {
		config("options:\n  time: 45s\n");
		String out = run("");
		// The expected file is the shipped defaults with options.time replaced by the value
		// written above.
		Map<String, Object> expected = FileConfiguration.read(new File("classes/config.yml").toURI().toURL());
		((Map<String, Object>) expected.get("options")).put("time", "45s");
		assertEquals(expected, FileConfiguration.read(CONFIG.toURI().toURL()));
		// Nothing listens on the update port here, so the check reports no connection.
		assertEquals("[CombatLogPlus] Couldn't find ActionBarAPI.\n[CombatLogPlus] Connected to mcstats.org\n"
				+ "[CombatLogPlus] Couldn't check for updates. No connection?\n[CombatLogPlus] Has been enabled!\n", out);
		assertEquals(45, main.getTime());
	}

	@Test
	void meleeTagsBothStripsFlightAndEffectsAndRestartsTheTimerSilently() throws Exception {
		// The leave lines must come after /marker, which is 40 seconds after the first hit. A
		// single join line per player means the second hit tagged both silently.
		String out = run("join alice\njoin bob\nfly bob\neffect bob SPEED\nhit alice bob\nwait 20\nhit alice bob\nwait 20\n/marker\nwait 10");
		assertTrue(out.contains("bob: flying false\nbob: allow-flight false\nbob: removed SPEED\n"));
		assertEquals(1, count(out, "bob <- " + JOIN));
		assertEquals(1, count(out, "alice <- " + JOIN));
		assertTrue(after(out, "console ran /marker", "bob <- " + LEAVE));
		assertTrue(after(out, "console ran /marker", "alice <- " + LEAVE));
	}

	@Test
	void meleeTagsNobodyWhenCombatIsOff() throws Exception {
		config("options:\n  combat: false\n");
		String out = run("join alice\njoin bob\nfly bob\nhit alice bob");
		// Neither player may get a message, and bob's flight and effects must stay untouched.
		assertFalse(out.contains("<-") || out.contains("bob:"));
	}

	@Test
	void projectileTagsBothUnlessItsTypeIsOverridden() throws Exception {
		// A second tag sends no join line, so a join line after the marker shows that the SNOWBALL
		// shot before it tagged nobody.
		String out = run("join alice\njoin bob\nshoot alice bob SNOWBALL\n/marker\nshoot alice bob ARROW");
		assertTrue(after(out, "console ran /marker", "bob <- " + JOIN));
		assertTrue(after(out, "console ran /marker", "alice <- " + JOIN));
	}

	@Test
	void countdownShowsSecondsAndBarThenLeavesAfterTheTime() throws Exception {
		config("options:\n  time: 5s\n  debug: true\n");
		// Loads the ActionBarAPI stub as a second plug-in, so the bar lines get printed.
		String out = run("join alice\njoin bob\nhit alice bob\nwait 1\nwait 3\n/marker\nwait 1", "../stubs/ActionBarAPI");
		assertTrue(out.contains("[CombatLogPlus] Hooked into ActionBarAPI."));
		assertTrue(out.contains("bob [bar] " + JOIN));
		// With 4 of 5 seconds left, the 20-mark bar is 4/5 green: 16 green marks, then 4 red.
		assertTrue(after(out, "bob <- " + PREFIX + "&74", "bob [bar] &cCombat&7:&l [&a;;;;;;;;;;;;;;;;&c;;;;&7&l]"));
		// The countdown goes down to 1 and never shows 0.
		assertTrue(out.contains("bob <- " + PREFIX + "&71") && !out.contains("&70"));
		assertTrue(after(out, "console ran /marker", "bob [bar] " + LEAVE));
	}

	@Test
	void blockedCommandsRefusedWhileTaggedUnlessOverridden() throws Exception {
		String out = run("join alice\njoin bob\njoin carl combat.override\njoin dave\nhit alice bob\nhit carl dave\n"
				+ "type bob /spawn home\ntype bob /SPAWN\ntype bob /msg spawn\ntype carl /spawn\ntype alice /home");
		// Both /spawn home and /SPAWN are refused, so case and arguments don't matter, while /msg
		// spawn runs because only the command word is checked.
		assertEquals(2, count(out, "bob <- " + NOT_ALLOWED));
		assertFalse(out.contains("bob ran /spawn") || out.contains("bob ran /SPAWN") || out.contains("alice ran"));
		// carl holds combat.override and runs /spawn while tagged; alice, tagged by her own hit,
		// is refused /home.
		assertTrue(out.contains("bob ran /msg spawn\ncarl ran /spawn\nalice <- " + NOT_ALLOWED));
	}

	@Test
	void combatLogKillsAndAnnouncesOnQuitAndKickOnce() throws Exception {
		// In StandinServer a kick is followed by a quit, yet alice must be killed and announced
		// once. carol was never tagged, so no line may mention her.
		String out = run("join alice\njoin bob\njoin carol\nhit alice bob\nquit bob\nkick alice\nquit carol");
		assertTrue(out.contains("bob: health 0.0\n* " + PREFIX + "&cbob logged out in combat!\n"));
		assertEquals(1, count(out, "alice: health 0.0"));
		assertEquals(1, count(out, "* " + PREFIX + "&calice logged out in combat!"));
		assertFalse(out.contains("carol"));
	}

	@Test
	void deathEndsCombatForVictimAndKiller() throws Exception {
		String out = run("join alice\njoin bob\nhit alice bob\ndie bob alice\ntype bob /spawn\ntype alice /spawn");
		// After the death both players get the leave line and can run /spawn, which is printed as
		// "ran" because no plug-in owns it.
		assertTrue(out.contains("bob <- " + LEAVE + "\nalice <- " + LEAVE + "\nbob ran /spawn\nalice ran /spawn\n"));
	}

	@Test
	void updateNoticeReachesPlayersWithThePermissionThreeSecondsLater() throws Exception {
		// Starts listening on 18089, the port the plug-in checks, with the reply given as
		// 33154=2.0.
		HttpServer api = UpdateServer.start(new String[] { "18089", "33154=2.0" });
		try {
			String out = run("join admin combat.updater\njoin pleb\nwait 2\n/marker\nwait 1");
			assertTrue(out.contains("[CombatLogPlus] A new update is available. Download version 2.0 here:"));
			// The player notice must come after the marker, that is, more than 2 seconds after the
			// join.
			assertTrue(after(out, "console ran /marker", "admin <- &7A new update is available. Download version 2.0 here:"));
			// pleb lacks combat.updater, so pleb gets nothing.
			assertFalse(out.contains("pleb <-"));
		} finally {
			api.stop(0);
		}
	}

	@Test
	void updaterRepliesThisVersionEmptyAndNoAnswer() throws Exception {
		// 1.0 is the version that /combat version reports, so it counts as the latest. The reply
		// under key 1 instead makes the check fail.
		for (String reply : new String[] { "33154=1.0", "1=2.0" }) {
			HttpServer api = UpdateServer.start(new String[] { "18089", reply });
			try {
				String out = run("join admin combat.updater\nwait 3");
				assertTrue(out.contains(reply.startsWith("1=") ? "[CombatLogPlus] Couldn't check for updates.\n" : "[CombatLogPlus] You are running the latest version."));
				assertFalse(out.contains("admin <-"));
			} finally {
				api.stop(0);
			}
		}
		// The HTTP server has been stopped, so the admin is told the connection failed.
		assertTrue(run("join admin combat.updater\nwait 3").contains("admin <- &cCouldn't connect to spigotmc.org to check for updates."));
		config("options:\n  updater: false\n");
		// With updater off, the admin gets no message at all.
		assertFalse(run("join admin combat.updater\nwait 3").contains("admin <-"));
	}

	@Test
	void combatCommandHelpVersionAndReloadBehindPermissions() throws Exception {
		// Written at the console's /combat reload, so the tag made after it runs on 5 seconds.
		edited = "options:\n  time: 5s\n";
		String out = run("join dave\njoin alice\ntype dave /combat\ntype dave /combat version\ntype dave /combat reload\n"
				+ "/combat version\n/combat reload\nhit alice dave\nwait 4\n/marker\nwait 1");
		assertTrue(out.contains("dave <- &b    CombatLogPlus by quillsmith"));
		// dave may use /combat, but version and reload each give one no-permission line.
		assertEquals(2, count(out, "dave <- " + NO_PERMISSION));
		assertTrue(out.contains("console <- &b        CombatLogPlus &a1.0\n"));
		assertTrue(out.contains("console <- &aReloaded config.yml."));
		// The leave line after the marker, 5 seconds after the hit, shows the reloaded time is in
		// force.
		assertTrue(after(out, "console ran /marker", "dave <- " + LEAVE));
	}

	@Test
	void timeReadsSecondsMinutesHoursElseThirty() throws Exception {
		run("");
		// Each pair holds the option text and the expected seconds; a bare number or an unknown
		// unit falls back to 30.
		String[][] cases = { { "2m", "120" }, { "1h", "3600" }, { "45", "30" }, { "xs", "30" } };
		for (String[] c : cases) {
			config("options:\n  time: " + c[0] + "\n");
			// Re-reads config.yml from disk, so getTime sees the value written just above.
			main.reloadConfig();
			assertEquals(Integer.parseInt(c[1]), main.getTime(), c[0]);
		}
	}

	@Test
	void colorCodeBarAtHalfEmptyAndAboveMaximum() throws Exception {
		run("");
		// The bar has 20 marks. 15 of 30 gives 10 green then 10 red, 0 gives all red, and 40 above
		// the maximum of 30 stays at 20 green marks.
		assertEquals("\u00a7a;;;;;;;;;;\u00a7c;;;;;;;;;;", main.getColorCode(15, 30));
		assertEquals("\u00a7c;;;;;;;;;;;;;;;;;;;;", main.getColorCode(0, 30));
		assertEquals("\u00a7a;;;;;;;;;;;;;;;;;;;;", main.getColorCode(40, 30));
	}
}
