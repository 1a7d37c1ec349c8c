/*
 * Shows an options menu whose labels follow the global Flags. Selecting the sound or rules entry
 * toggles its flag and repaints so the label changes, and Back sends message 5 to the
 * GameController.
 */
package tube42.brickade;

import javax.microedition.lcdui.Image;
import tube42.core.GameController;
import tube42.core.Message;

public final class OptionsMenu extends MenuCanvas {
    public static final int MENU_SOUNDFX = 0;
    public static final int MENU_RULES = 1;
    public static final int MENU_BACK = 2;
    
    private GameController navigator;

    public OptionsMenu(GameController navigator, Image bkgr) {
        super(6, 3, bkgr);
        this.navigator = navigator;
    }

    /**
     * Labels are rebuilt from Flags on each call, so a toggle needs only a repaint.
     */
    protected final String getLabel(int index) {
        switch(index) {
            case MENU_SOUNDFX:
                return Flags.soundOn ? "Sound on" : "Sound off";
            case MENU_RULES:
                // lightsOffRules picks the rule set. Board.tapCursor ignores taps on empty cells
                // only when it is false.
                return Flags.lightsOffRules ? "Lights Off rules" : "Brickade rules";
            case MENU_BACK:                
                return "Back";
            default:                
                // Any index outside the three entries.
                return "???";
        }
    }

    protected final void onSelect(int index) {
        switch(index) {
            case MENU_SOUNDFX:
                Flags.soundOn = ! Flags.soundOn;
                repaint();
                break;
                
            case MENU_RULES:
                // Takes effect on the next tap, since Board.tapCursor reads the flag each time.
                Flags.lightsOffRules = ! Flags.lightsOffRules;
                repaint();
                break;
                
            case MENU_BACK:
                // The same message the game's End command sends.
                navigator.handleMessage(new Message(5));
                break;
        }
    }


}
