/*
 * Shows a player a fixed title, subtitle and action-bar message, each sent through a new Titles
 * instance built from the stored plugin reference.
 */
package drew6017.main;

import org.bukkit.entity.Player;

public class JoinMsg {
	
	private PlayerTutorials pt;
	
	public JoinMsg(PlayerTutorials pt) {
		this.pt = pt;
	}
	
	public void send(Player p, int id) {
	}
	
	public void send_default(Player p) {
		new Titles(pt).sendTitle(p, "§cPlayerTutorials", 10, 100, 10);
		new Titles(pt).sendSubtitle(p, "§eCreated by pluginmaker on YouTube", 10, 100, 10);
		new Titles(pt).sendActionBartitle(p, "§eShow off your server today! Find us at §bhttp://plugins.example/playertutorials/", 10, 100, 10);
	}
}
