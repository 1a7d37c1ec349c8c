/*
 * Turns an error text plus an exception into an error alert and hands it to the controller as
 * message 7. The last reporter built with a non-null controller is kept as the static instance.
 */
package tube42.brickade;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import tube42.core.GameController;
import tube42.core.Message;

public final class ErrorReporter
{
	private static ErrorReporter instance = null;

	public static ErrorReporter getInstance()
	{
		return instance;
	}

	private GameController engine;
	public ErrorReporter(GameController e)
	{
		engine = e;
		instance = e == null ? null : this;
	}

	public final void report(String txt, Exception e)
	{
		Alert a = new Alert("ERROR", txt + " " + e, null, AlertType.ERROR);
		// The alert stays up until the user dismisses it.
		a.setTimeout(Alert.FOREVER);
		engine.handleMessage(new Message(7, 0, a));
	}
}
