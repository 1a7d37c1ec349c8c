/*
 * Runs a game round on a GameCanvas. A Ticker calls onTick, which advances the Board, draws it
 * through BoardRenderer and, once no cell is animating, reports a solved or lost board to the
 * GameController as a message. Keys move the cursor with wrap-around and tap on fire, pointer
 * presses pick a cell directly, and the two commands ask the controller to end or restart.
 * setActive starts or stops the ticker.
 */
package tube42.brickade;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import tube42.core.GameController;
import tube42.core.Message;
import tube42.core.Screen;
import tube42.core.Ticker;
import tube42.core.TickListener;

public final class GameScreen extends GameCanvas
    implements CommandListener, Screen, TickListener {

    private GameController navigator;

    private BoardRenderer renderer;
    private Board board;
    private Ticker ticker;

    /**
     * Off-screen graphics of the GameCanvas, fetched on the first tick.
     */
    private Graphics graphics;
    private Command endCommand;
    private Command restartCommand;
    
    /**
     * The previous key code, kept to detect a # followed by *.
     */
    private int lastKey = -1;
    
    public GameScreen(GameController navigator) {
        // false keeps key events going to keyPressed and keyRepeated.
        super(false);
        this.navigator = navigator;

        renderer = new BoardRenderer();
        board = new Board();
        
        ticker = new Ticker(this, 49);
        endCommand = new Command("End", Command.EXIT, 0);
        restartCommand = new Command("Restart", Command.BACK, 0);
        
        addCommand(endCommand);
        addCommand(restartCommand);
        setCommandListener(this);
        setFullScreenMode(false);
        // Starts with the ticker stopped until setActive(true).
        setActive(false);
    }

    
    public final Board getBoard() {
        return board;
    }

    //---------------------------------------------
    // TickListener
    //---------------------------------------------

    public final void onTick(int ticks) {
        if(graphics == null) graphics = getGraphics();

        // Layout is redone on every tick, so the grid follows the current canvas size.
        renderer.layout(getWidth(), getHeight());
        board.tick(ticks);
        renderer.draw(graphics, board);
        // The board was drawn into the off-screen buffer, and GameCanvas's own paint shows it.
        flushGraphics();

        // needsRepaint reflects the last animation step in board.tick, so a result is only sent
        // once the board has settled; solved is checked before over, so a win on the last move
        // counts as a win.
        if(board.needsRepaint) {
            // wait until the animation has finished
        } else if(board.isSolved()) {
            navigator.handleMessage(new Message(101));
        } else if(board.isOver()) {
            navigator.handleMessage(new Message(102));
        }
    }

    //---------------------------------------------
    // CommandListener
    //---------------------------------------------
    public final void commandAction(Command cmd, Displayable d) {
        if(cmd == endCommand) 
            navigator.handleMessage(new Message(5));
        else if(cmd == restartCommand)
            navigator.handleMessage(new Message(105));
    }
    
    public final void pointerPressed(int x, int y) {
        // toCell rewrites this array in place, turning pixels into a cell column and row.
        int[] pos = {x,y};
        if(renderer == null) 
            return;
        renderer.toCell(pos);
        
        // Presses outside the grid are ignored.
        if(pos[0] < 0 || pos[0] >= 5 || pos[1] < 0 || pos[1] >= 5) 
            return;
        
        board.cursorX = pos[0];
        board.cursorY = pos[1];
        
        // The cursor is moved first so the tap acts on the pressed cell.
        board.tapCursor();
    }

    private void handleAction(int action) {
        // Each direction wraps around the 5x5 grid, e.g. UP from row 0 goes to row 4.
        if(action == UP) {
            if(board.cursorY == 0) 
                board.cursorY = 4;
            else 
                board.cursorY --;
        } else if(action == DOWN) {
            board.cursorY ++;
            if(board.cursorY == 5) 
                board.cursorY = 0;
        } else if(action == LEFT) {
            if(board.cursorX == 0) 
                board.cursorX = 4;
            else 
                board.cursorX --;
        } else if(action == RIGHT) {
            board.cursorX ++;
            if(board.cursorX == 5) 
                board.cursorX = 0;
        } else if(action == FIRE) {
            Timing.waitFor(-1);
            board.tapCursor();
        }        
    }
    

    protected final void keyPressed(int keyCode) {
        // Pressing # then * empties the board; lastKey is reset so another * alone does not repeat
        // it, and the key still goes on to handleAction.
        if(keyCode == Canvas.KEY_STAR && lastKey == Canvas.KEY_POUND) {
            lastKey = -1;
            board.clearBoard();
        } else {
            lastKey = keyCode;
        }
        handleAction(getGameAction(keyCode));
    }

    protected final void keyRepeated(int keyCode) {
        // Repeats skip the key sequence check and only move or tap.
        handleAction(getGameAction(keyCode));
    }
    
    public final void setActive(boolean active) {
         ticker.setRunning(active);
    }
    
    public final Displayable getDisplayable() {
        return this;
    }

}
