// The stand-in server as a program (stubs/): loads the plug-in jars in ./plugins, ticks 20 times a
// second, and reads lines until "stop" or the end of input. A plain line is a console command;
// a line "@name action" acts for a player.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R2.CraftServer;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Entity;

public class Main {
	private static final String USAGE = "@name join [op] | quit | kick | chat <text> | /<command> | move <x> <y> <z>"
			+ " | click (right-clicks the nearest entity) | slot <n> (of the open inventory) | damage (the nearest entity)";

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers())
			root.removeHandler(handler);
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println(record.getLevel() + ": [" + record.getLoggerName() + "] " + record.getMessage());
				if (record.getThrown() != null)
					record.getThrown().printStackTrace(System.out);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		CraftServer.echo = true;
		File plugins = new File("plugins");
		CraftServer server = new CraftServer(plugins);
		File[] jars = plugins.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.loadPlugin(jar).onEnable();

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line.trim());
			} catch (IOException e) {
				System.out.println("Input: " + e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (line.equals("stop")) {
					server.disablePlugins();
					System.exit(0);
				}
				try {
					if (!line.isEmpty())
						act(server, line);
				} catch (RuntimeException e) {
					System.out.println("Error: " + e);
				}
			}
			server.getScheduler().tick();
			Thread.sleep(50);
		}
	}

	private static void act(CraftServer server, String line) {
		if (!line.startsWith("@")) {
			server.dispatchCommand(server.getConsoleSender(), line);
			return;
		}
		String[] words = line.substring(1).split(" +", 3);
		String action = words.length > 1 ? words[1] : "";
		String rest = words.length > 2 ? words[2] : "";
		CraftPlayer player = (CraftPlayer) server.getPlayer(words[0]);
		if (action.equals("join")) {
			server.join(words[0], rest.equals("op"));
			return;
		}
		if (player == null) {
			System.out.println(words[0] + " is not online.");
			return;
		}
		if (action.startsWith("/")) {
			player.chat((action + " " + rest).trim());
			return;
		}
		Location here = player.getLocation();
		switch (action) {
		case "quit":
			server.quit(player);
			break;
		case "kick":
			player.kickPlayer("Kicked from the console.");
			break;
		case "chat":
			player.chat(rest);
			break;
		case "move":
			String[] xyz = rest.split(" +");
			player.move(new Location(here.getWorld(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), here.getYaw(), here.getPitch()));
			System.out.println("[" + player.getName() + "] stands at " + player.getLocation());
			break;
		case "slot":
			player.click(Integer.parseInt(rest));
			break;
		case "click":
		case "damage":
			// Unlike the game, where a right-click or hit goes to the entity in the player's
			// sight, this takes whichever entity of the world is nearest.
			CraftEntity nearest = null;
			for (Entity entity : player.getWorld().getEntities())
				if (nearest == null || entity.getLocation().distance(here) < nearest.getLocation().distance(here))
					nearest = (CraftEntity) entity;
			if (nearest == null)
				System.out.println("No entity is near " + player.getName() + ".");
			else if (action.equals("click"))
				player.rightClick(nearest);
			else {
				nearest.damage(1);
				System.out.println(nearest.getCustomName() + " has " + nearest.getHealth() + " health.");
			}
			break;
		default:
			System.out.println(USAGE);
		}
	}
}
