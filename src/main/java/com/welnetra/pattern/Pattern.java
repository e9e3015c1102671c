/*
 * Locks each online player inside a 27-slot chest window until they click a stored 3x3 pattern,
 * and cancels their movement, commands, chat and damage until then. A player with no stored
 * pattern goes through a register window and then a confirm window; when the two sequences match,
 * the sequence is saved to the data file under the player's key. Each click appends a cell number
 * to a per-player string in the pattern or confirm map, then redraws the open window through the
 * matching open method. Closing any pattern window while still locked reopens the entry flow on
 * the next tick.
 */
package com.welnetra.pattern;

import com.welnetra.connection.Update;
import com.welnetra.utils.Gui;
import com.welnetra.utils.MBSPath;
import com.welnetra.utils.MBSUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Pattern extends JavaPlugin implements Listener{

	private File dataFile;
	
	private File configFile;
	
	private FileConfiguration dataConfig;
	
	private FileConfiguration config;
	
	/**
	 * Per player key, the dot-joined cells clicked so far in the entry or register window, e.g.
	 * "1.5.9"; an "ok"+key entry with an empty value marks that registration has moved to the
	 * confirm step.
	 */
	private HashMap<String, String> pattern = new HashMap<>();
	
	/**
	 * Cells clicked in the confirm window, compared against the pattern map when the player
	 * registers.
	 */
	private HashMap<String, String> confirm = new HashMap<>();
	
	/**
	 * Chooses whether keys are UUID strings or player names; patterns stored under one form are
	 * not found under the other.
	 */
	private static boolean useUUID;
	
	/**
	 * Item id and data byte for unselected and selected grid cells, parsed from the "id:data"
	 * config strings.
	 */
	private static int buttonId;
	
	private static int selectedButtonId;
	
	private static byte buttonData;
	
	private static byte selectedButtonData;
	
	/**
	 * Keys of players who matched their pattern this session; synchronized because the chat
	 * handler runs off the main thread.
	 */
	private static Set<String> unlocked = Collections.synchronizedSet(new HashSet<>());
	
	@Override
	public void onEnable() {
		
		// A NoClassDefFoundError here means the connection library classes are absent, and the
		// server is shut down.
		try {
			Update.registerPlugin("Pattern", "2.1");
		} catch (NoClassDefFoundError e) {
			Bukkit.getConsoleSender().sendMessage("[알림] MBS 커넥션이 없습니다.");
			Bukkit.getConsoleSender().sendMessage("[알림] 서버를 종료합니다.");
			System.exit(0);
		}
		
		dataFile = MBSPath.dataPath("Pattern.dat");
		configFile = MBSPath.configPath("Pattern.yml");
		
		dataConfig = YamlConfiguration.loadConfiguration(dataFile);
		config = YamlConfiguration.loadConfiguration(configFile);
		
		Bukkit.getPluginManager().registerEvents(this, this);

		// Missing defaults are written and saved so the config file lists every option.
		if (!config.contains("useUUID")) config.set("useUUID", true);
		if (!config.contains("button")) config.set("button", "35:0");
		if (!config.contains("selectedButton")) config.set("selectedButton", "35:5");
		
		try {
			config.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		useUUID	= config.getBoolean("useUUID");
		
		String itemText = config.getString("button");
		// "35:5" splits into id 35 and data 5; a value without a colon throws here and enabling
		// stops.
		String[] parts = itemText.split(":");
		buttonId = Integer.parseInt(parts[0]);
		buttonData = Byte.parseByte(parts[1]);
		
		itemText = config.getString("selectedButton");
		parts = itemText.split(":");
		selectedButtonId = Integer.parseInt(parts[0]);
		selectedButtonData = Byte.parseByte(parts[1]);
		
		// Players already online when the plugin enables are locked at once.
		for (Player p : MBSUtil.getOnlinePlayers()) {
			
			openWritePattern(p);
			
		}
	}
	
	@Override
	public void onDisable() {
		
		for (Player p : MBSUtil.getOnlinePlayers()) {
			
			p.closeInventory();
			
		}
		
	}
	
	public String getKey(Player p) {
		
		return useUUID ? p.getUniqueId().toString() : p.getName();
		
	}
	
	/**
	 * A substring test is enough because cells are the single digits 1 to 9.
	 */
	private boolean isSelect(String key, int cell) {
		return pattern.containsKey(key) ? pattern.get(key).contains(cell + "") : false;
	}
	
	private boolean isSelectCheck(String key, int cell) {
		return confirm.containsKey(key) ? confirm.get(key).contains(cell + "") : false;
	}
	
	@SuppressWarnings("deprecation")
	private void openWritePattern(Player p) {
		
		// A stored pattern sends the player to entry; otherwise registration starts.
		if (dataConfig.contains(getKey(p))) {

			Inventory inv = Bukkit.createInventory(null, 27, "패턴 입력");
			
			// A new window is opened when no container is open (a CRAFTING or CREATIVE view) or the
			// open one is not a pattern window. Otherwise the open pattern window is redrawn in
			// place, which avoids firing the close handler on every click.
			if (p.getOpenInventory().getType() == InventoryType.CRAFTING || p.getOpenInventory().getType() == InventoryType.CREATIVE || !p.getOpenInventory().getTopInventory().getName().contains("패턴")) {
				p.openInventory(inv);
			} else {
				inv = p.getOpenInventory().getTopInventory();
			}
			
			String key = getKey(p);
			
			// Cell col+1+row*3 goes to slot 3+row*9+col, e.g. row 1, col 2 is cell 6 in slot 14,
			// so the grid fills columns 3 to 5.
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 3; col++) {
						Gui.setItem(			
								isSelect(key, col + 1 + (row * 3)) ? selectedButtonId : buttonId , 
								isSelect(key, col + 1 + (row * 3)) ? selectedButtonData : buttonData, "§f" + (col + 1 + (row * 3)), null, 
								3 + (row * 9) + col,
								inv);
				}
			}
			
			// click dispatches on these display names after colour stripping, so a label changed
			// here must also change there; slot 26 is ignored by click.
			Gui.setItem(137, 0, "§f접속", null,15,inv);
			Gui.setItem(137, 0, "§f초기화", null,24,inv);
			Gui.setItem(buttonId, 0, "§f제작 : 하늘", null,26,inv);
		} else {
			openRegisterPattern(p);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void openRegisterPattern(Player p) {
		
		// "ok" + key marks that the first entry is done and the confirmation step is due
		if (!pattern.containsKey("ok" + getKey(p))) {
			Inventory inv = Bukkit.createInventory(null, 27, "패턴 등록");
			
			if (p.getOpenInventory().getType() == InventoryType.CRAFTING || p.getOpenInventory().getType() == InventoryType.CREATIVE || !p.getOpenInventory().getTopInventory().getName().contains("패턴")) {
				p.openInventory(inv);
			} else {
				inv = p.getOpenInventory().getTopInventory();
			}
			
			String key = getKey(p);
			
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < 3; col++) {
						Gui.setItem(
								isSelect(key, col + 1 + (row * 3)) ? selectedButtonId : buttonId, 
								isSelect(key, col + 1 + (row * 3)) ? selectedButtonData : buttonData, "§f" + (col + 1 + (row * 3)), null, 
								3 + (row * 9) + col,
								inv);
				}
			}
			
			Gui.setItem(137, 0, "§f다음 단계로", null,15,inv);
			Gui.setItem(137, 0, "§f초기화", null,24,inv);
			Gui.setItem(buttonId, 0, "§f제작 : 하늘", null,26,inv);
		}else {
			openPatternCheck(p);
		}
	}
	
	/**
	 * Always shows the confirm window, drawing the grid from the confirm map, with an extra
	 * restart button at slot 6.
	 */
	@SuppressWarnings("deprecation")
	private void openPatternCheck(Player p) {
		Inventory inv = Bukkit.createInventory(null, 27, "패턴 확인");

		if (p.getOpenInventory().getType() == InventoryType.CRAFTING || p.getOpenInventory().getType() == InventoryType.CREATIVE || !p.getOpenInventory().getTopInventory().getName().contains("패턴")) {
			p.openInventory(inv);
		} else {
			inv = p.getOpenInventory().getTopInventory();
		}
		
		String key = getKey(p);
		
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
					Gui.setItem(			
							isSelectCheck(key, col + 1 + (row * 3)) ? selectedButtonId : buttonId, 
							isSelectCheck(key, col + 1 + (row * 3)) ? selectedButtonData : buttonData, "§f" + (col + 1 + (row * 3)),	null,	
							3 + (row * 9) + col,
							inv);
			}
		}
		
		Gui.setItem(137, 0, "§f등록", null,15,inv);
		Gui.setItem(137, 0, "§f초기화", null,24,inv);
		Gui.setItem(137, 0, "§f다시 등록", null,6,inv);
		Gui.setItem(buttonId, 0, "§f제작 : 하늘", null,26,inv);
		
	}
	
	/**
	 * Clears all session state so a rejoining player starts locked with empty input.
	 */
	@EventHandler
	public void quit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if (pattern.containsKey(getKey(p))) pattern.remove(getKey(p));
		if (confirm.containsKey(getKey(p))) confirm.remove(getKey(p));
		pattern.remove("ok" + getKey(p));
		if (unlocked.contains(getKey(p))) unlocked.remove(getKey(e.getPlayer()));
	}
	
	@EventHandler
	public void move(PlayerMoveEvent e) {
		if (!unlocked.contains(getKey(e.getPlayer()))) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void command(PlayerCommandPreprocessEvent e) {
		if (!unlocked.contains(getKey(e.getPlayer()))) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		if (!unlocked.contains(getKey(e.getPlayer()))) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) throws IOException {
		// The shared title word matches all three windows; cancelling stops items from being
		// taken.
		if (!e.getInventory().getName().contains("패턴")) return;
		
		e.setCancelled(true);
		
		// Empty slots and items without a display name do nothing.
		if (e.getCurrentItem() == null) return;
		if (e.getCurrentItem().getAmount() == 0) return;
		if (!e.getCurrentItem().hasItemMeta()) return;
		if (!e.getCurrentItem().getItemMeta().hasDisplayName()) return;
		Player p = (Player) e.getWhoClicked();
		
		String key = getKey(p);
		String cmd = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		if (cmd.equals("제작 : 하늘")) return;
		
		switch (e.getInventory().getName()) {
		case "패턴 입력":
				if (cmd.equals("초기화")) {
					pattern.remove(key);
					openWritePattern(p);
					return;
				}
				if (cmd.equals("접속")) {
					// Exact string equality, so order counts: "1.5.9" does not match "9.5.1". A
					// wrong attempt clears the input and closes, and close then reopens a fresh
					// entry window.
					if (pattern.containsKey(key) && dataConfig.getString(key).equals(pattern.get(key))) {
						unlocked.add(key);
						p.closeInventory();
						return;
					}
					if (cmd.equals("접속") && pattern.containsKey(getKey(p))) {
						pattern.remove(getKey(p));
						p.closeInventory();
						return;
					}
					return;
				}
				// Entry allows a cell to be repeated, unlike registration.
				if (!pattern.containsKey(key)) {
					pattern.put(key, cmd);
				} else {
					pattern.put(key, pattern.get(key) + "." + cmd);
				}
				openWritePattern(p);
			break;
		case "패턴 등록":
			if (cmd.equals("초기화")) {
				pattern.remove(key);
				openRegisterPattern(p);
				return;
			}
			// The ok marker makes later openRegisterPattern calls go to the confirm window, so the
			// reopen that close schedules redraws the confirm window in place.
			if (cmd.equals("다음 단계로")) {
				if (pattern.containsKey(key)) {
					pattern.put("ok" + key, "");
					p.closeInventory();
					openPatternCheck(p);
					return;
				}
				return;
			}
			if (!pattern.containsKey(key)) {
				pattern.put(key, cmd);
			} else {
				// Registration skips cells already in the sequence, so each cell appears at most
				// once.
				if (pattern.get(key).contains(cmd)) return;
				pattern.put(key, pattern.get(key) + "." + cmd);
			}
			openRegisterPattern(p);
			break;
		case "패턴 확인":
			if (cmd.equals("초기화")) {
				confirm.remove(key);
				openPatternCheck(p);
				return;
			}
			// Removing the ok marker and both inputs sends the reopen scheduled by close back to
			// an empty register window.
			if (cmd.equals("다시 등록")) {
				pattern.remove(key);
				confirm.remove(key);
				p.closeInventory();
				pattern.remove("ok" + key);
				return;
			}
			if (cmd.equals("등록")) {
				// On a match, the pattern is saved and the player returns through close to the
				// entry window, still locked until they enter it; on a mismatch all registration
				// input is dropped.
				if (confirm.containsKey(key) && confirm.get(key).equals(pattern.get(key))) {
					dataConfig.set(key, confirm.get(key));
					p.sendMessage("[Pattern] 비밀 번호 등록 성공");
					
					config.save(configFile);
					
					confirm.remove(key);
					pattern.remove(key);
					pattern.remove("ok" + key);
					p.closeInventory();
					dataConfig.save(dataFile);
					return;
				} else {
					p.sendMessage("[Pattern] 비밀 번호가 틀렸습니다.");
					
					confirm.remove(key);
					pattern.remove(key);
					pattern.remove("ok" + key);
					p.closeInventory();
					return;
				} 
			}
			
			// Confirmation also ignores cells already chosen.
			if (!confirm.containsKey(key)) {
				confirm.put(key, cmd);
			} else {
				if (!confirm.containsKey(key)) {
					confirm.put(key, cmd);
				} else {
					if (confirm.get(key).contains(cmd)) return;
					confirm.put(key, confirm.get(key) + "." + cmd);
				}
			}
			openPatternCheck(p);
			break;
		}
	}
	
	@EventHandler
	public void close(InventoryCloseEvent e) {
		if(!e.getInventory().getName().contains("패턴")) return;
		if (e.getInventory().getName().contains("패턴")) {
			// The reopen is deferred to the scheduler with zero delay instead of opening a window
			// inside the close event itself.
			if (!unlocked.contains(getKey((Player) e.getPlayer()))) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> 
				openWritePattern((Player) e.getPlayer())
				, 0);
			}
		} else {
			if (!unlocked.contains(e.getPlayer().getName())) {
				unlocked.add(e.getPlayer().getName());
			}
		}
	}
	
	@EventHandler
	public void damage(EntityDamageEvent e) {
		// Locked players take no damage.
		if (e.getEntity() instanceof Player) {
			if (!unlocked.contains(getKey((Player) e.getEntity())))
				e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void join(PlayerJoinEvent e) {
		// Deferred to the next tick so the window opens after the join has finished.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> 
		openWritePattern(e.getPlayer())
		, 0);
	}
}
