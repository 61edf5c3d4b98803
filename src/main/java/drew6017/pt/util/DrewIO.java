package drew6017.pt.util;

import drew6017.pt.join.Message;
import drew6017.pt.main.PlayerTutorials;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Reads and writes welcome messages as JSON files and tracks completed tutorials.
 */
public class DrewIO {
	
	private PlayerTutorials pt;
	
	public DrewIO(PlayerTutorials pt){
		this.pt = pt;
	}
	
	/**
	 * Writes the welcome message to WelcomeMessages/[slot].json, creating the folder and file if needed.
	 * Errors are ignored.
	 */
	@SuppressWarnings("unchecked")
	public void write_JSON(String slot, Message m){
		// A part's keys are written only when that part is present. read_JSON restores a part only
		// when its *_msg key exists.
		String fileName = slot + ".json";
		JSONObject main = new JSONObject();
		
		if(m.hasTitle()){
			HashMap<String, String> t = m.getTitle();
			main.put("title_msg", t.get("msg"));
			main.put("title_in", t.get("in"));
			main.put("title_stay", t.get("stay"));
			main.put("title_out", t.get("out"));
		}
		
		if(m.hasSubtitle()){
			HashMap<String, String> t = m.getSubtitle();
			main.put("subtitle_msg", t.get("msg"));
			main.put("subtitle_in", t.get("in"));
			main.put("subtitle_stay", t.get("stay"));
			main.put("subtitle_out", t.get("out"));
		}
		
		if(m.hasActionTitle()){
			HashMap<String, String> t = m.getActionTitle();
			main.put("actiontitle_msg", t.get("msg"));
			main.put("actiontitle_in", t.get("in"));
			main.put("actiontitle_stay", t.get("stay"));
			main.put("actiontitle_out", t.get("out"));
		}
		
		try{
			// For example, slot "2" maps to WelcomeMessages/2.json under pluginFolder.
			File file = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + fileName);
			File filePath = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator);
			// The folder must exist before createNewFile, or the first save to a slot fails.
			filePath.mkdirs();
			if(!file.exists()){
				file.createNewFile();
			}
			// FileWriter truncates the file, so a save replaces the whole slot.
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write(main.toJSONString());
			fileWriter.flush();
			fileWriter.close();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Reads the welcome message stored in WelcomeMessages/[slot].json.
	 * <p>Returns an empty message if the file is missing or cannot be parsed.
	 * @param slot slot of the welcome message
	 */
	public Message read_JSON(String slot){
		// Returned on any failure with every has* flag false, so JoinMsg.send sends nothing.
		Message m = new Message(pt);
		try {
			String fileName = slot + ".json";
			JSONParser parser = new JSONParser();
			File file = new File(pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + fileName);
			Object obj;
			try(FileReader reader = new FileReader(file)){
				obj = parser.parse(reader);
			}
			JSONObject jsonObject = (JSONObject)obj;
			if(jsonObject.containsKey("title_msg")){
				// Each value is cast to String. A non-string value throws, the catch swallows it,
				// and only the parts set before it are kept.
				m.setTitle((String)jsonObject.get("title_msg"), (String)jsonObject.get("title_in"), (String)jsonObject.get("title_stay"), (String)jsonObject.get("title_out"));
			}
			if(jsonObject.containsKey("subtitle_msg")){
				m.setSubtitle((String)jsonObject.get("subtitle_msg"), (String)jsonObject.get("subtitle_in"), (String)jsonObject.get("subtitle_stay"), (String)jsonObject.get("subtitle_out"));
			}
			if(jsonObject.containsKey("actiontitle_msg")){
				m.setActionTitle((String)jsonObject.get("actiontitle_msg"), (String)jsonObject.get("actiontitle_in"), (String)jsonObject.get("actiontitle_stay"), (String)jsonObject.get("actiontitle_out"));
			}
		}catch (Exception e) {}
		return m;
	}
	
	public void finishedTutorial(Player p){
		try{
			File dir = new File(pt.getDataFolder().getAbsolutePath() + File.separator + "Completed");
			if(!dir.exists()){
				dir.mkdirs();
			}
			
			// The empty marker file is the only record, named by UUID so it survives name changes.
			// An existing marker is left as it is, so calling this twice is harmless.
			File file = new File(pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" + File.separator + p.getUniqueId().toString() + ".sampledev");
			if(!file.exists()){
				file.createNewFile();
			}
		}catch(IOException ex){
			
		}
	}
	
	/**
	 * This is to check if a player has finished a tutorial
	 * ONLY works with UUID
	 * @param p player from the event
	 * @return if player has finished tutorial
	 */
	public boolean hasFinishedTutorial(Player p){
		// Even a check creates the Completed folder.
		File dir = new File(pt.getDataFolder().getAbsolutePath() + File.separator + "Completed");
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		File file = new File(pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" + File.separator + p.getUniqueId().toString() + ".sampledev");
		return file.exists();
	}
}
