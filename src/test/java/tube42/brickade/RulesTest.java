/*
 * Checks the game's rules on objects built directly in the test's class loader (Board, LevelData,
 * RandomUtil, RecordTable, MenuCanvas), and, through Host, on a running MIDlet's controller and
 * save data. stop() resets the static Flags.lightsOffRules, so a test that sets it does not change
 * the ones after it.
 */
package tube42.brickade;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Test;
import tube42.core.RandomUtil;
import tube42.core.RecordTable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RulesTest
{
	private Host h;

	@After
	public void stop() throws Exception
	{
		Flags.lightsOffRules = false;
		if(h != null) h.stop();
	}

	// a level of 25 cell digits and the limits nibble, loaded and done animating
	private static Board board(String cells, int limits)
	{
		// limits must be one hex digit, 0 to 15, to make 26 hex characters, which parse pairwise
		// into 13 bytes; with limits 15 the last byte is the last cell digit followed by f.
		String s = cells + Integer.toHexString(limits);
		byte data[] = new byte[13];
		for(int k = 0; k < 13; k++) data[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
		LevelData level = new LevelData();
		level.decode(data, 0);
		Board b = new Board();
		b.loadLevel(level);
		settle(b);
		return b;
	}

	private static void settle(Board b)
	{
		// Four ticks of 500 ms give 2 s, taken as long enough for the load or tap animation to
		// end.
		for(int i = 0; i < 4; i++) b.tick(500);
	}

	private static String shown(Board b)
	{
		String s = "";
		// Only the low nibble of each cell is shown, as one hex character per cell.
		for(int i = 0; i < 25; i++) s += Integer.toHexString(b.cells[i] & 0xf);
		return s;
	}

	private static void tap(Board b, int x, int y)
	{
		b.cursorX = x;
		b.cursorY = y;
		b.tapCursor();
		settle(b);
	}

	@Test
	public void tapAppliesThePatternCutAtTheBorder()
	{
		Board b = board("30000" + "00000" + "00000" + "00000" + "00000", 15);
		// The digit-3 pattern at the corner sets its right, lower and diagonal neighbours to 2 and
		// clears itself; the parts that would fall off the board are dropped.
		tap(b, 0, 0);
		assertEquals("02000" + "22000" + "00000" + "00000" + "00000", shown(b));
		assertEquals(14, b.movesLeft);
		tap(b, 1, 1);
		assertEquals("12100" + "20000" + "10100" + "00000" + "00000", shown(b));
		// With no moves left a tap changes nothing.
		b.movesLeft = 0;
		tap(b, 0, 0);
		assertEquals("12100" + "20000" + "10100" + "00000" + "00000", shown(b));
	}

	@Test
	public void emptyCellsCountOnlyUnderLightsOffRules()
	{
		Board b = board("00000" + "00000" + "00000" + "00000" + "00008", 15);
		// Under the normal rules a tap on an empty cell costs no move; under Lights Off rules it
		// applies a pattern and costs one.
		tap(b, 4, 3);
		assertEquals(15, b.movesLeft);
		Flags.lightsOffRules = true;
		tap(b, 4, 3);
		assertEquals("00000" + "00000" + "00001" + "00011" + "00000", shown(b));
		assertEquals(14, b.movesLeft);
	}

	@Test
	public void levelDataDecodesNibblesAndLimits()
	{
		byte data[] = {0x7f, (byte) 0x8f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x16};
		LevelData level = new LevelData();
		// Offset 1 skips the first byte, so 0x8f gives cells 8 and 15, and 0x16 gives cell 24 = 1
		// and limits nibble 6, read as 30 seconds and 60 moves.
		level.decode(data, 1);
		assertEquals(8, level.getCell(0));
		assertEquals(15, level.getCell(1));
		assertEquals(1, level.getCell(24));
		assertEquals(30, level.getTimeSeconds());
		assertEquals(60, level.getMoveCount());
	}

	@Test
	public void nextIndexDrawsBelowCount()
	{
		for(int i = 0; i < 50; i++) assertEquals(0, RandomUtil.nextIndex(1));
	}

	@Test
	public void menuLaysOutTheVisibleItems() throws Exception
	{
		h = Host.start("memory");
		final int picked[] = {-1};
		MenuCanvas menu = new MenuCanvas(3, 3, null) {
			protected String getLabel(int nr) { return "item " + nr; }
			protected void onSelect(int nr) { picked[0] = nr; }
		};
		// The menu is painted before the tap, so the tap is judged against the layout as drawn.
		menu.paint(Image.createImage(menu.getWidth(), menu.getHeight()).getGraphics());
		// three visible items fill the screen, so the last one reaches near its bottom
		menu.pointerPressed(menu.getWidth() / 2, menu.getHeight() - 10);
		assertEquals(2, picked[0]);
	}

	@Test
	public void levelIsJudgedAfterItsAnimationAndSolvedBeforeOver() throws Exception
	{
		h = Host.menu();
		Object screen = h.gameClass("tube42.brickade.GameScreen")
			.getConstructor(h.gameClass("tube42.core.GameController")).newInstance(h.controller());
		Object board = Host.get(screen, "board");
		Host.call(board, "loadLevel", h.callStatic("tube42.brickade.LevelLoader", "getCurrent"));
		for(int i = 0; i < 4; i++) Host.call(screen, "onTick", 500);
		// the last move clears the plus
		Host.set(board, "movesLeft", 1);
		Host.call(board, "tapCursor");
		// After a 1 ms tick the animation of the tap is still running, so the level is not yet
		// judged and the index stays 0.
		Host.call(screen, "onTick", 1);
		assertEquals(0, h.level());
		// this screen's board stays cleared, so it would post again on later ticks
		for(int i = 0; i < 4 && h.level() == 0; i++)
			Host.call(screen, "onTick", 500);
		assertEquals(1, h.level());
	}

	@Test
	public void storedProgressKeepsTheBest() throws Exception
	{
		h = Host.menu();
		Object save = h.callStatic("tube42.brickade.SaveData", "getInstance");
		// a level cleared with 5 moves and 37.4 s left
		clear(5, 37400);
		// The score keeps whole seconds above bit 12 and moves in the low 12 bits; 37400 ms gives
		// 37 s and 39600 ms gives 40 s.
		assertEquals((37 << 12) | 5, Host.call(save, "getScore", 0));
		assertEquals(5, Host.get(h.board(), "bestMoves"));
		assertEquals(37000, Host.get(h.board(), "bestTimeMs"));
		// fewer moves but more time: only the time improves
		clear(3, 39600);
		assertEquals((40 << 12) | 5, Host.call(save, "getScore", 0));
		clear(1, 1000);
		assertEquals((40 << 12) | 5, Host.call(save, "getScore", 0));

		assertEquals(1, Host.call(save, "getUnlocked"));
		Host.call(save, "setUnlocked", 3);
		Host.call(save, "setUnlocked", 2);
		// Unlocked only rises: 3 then 2 keeps 3.
		assertEquals(3, Host.call(save, "getUnlocked"));
	}

	// level 1 cleared with the given moves and ms left, then set up again with its stored best
	private void clear(int moves, int ms) throws Exception
	{
		Host.set(h.board(), "movesLeft", moves);
		Host.set(h.board(), "timeLeftMs", ms);
		// Message 101 makes the controller record the clear with the board's current moves and
		// time; loadProgress then sets the board up with the stored best.
		h.send(101);
		h.callStatic("tube42.brickade.LevelLoader", "setIndex", 0);
		Host.call(h.controller(), "loadProgress");
	}

	@Test
	public void damagedRecordStoreIsRebuilt() throws Exception
	{
		h = Host.start("memory");
		int sizes[] = {2, 3};
		new RecordTable("rules", sizes).setRecord(1, new byte[]{1, 2, 3});
		assertArrayEquals(new byte[]{1, 2, 3}, new RecordTable("rules", sizes).getRecord(1));

		// a record too many
		RecordStore store = RecordStore.openRecordStore("rules", false);
		// A third raw record beyond the two sizes makes the next open rebuild the table, so record
		// 1 reads as three zero bytes.
		store.addRecord(new byte[]{2}, 0, 1);
		store.closeRecordStore();
		assertArrayEquals(new byte[3], new RecordTable("rules", sizes).getRecord(1));

		// a record under the wrong id
		new RecordTable("rules", sizes).setRecord(1, new byte[]{1, 2, 3});
		store = RecordStore.openRecordStore("rules", false);
		store.setRecord(1, new byte[]{1, 0, 0}, 0, 3);
		store.closeRecordStore();
		assertArrayEquals(new byte[3], new RecordTable("rules", sizes).getRecord(1));
		store = RecordStore.openRecordStore("rules", false);
		// After the rebuild the store again holds one record for each size.
		assertEquals(2, store.getNumRecords());
		store.closeRecordStore();
	}
}
