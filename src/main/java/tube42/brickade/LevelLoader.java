package tube42.brickade;

import java.io.InputStream;

public final class LevelLoader
{
	// bytes per level in the level file
	private static final int LEVEL_SIZE = 13;

	private static int num;
	private static byte data[];

	// load the levels at startup
	static {
		try {
			final String RESOURCE_NAME = "/levels.bin";
			InputStream i = RESOURCE_NAME.getClass().getResourceAsStream(RESOURCE_NAME);
			int size = (i.read() & 0xff) << 8 | (i.read() & 0xff);
			data = new byte[size * LEVEL_SIZE];

			// read may return fewer bytes than asked, so read until full or at the end
			num = 0;
			for(int n; num < data.length && (n = i.read(data, num, data.length - num)) > 0; )
				num += n;
			num /= LEVEL_SIZE;
			System.out.println("Loaded " + num + " levels");

			i.close(); i = null;
		} catch(Exception e) {
			System.out.println("ERROR when loading levels: " + e);
		}

	}

	private static int current = 0;
	private static LevelData reader = new LevelData();

	public static void reset()
	{
		setIndex(0);
	}

	/**
	 * Returns the shared reader, which every call overwrites. Wraps to level 0 when the index is
	 * out of range.
	 */
	public static LevelData getCurrent()
	{
		if(current >= num)
			current = 0;

		reader.decode(data, current * LEVEL_SIZE);
		return reader;
	}

	public static void next()
	{
		current++;
		if(current >= num) current = 0;
	}

	public static int getIndex()
	{
		return current;
	}

	public static void setIndex(int nr)
	{
		if(nr < 0 || nr >= num) return;
		current = nr;
	}
}
