package drew6017.pt.join;

import drew6017.pt.main.PlayerTutorials;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the title, subtitle and action bar parts of a welcome message.
 */
public class Message implements Serializable{

	/**
	 * Changing this value stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 7526471155622776147L;
	/**
	 * Unset parts stay as empty strings, so the getters never put null. Only the has* flags decide
	 * whether a part exists.
	 */
	private String titleMsg = ""; private String titleIn = ""; private String titleStay = ""; private String titleOut = "";
	private boolean isTitle = false;
	private String subtitleMsg = ""; private String subtitleIn = ""; private String subtitleStay = ""; private String subtitleOut = "";
	private boolean subisTitle = false;
	
	private String actiontitleMsg = ""; private String actiontitleIn = ""; private String actiontitleStay = ""; private String actiontitleOut = "";
	private boolean actionisTitle = false;
	private int slot = 0;
	private PlayerTutorials pt;
	
	public Message(PlayerTutorials pt){
		this.pt = pt;
		
	}
	
	/**
	 * Marks the title as present even when the arguments are empty. JoinMsg later parses In, Stay
	 * and Out with Integer.parseInt.
	 */
	public void setTitle(String TitleMsg, String In, String Stay, String Out){
		titleMsg = TitleMsg;
		titleIn = In;
		titleStay = Stay;
		titleOut = Out;
		isTitle = true;
	}
	
	public void setSubtitle(String TitleMsg, String In, String Stay, String Out){
		subtitleMsg = TitleMsg;
		subtitleIn = In;
		subtitleStay = Stay;
		subtitleOut = Out;
		subisTitle = true;
	}
	
	public void setActionTitle(String msg, String in, String Stay, String Out){
		actiontitleMsg = msg;
		actiontitleIn = in;
		actiontitleStay = Stay;
		actiontitleOut = Out;
		actionisTitle = true;
	}
	
	/**
	 * Uses HashMap so I only have to return one thing.
	 * 
	 * <p><strong>msg</strong> title</p>
	 * <p><strong>in</strong> fade in time</p>
	 * <p><strong>out</strong> fade out time</p>
	 * <p><strong>stay</strong> stay time</p>
	 * @return Returns HashMap with fade times
	 */
	public HashMap<String, String> getTitle(){
		// A new map is built on each call, so edits by the caller do not change this message.
		// JoinMsg and DrewIO read the keys msg, in, stay and out.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg", titleMsg);
		map.put("in", titleIn);
		map.put("stay", titleStay);
		map.put("out", titleOut);
		return map;
	}
	
	/**
	 * <p><strong>msg</strong> subtitle</p>
	 * <p><strong>in</strong> fade in time</p>
	 * <p><strong>out</strong> fade out time</p>
	 * <p><strong>stay</strong> stay time</p>
	 * @return Returns HashMap
	 */
	public HashMap<String, String> getSubtitle(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg", subtitleMsg);
		map.put("in", subtitleIn);
		map.put("stay", subtitleStay);
		map.put("out", subtitleOut);
		return map;
	}
	
	/**
	 * <p><strong>msg</strong> actionTitle</p>
	 * <p><strong>in</strong> fade in time</p>
	 * <p><strong>out</strong> fade out time</p>
	 * <p><strong>stay</strong> stay time</p>
	 * @return Returns HashMap
	 */
	public HashMap<String, String> getActionTitle(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg", actiontitleMsg);
		map.put("in", actiontitleIn);
		map.put("stay", actiontitleStay);
		map.put("out", actiontitleOut);
		return map;
	}
	
	/**
	 * write_JSON does not store the slot, so a message from read_JSON always has slot 0.
	 */
	public void setSlot(int slot){
		this.slot = slot;
	}
	
	public int getSlot(){
		return this.slot;
	}
	
	public boolean hasTitle(){
		return this.isTitle;
	}
	
	public boolean hasSubtitle(){
		return this.subisTitle;
	}
	
	public boolean hasActionTitle(){
		return this.actionisTitle;
	}
	
}
