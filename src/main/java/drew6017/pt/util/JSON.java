/*
 * Stores and loads a tutorial's per-point data as small JSON files under the plug-in's data
 * folder, plus one marker file per player. Each write method builds a JSONObject of string values,
 * makes the Tutorial directory if needed and overwrites a file named by the point number and a
 * kind suffix. The matching read method parses that same file name back. The suffixes pair the
 * calls: none for the location, m for the message, and t, st and at for the three title kinds.
 * Every value is stored as text, so numbers round-trip through Double, Float and string parsing.
 */
package drew6017.pt.util;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JSON {

	/**
	 * Used by readTutorial to look up the world by name on the server.
	 */
	private Plugin playertutorials;
	/**
	 * The plug-in's data folder, as both PlayerTutorials classes set it in their pluginFolder.
	 */
	private String pluginFolder;

	/**
	 * Captures the data folder path once, and every file path below is built from it; for example,
	 * the message of point 3 lives at <folder>/Tutorial/3m.json.
	 */
	public JSON(Plugin playertutorials) {
		this.playertutorials = playertutorials;
		this.pluginFolder = playertutorials.getDataFolder().getAbsolutePath();
	}

	@SuppressWarnings("unchecked")
	public void writeTutorial(Location l, int point) {

		// Point 3 gives 3.json; having no suffix sets the location file apart from the m, t, st
		// and at files of the same point.
		String fileName = Integer.toString(point) + ".json";

		JSONObject main = new JSONObject();
		// The coordinates are joined into one comma-separated string, so x 10.5, y 64.0 and z
		// -3.25 give "10.5,64.0,-3.25". readTutorial splits on the comma, which works because
		// Double.toString output holds no comma.
		main.put("xyz", Double.toString(l.getX()) + "," + Double.toString(l.getY()) + "," + Double.toString(l.getZ()));
		main.put("yaw", Float.toString(l.getYaw()));
		main.put("pitch", Float.toString(l.getPitch()));
		// Only the world name is stored; on reading, the server looks the world up again by this
		// name.
		main.put("world", l.getWorld().getName());

		// Any exception here is caught and dropped, so the caller gets no sign whether the file
		// was written.
		try {
			FileWriter fileWriter;
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
			File filePath = new File(
					pluginFolder + File.separator + "Tutorial" + File.separator);

			// Creates Tutorial and any missing parent folders, and simply returns false when they
			// already exist.
			filePath.mkdirs();

			if (!file.exists()) {
				file.createNewFile();
			}
			// FileWriter truncates the file, so a repeated write for the same point replaces the
			// old content rather than appending to it.
			fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {

		}

	}

	@SuppressWarnings("unchecked")
	public void writeMsgToPoint(int point, String msg) {

		// Point 3 gives 3m.json; msg may hold any text, since JSONObject escapes it when
		// serialised.
		String fileName = Integer.toString(point) + "m.json";

		JSONObject main = new JSONObject();
		main.put("msg", msg);

		try {
			FileWriter fileWriter;
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
			File filePath = new File(
					pluginFolder + File.separator + "Tutorial" + File.separator);

			filePath.mkdirs();

			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {

		}

	}

	/**
	 * Saves the title and its in, stay and out values as given strings, which readTitleFromPoint
	 * returns in that same order.
	 */
	@SuppressWarnings("unchecked")
	public void writeTitleToPoint(int point, String title, String in, String stay, String out) {

		String fileName = Integer.toString(point) + "t.json";

		JSONObject main = new JSONObject();
		main.put("title", title);
		main.put("in", in);
		main.put("stay", stay);
		main.put("out", out);

		try {
			FileWriter fileWriter;
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
			File filePath = new File(pluginFolder + File.separator + "Tutorial" + File.separator);

			filePath.mkdirs();

			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {

		}

	}
	
	@SuppressWarnings("unchecked")
	public void writeSubtitleToPoint(int point, String title, String in, String stay, String out) {

		// Same layout as the title file under the st suffix; the subtitle text is still stored
		// under the key title.
		String fileName = Integer.toString(point) + "st.json";

		JSONObject main = new JSONObject();
		main.put("title", title);
		main.put("in", in);
		main.put("stay", stay);
		main.put("out", out);

		try {
			FileWriter fileWriter;
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
			File filePath = new File(pluginFolder + File.separator + "Tutorial" + File.separator);

			filePath.mkdirs();

			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {

		}

	}
	
	@SuppressWarnings("unchecked")
	public void writeActionTitleToPoint(int point, String title, String in, String stay, String out) {

		// The at suffix keeps this file apart, while its keys match the title and subtitle files
		// so all three read back the same way.
		String fileName = Integer.toString(point) + "at.json";

		JSONObject main = new JSONObject();
		main.put("title", title);
		main.put("in", in);
		main.put("stay", stay);
		main.put("out", out);

		try {
			FileWriter fileWriter;
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);
			File filePath = new File(pluginFolder + File.separator + "Tutorial" + File.separator);

			filePath.mkdirs();

			if (!file.exists()) {
				file.createNewFile();
			}
			fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();

		} catch (Exception e) {

		}

	}

	/**
	 * Rebuilds a Location from point.json by splitting xyz into three doubles, parsing yaw and
	 * pitch as floats and resolving the world by name.
	 */
	public Location readTutorial(int point) {

		String xyz = null;
		String yaw = null;
		String pitch = null;
		String world = null;

		try {
			String fileName = Integer.toString(point) + ".json";

			JSONParser parser = new JSONParser();
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);

			Object obj;
			try (FileReader reader = new FileReader(file)) {
				obj = parser.parse(reader);
			}

			JSONObject jsonObject = (JSONObject) obj;

			xyz = (String) jsonObject.get("xyz");
			yaw = (String) jsonObject.get("yaw");
			pitch = (String) jsonObject.get("pitch");
			world = (String) jsonObject.get("world");

		} catch (Exception e) {

		}
		// The split needs at least three parts; for "10.5,64.0,-3.25", parts 0 to 2 become x, y
		// and z.
		String[] xyzParts = xyz.split(",");

		double x = Double.parseDouble(xyzParts[0]);
		double y = Double.parseDouble(xyzParts[1]);
		double z = Double.parseDouble(xyzParts[2]);

		// Location's constructor takes yaw before pitch, the same two values writeTutorial stored.
		Location l = new Location(playertutorials.getServer().getWorld(world), x, y, z, Float.parseFloat(yaw),
				Float.parseFloat(pitch));
		return l;

	}

	/**
	 * Returns the stored text, or null when the file is missing or unreadable, since msg keeps its
	 * initial null if the try block fails.
	 */
	public String readMsgFromPoint(int point) {

		String msg = null;

		try {
			String fileName = Integer.toString(point) + "m.json";

			JSONParser parser = new JSONParser();
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);

			Object obj;
			try (FileReader reader = new FileReader(file)) {
				obj = parser.parse(reader);
			}

			JSONObject jsonObject = (JSONObject) obj;

			msg = (String) jsonObject.get("msg");

		} catch (Exception e) {

		}
		return msg;

	}

	/**
	 * Returns the four title values, or null when the file can't be read or parsed, because parts
	 * is assigned only at the end of the try.
	 */
	public String[] readTitleFromPoint(int point) {

		String title = null;
		String in = null;
		String stay = null;
		String out = null;
		String[] parts = null;

		try {
			String fileName = Integer.toString(point) + "t.json";

			JSONParser parser = new JSONParser();
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);

			Object obj;
			try (FileReader reader = new FileReader(file)) {
				obj = parser.parse(reader);
			}

			JSONObject jsonObject = (JSONObject) obj;

			title = (String) jsonObject.get("title");
			in = (String) jsonObject.get("in");
			stay = (String) jsonObject.get("stay");
			out = (String) jsonObject.get("out");
			
			// The four values in this order. For title "Hi", in "10", stay "70" and out "20" this
			// gives {"Hi","10","70","20"}. A null field becomes the text "null".
			parts = new String[] { String.valueOf(title), String.valueOf(in), String.valueOf(stay), String.valueOf(out) };

		} catch (Exception e) {

		}
		return parts;

	}

	public String[] readSubtitleFromPoint(int point) {

		String title = null;
		String in = null;
		String stay = null;
		String out = null;
		// When reading fails, this two-element array {"null","null"} is returned, whereas
		// readTitleFromPoint returns null in that case.
		String[] parts = "null,null".split(",");

		try {
			String fileName = Integer.toString(point) + "st.json";

			JSONParser parser = new JSONParser();
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);

			Object obj;
			try (FileReader reader = new FileReader(file)) {
				obj = parser.parse(reader);
			}

			JSONObject jsonObject = (JSONObject) obj;

			title = (String) jsonObject.get("title");
			in = (String) jsonObject.get("in");
			stay = (String) jsonObject.get("stay");
			out = (String) jsonObject.get("out");
			
			// On success the array has four entries, title, in, stay and out, and a missing key
			// becomes the text "null" through String.valueOf.
			parts = new String[] { String.valueOf(title), String.valueOf(in), String.valueOf(stay), String.valueOf(out) };

		} catch (Exception e) {

		}
		return parts;

	}

	public String[] readActionTitleFromPoint(int point) {

		String title = null;
		String in = null;
		String stay = null;
		String out = null;
		// The same {"null","null"} fallback as the subtitle reader, kept when the at file can't be
		// read.
		String[] parts = "null,null".split(",");

		try {
			String fileName = Integer.toString(point) + "at.json";

			JSONParser parser = new JSONParser();
			File file = new File(pluginFolder + File.separator + "Tutorial" + File.separator + fileName);

			Object obj;
			try (FileReader reader = new FileReader(file)) {
				obj = parser.parse(reader);
			}

			JSONObject jsonObject = (JSONObject) obj;

			title = (String) jsonObject.get("title");
			in = (String) jsonObject.get("in");
			stay = (String) jsonObject.get("stay");
			out = (String) jsonObject.get("out");
			
			parts = new String[] { String.valueOf(title), String.valueOf(in), String.valueOf(stay), String.valueOf(out) };

		} catch (Exception e) {

		}
		return parts;

	}

	/**
	 * Reports whether the player was seen before and also records them. The first call for a UUID
	 * creates Players/<uuid>.json holding haveThey true and returns false; later calls find that
	 * file and return true.
	 */
	@SuppressWarnings("unchecked")
	public boolean hasJoined(Player p) {

		JSONObject main = new JSONObject();
		main.put("haveThey", "true");

		try {
			FileWriter fileWriter;
			File file = new File(
					pluginFolder + File.separator + "Players" + File.separator + p.getUniqueId().toString() + ".json");
			File filePath = new File(pluginFolder + File.separator + "Players" + File.separator);

			filePath.mkdirs();

			// Only the file's existence is checked; its content is never read.
			if (file.exists()) {
				return true;
			} else {
				file.createNewFile();

				fileWriter = new FileWriter(file);
				fileWriter.write(main.toJSONString());
				fileWriter.flush();
				fileWriter.close();
				return false;
			}
		} catch (Exception e) {

		}
		// Reached when an exception is thrown, so a failure is reported the same way as a first
		// join.
		return false;

	}

}
