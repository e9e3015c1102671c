package com.welnetra.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.StandInServer;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class PatternTest {

	private static final File CONFIG = new File("plugins/MBS/config/Pattern.yml");

	private static final File DATA = new File("plugins/MBS/data/Pattern.dat");

	@Before
	public void clean() {
		CONFIG.delete();
		DATA.delete();
	}

	/**
	 * Captures System.out in UTF-8, where the server prints, and the finally block restores the
	 * real stream even when a run throws.
	 */
	private static String serve(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			StandInServer.serve(new StringReader(String.join("\n", lines)));
		} finally {
			System.setOut(console);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Turns a space-separated slot list into one click line per slot, e.g. clicks("amy", "3 13")
	 * gives "click amy 3\nclick amy 13".
	 */
	private static String clicks(String name, String slots) {
		return "click " + name + " " + slots.replace(" ", "\nclick " + name + " ");
	}

	/**
	 * Per the stored value 1.5.9, slots 3, 13 and 23 carry labels 1, 5 and 9, and slot 15 moves on
	 * to the next step.
	 */
	private static String register(String name) {
		return clicks(name, "3 13 23 15 3 13 23 15");
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enableRegistersAndWritesDefaults() throws Exception {
		assertTrue(serve().contains("[알림] Pattern 2.1 플러그인이 등록되었습니다."));
		assertEquals("useUUID: true\nbutton: '35:0'\nselectedButton: '35:5'\n", read(CONFIG));
	}

	@Test
	public void nameKeyWhenUseUUIDIsFalse() throws Exception {
		CONFIG.getParentFile().mkdirs();
		Files.write(CONFIG.toPath(), "useUUID: false\n".getBytes(StandardCharsets.UTF_8));
		serve("join bob", register("bob"));
		assertTrue(read(CONFIG).startsWith("useUUID: false\nbutton: '35:0'"));
		assertEquals("bob: 1.5.9\n", read(DATA));
	}

	@Test
	public void joinShowsRegisterThenInputAfterRestart() throws Exception {
		// The second serve is a new run, so this entry window can only come from the saved
		// pattern.
		assertTrue(serve("join amy", "look amy", register("amy")).contains("패턴 등록\n3 35:0 1\n4 35:0 2\n5 35:0 3\n12 35:0 4\n13 35:0 5\n14 35:0 6\n15 137:0 다음 단계로\n21 35:0 7\n22 35:0 8\n23 35:0 9\n24 137:0 초기화\n26 35:0 제작 : 하늘\n"));
		assertTrue(serve("join amy", "look amy").contains("패턴 입력\n3 35:0 1\n"));
	}

	@Test
	public void lockedUntilLetIn() throws Exception {
		// All four events are cancelled until the pattern is entered, then allowed.
		String out = serve("join cat", "move cat", "command cat /spawn", "chat cat hi", "damage cat", register("cat"), clicks("cat", "3 13 23 15"), "move cat", "command cat /spawn", "chat cat hi", "damage cat");
		assertTrue(out.contains("cancelled\ncancelled\ncancelled\ncancelled\n"));
		assertTrue(out.endsWith("allowed\nallowed\nallowed\nallowed\n"));
	}

	@Test
	public void registerWindow() throws Exception {
		// Slot 3 still shows the selected button after two clicks, slot 24 clears it, and a
		// pattern of slot 3 alone passes confirmation.
		String out = serve("join dan", clicks("dan", "15 3 3"), "look dan", "click dan 24", "look dan", clicks("dan", "15 3 26 3 15"), "look dan", clicks("dan", "3 15"));
		assertTrue(out.contains("패턴 등록\n3 35:5 1\n4 35:0 2\n"));
		assertTrue(out.contains("패턴 등록\n3 35:0 1\n"));
		assertTrue(out.contains("패턴 확인\n3 35:0 1\n"));
		assertTrue(out.endsWith("[dan] [Pattern] 비밀 번호 등록 성공\n"));
	}

	@Test
	public void confirmWindow() throws Exception {
		// A mismatched confirmation returns to the register window with an error, and a click on
		// slot 6 in the confirm window returns there silently.
		String out = serve("join eve", clicks("eve", "3 15 4 15"), "look eve", clicks("eve", "3 15 6"), "look eve", register("eve"), "look eve");
		assertTrue(out.contains("[eve] [Pattern] 비밀 번호가 틀렸습니다.\n패턴 등록\n3 35:0 1\n"));
		assertTrue(out.contains("제작 : 하늘\n패턴 등록\n3 35:0 1\n"));
		assertTrue(out.contains("[eve] [Pattern] 비밀 번호 등록 성공\n패턴 입력\n3 35:0 1\n"));
		assertTrue(read(DATA).matches("[0-9a-f-]{36}: 1\\.5\\.9\n"));
	}

	@Test
	public void enterWindow() throws Exception {
		// A wrong order keeps the entry window open, and the right one closes it and allows
		// movement.
		String out = serve("join fay", register("fay"), clicks("fay", "23 13 3 15"), "look fay", clicks("fay", "15 3 13 23 15"), "look fay", "move fay");
		assertTrue(out.contains("패턴 입력\n3 35:0 1\n"));
		assertTrue(out.endsWith("none\nallowed\n"));
	}

	@Test
	public void closeReopensWhileLocked() throws Exception {
		assertTrue(serve("join gus", "close gus", "look gus").contains("\n패턴 등록\n"));
	}

	@Test
	public void quitLocksAgain() throws Exception {
		// An entered pattern does not carry over a quit, and an unconfirmed pattern is not kept.
		assertTrue(serve("join hal", register("hal"), clicks("hal", "3 13 23 15"), "quit hal", "join hal", "move hal").endsWith("cancelled\n"));
		assertTrue(serve("join kim", clicks("kim", "3 15"), "quit kim", "join kim", "look kim").contains("\n패턴 등록\n"));
	}

	@Test
	public void disableClosesAndEnableOpensWindows() throws Exception {
		assertTrue(serve("join ian", "reload", "look ian").contains("패턴 등록"));
		// Disabling at the end of serve must leave every online player without a window.
		for (Player p : Bukkit.getOnlinePlayers()) assertNull(p.getOpenInventory().getTopInventory());
		assertFalse(Bukkit.getOnlinePlayers().isEmpty());
		assertTrue(serve("join jo", "open jo 상자", "enable", "look jo").contains("\n패턴 등록\n"));
	}
}
