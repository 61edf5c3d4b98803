package drew6017.pt.entity;

import drew6017.pt.main.PlayerTutorials;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Places or removes the tutorial manager, the villager named §e§lBob that players right-click to
 * join the tutorial.
 */
public class CustomEntity {
	
	private Plugin plugin;
	
	public CustomEntity(Plugin plugin){
		this.plugin = plugin;
	}

	/**
	 * Removes a manager standing within three blocks of p; with none there, places one at p's
	 * location.
	 */
	public void toggleManager(Player p){
		for(Entity entity : p.getNearbyEntities(3, 3, 3)){
			if(entity.getType() == EntityType.VILLAGER && "§e§lBob".equals(entity.getCustomName())){
				entity.remove();
				p.sendMessage(PlayerTutorials.prefix + "§dYou have removed the tutorial manager.");
				return;
			}
		}
		Entity bob = p.getWorld().spawnEntity(p.getLocation(), EntityType.VILLAGER);
		bob.setCustomName("§e§lBob");
		bob.setCustomNameVisible(true);
		p.sendMessage(PlayerTutorials.prefix + "§dYou have created a tutorial manager.");
	}
}
