/*
 * Makes a single item from a numeric type id and data value, gives it a display name and lore, and
 * puts it into one slot of the given inventory.
 */
package com.welnetra.utils;

import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Gui {

	public static void setItem(int id, int data, String name, List<String> lore, int slot, Inventory inv) {
		ItemStack item = new ItemStack(id, 1, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(slot, item);
	}
}
