// Stand-in for the Bukkit API (stubs/): something in a world; CraftEntity is the one.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
	EntityType getType();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	List<Entity> getNearbyEntities(double x, double y, double z);

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean flag);

	void remove();
}
