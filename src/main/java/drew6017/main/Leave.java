/*
 * Clears a player's tutorial state from the plugin's shared maps. If the player was marked as in a
 * tutorial, they are shown again to every online player and their game mode is set from the
 * gmAfter config value.
 */
package drew6017.main;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Leave {

	private PlayerTutorials pt;

	public Leave( PlayerTutorials pt )
	{
		this.pt = pt;
	}

	@SuppressWarnings( "deprecation" )
	public void leave( Player p )
	{
		if ( pt.taskIds.containsKey( p ) )
		{
			// Cancelling before removing the id stops the scheduled task from running on after the
			// player's entries are gone.
			pt.getServer().getScheduler().cancelTask( pt.taskIds.get( p ) );
			pt.taskIds.remove( p );
		}
		if ( pt.inTTonPoint.containsKey( p ) )
			pt.inTTonPoint.remove( p );

		if ( pt.secondsLeft.containsKey( p ) )
			pt.secondsLeft.remove( p );
		if ( pt.isInTutorial.containsKey( p ) )
		{
			pt.isInTutorial.remove( p );

			for ( Player players : Bukkit.getOnlinePlayers() )
				players.showPlayer( p );

			// A gmAfter value other than these four names leaves the game mode unchanged.
			if ( pt.getConfig().getString( "gmAfter" ).equals( "ADVENTURE" ) )
				p.setGameMode( GameMode.ADVENTURE );
			else if ( pt.getConfig().getString( "gmAfter" ).equals( "CREATIVE" ) )
				p.setGameMode( GameMode.CREATIVE );
			else if ( pt.getConfig().getString( "gmAfter" ).equals( "SURVIVAL" ) )
				p.setGameMode( GameMode.SURVIVAL );
			else if ( pt.getConfig().getString( "gmAfter" ).equals( "SPECTATOR" ) )
				p.setGameMode( GameMode.SPECTATOR );

			if ( pt.mInstance.containsKey( p ) )
				pt.mInstance.remove( p );
		}
	}

	class Temp {
		private Location loc;

		public Temp( Location loc )
		{
			this.loc = loc;
		}

		public Location getLoc()
		{
			return this.loc;
		}
	}
}
