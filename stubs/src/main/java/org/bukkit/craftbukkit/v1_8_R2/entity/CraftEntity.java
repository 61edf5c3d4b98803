// Stand-in for CraftBukkit's entity (stubs/): a kind, a place, a custom name and health.
package org.bukkit.craftbukkit.v1_8_R2.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;

public class CraftEntity implements Entity {
	private final EntityType type;
	protected Location location;
	private String customName;
	private double health = 20;

	public CraftEntity(EntityType type, Location location) {
		this.type = type;
		this.location = location;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location to) {
		location = to;
		return true;
	}

	/** The world's other entities within x, y and z blocks of this one. */
	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<>();
		for (Entity other : getWorld().getEntities()) {
			Location at = other.getLocation();
			if (other != this && Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z)
				near.add(other);
		}
		return near;
	}

	@Override
	public String getCustomName() {
		return customName;
	}

	@Override
	public void setCustomName(String name) {
		customName = name;
	}

	@Override
	public void setCustomNameVisible(boolean flag) {
	}

	@Override
	public void remove() {
		getWorld().getEntities().remove(this);
	}

	public double getHealth() {
		return health;
	}

	/** Fires the damage event; unless a handler cancels it, the entity loses the health. */
	public void damage(double amount) {
		if (!Bukkit.getServer().getPluginManager().callEvent(new EntityDamageEvent(this)).isCancelled())
			health -= amount;
	}
}
