/*
 * Shows the text of the howto resource in a form, with a fallback message when it can't be read. A
 * Back command sends message 5 to the controller.
 */
package tube42.brickade;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import tube42.core.GameController;
import tube42.core.Message;
import tube42.core.Screen;

public final class HowToForm extends Form implements CommandListener, Screen
{
	private GameController engine;
	private Command backCommand;


	public HowToForm(GameController en)
	{
		super("How to play");
		this.engine = en;

		// load the file and format it a bit
		String text = GameController.readResource("/howto.txt");
		// A null resource still gives the form visible text instead of failing.
		if(text == null) text = "ERROR: nable to load howto file!";

		StringItem item = new StringItem("", text);
		item.setFont(Fonts.UI_LEFT[0]);
		append(item);


		backCommand = new Command("Back", Command.BACK, 0);
		addCommand(backCommand);
		this.setCommandListener(this);
	}


	// handle command selections
	public final void commandAction(Command c, Displayable d)
	{
		if(c == backCommand) {
			engine.handleMessage(
					new Message(5));
		}
	}

	/**
	 * Nothing to refresh, because the text is fixed once the constructor has read it.
	 */
	public final void setActive(boolean active)
	{
	}

	// return self
	public final Displayable getDisplayable()
	{
		return this;
	}

}
