/*
 * Clears a leaving player's entries from the plugin's shared per-player maps. If the player was in
 * a tutorial, it also makes them visible to everyone again, sets the game mode named by the
 * gmAfter config key, and turns flight off.
 */
package drew6017.pt.main;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * Clears a player's tutorial state whenever they leave the server.
 */
public class Leave {
	
	private PlayerTutorials pt;
	
	public Leave(PlayerTutorials pt){
		this.pt = pt;
	}

	@SuppressWarnings("deprecation")
	public void leave(Player p){
		if(pt.taskIds.containsKey(p)){
			// The stored id is needed to cancel the task, so the cancel comes before the entry is
			// removed.
			pt.getServer().getScheduler().cancelTask(pt.taskIds.get(p));
			pt.taskIds.remove(p);
		}
		
		if(pt.inTTonPoint.containsKey(p)){
			pt.inTTonPoint.remove(p);
		}
		
		if(pt.secondsLeft.containsKey(p)){
			pt.secondsLeft.remove(p);
		}
		
		// Restores a player who was in a tutorial
		if(pt.isInTutorial.containsKey(p)){
			pt.isInTutorial.remove(p);
			// Every online player is told to show this player again.
			for(Player players : Bukkit.getOnlinePlayers()){
				players.showPlayer(p);
			}
			// Matching is exact and case-sensitive; any other value leaves the game mode as it is.
			if(pt.getConfig().getString("gmAfter").equals("ADVENTURE")){
				p.setGameMode(GameMode.ADVENTURE);
			}else if(pt.getConfig().getString("gmAfter").equals("CREATIVE")){
				p.setGameMode(GameMode.CREATIVE);
			}else if(pt.getConfig().getString("gmAfter").equals("SURVIVAL")){
				p.setGameMode(GameMode.SURVIVAL);
			}else if(pt.getConfig().getString("gmAfter").equals("SPECTATOR")){
				p.setGameMode(GameMode.SPECTATOR);
			}
			
			if(pt.mInstance.containsKey(p)){
				pt.mInstance.remove(p);
			}
			
			// 0.1 is Bukkit's default fly speed.
			p.setFlySpeed(0.1F);
			p.setAllowFlight(false);
			p.setFlying(false);
		}
	}
	
}
