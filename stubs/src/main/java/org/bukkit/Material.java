// Stand-in for the Bukkit API (stubs/): the materials that the plug-in uses.
package org.bukkit;

public enum Material {
	EMERALD_BLOCK
}
