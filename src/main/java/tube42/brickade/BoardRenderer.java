package tube42.brickade;

import javax.microedition.lcdui.Graphics;

public final class BoardRenderer
{
	// the board is BOARD_SIZE x BOARD_SIZE cells
	private static final int BOARD_SIZE = 5;

	// layout
	private int cachedWidth, cachedHeight;
	private int boardX, boardY;
	private int boardW, boardH;
	private int squareSize;
	private int hudX, hudY, hudW, hudH;


	// state
	private int cellCache[];
	private int lastLoadCount, lastCursorX, lastCursorY;
	private int lastMovesBarValue, lastMovesBarLimit;
	private int lastTimeBarValue, lastTimeBarLimit;
	private boolean showGrid;

	public BoardRenderer()
	{
		Palette.init();
		cachedWidth = cachedHeight = -1;
		cellCache = null;
		lastLoadCount = -1;
	}

	/**
	 * Recomputes only when the size changes. Reserves 20 pixels for the HUD and 20 for buttons,
	 * then centers a square 5x5 board. Example: 240x320 gives h 280, squareSize min(48,56)=48, a
	 * 240x240 board at (0,40), and hudY 300.
	 */
	public final void layout(int w, int h)
	{
		if(cachedWidth == w && cachedHeight == h) return;
		cachedWidth = w;
		cachedHeight = h;
		final int cx = w >> 1, cy = h >> 1;
		final int linespace = 20;
		final int buttonspace = 20;
		final int hudSpace  = linespace;

		// layout HUD
		hudH = hudSpace - 1;
		hudW = w; hudX = 0;
		hudY = h - (hudH + 1);

		h -= buttonspace + hudSpace;
		boardY = linespace;

		// layout board
		squareSize = Math.min((w / BOARD_SIZE),  (h / BOARD_SIZE));

		boardW = squareSize * BOARD_SIZE;
		boardH = squareSize * BOARD_SIZE;

		boardX = cx - boardW / 2;
		boardY = cy - boardH / 2;

		showGrid = (squareSize > 32);

		if(cellCache == null) {
			cellCache = new int[BOARD_SIZE * BOARD_SIZE];
		}
		// Forces draw to repaint every cell and both bars after a relayout.
		lastLoadCount = -1;
	}


	/**
	 * Converts a pixel point, in place, to a column and row. A point left of or above the board
	 * gives -1.
	 */
	public final void toCell(int p[])
	{
		p[0] = p[0] < boardX ? -1 : (p[0] - boardX) / squareSize;
		p[1] = p[1] < boardY ? -1 : (p[1] - boardY) / squareSize;
	}

	/**
	 * Repaints only cells whose state differs from cellCache. Does nothing until layout has run.
	 */
	public final void draw(Graphics g, Board b)
	{
		int fillVec[], i, state, cursorPosition;

		if(cellCache == null) return;
		if(lastLoadCount != b.loadCount) {
			// clear everything to force a redraw (-1 marks a cell as not drawn)
			lastLoadCount = b.loadCount;
			for(int j = 0; j < cellCache.length; j++)
				cellCache[j] = -1;
			lastCursorX = lastCursorY = 0;
			lastTimeBarValue = lastMovesBarValue = -1;
			lastTimeBarLimit = lastMovesBarLimit = -2;
		}

		fillVec = b.cells;
		cursorPosition = b.cursorX + b.cursorY * BOARD_SIZE;
		final int cTime = b.elapsedTicks;

		// The cursor cell is always redrawn so its inset can animate. The old cursor cell is
		// invalidated so its highlight is erased.
		cellCache[cursorPosition] = -1;
		if(lastCursorX != b.cursorX || lastCursorY != b.cursorY) {
			cellCache[lastCursorX + lastCursorY * BOARD_SIZE] = -1;
			lastCursorX = b.cursorX;
			lastCursorY = b.cursorY;
		}

		i = 0;
		for(int fy = 0, sy = boardY; fy < BOARD_SIZE; fy++, sy += squareSize) {
			for(int fx = 0, sx = boardX; fx < BOARD_SIZE; fx++, sx += squareSize, i++) {
				state = fillVec[i];

				if(state != cellCache[i]) {
					int col = Palette.colorOf(state);

					if(i == cursorPosition) {
						// Bits 6-8 of the tick count give 0..7, folded to 0,1,2,3,3,2,1,0. The
						// inset therefore changes every 64 ticks.
						int dp = 7 & (cTime >> 6);
						if(dp > 3) dp = 7 - dp;

						g.setColor(0x00FFFFFF);
						g.fillRect(sx, sy, squareSize,  squareSize);
						g.setColor(col);
						g.fillRect(sx + dp, sy + dp, squareSize - 2 * dp, squareSize - 2 * dp);
					} else {
						g.setColor(0x00FFFFFF);
						g.fillRect(sx, sy, squareSize, squareSize);

						g.setColor(col);
						g.fillRect(sx + 1, sy + 1, squareSize - 2, squareSize - 2);
						if(showGrid) {
							// The outline uses the inverted cell color, so the grid stays visible
							// on any fill.
							g.setColor(~col);
							g.drawRect(sx + 1, sy + 1, squareSize - 2, squareSize - 2);
						}
					}

					cellCache[i] = state;
				}
			}
		}


		// draw or redraw guage for moves-allowed
		int guageLen = b.movesLeft, guageTotal = b.moveLimit;
		if(guageLen != lastMovesBarValue || guageTotal != lastMovesBarLimit) {
			drawBar(g, 0, guageTotal, guageLen, b.bestMoves);
			lastMovesBarValue = guageLen;
			lastMovesBarLimit = guageTotal;
		}

		// draw or redraw guage for time-allowed
		guageLen = b.timeLeftMs;
		guageTotal = b.timeLimitMs;
		if(guageLen != lastTimeBarValue || guageTotal != lastTimeBarLimit) {
			drawBar(g, hudY, guageTotal, guageLen, b.bestTimeMs);
			lastTimeBarValue = guageLen;
			lastTimeBarLimit = guageTotal;
		}
	}

	/**
	 * Fills the bar in proportion to curVal/maxVal, with curVal clamped to 0..maxVal. Draws a red
	 * marker at best when it is nonzero. A maxVal of 0 or less draws nothing. Example: w1 232 with
	 * 3 of 12 fills 58 pixels.
	 */
	private void drawBar(Graphics g, int y, int maxVal, int curVal, int best)
	{
		final int pad = 4;
		int w1, h1, t;

		y += pad;
		w1 = hudW - 2 * pad;
		h1 = hudH - 2 * pad;
		if(maxVal <= 0) return;
		if(curVal > maxVal) curVal = maxVal;
		if(curVal < 0) curVal = 0;
		t = curVal * w1 / maxVal;

		g.setColor(0x00FFFFFF);
		g.fillRect(pad, y, w1, h1);

		g.setColor(0x0080FF00);
		g.fillRect(pad, y, t, h1);

		g.setColor(0x00000000);
		g.drawRect(pad - 1, y - 1, w1 + 1, h1 + 1);


		if(best != 0) {
			g.setColor(0x00FF0000);
			t = pad + best * w1 / maxVal;
			g.drawLine(t, y, t, y + h1);
		}

	}

}
