/*
 * Plays tones through the MMAPI tone device behind one lazily created instance. createPlayer
 * builds a realized tone Player loaded with a ToneControl sequence. playSequence rewinds and
 * restarts such a player, and playNote plays one note through Manager.playTone. Errors are logged,
 * not thrown.
 */
package tube42.core;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

public final class ToneController
{

    private static ToneController instance = null;
    public static ToneController getInstance()
    {
        if(instance == null) instance = new ToneController();
        return instance;
    }

    private ToneController()
    {
    }

    private static void logError(final String msg, Exception e)
    {
        System.out.println("" + msg + " " + e.getMessage());
        e.printStackTrace();
    }


    public final Player createPlayer(byte[] sequence) 
    {
        Player player = null;
        try {
            player = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            // The player must be realized before getControl can return its ToneControl.
            player.realize();

            // get the tone control
            ToneControl control = (ToneControl)player.getControl("ToneControl");

            // With no ToneControl, the player is still returned, but it has no sequence set.
            if (control != null) {
                control.setSequence(sequence);
            }
            return player;

        } catch (Exception e) {
            logError("createSequence", e);
            // A player that failed during setup is closed, and the caller gets null.
            if(player != null) player.close();
            return null;
        }
    }


    public final void playSequence(Player player) 
    {
        try {
            // Failures in this reset step are ignored so that prefetch and start below still run.
            player.deallocate();
            player.stop();
        } catch (Exception e) {
        }

        try {
            player.prefetch();
            player.start();
        } catch (Exception e) {
            logError("playSequence", e);
        }
    }

    /**
     * Plays noteNumber for duration ms at volume. flags is not used.
     */
    public final void playNote(int noteNumber, int volume, int duration, int flags)
    {
        // Manager.playTone takes note, duration, volume, so the order differs from this method's
        // parameters; in MMAPI, note 60 is middle C and volume ranges 0 to 100.
        try { Manager.playTone(noteNumber, duration, volume); }
        catch(final MediaException e) {  logError("note_play", e); }

    }

}
