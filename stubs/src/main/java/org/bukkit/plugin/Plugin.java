// Stand-in for the Bukkit API (stubs/): a plug-in as other code sees it; JavaPlugin is the one.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	PluginDescriptionFile getDescription();

	File getDataFolder();

	Server getServer();

	Logger getLogger();
}
