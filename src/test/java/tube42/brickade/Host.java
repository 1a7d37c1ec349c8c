package tube42.brickade;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import static org.junit.Assert.assertTrue;

/**
 * Runs the MIDlet as the host does, in MicroEmulator's Headless mode, and reaches the game's
 * objects by reflection: they live in the emulator's MIDlet class loader.
 */
final class Host
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	// what the MIDlet and the emulator log: message lines, and errors with their throwable
	static final List<String> log = new ArrayList<String>();
	static {
		Logger.addAppender(new LoggerAppender() {
			public void append(LoggingEvent e) {
				synchronized(log) {
					log.add((e.getLevel() == LoggingEvent.ERROR ? "ERROR " : "") + e.getMessage()
							+ (e.getThrowable() == null ? "" : " " + e.getThrowable()));
				}
			}
		});
	}

	final MIDlet midlet;

	private Host(MIDlet m)
	{
		midlet = m;
	}

	/** Starts the MIDlet with the given record store ("memory" or "file") and waits for its first screen. */
	static Host start(String rms) throws Exception
	{
		Headless.main(new String[]{"--rms", rms, "tube42.brickade.Main"});
		final Host h = new Host(MIDletBridge.getCurrentMIDlet());
		await(() -> h.current() != null);
		return h;
	}

	/** Starts the MIDlet and waits for the main menu behind the splash screen. */
	static Host menu() throws Exception
	{
		Host h = start("memory");
		h.await("MainMenu");
		return h;
	}

	static void await(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 400 && !done.call(); i++) Thread.sleep(25);
		assertTrue("waited 10 s in vain", done.call());
	}

	void await(final String screen) throws Exception
	{
		await(() -> current() != null && current().getClass().getSimpleName().equals(screen));
	}

	DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	Displayable current()
	{
		DisplayAccess d = display();
		return d == null ? null : d.getCurrent();
	}

	void key(int code)
	{
		display().keyPressed(code);
		display().keyReleased(code);
	}

	/** Picks item nr of the current menu with the keys. */
	void pick(int nr)
	{
		for(int i = 0; i < nr; i++) key(DOWN);
		key(FIRE);
	}

	void command(String label) throws Exception
	{
		for(Object c : (java.util.Vector<?>) call(current(), "getCommands"))
			if(((Command) c).getLabel().equals(label)) {
				display().commandAction((Command) c, current());
				return;
			}
		throw new AssertionError("no command " + label);
	}

	/** Starts a new game from the main menu and waits for the board. */
	void newGame() throws Exception
	{
		pick(0);
		await("GameScreen");
	}

	/** Clears level 1 from the menu: the cursor starts on the centre of its plus, whose pattern clears it. */
	void clearFirstLevel() throws Exception
	{
		newGame();
		key(FIRE);
		await(() -> level() == 1);
	}

	int level() throws Exception
	{
		return (Integer) callStatic("tube42.brickade.LevelLoader", "getIndex");
	}

	Object controller() throws Exception
	{
		return get(midlet, "controller");
	}

	Object board() throws Exception
	{
		return get(get(controller(), "playScreen"), "board");
	}

	void send(int type) throws Exception
	{
		Object msg = gameClass("tube42.core.Message").getConstructor(int.class).newInstance(type);
		call(controller(), "handleMessage", msg);
	}

	Class<?> gameClass(String name) throws Exception
	{
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	Object statics(String className, String field) throws Exception
	{
		return field(gameClass(className), field).get(null);
	}

	void setStatic(String className, String field, Object value) throws Exception
	{
		field(gameClass(className), field).set(null, value);
	}

	/** Runs a static method of the game, found by name and argument count. */
	Object callStatic(String className, String name, Object... args) throws Exception
	{
		return method(gameClass(className), name, args.length).invoke(null, args);
	}

	void stop() throws Exception
	{
		if(MIDletBridge.getMIDletContext(midlet) == null) return; // ended by Exit
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
	}

	static Object get(Object o, String name) throws Exception
	{
		return field(o.getClass(), name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception
	{
		field(o.getClass(), name).set(o, value);
	}

	static Object call(Object o, String name, Object... args) throws Exception
	{
		return method(o.getClass(), name, args.length).invoke(o, args);
	}

	static String logged()
	{
		synchronized(log) {
			return String.join("\n", log);
		}
	}

	private static Field field(Class<?> c, String name) throws Exception
	{
		for(; c != null; c = c.getSuperclass())
			for(Field f : c.getDeclaredFields())
				if(f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	private static Method method(Class<?> c, String name, int args) throws Exception
	{
		for(; c != null; c = c.getSuperclass())
			for(Method m : c.getDeclaredMethods())
				if(m.getName().equals(name) && m.getParameterTypes().length == args) {
					m.setAccessible(true);
					return m;
				}
		throw new NoSuchMethodException(name);
	}
}
