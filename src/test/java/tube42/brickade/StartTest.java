/*
 * Checks that the splash screen comes first, with no error message, and then gives way to the main
 * menu.
 */
package tube42.brickade;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest
{
	@Test
	public void splashScreenThenMainMenu() throws Exception
	{
		Host h = Host.start("memory");
		assertEquals("ImageCanvas", h.current().getClass().getSimpleName());
		assertEquals(null, Host.get(h.current(), "errMsg"));
		h.await("MainMenu");
		h.stop();
	}
}
