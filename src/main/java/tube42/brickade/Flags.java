/*
 * Global switches read by SoundPlayer, for sound, and SaveData, for the score table.
 */
package tube42.brickade;

public final class Flags
{
	public static boolean soundOn = false;
	public static boolean lightsOffRules = false;
}
