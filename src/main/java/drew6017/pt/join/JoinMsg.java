/*
 * Shows a three-part welcome message, made of a title, a subtitle and an action bar line, to one
 * player through VCon. send reloads the message for a slot from disk on every call through DrewIO
 * and sends only the parts that message has, while send_default sends fixed text with fixed
 * timings.
 */
package drew6017.pt.join;

import drew6017.pt.main.PlayerTutorials;
import drew6017.pt.util.DrewIO;
import drew6017.pt.util.VCon.VCon;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * Sends the stored or the default welcome message to a player.
 */
public class JoinMsg {
	
	private PlayerTutorials pt;
	
	public JoinMsg(PlayerTutorials pt){
		this.pt = pt;
	}

	/**
	 * A missing or unreadable file gives an empty Message from read_JSON, so nothing is sent; the
	 * in, stay and out strings must parse as integers or parseInt throws.
	 */
	public void send(Player p, int id){
		
		//Instead of loading before, load real time
		Message m = (new DrewIO(pt)).read_JSON(Integer.toString(id));
		
		if(m.hasTitle()){
			HashMap<String, String> t = m.getTitle();
			// Every "<player>" in the text becomes the player's name before sending.
			VCon.sendTitle(p, t.get("msg").replaceAll("<player>", p.getName()), Integer.parseInt(t.get("in")), Integer.parseInt(t.get("stay")), Integer.parseInt(t.get("out")));
		}
		if(m.hasSubtitle()){
			HashMap<String, String> st = m.getSubtitle();
			VCon.sendSubTitle(p, st.get("msg").replaceAll("<player>", p.getName()), Integer.parseInt(st.get("in")), Integer.parseInt(st.get("stay")), Integer.parseInt(st.get("out")));
		}
		if(m.hasActionTitle()){
			HashMap<String, String> at = m.getActionTitle();
			VCon.sendActionTitle(p, at.get("msg").replaceAll("<player>", p.getName()), Integer.parseInt(at.get("in")), Integer.parseInt(at.get("stay")), Integer.parseInt(at.get("out")));
		}
	}
	
	public void send_default(Player p){
		// Each default part uses 10 in, 100 stay and 10 out.
		VCon.sendTitle(p, "§cPlayerTutorials", 10, 100, 10);
		VCon.sendSubTitle(p, "§eCreated by sampledev on YouTube", 10, 100, 10);
		VCon.sendActionTitle(p, "§eShow off your server today! Find us at §bhttp://plugins.example/playertutorials/", 10, 100, 10);
	}
}
