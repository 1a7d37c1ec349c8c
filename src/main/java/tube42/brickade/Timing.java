package tube42.brickade;

public final class Timing
{
	/**
	 * Waits the given time in ms on the calling thread. Zero or less returns at once.
	 */
	public static void waitFor(long time)
	{
		if(time > 0) {
			try { Thread.sleep(time); } catch(InterruptedException e) {}
		}
	}
}
