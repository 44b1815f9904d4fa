/*
 * Checks the rules of the classes under the screens without going through the menus. These are
 * score ranking and name cleaning, the saved game record, and the ViewSnoods and Credits key
 * handling. They also cover cStopWatch timing and how Bitmap, BitmapSequence and ClipOutStream
 * turn 2-bit rows into clip rectangles. Score and SaveGame tests open their own named stores, so
 * they do not touch the app's tables. ViewSnoods and Credits are ticked by hand through
 * on_timeout, reading private fields by reflection.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the scores, the saved game, the information screens and the picture files. */
public class StoreRulesTest
{
	static Snood app;

	@BeforeClass
	public static void launch() throws Exception
	{
		app = Harness.start();
	}

	/**
	 * Reads a private int field of the object's own class.
	 */
	private static int field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(o);
	}

	// ---- Score

	@Test
	public void tiedScoreGoesBelowAndTheRestShiftDown() throws Exception
	{
		Score s = new Score("RulesScores", 7);
		s.recordId = 3;
		s.score = 30;
		// 30 ties the 30 in row 2, and a tie ranks below, so it goes to row 3.
		assertEquals(3, s.get_current_position());
		assertEquals(3, s.update_score("Bob"));
		assertEquals(30, s.getHighScore(3, 2));
		assertEquals("Jon", s.getScoreName(3, 2));
		assertEquals("Bob", s.getScoreName(3, 3));
		// The old row 3 entry has shifted to row 4.
		assertEquals("Joanna", s.getScoreName(3, 4));
		assertEquals(20, s.getHighScore(3, 4));
		assertEquals(3, s.getLastPosition(3));
		// Only the chosen table changes; table 2 keeps its 30.
		assertEquals(30, s.getHighScore(2, 2));
		s.score = 10;
		// 10 is below every row, so nothing is entered and update_score returns -1.
		assertFalse(s.need_update_score());
		assertEquals(-1, s.update_score("Al"));
	}

	@Test
	public void namesAreTrimmedAndCut() throws Exception
	{
		Score s = app.Scr;
		// Leading and trailing whitespace is trimmed and the rest is cut to 6 characters.
		assertEquals("Alexan", s.getValidName("  Alexander\n"));
		// The name ends at its first space, and a newline becomes a space; a name of whitespace
		// alone gives null.
		assertEquals("abcde", s.getValidName("abcde fg"));
		assertEquals("a b", s.getValidName("a\nb"));
		assertNull(s.getValidName(" \n "));
	}

	@Test
	public void tablesAndTheLastNameAreReadBack() throws Exception
	{
		Score s = new Score("RulesNames", 7);
		s.recordId = 7;
		s.score = 99;
		assertEquals(0, s.update_score("Eve"));
		s.reset_score();
		s.score = 45;
		// After reset_score, 45 is entered in row 2 under the last name. A second call in the same
		// game returns -1.
		assertEquals(2, s.update_score_default());
		assertEquals(-1, s.update_score_default());
		// A new Score on the same store reads back the last name and table 7, while table 6 keeps
		// its top score of 50.
		Score again = new Score("RulesNames", 7);
		assertEquals("Eve", again.getLastEnteredName());
		assertEquals(99, again.getHighestScore(7));
		assertEquals("Eve", again.getScoreName(7, 2));
		assertEquals(45, again.getHighScore(7, 2));
		assertEquals(50, again.getHighestScore(6));
	}

	// ---- SaveGame

	@Test
	public void firstRunWritesAPlaceholderAndASaveReadsBack() throws Exception
	{
		SaveGame m = new SaveGame("RulesSave");
		assertFalse(m.is_record());
		// Opening the store, even twice, does not count as a saved game; only save_game does.
		assertFalse(new SaveGame("RulesSave").is_record());
		m.save_game(1234, 7);
		SaveGame again = new SaveGame("RulesSave");
		assertTrue(again.is_record());
		assertEquals(1234, again.score);
		assertEquals(7, again.level);
	}

	// ---- ViewSnoods and Credits, ticked by hand with their timers off

	@Test
	public void snoodsSwitchAroundBothWays() throws Exception
	{
		ViewSnoods v = app.fSnoods;
		// From string 0, key 4 wraps back to 7 and key 6 wraps forward to 0; each tick clears the
		// key.
		v.key = Canvas.KEY_NUM4;
		v.on_timeout();
		assertEquals(7, field(v, "cur_string"));
		assertEquals(0, v.key);
		v.key = Canvas.KEY_NUM6;
		v.on_timeout();
		assertEquals(0, field(v, "cur_string"));
	}

	@Test
	public void creditsScrollWrapsAtBothEnds() throws Exception
	{
		Credits c = app.fCredits;
		c.start();
		// The timer is stopped, with a wait for its last tick, so the ticks by hand below do not
		// race it.
		c.destroy();
		Thread.sleep(400); // the timer's last tick
		int top = field(c, "top"), bottom = field(c, "bottom");
		Field offset = Credits.class.getDeclaredField("offset");
		offset.setAccessible(true);
		offset.setInt(c, 0);
		// Up from offset 0 wraps to an offset past the visible height, bottom - top; a tick with
		// no key then wraps back to 0.
		c.key = c.getKeyCode(Canvas.UP);
		c.on_timeout();
		int end = field(c, "offset");
		assertTrue(end > bottom - top);
		c.key = 0;
		c.on_timeout();
		assertEquals(0, field(c, "offset"));
	}

	// ---- cStopWatch

	@Test
	public void stopWatchRestartsOnlyWhenTimedOut() throws Exception
	{
		cStopWatch w = new cStopWatch();
		// A new watch counts as timed out. A second restart within 100 ms fails, and so does any
		// restart once stopped.
		assertTrue(w.restart(100));
		assertFalse(w.restart(100));
		Thread.sleep(150);
		assertTrue(w.restart(100));
		w.stop();
		Thread.sleep(150);
		assertFalse(w.restart(100));
	}

	@Test
	public void stoppedWatchKeepsItsTimeAndResumes() throws Exception
	{
		cStopWatch w = new cStopWatch(10000);
		Thread.sleep(100);
		w.stop();
		long t = w.update();
		assertTrue(t >= 100); // the time up to stop() counts
		Thread.sleep(200);
		// While stopped, the time stays fixed; start_after_stop carries on from that time instead
		// of from zero.
		assertEquals(t, w.update());
		w.start_after_stop();
		assertTrue(w.update() < t + 150);
		assertTrue(w.update() >= t);
		assertFalse(w.is_stopped());
	}

	// ---- Bitmap, BitmapSequence, ClipOutStream

	private static byte[] pic(int x, int... rows)
	{
		// 4 pixels wide, one byte a row, header x, y, w, h
		byte[] b = new byte[4 + rows.length];
		// Header bytes are x, y = 0, width 4 and height = number of rows; each row byte holds four
		// 2-bit pixels.
		b[0] = (byte)x; b[1] = 0; b[2] = 4; b[3] = (byte)rows.length;
		for (int i = 0; i < rows.length; i++) b[4 + i] = (byte)rows[i];
		return b;
	}

	@Test
	public void opaqueRunsMergeDownAColumn() throws Exception
	{
		// white (00) is transparent; the middle two pixels are black (11) on rows 0-1, then the
		// left two on row 2
		Bitmap bmp = new Bitmap();
		// Rows 0x3C (00 11 11 00) on rows 0 and 1 merge into x 1, y 0, w 2, h 2. 0xF0 on row 2
		// gives x 0, y 2, w 2, h 1. A header x of -2 is kept as getX.
		bmp.loadData(new ByteArrayInputStream(pic(-2, 0x3C, 0x3C, 0xF0)), Bitmap.WHITE);
		assertEquals(-2, bmp.getX());
		assertArrayEquals(new byte[] { 1, 0, 2, 2, 0, 2, 2, 1 }, bmp.get_clips());
		Bitmap blank = new Bitmap();
		blank.loadData(new ByteArrayInputStream(pic(0, 0, 0)), Bitmap.WHITE);
		assertEquals(0, blank.get_clips().length);
	}

	@Test
	public void clipStreamGrowsOnlyTheRectangleEndingAbove()
	{
		ClipOutStream c = new ClipOutStream();
		// Rows 0 and 1 at x 1 merge into one rectangle of height 2. Row 3 leaves a gap, and row 4
		// starts at a new x, so each of them opens a new rectangle.
		c.write(1, 0, 2);
		c.write(1, 1, 2);
		c.write(1, 3, 2);
		c.write(0, 4, 2);
		assertArrayEquals(new byte[] { 1, 0, 2, 2, 1, 3, 2, 1, 0, 4, 2, 1 }, c.toByteArray());
	}

	@Test
	public void sequenceReadsItsFramesBackToBack() throws Exception
	{
		// The file is written next to robot.pic so the loader finds it as a classpath resource; it
		// holds a 4-byte header and then two frames.
		File f = new File(Bitmap.class.getResource("/robot.pic").toURI()).getParentFile();
		f = new File(f, "rules.pic");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(new byte[] { 0, 2, 4, 2 });
			out.write(pic(0, 0xFF, 0xFF));
			out.write(pic(1, 0, 0xC0));
		}
		BitmapSequence s = new BitmapSequence("/rules.pic", Bitmap.WHITE, Board.paletteRobot);
		// The frames are already loaded, so the file can go.
		f.delete();
		assertEquals(2, s.getSize());
		// Two all-black rows, 0xFF, make one 4 by 2 rectangle.
		assertArrayEquals(new byte[] { 0, 0, 4, 2 }, s.getBitmap(0).get_clips());
		assertEquals(1, s.getBitmap(1).getX());
		// Row 0xC0 lights only pixel 0 of row 1, and the clip stays at x 0 although the frame's x
		// is 1. Every frame keeps the palette passed in, and an index past the last frame throws.
		assertArrayEquals(new byte[] { 0, 1, 1, 1 }, s.getBitmap(1).get_clips());
		assertSame(Board.paletteRobot, s.getBitmap(1).getPalette());
		try { s.getBitmap(2); fail(); } catch (IllegalArgumentException e) {}
	}
}
