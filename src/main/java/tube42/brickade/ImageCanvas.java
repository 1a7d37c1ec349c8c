/*
 * Loads an image from a resource path once, in the constructor, and paints it centered on a white
 * background. If loading throws, it paints a centered black message naming the path instead. The
 * controller argument is not stored.
 */
package tube42.brickade;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import tube42.core.GameController;
import tube42.core.Screen;

public final class ImageCanvas extends Canvas implements Screen
{
	private Image image;
	private String errMsg;

	private int bg = 0x00FFFFFF;
	private int fg = 0x00000000;

	public ImageCanvas(GameController en, String fname)
	{
		try {
			image = Image.createImage(fname);
			errMsg = null;
		} catch(Exception e) {
			image = null;
			errMsg = "Unable to load " + fname;
		}
	}

	public final void paint(Graphics g)
	{
		final int w = getWidth(), h = getHeight();

		// clear the background
		g.setColor(bg);
		g.fillRect(0, 0, w, h);

		if(image == null) {
			final Font f = g.getFont();
			g.setColor(fg);
			// The text is centered by its measured size. For example, a width of 240 and a string
			// width of 100 give x = 70.
			int x = (w - f.stringWidth(errMsg)) / 2;
			int y = (h - f.getHeight()) / 2;
			g.drawString(errMsg, x, y, 0);
		} else {
			g.drawImage(image, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER );
		}
	}

	public final void setActive(boolean active)
	{
	}

	public final Displayable getDisplayable()
	{
		return this;
	}
}
