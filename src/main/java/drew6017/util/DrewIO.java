/*
 * Stores welcome messages as JSON files named by slot in the plugin folder's WelcomeMessages
 * directory. It also records tutorial completion as an empty marker file per player UUID in the
 * data folder's Completed directory. write_JSON flattens each present part of a Message into keys
 * such as title_msg and title_in, and read_JSON rebuilds a Message from the same keys, so the two
 * must agree on names. Exceptions during reading or writing are caught and ignored.
 */
package drew6017.util;

import drew6017.join.Message;
import drew6017.main.PlayerTutorials;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DrewIO {

	private PlayerTutorials pt;

	public DrewIO( PlayerTutorials pt )
	{
		this.pt = pt;
	}

	@SuppressWarnings("unchecked")
	public void write_JSON( String slot, Message m )
	{
		// Slot "3" writes to WelcomeMessages/3.json. Parts that are not present leave their keys
		// out, so reading the file back marks only the parts that were written.
		String fileName = slot + ".json";
		JSONObject main = new JSONObject();

		if ( m.hasTitle() )
		{
			HashMap<String, String> t = m.getTitle();

			main.put( "title_msg", t.get( "msg" ) );
			main.put( "title_in", t.get( "in" ) );
			main.put( "title_stay", t.get( "stay" ) );
			main.put( "title_out", t.get( "out" ) );
		}

		if ( m.hasSubtitle() )
		{
			HashMap<String, String> t = m.getSubtitle();

			main.put( "subtitle_msg", t.get( "msg" ) );
			main.put( "subtitle_in", t.get( "in" ) );
			main.put( "subtitle_stay", t.get( "stay" ) );
			main.put( "subtitle_out", t.get( "out" ) );
		}

		if ( m.hasActionTitle() )
		{
			HashMap<String, String> t = m.getActionTitle();

			main.put( "actiontitle_msg", t.get( "msg" ) );
			main.put( "actiontitle_in", t.get( "in" ) );
			main.put( "actiontitle_stay", t.get( "stay" ) );
			main.put( "actiontitle_out", t.get( "out" ) );
		}

		try
		{
			File file = new File( pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + fileName );

			File filePath = new File( pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator );

			// mkdirs creates the folder on the first save; without it, the FileWriter below could
			// not open the file.
			filePath.mkdirs();

			if ( !file.exists() )
				file.createNewFile();

			// FileWriter replaces any earlier content, so saving a slot overwrites the whole
			// previous message.
			FileWriter fileWriter = new FileWriter( file );
			fileWriter.write( main.toJSONString() );
			fileWriter.flush();
			fileWriter.close();
		} catch ( Exception e )
		{}
	}

	public Message read_JSON( String slot )
	{
		Message m = new Message( pt );

		try
		{
			String fileName = slot + ".json";

			JSONParser parser = new JSONParser();

			File file = new File( pt.pluginFolder + File.separator + "WelcomeMessages" + File.separator + fileName );

			Object obj;
			try ( FileReader reader = new FileReader( file ) )
			{
				obj = parser.parse( reader );
			}

			JSONObject jsonObject = ( JSONObject ) obj;

			// A part counts as present only when its msg key exists; its timing keys are read
			// without a check and become null if absent.
			if ( jsonObject.containsKey( "title_msg" ) )
				m.setTitle( ( String ) jsonObject.get( "title_msg" ), ( String ) jsonObject.get( "title_in" ), ( String ) jsonObject.get( "title_stay" ), ( String ) jsonObject.get( "title_out" ) );

			if ( jsonObject.containsKey( "subtitle_msg" ) )
				m.setSubtitle( ( String ) jsonObject.get( "subtitle_msg" ), ( String ) jsonObject.get( "subtitle_in" ), ( String ) jsonObject.get( "subtitle_stay" ), ( String ) jsonObject.get( "subtitle_out" ) );

			if ( jsonObject.containsKey( "actiontitle_msg" ) )
				m.setActionTitle( ( String ) jsonObject.get( "actiontitle_msg" ), ( String ) jsonObject.get( "actiontitle_in" ), ( String ) jsonObject.get( "actiontitle_stay" ), ( String ) jsonObject.get( "actiontitle_out" ) );
		} catch ( Exception e )
		{}

		// If reading or parsing fails, including when the file is missing, the parts set before
		// the failure are returned and the rest stay unset.
		return m;
	}

	public void finishedTutorial( Player p )
	{
		try
		{
			File dir = new File( pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" );

			if ( !dir.exists() )
				dir.mkdirs();

			File file = new File( pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" + File.separator + p.getUniqueId().toString() + ".sampleauthor" );

			if ( !file.exists() )
				file.createNewFile();
		} catch ( IOException ex )
		{}
	}

	/**
	 * Only tests whether the marker file written by finishedTutorial exists, though it may create
	 * the Completed directory as a side effect.
	 */
	public boolean hasFinishedTutorial( Player p )
	{
		File dir = new File( pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" );

		if ( !dir.exists() )
			dir.mkdirs();

		File file = new File( pt.getDataFolder().getAbsolutePath() + File.separator + "Completed" + File.separator + p.getUniqueId().toString() + ".sampleauthor" );

		return file.exists();
	}
}
