/*
 * Holds one welcome message of up to three parts (title, subtitle, action bar), each with a text
 * and in, stay and out timings kept as strings, plus a slot number. A setter stores a part and
 * marks it present, and the has methods report that mark. The get methods copy a part into a new
 * map keyed msg, in, stay and out, which is the shape JoinMsg and DrewIO read.
 */
package drew6017.join;

import drew6017.main.PlayerTutorials;

import java.io.Serializable;
import java.util.HashMap;

public class Message implements Serializable {

	private static final long serialVersionUID = 7526471155622776147L;
	private String titleMsg = "";
	private String titleIn = "";
	private String titleStay = "";
	private String titleOut = "";
	/**
	 * Only setTitle sets this, so callers that check hasTitle first skip the empty-string defaults
	 * above when no title was stored.
	 */
	private boolean isTitle = false;
	private String subtitleMsg = "";
	private String subtitleIn = "";
	private String subtitleStay = "";
	private String subtitleOut = "";
	private boolean subisTitle = false;
	private String actiontitleMsg = "";
	private String actiontitleIn = "";
	private String actiontitleStay = "";
	private String actiontitleOut = "";
	private boolean actionisTitle = false;
	private int slot = 0;
	private PlayerTutorials pt;

	public Message( PlayerTutorials pt )
	{
		this.pt = pt;
	}

	public void setTitle( String msg, String in, String stay, String out )
	{
		this.titleMsg = msg;
		this.titleIn = in;
		this.titleStay = stay;
		this.titleOut = out;
		this.isTitle = true;
	}

	public void setSubtitle( String msg, String in, String stay, String out )
	{
		this.subtitleMsg = msg;
		this.subtitleIn = in;
		this.subtitleStay = stay;
		this.subtitleOut = out;
		this.subisTitle = true;
	}

	public void setActionTitle( String msg, String in, String stay, String out )
	{
		this.actiontitleMsg = msg;
		this.actiontitleIn = in;
		this.actiontitleStay = stay;
		this.actiontitleOut = out;
		this.actionisTitle = true;
	}

	/**
	 * Builds a new map on each call, so changing the returned map does not alter this message;
	 * every value is an empty string when no title was set.
	 */
	public HashMap<String, String> getTitle()
	{
		HashMap<String, String> map = new HashMap<String, String>();

		map.put( "msg", this.titleMsg );
		map.put( "in", this.titleIn );
		map.put( "stay", this.titleStay );
		map.put( "out", this.titleOut );

		return map;
	}

	public HashMap<String, String> getSubtitle()
	{
		HashMap<String, String> map = new HashMap<String, String>();

		map.put( "msg", this.subtitleMsg );
		map.put( "in", this.subtitleIn );
		map.put( "stay", this.subtitleStay );
		map.put( "out", this.subtitleOut );

		return map;
	}

	public HashMap<String, String> getActionTitle()
	{
		HashMap<String, String> map = new HashMap<String, String>();

		map.put( "msg", this.actiontitleMsg );
		map.put( "in", this.actiontitleIn );
		map.put( "stay", this.actiontitleStay );
		map.put( "out", this.actiontitleOut );

		return map;
	}

	public void setSlot( int slot )
	{
		this.slot = slot;
	}

	public int getSlot()
	{
		return this.slot;
	}

	public boolean hasTitle()
	{
		return this.isTitle;
	}

	public boolean hasSubtitle()
	{
		return this.subisTitle;
	}

	public boolean hasActionTitle()
	{
		return this.actionisTitle;
	}
}
