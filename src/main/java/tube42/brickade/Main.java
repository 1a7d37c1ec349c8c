/*
 * On the first startApp, the MIDlet creates the controller and sends it message 0 from a new
 * thread via StartTask. pauseApp sends message 1, and a later startApp sends message 2 instead of
 * rebuilding the controller.
 */
package tube42.brickade;

import javax.microedition.midlet.MIDlet;
import tube42.core.GameController;
import tube42.core.Message;

public class Main extends MIDlet
{
	private boolean paused = false;
	GameController controller = null;

	protected void destroyApp(boolean conditional)
	{
	}

	protected void pauseApp()
	{
		paused = true;
		controller.handleMessage(new Message(1));
	}

	protected void startApp()
	{
		if(!paused) {
			// create the engine and go
			controller = new GameController(this);
			StartTask r = new StartTask(this);
			new Thread(r).start();
		} else {
			// was paused
			controller.handleMessage(new Message(2));
		}
	}
}
