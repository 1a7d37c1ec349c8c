/*
 * Drives the main menu and the screens it opens, on a fresh MIDlet that start() brings to the main
 * menu and stop() ends after each test. Menu state is read by reflection from the current
 * displayable (getLabel, curSelected, borderTop, itemHeight), and each change of screen is awaited
 * by the class name of what is shown. Game state (level index, save data, ticker, board) is
 * reached through the controller that Host finds in the MIDlet.
 */
package tube42.brickade;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MenuTest
{
	private Host h;

	@Before
	public void start() throws Exception
	{
		h = Host.menu();
	}

	@After
	public void stop() throws Exception
	{
		h.stop();
	}

	private String label(int nr) throws Exception
	{
		return (String) Host.call(h.current(), "getLabel", nr);
	}

	private String text(int item) throws Exception
	{
		return ((StringItem) ((Form) h.current()).get(item)).getText();
	}

	@Test
	public void menuWrapsAndNamesTheLevel() throws Exception
	{
		assertEquals("Restart", label(1));
		h.key(Host.UP);
		// Menu items run from 0 to 5, so UP on item 0 wraps to the last item and DOWN wraps back
		// to 0.
		Host.await(() -> (Integer) Host.get(h.current(), "curSelected") == 5);
		h.key(Host.DOWN);
		Host.await(() -> (Integer) Host.get(h.current(), "curSelected") == 0);
		// The index is zero-based, so index 2 makes item 1 read as level 3.
		h.callStatic("tube42.brickade.LevelLoader", "setIndex", 2);
		assertEquals("Continue level 3", label(1));

		// a tap on the fourth item opens How to play
		int top = (Integer) Host.get(h.current(), "borderTop"), height = (Integer) Host.get(h.current(), "itemHeight");
		// Items are taken to be itemHeight tall with 3 pixels between them; with top 20 and height
		// 30, item 3's centre is at 20 + 3 × 33 + 15 = 134.
		h.display().pointerPressed(h.current().getWidth() / 2, top + 3 * (height + 3) + height / 2);
		h.await("HowToForm");
	}

	@Test
	public void optionsToggleSoundAndRules() throws Exception
	{
		h.pick(2);
		h.await("OptionsMenu");
		// Sound starts off, so FIRE on item 0 turns the label to "Sound on".
		h.key(Host.FIRE);
		Host.await(() -> label(0).equals("Sound on"));
		h.key(Host.DOWN);
		h.key(Host.FIRE);
		Host.await(() -> label(1).equals("Lights Off rules"));
		// The flag is read from the MIDlet's class loader, where the game's own copy of Flags
		// lives.
		assertEquals(true, h.statics("tube42.brickade.Flags", "lightsOffRules"));
		h.key(Host.DOWN);
		h.key(Host.FIRE);
		h.await("MainMenu");
	}

	@Test
	public void howToPlayShowsItsTextThenBack() throws Exception
	{
		h.pick(3);
		h.await("HowToForm");
		assertTrue(text(0).startsWith("Clear every brick"));
		h.command("Back");
		h.await("MainMenu");
	}

	@Test
	public void aboutShowsWonOverPlayed() throws Exception
	{
		h.newGame();
		// '#' then '*', in that order, clears the level and moves the index from 0 to 1.
		h.key('#');
		h.key('*');
		Host.await(() -> h.level() == 1);
		h.command("End");
		h.await("MainMenu");
		h.pick(4);
		h.await("AboutForm");
		// a new game and a cleared level count two played, one won
		Object save = h.callStatic("tube42.brickade.SaveData", "getInstance");
		assertEquals(1, Host.call(save, "getWon"));
		assertEquals(2, Host.call(save, "getPlayed"));
		assertEquals("1/2", ((StringItem) Host.get(h.current(), "statsItem")).getText());
		assertTrue(text(2).startsWith("Brickade is"));
		assertTrue(((StringItem) Host.get(h.current(), "memoryItem")).getText().endsWith(" KB"));
		h.command("Back");
		h.await("MainMenu");
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		h.pick(5);
		Host.await(() -> MIDletBridge.getMIDletContext(h.midlet) == null);
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOn() throws Exception
	{
		h.newGame();
		Object controller = h.controller();
		Object ticker = Host.get(Host.get(controller, "playScreen"), "ticker");
		MIDletBridge.getMIDletAccess(h.midlet).pauseApp();
		// Pausing must clear the ticker's running flag, and resuming must set it again on the same
		// controller.
		assertFalse((Boolean) Host.get(ticker, "running"));
		MIDletBridge.getMIDletAccess(h.midlet).startApp();
		assertTrue((Boolean) Host.get(ticker, "running"));
		assertSame(controller, h.controller());

		// a resume that comes after the paused ticker saw the flag, before it waits
		Object sync = Host.get(ticker, "syncObject");
		synchronized(sync) {
			MIDletBridge.getMIDletAccess(h.midlet).pauseApp();
			// Holding the ticker's lock, the test waits for a thread stopped in Ticker code to be
			// BLOCKED, taken as the ticker blocked on that lock; the resume then lands before the
			// ticker can wait.
			Host.await(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e ->
				e.getKey().getState() == Thread.State.BLOCKED
				&& e.getValue()[0].getClassName().equals("tube42.core.Ticker")));
			MIDletBridge.getMIDletAccess(h.midlet).startApp();
		}
		final int left = (Integer) Host.get(h.board(), "timeLeftMs");
		// If the ticker waited after the resume, the clock would never move and the await would
		// fail after 10 s.
		Host.await(() -> (Integer) Host.get(h.board(), "timeLeftMs") < left);
	}

	@Test
	public void failureWhileHandlingAMessageShowsAnErrorAlert() throws Exception
	{
		// an alert message whose payload is no alert fails in the controller
		Object msg = h.gameClass("tube42.core.Message").getConstructor(int.class, int.class, Object.class)
			.newInstance(7, 0, "no alert");
		// Type 7 with a String payload fails on the cast to Alert inside the controller.
		Host.call(h.controller(), "handleMessage", msg);
		Host.await(() -> h.current() instanceof Alert);
		Alert alert = (Alert) h.current();
		assertEquals("ERROR", alert.getTitle());
		assertTrue(alert.getString().startsWith("post error: java.lang.ClassCastException"));
		// No "Unknown message" line shows that type 7 was recognised, and that the failure came
		// from the payload.
		assertFalse(Host.logged().contains("Unknown message: 7"));
	}
}
