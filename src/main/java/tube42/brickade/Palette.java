/*
 * Maps a packed cell state to an RGB color. init builds 16 brightness steps for each base color,
 * and colorOf either returns a base color or sums two of those steps.
 */
package tube42.brickade;

public final class Palette
{
	private static final int colors[] = {
	0x00000000,
	0x000000FF,
	0x0000FF00,
	0x00FF0000,
	0x00808080,
	0x0000AAFF,
	0x00AAFF00,
	0x00404040,
	0x008000FF,
	0x000080FF,
	0x00FF0080,
	0x00FF8080,
	0x002288FF,
	0x0022FF88,
	0x00FF2288,
	0x0088FF22};

	private static int shades[];

	public static void init()
	{
		shades = new int[16 * 16];
		int idx = 0;

		int r0, g0, b0;

		for(int c = 0; c < colors.length; c++) {
			r0 = 0xFF & (colors[c] >> 16);
			g0 = 0xFF & (colors[c] >> 8);
			b0 = 0xFF & colors[c];

			for(int t = 0; t < 16; t++)
				shades[idx++] =  
					((r0 * t) >> 4) << 16 |
					((g0 * t) >> 4) << 8 |
					((b0 * t) >> 4);
		}
	}

	public static int colorOf(int state)
	{
		// Bits 0-3 select the base color, bits 4-7 the next color and bits 8-11 the blend weight.
		int bg = state & 15, weight = (state >> 8) & 15, next = (state >> 4) & 15;
		if(weight == 0) {
			return colors[bg];
		} else {
			// The two weights add up to 15. For example, a blue channel of 255 at weight 8 gives
			// (255*8)>>4 = 127 from the base color. init must have run first, or shades is still
			// null.
			return shades[(bg << 4) | weight] + shades[(next << 4) | (15 - weight)];
		}
	}
}
