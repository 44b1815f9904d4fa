import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's Headless runner and drives it on the display's thread, as
 * the phone's keys and commands would.
 */
class Harness
{
	static Snood start(String rms) throws Exception
	{
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "Snood" });
		final Snood app = (Snood)MIDletBridge.getCurrentMIDlet();
		waitFor(() -> app.m_StartMenu != null && app.display.getCurrent() == app.m_StartMenu);
		return app;
	}

	static Snood start() throws Exception
	{
		return start("memory");
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static void shown(Snood app, Displayable d) throws InterruptedException
	{
		waitFor(() -> app.display.getCurrent() == d);
	}

	/** Runs r between two board ticks and waits for it. */
	static void serially(Snood app, Runnable r) throws InterruptedException
	{
		final CountDownLatch done = new CountDownLatch(1);
		app.display.callSerially(() -> { try { r.run(); } finally { done.countDown(); } });
		if (!done.await(20, TimeUnit.SECONDS)) throw new AssertionError("display thread stuck");
	}

	static void command(Snood app, Command c, Displayable d) throws InterruptedException
	{
		serially(app, () -> app.commandAction(c, d));
	}

	static void select(Snood app, List list, String item) throws InterruptedException
	{
		int i = 0;
		while (!list.getString(i).equals(item)) i++;
		final int index = i;
		serially(app, () -> { list.setSelectedIndex(index, true); app.commandAction(List.SELECT_COMMAND, list); });
	}

	/** Sets up a board with the given faces (x, y, type triples) and the robot holding type. */
	static void layout(Snood app, int type, int... faces) throws InterruptedException
	{
		final Board b = app.canvas.board;
		serially(app, () -> {
			b.chainsproc.clear_full();
			for (int i = 0; i < faces.length; i += 3) b.chainsproc.add_node(faces[i + 2], faces[i], faces[i + 1]);
			b.robot.type_curr = type;
			b.gun.init();
			b.page1.update_full();
		});
	}

	/** Presses 5 until the shot leaves the gun, then waits until it has landed and popped. */
	static void fire(Snood app) throws InterruptedException
	{
		final Board b = app.canvas.board;
		waitFor(() -> {
			try { serially(app, () -> { app.canvas.keyPressed(Canvas.KEY_NUM5); app.canvas.keyReleased(Canvas.KEY_NUM5); }); }
			catch (InterruptedException e) { throw new AssertionError(e); }
			return b.gamestatus != Board.statusAiming;
		});
		waitFor(() -> b.gamestatus != Board.statusMoving && b.gamestatus != Board.statusVanish);
		// lets the tick that changed the status finish (set_statusLevel scores after it)
		serially(app, () -> {});
	}
}
