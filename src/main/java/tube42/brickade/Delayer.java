package tube42.brickade;

import tube42.core.GameController;
import tube42.core.Message;

public final class Delayer
{
	// hands "msg" to a DelayedMessage running in its own thread
	public Delayer(Message msg, GameController engine, int delay)
	{
		Thread t;
		// The new thread starts at once, and the constructor returns without waiting for it.
		Runnable r = new DelayedMessage(this, delay, engine, msg);

		t = new Thread(r);
		t.start();
	}
}
