// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class InventoryView {

	private final Inventory top;

	public InventoryView(Inventory top) {
		this.top = top;
	}

	/**
	 * Any open window counts as CHEST here, unlike Bukkit.
	 */
	public InventoryType getType() {
		return top == null ? InventoryType.CRAFTING : InventoryType.CHEST;
	}

	public Inventory getTopInventory() {
		return top;
	}
}
