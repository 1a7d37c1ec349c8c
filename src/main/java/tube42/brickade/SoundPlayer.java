/*
 * Plays sounds only while Flags.soundOn is set. Negative numbers play a single fixed note, and
 * only -1 does anything. Non-negative numbers index the sequence table, and their players are
 * created on first use and then reused.
 */
package tube42.brickade;

import javax.microedition.media.Player;
import tube42.core.ToneController;

public final class SoundPlayer
{
	private Player players[];

	private static byte[][] sounds = {
		new byte[]{-2, 1, -3,       30, 36,   96},
		new byte[]{-2, 1, -3,       35, 
			60, 6,  
			60, 6,  
			72, 6,  
			60, 6,
			64, 12,
			65, 6,   
			67, 24
		},
	};

	private SoundPlayer()
	{
		players = new Player[sounds.length];
		for(int i = 0; i < players.length; i++) {
			players[i] = null;
		}
	}

	private static SoundPlayer instance = null;
	public static void play(int nr)
	{
		if(Flags.soundOn == false) return;

		if(instance == null) 
			instance = new SoundPlayer();

		final ToneController tc = ToneController.getInstance();
		if(nr < 0) {
			switch(nr) {
			case -1: tc.playNote(0, 3, 150, 40); break;
			default: break;
			}
			return;
		}

		// Indices past the table are ignored.
		if(nr >= instance.players.length) return;
		// Each sequence's player is built once and cached for later plays.
		if(instance.players[nr] == null) {
			instance.players[nr] = tc.createPlayer(sounds[nr]);
		}

		System.out.println("Playing sound " + nr);
		tc.playSequence(instance.players[nr]);
	}
}
