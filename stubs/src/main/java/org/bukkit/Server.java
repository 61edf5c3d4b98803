// Stand-in for the Bukkit API (stubs/): the server as plug-ins see it; CraftServer is the one.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(String name);

	World getWorld(String name);

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	File getUpdateFolderFile();
}
