package tube42.brickade;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlayTest
{
	private Host h;

	@Before
	public void start() throws Exception
	{
		h = Host.menu();
	}

	@After
	public void stop() throws Exception
	{
		h.stop();
	}

	// the screen point at the centre of board cell i; a dx or dy of -1 moves it just past the board's left or top edge
	private int[] centre(int i, int dx, int dy) throws Exception
	{
		Object renderer = Host.get(h.current(), "renderer");
		int sq = (Integer) Host.get(renderer, "squareSize");
		int x = (Integer) Host.get(renderer, "boardX"), y = (Integer) Host.get(renderer, "boardY");
		return new int[]{dx < 0 ? x - 1 : x + (i % 5) * sq + sq / 2, dy < 0 ? y - 1 : y + (i / 5) * sq + sq / 2};
	}

	private void tap(int i, int dx, int dy) throws Exception
	{
		int p[] = centre(i, dx, dy);
		h.display().pointerPressed(p[0], p[1]);
	}

	// the pixel at the centre of board cell i, as the game screen paints it
	private int pixel(Image img, int i) throws Exception
	{
		int p[] = centre(i, 0, 0), rgb[] = new int[1];
		img.getRGB(rgb, 0, 1, p[0], p[1], 1, 1);
		return rgb[0] & 0xffffff;
	}

	// true when every cell shows its colour once the animation is over
	private boolean showsBoard() throws Exception
	{
		GameCanvas screen = (GameCanvas) h.current();
		Image img = Image.createImage(screen.getWidth(), screen.getHeight());
		screen.paint(img.getGraphics());
		Object board = h.board();
		if((Boolean) Host.get(board, "needsRepaint")) return false;
		int cells[] = (int[]) Host.get(board, "cells");
		for(int i = 0; i < 25; i++)
			if(pixel(img, i) != (Integer) h.callStatic("tube42.brickade.Palette", "colorOf", cells[i]))
				return false;
		return true;
	}

	@Test
	public void boardShowsTheLevelAndWhatATapChanged() throws Exception
	{
		h.newGame();
		Host.await(this::showsBoard);
		int cells[] = (int[]) Host.get(h.board(), "cells");
		assertEquals(1, cells[12]);
		assertEquals(0, cells[2]);

		// tap the upper arm of the plus: its pattern fills row 0 above it
		tap(7, 0, 0);
		Host.await(() -> cells[2] == 1 && showsBoard());
		assertEquals(0, cells[7]);
		assertEquals(0, cells[12]);
	}

	private int moves() throws Exception
	{
		return (Integer) Host.get(h.board(), "movesLeft");
	}

	// the pattern of board cell i
	private int pattern(int i) throws Exception
	{
		return ((int[]) Host.get(h.board(), "cells"))[i] >> 4 & 0xf;
	}

	@Test
	public void newGameGoesBackToLevelOne() throws Exception
	{
		h.callStatic("tube42.brickade.LevelLoader", "setIndex", 3);
		h.newGame();
		assertEquals(0, h.level());
		assertEquals(1, pattern(12));
		assertEquals(15, moves());
	}

	@Test
	public void clearingALevelCountsAndUnlocksTheNext() throws Exception
	{
		h.clearFirstLevel();
		Object save = h.callStatic("tube42.brickade.SaveData", "getInstance");
		assertEquals(1, Host.call(save, "getWon"));
		assertEquals(1, Host.call(save, "getUnlocked"));
		assertEquals(14, (Integer) Host.call(save, "getScore", 0) & 0xfff);
		assertEquals(3, pattern(12));
		assertEquals("GameScreen", h.current().getClass().getSimpleName());
	}

	@Test
	public void continuePlaysTheUnlockedLevel() throws Exception
	{
		h.clearFirstLevel();
		h.command("End");
		h.await("MainMenu");
		h.pick(1);
		h.await("GameScreen");
		assertEquals(1, h.level());
		assertEquals(3, pattern(12));
	}

	@Test
	public void runningOutOfMovesSetsTheLevelUpAgain() throws Exception
	{
		h.newGame();
		Host.set(h.board(), "movesLeft", 1);
		h.key(Host.UP);
		h.key(Host.FIRE);
		Host.await(() -> moves() == 15);
		assertEquals(0, h.level());
		Object save = h.callStatic("tube42.brickade.SaveData", "getInstance");
		assertEquals(2, Host.call(save, "getPlayed"));
		assertEquals(0, Host.call(save, "getWon"));
	}

	@Test
	public void restartAndEnd() throws Exception
	{
		h.newGame();
		h.key(Host.UP);
		h.key(Host.FIRE);
		Host.await(() -> moves() == 14);
		h.command("Restart");
		Host.await(() -> moves() == 15);
		h.command("End");
		h.await("MainMenu");
	}

	@Test
	public void poundThenStarEmptiesTheBoard() throws Exception
	{
		h.newGame();
		h.key('*');
		h.key('#');
		h.key(Host.UP);
		h.key(Host.FIRE);
		Host.await(() -> moves() == 14);
		assertEquals(0, h.level());
		h.key('#');
		h.key('*');
		Host.await(() -> h.level() == 1);
	}

	@Test
	public void tapsOutsideTheBoardAreIgnored() throws Exception
	{
		h.setStatic("tube42.brickade.Flags", "lightsOffRules", true); // any cell tapped costs a move
		h.newGame();
		tap(0, 0, -1);
		tap(0, -1, 0);
		// the last tap, on the corner, lands after the others
		tap(24, 0, 0);
		Host.await(() -> pattern(24) != 0);
		assertEquals(14, moves());
	}
}
