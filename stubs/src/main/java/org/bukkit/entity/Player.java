// Stand-in for the Bukkit API (stubs/): a player online; CraftPlayer is the one.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public interface Player extends Entity, CommandSender {
	UUID getUniqueId();

	void setGameMode(GameMode mode);

	void hidePlayer(Player player);

	void showPlayer(Player player);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void setFlySpeed(float value);

	void setAllowFlight(boolean flight);

	void setFlying(boolean value);

	void openInventory(Inventory inventory);
}
