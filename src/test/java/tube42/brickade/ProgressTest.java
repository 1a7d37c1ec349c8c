/*
 * Checks that a cleared level, kept in a file record store, still unlocks the next level after the
 * MIDlet is stopped and started again.
 */
package tube42.brickade;

import java.nio.file.Files;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProgressTest
{
	@Test
	public void progressIsKeptAcrossARestart() throws Exception
	{
		// the emulator keeps file record stores under the user's home
		System.setProperty("user.home", Files.createTempDirectory("brickade").toString());
		Host h = Host.start("file");
		h.await("MainMenu");
		h.clearFirstLevel();
		h.stop();

		Host again = Host.start("file");
		again.await("MainMenu");
		// Item 1 names level 2 only if the second start read the stored progress.
		assertEquals("Continue level 2", Host.call(again.current(), "getLabel", 1));
		again.stop();
	}
}
