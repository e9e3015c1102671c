// Stand-in for the Bukkit API.
package org.bukkit.inventory;

/**
 * A plain class here, while in Bukkit Inventory is an interface.
 */
public class Inventory {

	private final String name;

	private final ItemStack[] items;

	public Inventory(int size, String name) {
		this.items = new ItemStack[size];
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}
}
