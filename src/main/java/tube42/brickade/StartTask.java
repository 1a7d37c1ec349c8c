/*
 * Runnable that sends message 0 to the midlet's controller. Main runs it on a new thread.
 */
package tube42.brickade;

import tube42.core.Message;

final class StartTask implements Runnable
{
	private final Main midlet;

	StartTask(Main m)
	{
		midlet = m;
	}

	public final void run()
	{
		midlet.controller.handleMessage(new Message(0));
	}
}
