/*
 * Builds a form showing an optional centered logo, a contact line, the text of the about resource,
 * live memory and win/played figures, and whichever platform system properties the device defines.
 * The memory and statistics items start with placeholder text and are refreshed each time
 * setActive(true) is called. Back sends message 5 to the controller.
 */
package tube42.brickade;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import tube42.core.GameController;
import tube42.core.Message;
import tube42.core.Screen;

public final class AboutForm extends Form implements CommandListener, Screen
{
	private GameController engine;
	private Command backCommand;

	private StringItem statsItem;
	private StringItem memoryItem;


	public AboutForm(GameController en, Image logo)
	{
		super("About Brickade");
		this.engine = en;

		// info / memory
		if(logo != null)
			this.append(new ImageItem("", logo, ImageItem.LAYOUT_CENTER, ""));

		this.append(new StringItem("Brickade ", " by contact@mail.example"));

		// display about file
		String about = GameController.readResource("/about.txt");
		// A missing resource still yields a visible line instead of an empty item.
		if(about == null) about = "ERROR: unable to load about-file!";

		StringItem item = new StringItem("", about);
		item.setFont(Fonts.UI_LEFT[0]);
		append(item);

		memoryItem = new StringItem("Memory ", "???? KB");	
		this.append(memoryItem);


		statsItem = new StringItem("Won/played ", "??/??");
		append(statsItem);


		// platform etc
		addInfo("Platform ", "microedition.platform");
		addInfo("Configuration ","microedition.configuration");
		addInfo("MSA version ", "microedition.msa.version");
		addInfo("SE java version ", "com.sonyericsson.java.platform");
		addInfo("Profile ", "microedition.profile");

		backCommand = new Command("Back", Command.BACK, 0);
		addCommand(backCommand);
		this.setCommandListener(this);

		// for each register layout
		for(int i = 0; i < size(); i++)
		{
			Item item_k = get(i);
			// The first two items are centered. With a logo these are the logo and the contact
			// line. Without a logo the about text becomes index 1 and is centered as well.
			item_k.setLayout( i < 2 ? 
					Item.LAYOUT_CENTER | Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_AFTER :
					Item.LAYOUT_EXPAND | Item.LAYOUT_NEWLINE_AFTER);
		}
	}

	/**
	 * An undefined property appends nothing and returns null, so the rows shown vary by device.
	 * The constructor ignores the return value.
	 */
	private StringItem addInfo(String label, String key)
	{
		final String str = System.getProperty(key);
		if(str == null) return null;
		StringItem si = new StringItem(label, str);
		append(si);
		return si;
	}

	public final void commandAction(Command c, Displayable d)
	{
		// Only the Back command is handled; any other command is ignored.
		if(c == backCommand) engine.handleMessage(new Message(5));
	}


	// called on visibility event
	public final void setActive(boolean active)
	{
		if(!active) return;

		// Shifting by 10 divides bytes by 1024 to give KB. For example, 2,097,152 free bytes shows
		// as 2048.
		int free = (int) (Runtime.getRuntime().freeMemory() >> 10);
		int total = (int) (Runtime.getRuntime().totalMemory() >> 10);
		memoryItem.setText("" + free + "/" + total + " KB");

		int won = SaveData.getInstance().getWon();
		int played = SaveData.getInstance().getPlayed();
		statsItem.setText("" + won + "/" + played);
	}

	// return self
	public final Displayable getDisplayable()
	{
		return this;
	}

}
