/*
 * Prints a console notice that the named plugin and version were registered.
 */
package com.welnetra.connection;

import org.bukkit.Bukkit;

public class Update {

	public static void registerPlugin(String name, String version) {
		Bukkit.getConsoleSender().sendMessage("[알림] " + name + " " + version + " 플러그인이 등록되었습니다.");
	}
}
