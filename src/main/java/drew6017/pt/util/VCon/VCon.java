package drew6017.pt.util.VCon;

import drew6017.main.Titles;
import drew6017.pt.main.PlayerTutorials;

import org.bukkit.entity.Player;

/**
 * Sends titles, subtitles and action bar text with the packets of the server's version. The
 * v1_8_R2 packets are written in Titles.
 */
public class VCon {

	public static void sendTitle(Player p, String text, int in, int stay, int out){
		new Titles(PlayerTutorials.pt).sendTitle(p, text, in, stay, out);
	}

	public static void sendSubTitle(Player p, String text, int in, int stay, int out){
		new Titles(PlayerTutorials.pt).sendSubtitle(p, text, in, stay, out);
	}

	public static void sendActionTitle(Player p, String text, int in, int stay, int out){
		new Titles(PlayerTutorials.pt).sendActionBartitle(p, text, in, stay, out);
	}
}
