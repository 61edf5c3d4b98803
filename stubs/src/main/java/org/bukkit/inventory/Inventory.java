// Stand-in for the Bukkit API (stubs/): a chest-like inventory with a title.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final String title;
	private final ItemStack[] items;

	public Inventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	public String getName() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** The title and the filled slots, such as "Menu [4: EMERALD_BLOCK Join]". */
	@Override
	public String toString() {
		List<String> filled = new ArrayList<>();
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] != null)
				filled.add(slot + ": " + items[slot]);
		return title + " " + filled;
	}
}
