/*
 * Holds the state of a 5x5 puzzle grid and applies the game rules to it. loadLevel fills the cells
 * and limits from a LevelData, tapCursor toggles cells in the 3x3 area around the cursor, and tick
 * advances both the countdown clock and per-cell change animations. Each cell packs a shown value
 * and a target value, so rule checks see a new value at once while the shown one catches up over
 * later tick steps. The public methods and the animation step in tick share one lock.
 */
package tube42.brickade;

import tube42.core.RandomUtil;

public final class Board {
    /**
     * Row-major, index = x + y * 5; the layout of each int is described above getCell.
     */
    public int[] cells; 
    public int cursorX;
    public int cursorY;
    public int movesLeft;
    /**
     * Drops by 49 per animation step in tick and may go below zero; isOver only checks it when
     * timeLimitMs is positive.
     */
    public int timeLeftMs;
    public int elapsedTicks;
    public int loadCount;
    public int moveLimit;
    public int timeLimitMs;
    /**
     * Set by tapCursor and loadLevel, then overwritten by each tick step with whether any cell was
     * still animating.
     */
    public boolean needsRepaint;
    public int bestMoves, bestTimeMs;
    
    /**
     * Tick units not yet spent on a step; left at 49 or less after each step loop.
     */
    private int tickAccumulator;

    public Board() {
        cells = new int [25];
        cursorX = cursorY = 0;
        movesLeft = moveLimit = 0;
        needsRepaint = true;
        loadCount = elapsedTicks = 0;
        tickAccumulator = 0;
    }
    
    synchronized public final void loadLevel(final LevelData data) {
        loadCount ++;
        for(int i = 0 ; i < 25; i++) {
            // setCell starts a change animation for every cell, so the loaded pattern appears over
            // the next steps.
            setCell(i, data.getCell(i));
        }
        needsRepaint = true;
        // The center of the 5x5 grid.
        cursorX = cursorY = 2;
        
        movesLeft = moveLimit = data.getMoveCount();
        // Level seconds become milliseconds.
        timeLeftMs = timeLimitMs = 1000 * data.getTimeSeconds();
        
        elapsedTicks = 0;
        tickAccumulator = 0;
    }
    
    synchronized public final void clearBoard() {
        for(int i = 0; i < cells.length; i++) 
            setCell(i, 0);
    }
    
    synchronized public final void tapCursor() {
        if(movesLeft == 0) 
            return;

        final int index = cursorX + cursorY * 5;
        // getCell gives the target value, so a cell that is still animating counts as its new
        // value.
        int rule = getCell(index);
        
        // Under Brickade rules (lightsOffRules false), tapping an empty cell does nothing and costs
        // no move.
        if((! Flags.lightsOffRules) && rule == 0)
            return;
        
        needsRepaint = true;

        // A move is spent only once the tap has been accepted.
        movesLeft --;
        
        final int x0 = cursorX - 1;
        final int y0 = cursorY - 1;        
        for(int y = 0; y < 3; y++) {
            final int yy = y0 + y;
    
            for(int x = 0; x < 3; x++) {
                final int xx = x0 + x;

                if(yy < 0 || yy >= 5 || xx < 0 || xx >= 5) 
                    continue;
                
                final int idx = xx + yy * 5;
                // x and y are the offsets 0..2 inside the 3x3 area, so the pattern chosen by the
                // tapped cell's value is applied relative to the cursor; off-board cells were
                // skipped just above.
                final int action = TileMap.tileAt(rule, x, y);

                // A nonzero action toggles: an empty cell takes the action value and any other
                // cell is emptied.
                if(action != 0) {
                    if(isEmpty(idx)) 
                        setCell(idx, action);
                    else 
                        setCell(idx, 0);
                }
            }

        }
        
    }
    
    private boolean isEmpty(int i) {
        if((getCell(i)) == 0) return true; 
        else return false;
    }
    
    // bits 0-3: shown value, bits 4-7: target value, bits 8-11: animation countdown
    private int getCell(int i) {
        if((cells[i] & 0xf00) != 0) return (cells[i] >> 4) & 0xf;
        else return  (cells[i] ) & 0xf;
    }

    private void setCell(int i, int val) {
        // Replaces the target nibble and drops any old countdown while keeping the current shown
        // value, e.g. shown 3 and val 5 give 0x53 before the countdown is added.
        cells[i] = (val << 4) | (cells[i] & 0xf); 
        // Adds a countdown of 8 plus a random offset in bits 8-11, so cells finish changing at
        // different steps.
        cells[i] |= (8 + RandomUtil.nextIndex(8)) << 8; 
    }
    
    synchronized public final boolean isSolved() {
        for (int i = 0; i < cells.length; i++) 
            if(! isEmpty(i)) 
                return false;
        
        return true;            
    }
    
    synchronized public final boolean isOver() {
        // Running out of moves ends the game even if the last move solved it; GameScreen checks
        // isSolved first.
        if(movesLeft <= 0) 
            return true;
        else if(timeLeftMs < 0 && timeLimitMs > 0) 
            return true;
        else 
            return false;            
    }
            
    public final void tick(int ticks) {
        // Keeps only the low 9 bits, so one call adds at most 511 units.
        ticks &= 0x1ff;
        elapsedTicks += ticks;
        tickAccumulator += ticks;
            
        // Work is done in steps of 49 units, e.g. an accumulator of 120 runs two steps and keeps
        // 22.
        if(tickAccumulator > 49) {
            synchronized(this) {
                while(tickAccumulator > 49) {
                    timeLeftMs -= 49;
                    tickAccumulator -= 49;

                    boolean repaint = false;
                    int i = 0;
                    int cell = 0;
                    int countdown = 0;
                    for(i = 0; i < cells.length; i++) {
                        cell = cells[i];
                        if((countdown  = cell & 0xf00) != 0) {
                            repaint = true;
                            // Clears the countdown bits and keeps the target, the shown value and
                            // the top bits.
                            cell = (cell & 0xf0ff );
                            countdown -= 0x100;
                            // countdown finished: the target value becomes the shown value
                            if(countdown == 0 ) 
                                cells[i] = (cell >> 4) & 0xf;
                            else
                                cells[i] = cell | countdown;
                        }
                    }
                    // Only the last step's result counts; it is false once a whole step found no
                    // cell animating.
                    needsRepaint = repaint;
                }
            }
        }
    }

}
