// Stand-in for the Bukkit API.
package org.bukkit;

public class ChatColor {

	public static String stripColor(String text) {
		return text.replaceAll("§.", "");
	}
}
