// Stand-in for a Bukkit server: enables the plug-in of plugin.yml, then acts out a player action a line (a tick) from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the plug-in class named by "main" in plugin.yml, then acts out one player action per input
 * line and ticks the scheduler after each, until "stop" or end of input. A failing line prints its
 * error and the loop goes on. Every enable, including the "enable" and "reload" actions, puts new
 * plugin manager and scheduler objects in place, while online players are cleared only when serve
 * starts.
 */
public class StandInServer {

	private static Plugin plugin;

	public static void main(String[] args) throws Exception {
		serve(new InputStreamReader(System.in, StandardCharsets.UTF_8));
	}

	public static void serve(Reader input) throws Exception {
		Bukkit.players.clear();
		enable();
		BufferedReader in = new BufferedReader(input);
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				act(line.trim().split(" ", 3));
			} catch (Exception e) {
				System.out.println("error: " + e.getMessage());
			}
			Bukkit.scheduler.tick();
		}
		plugin.onDisable();
	}

	private static void enable() throws Exception {
		Bukkit.pluginManager = new PluginManager();
		Bukkit.scheduler = new BukkitScheduler();
		Map<String, Object> yml = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (Plugin) Class.forName((String) yml.get("main")).newInstance();
		plugin.onEnable();
	}

	private static Player online(String name) {
		Player player = Bukkit.players.get(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private static void report(Event event) {
		Bukkit.pluginManager.callEvent(event);
		System.out.println(event.isCancelled() ? "cancelled" : "allowed");
	}

	private static void act(String[] words) throws Exception {
		Inventory open;
		switch (words[0]) {
		case "join":
			Bukkit.players.put(words[1], new Player(words[1]));
			Bukkit.pluginManager.callEvent(new PlayerJoinEvent(online(words[1])));
			break;
		case "click":
			open = online(words[1]).getOpenInventory().getTopInventory();
			if (open == null) throw new IllegalStateException(words[1] + " has no window open");
			Bukkit.pluginManager.callEvent(new InventoryClickEvent(online(words[1]), open, open.getItem(Integer.parseInt(words[2]))));
			break;
		case "close":
			online(words[1]).closeInventory();
			break;
		case "move":
			report(new PlayerMoveEvent(online(words[1])));
			break;
		case "chat":
			report(new AsyncPlayerChatEvent(online(words[1])));
			break;
		case "command":
			report(new PlayerCommandPreprocessEvent(online(words[1])));
			break;
		case "damage":
			report(new EntityDamageEvent(online(words[1])));
			break;
		case "look":
			open = online(words[1]).getOpenInventory().getTopInventory();
			System.out.println(open == null ? "none" : open.getName());
			for (int slot = 0; open != null && slot < open.getSize(); slot++) {
				ItemStack item = open.getItem(slot);
				if (item != null) System.out.println(slot + " " + item.getTypeId() + ":" + item.getDurability() + " " + ChatColor.stripColor(item.getItemMeta().getDisplayName()));
			}
			break;
		case "quit":
			Bukkit.pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
			Bukkit.players.remove(words[1]);
			break;
		case "open":
			online(words[1]).openInventory(Bukkit.createInventory(null, 27, words[2]));
			break;
		case "enable":
			enable();
			break;
		case "reload":
			plugin.onDisable();
			enable();
			break;
		default:
			throw new IllegalArgumentException("unknown action " + words[0]);
		}
	}
}
