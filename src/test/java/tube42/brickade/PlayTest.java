package tube42.brickade;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest
{
	private Host h;

	@After
	public void stop() throws Exception
	{
		h.stop();
	}

	// the pixel at the centre of board cell i, as the game screen paints it
	private int pixel(Object renderer, Image img, int i) throws Exception
	{
		int sq = (Integer) Host.get(renderer, "squareSize");
		int x = (Integer) Host.get(renderer, "boardX") + (i % 5) * sq + sq / 2;
		int y = (Integer) Host.get(renderer, "boardY") + (i / 5) * sq + sq / 2;
		int rgb[] = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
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
			if(pixel(Host.get(screen, "renderer"), img, i) != (Integer) h.callStatic("tube42.brickade.Palette", "colorOf", cells[i]))
				return false;
		return true;
	}

	@Test
	public void boardShowsTheLevelAndWhatATapChanged() throws Exception
	{
		h = Host.menu();
		h.newGame();
		Host.await(this::showsBoard);
		int cells[] = (int[]) Host.get(h.board(), "cells");
		assertEquals(1, cells[12]);
		assertEquals(0, cells[2]);

		// tap the upper arm of the plus: its pattern fills row 0 above it
		Object renderer = Host.get(h.current(), "renderer");
		int sq = (Integer) Host.get(renderer, "squareSize");
		h.display().pointerPressed((Integer) Host.get(renderer, "boardX") + 2 * sq + sq / 2,
				(Integer) Host.get(renderer, "boardY") + sq + sq / 2);
		Host.await(() -> cells[2] == 1 && showsBoard());
		assertEquals(0, cells[7]);
		assertEquals(0, cells[12]);
	}
}
