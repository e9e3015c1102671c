// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends Entity {

	private final String name;

	private InventoryView view = new InventoryView(null);

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	/**
	 * Replaces any open window without firing close or open events, unlike Bukkit, which fires
	 * both.
	 */
	public void openInventory(Inventory inventory) {
		view = new InventoryView(inventory);
	}

	public void closeInventory() {
		Inventory open = view.getTopInventory();
		if (open == null) return;
		view = new InventoryView(null);
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, open));
	}
}
