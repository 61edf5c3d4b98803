package drew6017.pt.main;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Checks the update API for a newer file of the project and downloads it into the server's update
 * folder, from where the server puts it in place at its next start.
 */
public class Updater {

	/**
	 * Names the update API to ask instead of the public one, such as a server on this machine.
	 */
	public static final String API_PROPERTY = "playertutorials.updateApi";

	public enum UpdateType {
		/** Downloads a newer version when there is one. */
		DEFAULT
	}

	/**
	 * Checks as soon as it is made. The API lists the project's files newest last, each named with
	 * its version at the end, such as "PlayerTutorials v1.0.1". Any failure is thrown to the caller.
	 */
	public Updater(Plugin plugin, int projectId, File pluginJar, UpdateType type, boolean announce) throws Exception {
		String api = System.getProperty(API_PROPERTY, "https://api.curseforge.com/servermods");
		JSONArray files;
		try (InputStream in = new URL(api + "/files?projectIds=" + projectId).openStream()) {
			files = (JSONArray) new JSONParser().parse(new InputStreamReader(in, "UTF-8"));
		}
		JSONObject latest = (JSONObject) files.get(files.size() - 1);
		String name = (String) latest.get("name");
		String version = name.replaceAll("^.*?([0-9][0-9.]*)$", "$1");
		String current = plugin.getDescription().getVersion();
		if (!isNewer(version, current)) {
			if (announce)
				plugin.getLogger().info("No update: the newest file, " + name + ", is not newer than " + current + ".");
			return;
		}
		File folder = plugin.getServer().getUpdateFolderFile();
		folder.mkdirs();
		try (InputStream in = new URL((String) latest.get("downloadUrl")).openStream()) {
			Files.copy(in, new File(folder, pluginJar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		if (announce)
			plugin.getLogger().info("Downloaded " + name + " into " + folder + "; it is installed at the next start.");
	}

	/**
	 * Compares dotted version numbers part by part; a missing part counts as 0.
	 */
	private static boolean isNewer(String version, String current) {
		String[] v = version.split("\\.");
		String[] c = current.split("\\.");
		for (int i = 0; i < Math.max(v.length, c.length); i++) {
			int a = i < v.length ? Integer.parseInt(v[i]) : 0;
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b)
				return a > b;
		}
		return false;
	}
}
