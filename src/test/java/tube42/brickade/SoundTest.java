/*
 * Clears level 1 with sound on and checks that the tune's player got the game's sequence through
 * ToneControl and played it to the end.
 */
package tube42.brickade;

import javax.microedition.media.Player;
import org.junit.Test;
import org.microemu.midp.media.audio.PCToneControl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

public class SoundTest
{
	@Test
	public void clearedLevelPlaysTheTuneOnAStartedTonePlayer() throws Exception
	{
		Host h = Host.menu();
		// Clearing the log first keeps only this test's lines for the check at the end.
		synchronized(Host.log) { Host.log.clear(); }
		h.setStatic("tube42.brickade.Flags", "soundOn", true);
		h.clearFirstLevel();

		Object players[] = (Object[]) Host.get(h.statics("tube42.brickade.SoundPlayer", "instance"), "players");
		final Player tune = (Player) players[1];
		byte sounds[][] = (byte[][]) h.statics("tube42.brickade.SoundPlayer", "sounds");
		assertArrayEquals(sounds[1], ((PCToneControl) tune.getControl("ToneControl")).getSequence());
		// started, the emulator's tone player runs through the sequence on a thread of its own
		Host.await(() -> Host.get(tune, "sequenceIndex").equals(sounds[1].length));
		String log = Host.logged();
		// The log must hold no error and no line about creating or playing the sequence.
		assertFalse(log, log.contains("ERROR") || log.contains("createSequence") || log.contains("playSequence"));
		h.stop();
	}
}
