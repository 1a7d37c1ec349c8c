package tube42.brickade;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import tube42.core.Screen;

/**
 * Custom made menu canvas
 */
public abstract class  MenuCanvas extends Canvas implements Screen
{
	// space between items and around the image
	private static final int GAP = 3;

	private int curSelected;  // current selected element
	private Image img;		// optional picture
	private int itemCount;  // numberitems in the menu
	private int itemHeight, fontDeltaY, borderTop, imgPosX, imgPosY;
	private int itemLeft, itemWidth;
	private int cachedWidth, cachedHeight;  // cache the width, edit in paint()
	private int nrVisible; // number of visible items
	private Font currentFont;

	// construct by defining the number of visible entries, number of items and:
	// eventually the banner image
	public MenuCanvas(int itemsVisible, int itemsTotal, Image img)
	{
		if(itemsTotal > 6)
			itemsTotal = 6;   // max size

		this.curSelected = 0;
		this.cachedWidth = this.cachedHeight = -1; // invalid for first draw
		this.currentFont = null;
		this.img = img;
		this.itemCount = itemsTotal;
		this.nrVisible = itemsVisible;
	}

	// pure virtual: obtain the label for each item
	protected abstract String getLabel(int nr);

	// pure virtual: called when selection is made
	protected abstract void onSelect(int nr);

	// repaint graphics
	public void paint(Graphics g)
	{
		// check for relayout
		int w = getWidth(), h = getHeight();
		if(w != cachedWidth || h != cachedHeight)
		{
			// redo the layout
			cachedWidth = w;
			cachedHeight = h;

			h -= GAP; // add some space at bottom compare to top

			// offset items at top due to image
			if(img != null) {
				int hh = img.getHeight();
				h -= hh + 2 * GAP;
				imgPosX = (w - img.getWidth()) / 2;
				imgPosY = GAP;
			}

			// Example with no image at 240x320: h is 317, itemHeight is 317/6-3=49, and borderTop
			// is 320-(3+6*52)=5.
			itemHeight = (h / nrVisible) - GAP;

			// repositon
			borderTop = cachedHeight - (GAP + nrVisible * (GAP + itemHeight));
			itemLeft = 10;
			itemWidth = w - 2 * itemLeft;

			// Keeps the last UI_LEFT font shorter than min_f_h, falling back to the first entry.
			// With itemHeight 49 the limit is 64.
			int min_f_h = (itemHeight * 5) / 4 + 3;

			for(int i = 0; i < Fonts.UI_LEFT.length; i++) {
				if(i == 0 || (Fonts.UI_LEFT[i].getHeight() < min_f_h))
					currentFont = Fonts.UI_LEFT[i];
			}

			int f_h = currentFont.getHeight();
			fontDeltaY = (itemHeight - f_h) / 2;
		}

		// redraw everything!
		g.setFont(currentFont);
		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, cachedWidth, cachedHeight);

		// draw the picture if any
		if(img != null)
			g.drawImage(img, imgPosX, imgPosY, Graphics.LEFT|Graphics.TOP);

		// draw the items
		int y = borderTop;
		for(int i = 0; i < itemCount; i++) {
			if(i == curSelected) {
				// draw the background and the text color
				g.setColor(0x004A6C9A);
				g.fillRoundRect(itemLeft, y, itemWidth, itemHeight, 10, 10);
				g.setColor(0x00FFFFFF);
			} else {
				// draw frame anf the text color
				g.setColor(0x00788DA9);
				g.drawRoundRect(itemLeft, y, itemWidth, itemHeight, 10, 10);
				g.setColor(0x00000000);
			}

			// draw the item text
			g.drawString(getLabel(i), w / 2, y + fontDeltaY, 
					Graphics.HCENTER | Graphics.TOP);

			y += GAP + itemHeight;
		}
	}

	// called on vicibility change
	public final void setActive(boolean active)
	{
		if(active) {
			repaint();
		}
	}

	// return self
	public final Displayable getDisplayable()
	{
		return this;
	}

	private void action(int act)
	{
		// Up and down wrap around between the first and last item.
		if(act == Canvas.UP) {
			// handle up
			if(curSelected == 0) curSelected = itemCount;
			curSelected--; 
			repaint();
		} else if(act == Canvas.DOWN) {
			// handle down    
			curSelected++;
			if(curSelected >= itemCount) curSelected = 0;
			repaint();
		} else if(act == Canvas.FIRE) {
			// handle fire
			onSelect(curSelected);
		}
	}

	// key-events 
	protected void keyPressed(int keyCode)
	{
		action(getGameAction(keyCode));
	}

	protected void keyRepeated(int keyCode)
	{
		action(getGameAction(keyCode));
	}

	/**
	 * Maps a tap to an item. Taps outside the item column or in the gap below an item are ignored.
	 * A hit selects the item and fires onSelect at once. Example: borderTop 5 and itemHeight 49
	 * put y 110 on item 2.
	 */
	public void pointerPressed(int x, int y)
	{
		if((x -= itemLeft) < 0 || x > itemWidth) return;
		if((y -= borderTop) < 0 || y >= (itemCount * (itemHeight + GAP))) return;
		int nr = y / (itemHeight + GAP); 
		y -= nr * (itemHeight + GAP);
		if(y > itemHeight) return;

		curSelected = nr;
		repaint();
		onSelect(curSelected);
	}
}
