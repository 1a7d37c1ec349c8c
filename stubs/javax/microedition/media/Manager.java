/*
 * Stand-in for the phone's tone device, not part of the MIDlet: MicroEmulator 2.0.4's own Manager
 * gives no player for the tone device. This class stands ahead of it on the class path of the
 * tests and of the start command, and holds only what the game calls. The tone device is the
 * emulator's own tone player, and single tones go to the emulator's own tone generator.
 */
package javax.microedition.media;

import java.io.IOException;
import org.microemu.midp.media.audio.PCTone;
import org.microemu.midp.media.audio.PCTonePlayer;

public final class Manager
{
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static PCTone tone = null;

    /**
     * Only the tone device is known; its player takes a tone sequence through getControl("ToneControl").
     */
    public static Player createPlayer(String locator) throws IOException, MediaException
    {
        if(!TONE_DEVICE_LOCATOR.equals(locator))
            throw new MediaException("no player for " + locator);
        return new PCTonePlayer();
    }

    /**
     * The first value goes to the tone generator as it is, as in the emulator's own Manager: its
     * tone player passes each note through here already turned into a frequency.
     */
    public static synchronized void playTone(int note, int duration, int volume) throws MediaException
    {
        if(tone == null) tone = new PCTone();
        tone.play(note, duration, volume);
    }
}
