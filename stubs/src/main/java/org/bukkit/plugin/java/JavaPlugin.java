// Stand-in for the Bukkit API (stubs/): the base of a plug-in's main class, which the server
// loads from the plug-in's jar (or folder of classes).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	/** Handed from load() to the new plug-in, so that they answer in its field initialisers. */
	private static File loadingFile;
	private static File loadingDataFolder;
	private static PluginDescriptionFile loadingDescription;

	private final File file = loadingFile;
	private final File dataFolder = loadingDataFolder;
	private final PluginDescriptionFile description = loadingDescription;
	private final Logger logger = Logger.getLogger(description.getName());
	private FileConfiguration config;

	/**
	 * Reads plugin.yml from the jar or folder and creates its main class, whose data folder is
	 * pluginsFolder/name.
	 */
	public static synchronized JavaPlugin load(File file, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			loadingDescription = new PluginDescriptionFile(in);
		}
		loadingFile = file;
		loadingDataFolder = new File(pluginsFolder, loadingDescription.getName());
		return (JavaPlugin) Class.forName(loadingDescription.getMain(), true, loader).getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	@Override
	public Server getServer() {
		return Bukkit.getServer();
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	/** The data folder's config.yml, read on first use. */
	public FileConfiguration getConfig() {
		if (config == null)
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	/** Copies the config.yml bundled with the plug-in into the data folder, unless one is there. */
	public void saveDefaultConfig() {
		File target = new File(dataFolder, "config.yml");
		if (target.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, target.toPath());
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}
}
