// Stand-in for CraftBukkit's player (stubs/): keeps in seen, one line each, what reaches the player
// (chat, titles, teleports, game mode, sight of others, sounds, an opened inventory, flight), and
// acts for the player (chat and commands, moves, right-clicks, inventory clicks, a kick) by firing
// the events that a server fires; a cancelled event's action does not happen.
package org.bukkit.craftbukkit.v1_8_R2.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R2.EntityPlayer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_8_R2.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;

public class CraftPlayer extends CraftEntity implements Player {
	public final List<String> seen = new ArrayList<>();
	private final String name;
	private final boolean op;
	private final EntityPlayer handle = new EntityPlayer(this);
	private final Set<Player> hidden = new HashSet<>();
	private Inventory openInventory;
	private boolean teleported;

	public CraftPlayer(String name, boolean op, Location location) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.op = op;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	/** Something reaches the player. */
	public void see(String what) {
		seen.add(what);
		if (CraftServer.echo)
			System.out.println("[" + name + "] " + what);
	}

	private static CraftServer server() {
		return (CraftServer) Bukkit.getServer();
	}

	private static <T extends Event> T fire(T event) {
		return server().getPluginManager().callEvent(event);
	}

	@Override
	public String getName() {
		return name;
	}

	/** The offline-mode id, made from the name. */
	@Override
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean hasPermission(String permission) {
		String def = server().permissionDefault(permission);
		return def.equals("true") || def.equals(op ? "op" : "not op");
	}

	@Override
	public void sendMessage(String message) {
		see("chat: " + message);
	}

	@Override
	public boolean teleport(Location to) {
		teleported = true;
		see("teleport: " + to);
		return super.teleport(to);
	}

	@Override
	public void setGameMode(GameMode mode) {
		see("game mode: " + mode);
	}

	@Override
	public void hidePlayer(Player player) {
		if (player != this && hidden.add(player))
			see("can no longer see " + player.getName());
	}

	@Override
	public void showPlayer(Player player) {
		if (hidden.remove(player))
			see("can see " + player.getName() + " again");
	}

	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		see("sound: " + sound);
	}

	@Override
	public void setFlySpeed(float value) {
		see("fly speed: " + value);
	}

	@Override
	public void setAllowFlight(boolean flight) {
		see("allow flight: " + flight);
	}

	@Override
	public void setFlying(boolean value) {
		see("flying: " + value);
	}

	@Override
	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		see("inventory: " + inventory);
	}

	/** A line typed in chat: a /command, or a message to everyone online. */
	public void chat(String message) {
		if (message.startsWith("/")) {
			if (!fire(new PlayerCommandPreprocessEvent(this)).isCancelled())
				server().dispatchCommand(this, message.substring(1));
		} else if (!fire(new PlayerChatEvent(this)).isCancelled()) {
			for (Player player : server().getOnlinePlayers())
				player.sendMessage("<" + name + "> " + message);
		}
	}

	/** Walks to a place; a teleport made while the move event runs wins over the move. */
	public void move(Location to) {
		teleported = false;
		if (!fire(new PlayerMoveEvent(this, location)).isCancelled() && !teleported)
			location = to;
	}

	public void rightClick(Entity entity) {
		fire(new PlayerInteractEntityEvent(this, entity));
	}

	/** Clicks a slot of the open inventory, which takes the item out unless a handler cancels it. */
	public void click(int slot) {
		if (!fire(new InventoryClickEvent(this, openInventory)).isCancelled()) {
			see("takes " + openInventory.getItem(slot));
			openInventory.setItem(slot, null);
		}
	}

	public void kickPlayer(String message) {
		if (!fire(new PlayerKickEvent(this)).isCancelled()) {
			see("kicked: " + message);
			server().quit(this);
		}
	}
}
