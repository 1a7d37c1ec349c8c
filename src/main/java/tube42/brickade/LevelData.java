/*
 * Unpacks one level from a packed byte array into 25 cell values plus the level's time and move
 * limits, which Board.loadLevel reads through the getters.
 */
package tube42.brickade;

public final class LevelData {
    /**
     * 25 cells plus one nibble for the limits.
     */
    private byte cells[] = new byte[26];
    private static int TIME_LIMITS[] = { 120, 60, 30, 15 };
    private int timeSeconds = 1;
    private int moveCount = 1;
    
    public LevelData() {
    }

    public final void decode(byte data[], int offset) {
        // 13 bytes ==> 26 nibbles, one per cell; the last one holds the time and move limits
        
        int j = 0;
        int i = offset;

        int lim = cells.length / 2;
        // High nibble first; 13 bytes are read from offset, so data must hold at least offset + 13
        // bytes.
        for(int k = 0; k < lim; k++) {
            cells[j++] = (byte) ((data[i] >> 4) & 0xf);
            cells[j++] = (byte) (data[i] & 0xf);
            i ++;
        }

        int tmp = cells[cells.length - 1];
        // Bits 0-1 pick the time and bits 2-3 the move count from the same table, e.g. nibble 6
        // gives 30 seconds and 60 moves.
        timeSeconds = TIME_LIMITS[tmp & 3];
        moveCount   = TIME_LIMITS[(tmp >> 2) & 3];
    }
     
    public final int getTimeSeconds() {
        return timeSeconds;
    }
    
    public final int getMoveCount() {
        return moveCount;
    }
    
    public final int getCell(int index) {
        return cells[index];
    }
    
}
