// Stand-in for the Bukkit API (stubs/): the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
	ANVIL_LAND, LEVEL_UP
}
