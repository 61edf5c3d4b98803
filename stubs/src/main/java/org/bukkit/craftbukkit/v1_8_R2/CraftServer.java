// Stand-in for the Minecraft server (CraftBukkit v1_8_R2), in stubs/: it loads plug-ins, runs the
// commands that their plugin.yml names, fires the events of players who join, act and leave, and
// ticks the scheduler. It has one world, "world", in which no game runs.
package org.bukkit.craftbukkit.v1_8_R2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
	/** When on, what reaches each player is printed as well. */
	public static boolean echo;

	private final File pluginsFolder;
	private final World world = new World("world");
	private final List<CraftPlayer> players = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	public CraftServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/** Loads a plug-in's jar or folder of classes; its data folder is plugins/name. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(file, pluginsFolder);
		plugins.add(plugin);
		return plugin;
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}

	/** A player joins at the world's spawn; the join message that the handlers leave goes to all. */
	public CraftPlayer join(String name, boolean op) {
		CraftPlayer player = new CraftPlayer(name, op, new Location(world, 0.5, 64, 0.5, 0, 0));
		players.add(player);
		PlayerJoinEvent event = pluginManager.callEvent(new PlayerJoinEvent(player, "§e" + name + " joined the game"));
		if (event.getJoinMessage() != null)
			for (CraftPlayer other : players)
				other.sendMessage(event.getJoinMessage());
		return player;
	}

	public void quit(CraftPlayer player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
	}

	/** A permission's default in the plug-ins' plugin.yml: true, false, op or not op; op if none. */
	public String permissionDefault(String permission) {
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> keys = plugin.getDescription().getPermissions().get(permission);
			if (keys != null && keys.get("default") != null)
				return keys.get("default").toString();
		}
		return "op";
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (sender == console)
			console.sendMessage("> " + commandLine);
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		for (JavaPlugin plugin : plugins) {
			Map<String, Object> keys = plugin.getDescription().getCommands().get(label);
			if (keys == null)
				continue;
			try {
				if (!plugin.onCommand(sender, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length)) && keys.get("usage") != null)
					sender.sendMessage(keys.get("usage").toString().replace("<command>", label));
			} catch (RuntimeException e) {
				sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
				plugin.getLogger().log(Level.SEVERE, "Exception executing command '" + commandLine + "'", e);
			}
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players);
	}

	@Override
	public Player getPlayer(String name) {
		for (CraftPlayer player : players)
			if (player.getName().equalsIgnoreCase(name))
				return player;
		return null;
	}

	@Override
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public File getUpdateFolderFile() {
		return new File(pluginsFolder, "update");
	}
}
