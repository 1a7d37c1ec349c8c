/*
 * Stores 3x3 patterns as 9-character strings read row by row. tileAt returns the digit at x+y*3,
 * with a-f giving 10-15.
 */
package tube42.brickade;

public final class TileMap
{
	private static final String rows[] = {
		"010111010",
		"010111010",
		"101010101",

		"222222222",
		"010040010",
		"404454404",
		"000565000",
		"123173123",
		"000080000",
		"000090000",
		"0000a0000",
		"0000b0000",
		"0000c0000",
		"0000d0000",
		"0000e0000",
		"0000f0000",

			
	};

	public static int tileAt(int nr, int x, int y)
	{
		// An unknown pattern number gives tile 0.
		if(nr < 0 || nr >= rows.length) return 0;
		// x and y must be 0-2. For example, x=0 and y=1 read character 3, which is the start of
		// the second row.
		char c = rows[nr].charAt(x + y * 3);
		
		if(c >= '0' && c <= '9') return c - '0';
		if(c >= 'a' && c <= 'f') return c - 'a' + 10;
		if(c >= 'A' && c <= 'f') return c - 'A' + 10;;
		return 0;
	}
}
