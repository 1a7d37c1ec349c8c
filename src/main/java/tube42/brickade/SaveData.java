package tube42.brickade;

import tube42.core.GameController;
import tube42.core.RecordTable;

public final class SaveData
{
	/**
	 * Record sizes in bytes, one per block. readBlock and writeBlock reject any other length. Each
	 * score block holds 330 levels of 3 bytes.
	 */
	private static final int blockSizes[] = {
		2,  	// maximum unlocked 
		8,  	// played (int),  won (int)
		3 * 330, 	// scores for Brickade rules
		3 * 330};	// scores for Lights Off rules

	private RecordTable store;

	private static SaveData instance = null;

	public static SaveData getInstance()
	{
		if(instance == null) instance = new SaveData();
		return instance;
	}

	public SaveData()
	{
		// create the data storage
		final String RMS_STORE = "bricakde.rs";
		store = new RecordTable(RMS_STORE, blockSizes);
	}

	// read the data from RMS or create a new one
	private byte[] readBlock(int nr)
	{
		if(nr < 0 || nr >= blockSizes.length)
			return null;

		byte[] res = store.getRecord(nr);
		if(res != null && res.length != blockSizes[nr])
			res = null;

		if(res == null)
			res = new byte[blockSizes[nr]];
		return res;
	}

	private void writeBlock(int nr, byte[] data)
	{
		if(nr < 0 || nr >= blockSizes.length)
			return;

		if(data == null || data.length != blockSizes[nr])
			return;
		store.setRecord(nr, data);
	}

	public final void setUnlocked(int nr)
	{
		byte data[] = readBlock(0);
		if(data == null || data.length != 2)
			return;

		// Only raises the unlocked value, so a lower nr leaves it unchanged. It is stored in one
		// signed byte, so values above 127 read back negative.
		if(data[0] > nr)
			return;

		data[0] = (byte) nr;

		writeBlock(0, data);
	}
	public final int getUnlocked()
	{
		byte data[] = readBlock(0);
		if(data == null || data.length != 2)
			return 0;
		return data[0];
	}

	/**
	 * Every call counts one played game, and end also counts a win. begin is not used.
	 */
	public final void recordResult(boolean begin, boolean end)
	{
		byte data[] = readBlock(1);

		// find values
		int played = GameController.readInt(data, 0, 4);
		played++;

		int won = GameController.readInt(data, 4, 4);
		if(end) won++;

		// write back
		GameController.writeInt(data, 0, 4, played);
		GameController.writeInt(data, 4, 4, won);
		writeBlock(1, data);
	}

	public final int getWon()
	{
		byte data[] = readBlock(1);
		return GameController.readInt(data, 4, 4);
	}

	public final int getPlayed()
	{
		byte data[] = readBlock(1);
		return GameController.readInt(data, 0, 4);
	}

	
	/**
	 * The two rule sets use separate score tables. Only the low 24 bits of time are stored, and
	 * level must be below 330.
	 */
	public final void setScore(int level, int time)
	{
		final int table = Flags.lightsOffRules ? 3 : 2;
		byte data[] = readBlock(table);
		GameController.writeInt(data, level * 3, 3, time & 0xFFFFFF);
		writeBlock(table, data);
	}
	public final int getScore(int level)
	{
		byte data[] = readBlock(Flags.lightsOffRules ? 3 : 2);
		return GameController.readInt(data, level * 3, 3);
	}

}
