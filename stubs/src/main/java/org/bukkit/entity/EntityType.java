// Stand-in for the Bukkit API (stubs/): the kinds of entity that the plug-in meets.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, VILLAGER
}
