/*
 * Routes integer-coded Message objects to screen changes, pause and resume, and level bookkeeping,
 * and holds every game screen. The constructor builds the screens, positions LevelLoader at the
 * highest unlocked level, and primes the board through loadProgress. handleMessage picks a next
 * Screen in a switch; one block after the switch deactivates the old screen, shows the new one
 * through Display and activates it. Best scores travel as one packed int: moves-left in the low 12
 * bits and seconds-left in the next 12 bits. loadProgress unpacks that int and the level-complete
 * case repacks it. Static helpers read a resource as text and convert little-endian ints to and
 * from bytes.
 */
package tube42.core;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import tube42.brickade.AboutForm;
import tube42.brickade.Board;
import tube42.brickade.Delayer;
import tube42.brickade.ErrorReporter;
import tube42.brickade.GameScreen;
import tube42.brickade.HowToForm;
import tube42.brickade.ImageCanvas;
import tube42.brickade.LevelLoader;
import tube42.brickade.MainMenu;
import tube42.brickade.OptionsMenu;
import tube42.brickade.SaveData;
import tube42.brickade.SoundPlayer;

public class GameController
{


    /**
     * Used to reach the Display for screen and alert changes, and to end the app on the stop
     * message.
     */
    private MIDlet midlet;

    // currently active screen
    private Screen currentScreen;

    // the image canvas that is used for the spoash screen
    private ImageCanvas splashScreen;

    // the in game
    private GameScreen playScreen;

    // the main menu
    private MainMenu menuScreen;

    // the options menu
    private OptionsMenu optionsScreen;

    // the about menu
    private AboutForm aboutScreen;

    // the how-to form
    private HowToForm howToScreen;



    // process incoming messages
    public void handleMessage(Message msg)
    {
        // Any exception while handling a message is caught below and reported, so it is not thrown
        // back to whoever posted the message.
        try {
            System.out.println("Got message: " + msg.type);
            // Stays null for messages that don't change screen; the block after the switch only
            // switches when this is set.
            Screen next = null;
            
            switch(msg.type) {
            case 0: // start: show the splash screen
                next = splashScreen;
                // start the delay rigth away
                new Delayer(new Message(100), this, 2000);
                break;

            case 1: // pause
                if(currentScreen != null) currentScreen.setActive(false);
                break;

            case 2: // resume
                if(currentScreen != null) currentScreen.setActive(true);
                break;

            case 3: // stop
                // The screen is deactivated before notifyDestroyed so it stops its activity before
                // the MIDlet ends.
                if(currentScreen != null) currentScreen.setActive(false);
                midlet.notifyDestroyed();
                break;

                // main menu
            case 5:
            // 100 is the type the splash delay posts, so the splash leads to the menu.
            case 100:
                next = menuScreen;
                break;

            case 7: // show an alert over the current screen
                {
                    // The payload must be an Alert, as built by Message's three-argument
                    // constructor; any other payload throws and is caught below.
                    Alert alert = (Alert) msg.payload;

                    // setCurrent(alert, d) needs a screen to return to once the alert is
                    // dismissed; with none shown yet, the menu is recorded as current.
                    if(currentScreen == null)currentScreen = menuScreen; // dirty hack
                    Displayable d = currentScreen.getDisplayable();

                    Display.getDisplay(midlet).setCurrent(alert, d);
                }
                break;

            // Java allows default in the middle of a switch; its break keeps it from falling into
            // case 101.
            default:
                System.out.println("Unknown message: " + msg.type);
                break;

            case 101: // level completed

                SoundPlayer.play(1);

                SaveData.getInstance().recordResult(true, true);

                // save the score
                {
                    // get the stats
                    Board board = playScreen.getBoard();
                    int level = LevelLoader.getIndex();
                    int improved = 0;
                    // Higher is better for both parts: more moves left and more seconds left.
                    int mscore = board.movesLeft;
                    // Rounds to the nearest second: 12499 ms gives 12, 12500 ms gives 13.
                    int tscore = (board.timeLeftMs + 500) / 1000;
                    // the stored best time is kept in ms, see loadProgress
                    int tbest = board.bestTimeMs / 1000;

                    // Zero means no stored score yet. Otherwise the larger value is kept. With
                    // stored 7 and new 5, mscore becomes 7 and improved is unchanged.
                    if(board.bestMoves == 0 || board.bestMoves < mscore) {
                        improved++; // new result beats the stored one
                    } else {
                        mscore = board.bestMoves;
                    }

                    // Same rule for seconds, so the packed value holds the best of each part, even
                    // when they come from different runs.
                    if(tbest == 0 || tbest < tscore) {
                        improved++;
                    } else {
                        tscore = tbest;
                    }

                    // Packing 30 s and 7 moves gives (30 << 12) | 7 = 122887. Each part must fit
                    // in 0..4095 to unpack intact.
                    if(improved != 0)
                        SaveData.getInstance().setScore(level, (tscore << 12) | mscore);
                    
                }

                // update to new level
                LevelLoader.next();

                // check if new level available
                SaveData.getInstance().setUnlocked(LevelLoader.getIndex());

                // This runs after next() and setUnlocked, so the board gets the new level's stored
                // bests and layout.
                loadProgress();

                break;

            case 102: // time ran out
                SoundPlayer.play(0);
                SaveData.getInstance().recordResult(true, false); 
                // The level index is unchanged, so the same level is reloaded; the current screen
                // stays.
                loadProgress();
                break;

            case 103: // reset the levels, then start the game
                // There is no break, so this falls through to 104/105 and starts play from the
                // reset level.
                LevelLoader.reset();
            case 104:
            case 105:
                loadProgress();
                next = playScreen;
                SaveData.getInstance().recordResult(true, false); 
                break;

            case 106: 
                next = aboutScreen;
                break;

            case 107: 
                next = howToScreen;
                break; 

            case 108: 
                next = optionsScreen;
                break;
            }


            // change the screen if appropriate
            if((next != null) && (next != currentScreen)) {
                // only if changed
                if(currentScreen != null) currentScreen.setActive(false);
                // The old screen was deactivated just above; the new one is activated only after
                // it is made current.
                currentScreen = next;
                Display.getDisplay(midlet).setCurrent(currentScreen.getDisplayable());
                if(currentScreen != null) currentScreen.setActive(true);
            }
            



        } catch(Exception e) {
            // Every failure in handleMessage ends here.
            ErrorReporter.getInstance().report("post error:", e);
        }
    }

    public GameController(MIDlet m)
    {
        midlet = m;
        // The ErrorReporter is built with this controller before any screen is constructed.
        new ErrorReporter(this); 
        Image icon = null;
        
        // A missing or unreadable logo leaves icon null, and the menus and about form receive
        // null.
        try { icon = Image.createImage("/Logo.png"); } catch(Exception e) {};

        // build the objects

        currentScreen = null;
        // handleMessage depends on these fields; none of them is set in the no-argument
        // constructor.
        splashScreen = new ImageCanvas(this, "/SplashScreen.png");
        playScreen = new GameScreen(this);
        menuScreen = new MainMenu(this, icon);
        optionsScreen = new OptionsMenu(this, icon);
        howToScreen = new HowToForm(this);
        aboutScreen = new AboutForm(this, icon);

        // setup the levels
        LevelLoader.reset();
        // Play resumes at the highest level SaveData records as unlocked.
        LevelLoader.setIndex(SaveData.getInstance().getUnlocked());
        // This needs playScreen, so it must come after the screens are built.
        loadProgress();
     
    }


    // call just before starting next level
    private void loadProgress()
    {
        // load previous stats
        Board board = playScreen.getBoard();
        int level = LevelLoader.getIndex();
        int pk = SaveData.getInstance().getScore(level);
        // Reverses the packing in handleMessage: 122887 gives bestMoves 7 and bestTimeMs 30000.
        board.bestMoves = (pk) & 0xfff;
        board.bestTimeMs = 1000 * ((pk >> 12) & 0xfff);
                
        // setup the new level
        board = playScreen.getBoard();
        // Loads the layout for the current LevelLoader level onto the same board whose bests were
        // just set.
        board.loadLevel(LevelLoader.getCurrent());
    }

    /**
     * Leaves every field null; no screens or levels are set up.
     */
    public GameController()
    {
    }


    // static util functions
    public static String readResource(String name)
    { 

        // Declared outside the try so finally can close it.
        InputStream in = null;
        try {
            in = name.getClass().getResourceAsStream(name);
            StringBuffer sb = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) sb.append((char) c);
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns null, including a resource that isn't found, where in is null
            // and read throws.
            return null;
        } finally {
            // Close failures are swallowed, including when in is null.
            try { in.close(); } catch (Exception e) {};
        }
    }


    public static int readInt(byte[] b, int index, int len) 
    {
        int v = 0;
        for(int i=0; i < len; i++) {
            // Little-endian: bytes {0x34, 0x12} with len 2 give 0x1234. With len 4, a top byte of
            // 0x80 or more gives a negative int.
            v |= (b[index + i] & 0xff) << (8 * i);
        }

        return v; 
    }

    public static void writeInt(byte[] b, int index, int len, int v)
    {
        for(int i =0; i < len; i++) {
            // Writes the low byte first, matching readInt. Bits above len bytes are dropped: len 2
            // and 0x12345 store 0x45, 0x23.
            b[index + i] = (byte)v;
            v >>= 8;
        }
    }        
}
