/*
 * Runs the plug-in end to end: each test gets a fresh CraftServer in a new temporary folder, loads
 * the plug-in from the place its classes came from and enables it, then drives it through player
 * chat, console commands, joins, quits and scheduler ticks. Checks read what each CraftPlayer
 * recorded in seen, what the console received, files under the data folder, and the plug-in's own
 * maps and task ids. Records sent to the plug-in's logger are collected in log for the
 * console-only and update checks. Time passes only when a test calls ticks, so tutorial steps can
 * be timed to the tick.
 */
package drew6017.pt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R2.CraftServer;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import stubs.UpdateApi;

/**
 * Runs the plug-in in the stand-in server: loaded from its classes and plugin.yml, with its data
 * folder in a temporary directory, driven by players and the console.
 */
public class PlayerTutorialsTest {
	/**
	 * Each message a player gets with the plug-in prefix is recorded as this text followed by the
	 * message, so checks write P plus the colored message.
	 */
	private static final String P = "chat: " + PlayerTutorials.prefix;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CraftServer server;
	private PlayerTutorials pt;
	private World world;
	private ConsoleCommandSender console;
	private final Logger pluginLog = Logger.getLogger("PlayerTutorials");
	/**
	 * The update test polls this list in a loop while the download may still be logging, so it is
	 * a list that can be read while another thread adds to it.
	 */
	private final List<String> log = new CopyOnWriteArrayList<>();
	private final Handler logHandler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@Before
	public void setUp() throws Exception {
		pluginLog.addHandler(logHandler);
		// Each test starts with the plug-in enabled on the defaults it writes itself; tests that
		// need other settings call enable again or change getConfig while running.
		enable(null);
	}

	@After
	public void tearDown() {
		// Logger.getLogger hands back one shared logger for the name, so without this removal
		// handlers from earlier tests would keep filling their own lists.
		pluginLog.removeHandler(logHandler);
	}

	/** Starts a server whose plug-in folder holds config.yml with the given text, if any. */
	private void enable(String config) throws Exception {
		// Making a CraftServer also makes it Bukkit's static server, so a second enable replaces
		// the server the plug-in used before.
		server = new CraftServer(new File(tmp.getRoot(), "plugins"));
		// Writing config.yml needs the plug-in folder to exist already, so a config can only be
		// given after a first enable has made it, as setUp does.
		if (config != null)
			Files.write(new File(tmp.getRoot(), "plugins/PlayerTutorials/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		// The plug-in is loaded from wherever its compiled class was found, so plugin.yml comes
		// from the build output; loadPlugin does not enable it, hence the explicit onEnable.
		pt = (PlayerTutorials) server.loadPlugin(new File(PlayerTutorials.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		pt.onEnable();
		world = server.getWorld("world");
		console = server.getConsoleSender();
	}

	private File data(String path) {
		return new File(pt.getDataFolder(), path);
	}

	/**
	 * Lines go through the player's chat, so commands with a leading slash and plain chat are sent
	 * the same way.
	 */
	private static void run(CraftPlayer p, String... lines) {
		for (String line : lines)
			p.chat(line);
	}

	/**
	 * The failure message carries the whole seen list to show what arrived instead.
	 */
	private static void saw(CraftPlayer p, String... lines) {
		for (String line : lines)
			assertTrue(line + " in " + p.seen, p.seen.contains(line));
	}

	/**
	 * With 20 ticks to a second, timeBetweenTeleports 2 means a move every 40 calls of tick.
	 */
	private void ticks(int count) {
		for (int i = 0; i < count; i++)
			server.getScheduler().tick();
	}

	/** Point 1 at the spawn with a message and a title, point 2 at 10 64 10. */
	private void buildTutorial() {
		// The builder joins as an op because non-ops are refused the /pt building commands, as
		// buildingATutorial checks.
		CraftPlayer builder = server.join("Builder", true);
		run(builder, "/pt createt", "/pt setpointt", "/pt setmsgt &aHi <player>", "/pt settitle 10 40 10 One");
		builder.move(new Location(world, 10, 64, 10, 0, 0));
		run(builder, "/pt setpointt", "/pt savet");
	}

	@Test
	public void enableWritesAndUpdatesTheConfig() throws Exception {
		// The second enable starts from a config that sets only two keys; missing keys such as
		// version and gmDuring must be filled in while the edited values survive.
		assertTrue(Files.readAllLines(data("config.yml").toPath()).contains("version: 0.0.1"));
		enable("sounds: false\nendMsg: edited\n");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
		assertEquals("0.0.1", config.getString("version"));
		assertEquals("ADVENTURE", config.getString("gmDuring"));
		assertEquals("edited", config.getString("endMsg"));
		assertFalse(config.getBoolean("sounds"));
	}

	@Test
	public void helpPages() {
		CraftPlayer p = server.join("Steve", false);
		run(p, "/pt", "/pt help 2", "/pt help 4");
		// Page 1 of 3 comes with no number, page 2 with one, and page 4, past the last, gives an
		// error instead.
		saw(p, "chat: §3---------========== Help Page(§b1§3/§b3§3) ==========---------", "chat: §e /pt createt:§7 Creates a new tutorial",
				"chat: §3---------========== Help Page(§b2§3/§b3§3) ==========---------", "chat: §e /pt savew:§7 Saves the welcome message you are creating",
				P + "§cHelp page #4 does not exist.");
	}

	@Test
	public void buildingATutorial() throws Exception {
		CraftPlayer p = server.join("Steve", true);
		CraftPlayer guest = server.join("Alex", false);
		run(guest, "/pt createt");
		// The first setpointt comes before createt and is refused; the one after createt sets
		// point 1 at the spawn.
		run(p, "/pt setpointt", "/pt createt", "/pt setpointt");
		p.move(new Location(world, 10, 64, 10, 0, 0));
		// setonpointt 1 moves the working point back so the message lands on point 1; after resett
		// and a new createt, setmsgt fails because the new point has no location yet.
		run(p, "/pt setpointt", "/pt setonpointt 1", "/pt setmsgt &aHi <player>", "/pt savet", "/pt resett", "/pt createt", "/pt setmsgt lost");
		saw(p, P + "§cYou havent created a tutorial yet! Please use the command /pt createt to start creating one now.", P + "§dYou started creating a tutorial!",
				P + "§dPoint #2 has been set!", P + "§dYou set your current working point to #1", P + "§dYou set this message to point #1:", "chat: §aHi Steve ",
				P + "§dYou have saved your tutorial! Use /sendtot to test the tutorial. Enable onJoin to true in the config to enable automatic tutorial joining for players!",
				P + "§dYou have reset your tutorial!", P + "§cYou must set a location for this point before setting a message.");
		assertTrue(new String(Files.readAllBytes(data("Tutorial/2.json").toPath()), StandardCharsets.UTF_8).contains("\"10.0,64.0,10.0\""));
		// The stored message keeps <player> unreplaced and the trailing space, but & codes are
		// already turned into §.
		assertEquals("{\"msg\":\"§aHi <player> \"}", new String(Files.readAllBytes(data("Tutorial/1m.json").toPath()), StandardCharsets.UTF_8));
		assertTrue(data("Tutorial/1.json").exists());
		assertFalse(data("Tutorial/0m.json").exists());
		for (String line : guest.seen)
			assertFalse(line, line.startsWith(P));
	}

	@Test
	public void pointTitles() {
		CraftPlayer p = server.join("Steve", true);
		// The last settitle has timings but no text, so it gets the usage line.
		run(p, "/pt createt", "/pt setpointt", "/pt settitle 10 40 10 &6Hi <player>", "/pt setsubtitle 5 20 5 Sub", "/pt setactiontitle 1 2 3 Bar", "/pt settitle 10 40 10");
		// Each setter previews the text to the builder and then a timing packet, such as 10 40 10
		// for fade in, stay and fade out.
		saw(p, P + "§dYou have written this title to point #1", "title: §6Hi Steve ", "title times: 10 40 10", P + "§dYou have written this subtitle to point #1",
				"subtitle: Sub ", "title times: 5 20 5", P + "§dYou have written this action title to point #1", "action bar: Bar ", "title times: 1 2 3",
				P + "§cCorrect usage: /pt settitle [in] [stay] [out] [msg]");
		assertTrue(data("Tutorial/1t.json").exists() && data("Tutorial/1st.json").exists() && data("Tutorial/1at.json").exists());
	}

	@Test
	public void runningATutorial() {
		CraftPlayer p = server.join("Steve", false);
		CraftPlayer other = server.join("Alex", false);
		run(p, "/sendtot");
		saw(p, P + "§cYou have not created a tutorial yet.");
		buildTutorial();
		pt.getConfig().set("timeBetweenTeleports", 2);
		pt.getConfig().set("cmdOnEnd", true);
		// From the console a name is needed; an unknown one is only logged.
		server.dispatchCommand(console, "sendtot Nobody");
		assertTrue(log.contains("Player was not found."));

		server.dispatchCommand(console, "sendtot Steve");
		saw(other, "can no longer see Steve");
		saw(p, "game mode: ADVENTURE", "teleport: world 0.5 64.0 0.5", "chat: §aHi Steve ", "title: One ", "title times: 10 40 10", "sound: ANVIL_LAND");
		// With 2 seconds between teleports the move to point 2 is due at tick 40: absent after 39,
		// present after one more.
		ticks(39);
		assertFalse(p.seen.contains("teleport: world 10.0 64.0 10.0"));
		ticks(1);
		saw(p, "teleport: world 10.0 64.0 10.0");
		// 40 more ticks after the last point end the tutorial: the player is shown again, sent
		// back to SURVIVAL and rewarded.
		ticks(40);
		saw(other, "can see Steve again");
		saw(p, "sound: LEVEL_UP", P + "§aYou have completed the tutorial!", "game mode: SURVIVAL");
		// The reward is a command the plug-in dispatches as the console, which the console records
		// with a leading "> ".
		assertTrue(console.received.contains("> give Steve diamond 1"));
		assertTrue(data("Completed/" + p.getUniqueId() + ".sampledev").exists());

		console.received.clear();
		server.dispatchCommand(console, "sendtot Steve");
		// Sending a player already in the tutorial again must drop his first scheduled task from
		// the queue; the repeat finish then gives only the already-completed notice, judged by the
		// Completed file, and no reward.
		int first = pt.taskIds.get(p);
		server.dispatchCommand(console, "sendtot Steve");
		assertFalse(server.getScheduler().isQueued(first));
		ticks(80);
		saw(p, P + "§dYou have already completed this tutorial and will not be rewarded again.");
		assertFalse(console.received.contains("> give Steve diamond 1"));
	}

	@Test
	public void commandsChatAndMovesAreHeldOnlyWhileTheSettingsSaySo() {
		buildTutorial();
		CraftPlayer p = server.join("Steve", false);
		CraftPlayer other = server.join("Alex", false);
		// With defaults, commands, chat and moves during a tutorial are all held back: no help
		// page, no chat line for Alex, and Steve stays at X 0.5.
		run(p, "/sendtot", "/pt help", "held");
		p.move(new Location(world, 50, 64, 50, 0, 0));
		assertFalse(p.seen.toString().contains("Help Page"));
		assertFalse(other.seen.contains("chat: <Steve> held"));
		assertEquals(0.5, p.getLocation().getX(), 0);

		// Turning the three settings off on the live config takes effect within the same run.
		for (String setting : new String[] { "noCmdInTT", "noChatInTT", "cancelMove" })
			pt.getConfig().set(setting, false);
		run(p, "/pt help", "free");
		p.move(new Location(world, 50, 64, 50, 0, 0));
		assertTrue(p.seen.toString().contains("Help Page"));
		saw(other, "chat: <Steve> free");
		assertEquals(50, p.getLocation().getX(), 0);
	}

	@Test
	public void welcomeMessages() {
		CraftPlayer p = server.join("Steve", true);
		// Slot 7 and the non-number x are both refused, so the error appears twice; slot 2 is
		// accepted and each setter previews with <player> filled in.
		run(p, "/pt createw 7", "/pt createw x", "/pt createw 2", "/pt settitlew 10 40 10 &aWelcome <player>", "/pt setsubtitlew 10 40 10 Sub",
				"/pt setactiontitlew 10 40 10 Bar", "/pt savew");
		assertEquals(2, Collections.frequency(p.seen, P + "§cPlease enter a valid number!"));
		saw(p, P + "§dYou have saved a tutorial in slot # 2", "title: §aWelcome Steve ", "subtitle: Sub ", "action bar: Bar ");
		assertTrue(data("WelcomeMessages/2.json").exists());

		run(p, "/pt deletew 2");
		saw(p, P + "§dYou have deleted the welcome message in slot #2");
		assertFalse(data("WelcomeMessages/2.json").exists());

		// deletew with no slot discards the message being built, not a saved one, so the builder
		// leaves mInstance.
		run(p, "/pt createw 3", "/pt deletew");
		saw(p, P + "§cYou have deleted your current welcome message.");
		assertFalse(pt.mInstance.containsKey(p));
	}

	@Test
	public void joining() {
		buildTutorial();
		CraftPlayer builder = (CraftPlayer) server.getPlayer("Builder");
		// With onJoin on, a joining player is put into the tutorial and his join message is
		// withheld; rejoining after a quit neither starts it again nor withholds the message.
		pt.getConfig().set("onJoin", true);
		CraftPlayer first = server.join("Steve", false);
		saw(first, "teleport: world 0.5 64.0 0.5", "chat: §aHi Steve ");
		assertFalse(builder.seen.contains("chat: §eSteve joined the game"));
		server.quit(first);
		CraftPlayer again = server.join("Steve", false);
		assertFalse(pt.isInTutorial.containsKey(again));
		saw(builder, "chat: §eSteve joined the game");

		pt.getConfig().set("onJoin", false);
		run(builder, "/pt createw 4", "/pt settitlew 10 40 10 Four", "/pt savew");
		// welcomeMessage names a slot; with only slot 4 saved, random must pick it on each of five
		// joins, and default shows the built-in title and subtitle.
		pt.getConfig().set("welcomeMessage", "4");
		saw(server.join("Ann", false), "title: Four ");
		pt.getConfig().set("welcomeMessage", "random");
		for (int i = 0; i < 5; i++)
			saw(server.join("Random" + i, false), "title: Four ");
		pt.getConfig().set("welcomeMessage", "default");
		saw(server.join("Zoe", false), "title: §cPlayerTutorials", "subtitle: §eCreated by sampledev on YouTube");
	}

	@Test
	public void leavingOrDisablingEndsTheTutorial() {
		buildTutorial();
		CraftPlayer p = server.join("Steve", false);
		CraftPlayer other = server.join("Alex", false);
		run(p, "/sendtot");
		run(other, "/sendtot");
		int task = pt.taskIds.get(p);
		// Kicking mid-tutorial must cancel the task, clear every per-player map, unhide the player
		// and restore game mode and flight settings.
		p.kickPlayer("bye");
		assertFalse(server.getScheduler().isQueued(task));
		assertFalse(pt.isInTutorial.containsKey(p) || pt.inTTonPoint.containsKey(p) || pt.secondsLeft.containsKey(p));
		saw(other, "can see Steve again");
		saw(p, "game mode: SURVIVAL", "fly speed: 0.1", "allow flight: false", "flying: false");

		task = pt.taskIds.get(other);
		// onDisable ends each tutorial still running, here Alex's.
		pt.onDisable();
		assertFalse(server.getScheduler().isQueued(task));
		assertTrue(pt.isInTutorial.isEmpty());
		saw(other, "game mode: SURVIVAL");
	}

	@Test
	public void theManager() {
		CraftPlayer op = server.join("Steve", true);
		CraftPlayer guest = server.join("Alex", false);
		run(guest, "/createmanagert");
		assertTrue(world.getEntities().isEmpty());
		run(op, "/createmanagert");
		CraftEntity bob = (CraftEntity) world.getEntities().get(0);
		assertEquals("§e§lBob", bob.getCustomName());

		// Right-clicking the manager opens the join menu with the emerald in slot 4 showing the
		// player count; a click before any tutorial exists joins nothing.
		guest.rightClick(bob);
		saw(guest, "inventory: §9Join Tutorial [4: EMERALD_BLOCK §aPlayers In Tutorial: 0]");
		guest.click(4);
		assertFalse(pt.isInTutorial.containsKey(guest));
		buildTutorial();
		guest.click(4);
		assertTrue(pt.isInTutorial.containsKey(guest));
		// The manager takes no damage, so health stays at 20.
		bob.damage(5);
		assertEquals(20, bob.getHealth(), 0);

		// Removal by a non-op is refused; the op, still at the spawn where Bob stands, is within
		// toggleManager's three-block reach.
		run(guest, "/removemanagert");
		assertEquals(1, world.getEntities().size());
		run(op, "/removemanagert");
		assertTrue(world.getEntities().isEmpty());
	}

	@Test
	public void autoUpdateDownloadsOnlyANewerVersion() throws Exception {
		File served = tmp.newFolder("served");
		// Port 0 lets the system choose a free port; the property points Updater there instead of
		// the public API.
		HttpServer api = UpdateApi.start(served, 0);
		System.setProperty(Updater.API_PROPERTY, "http://127.0.0.1:" + api.getAddress().getPort() + "/servermods");
		try {
			// A served file with the plug-in's own version is not newer, since every part is
			// equal, so the update folder is never even made.
			jar(served, pt.getDescription().getVersion());
			new Updater(pt, 90193, new File("PlayerTutorials.jar"), Updater.UpdateType.DEFAULT, true);
			assertFalse(server.getUpdateFolderFile().exists());

			// 99.0 is newer because 99 beats 0 at the first part; enabling with auto-update
			// downloads it, and the loop waits up to 100 times 100 ms for the log line.
			jar(served, "99.0");
			enable("auto-update: true\n");
			for (int i = 0; i < 100 && !log.get(log.size() - 1).startsWith("Downloaded PlayerTutorials v99.0"); i++)
				Thread.sleep(100);
			// Updater names the download after the plug-in file it is given, which here is
			// expected to be the classes folder enable loads from.
			File downloaded = new File(server.getUpdateFolderFile(), "classes");
			assertTrue(log.toString(), Files.readAllBytes(downloaded.toPath()).length > 0);
		} finally {
			// Stopped and cleared even on failure so later tests reach the default API again.
			api.stop(0);
			System.clearProperty(Updater.API_PROPERTY);
		}
	}

	private static void jar(File folder, String version) throws Exception {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "PlayerTutorials-" + version + ".jar")))) {
			jar.putNextEntry(new ZipEntry("plugin.yml"));
			jar.write(("name: PlayerTutorials\nmain: drew6017.pt.main.PlayerTutorials\nversion: " + version + "\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}
