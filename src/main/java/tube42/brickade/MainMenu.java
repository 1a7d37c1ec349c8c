package tube42.brickade;

import javax.microedition.lcdui.Image;
import tube42.core.GameController;
import tube42.core.Message;

/**
 * Six-entry menu whose labels and actions are fixed by index. Each selection becomes one
 * controller message: 103, 104, 108, 107, 106 or 3.
 */
public final class MainMenu extends MenuCanvas
{
	private GameController engine;

	public MainMenu(GameController en, Image img)
	{
		super(6, 6, img);
		this.engine = en;
	}

	protected final String getLabel(int nr)
	{
		String str = "???";
		switch(nr) {
			case 0: 
				str = "Start new game";
				break;

			case 1: 
				// The label follows the current level index: index 0 shows "Restart" and index 4
				// shows "Continue level 5". Both labels send message 104.
				int idx = LevelLoader.getIndex() + 1;
				if(idx == 1) str = "Restart";
				else str = "Continue level " + idx;
				break;

			case 2:
				str = "Options";
				break;

			case 3: 
				str = "How to play";
				break;

			case 4: 
				str = "About";
				break;

			case 5: 
				str = "Exit";
				break;
		}
		return str;
	}

	protected final void onSelect(int nr)
	{
		switch(nr) {
			case 0: 
				engine.handleMessage(
						new Message(103));
				break;

			case 1: 
				engine.handleMessage( 
						new Message(104));
				break;

			case 2:
				engine.handleMessage(
						new Message(108));
				break;

			case 3: 
				engine.handleMessage(
						new Message(107));
				break;

			case 4: 
				engine.handleMessage(
						new Message(106));
				break;

			case 5: 
				engine.handleMessage(
						new Message(3));
				break;
		}
	}
}
