/*
 * Loads the welcome message stored under a numeric slot and shows each part it has to a player as
 * a title, subtitle or action-bar line, or shows a fixed three-part greeting instead. In each
 * shown text, every <player> token is replaced with the player's name, and the in, stay and out
 * strings are parsed as integers for the timings.
 */
package drew6017.join;

import drew6017.main.PlayerTutorials;
import drew6017.main.Titles;
import drew6017.util.DrewIO;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class JoinMsg {

	private PlayerTutorials pt;

	public JoinMsg( PlayerTutorials pt )
	{
		this.pt = pt;
	}

	public void send( Player p, int id )
	{
		// read_JSON returns a Message with no parts set when the slot file cannot be read or
		// parsed, so nothing is shown in that case.
		Message m = new DrewIO( pt ).read_JSON( Integer.toString( id ) );

		if ( m.hasTitle() )
		{
			HashMap<String, String> t = m.getTitle();

			new Titles( pt ).sendTitle( p, t.get( "msg" ).replaceAll( "<player>", p.getName() ), Integer.parseInt( t.get( "in" ) ), Integer.parseInt( t.get( "stay" ) ), Integer.parseInt( t.get( "out" ) ) );
		}

		if ( m.hasSubtitle() )
		{
			HashMap<String, String> st = m.getSubtitle();

			new Titles( pt ).sendSubtitle( p, st.get( "msg" ).replaceAll( "<player>", p.getName() ), Integer.parseInt( st.get( "in" ) ), Integer.parseInt( st.get( "stay" ) ), Integer.parseInt( st.get( "out" ) ) );
		}

		if ( m.hasActionTitle() )
		{
			HashMap<String, String> at = m.getActionTitle();

			new Titles( pt ).sendActionBartitle( p, at.get( "msg" ).replaceAll( "<player>", p.getName() ), Integer.parseInt( at.get( "in" ) ), Integer.parseInt( at.get( "stay" ) ), Integer.parseInt( at.get( "out" ) ) );
		}
	}

	public void send_default( Player p )
	{
		new Titles( pt ).sendTitle( p, "§cPlayerTutorials", 10, 100, 10 );
		new Titles( pt ).sendSubtitle( p, "§eCreated by sampleauthor on YouTube", 10, 100, 10 );
		new Titles( pt ).sendActionBartitle( p, "§eShow off your server today! Find us at §bhttp://tutorials.example/", 10, 100, 10 );
	}
}
