package tube42.brickade;

import javax.microedition.lcdui.Font;

/**
 * Fonts of the menus and forms, from small to large.
 */
public final class Fonts
{
	public static final Font UI_LEFT[] = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE)};
}
