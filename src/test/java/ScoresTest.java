/*
 * Drives one shared Snood through its menus with Harness to check when scores reach the tables. A
 * lost game asks for a name, rejects a blank one and enters the score. An unfinished game is
 * entered under the last name when it is left for the start menu. The tests also cover browsing a
 * best scores table and the information screens. The tests share the instance and the tables, so
 * each test ends on the start menu and builds on the rows the others leave.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the scores and the information screens. */
public class ScoresTest
{
	/**
	 * One instance for all tests, started once before the first of them.
	 */
	static Snood app;

	@BeforeClass
	public static void launch() throws Exception
	{
		app = Harness.start();
	}

	/**
	 * The Child game writes to table 1 and the Easy game to table 2, as the row checks below show.
	 */
	private void newLevelGame(String level) throws Exception
	{
		Harness.select(app, app.m_StartMenu, "New Game");
		Harness.select(app, app.m_SelectGameMode, "Levels");
		Harness.select(app, app.m_SelectLevel, level);
		Harness.shown(app, app.canvas);
	}

	@Test
	public void lostGameAsksForANameAndEntersIt() throws Exception
	{
		newLevelGame("Child");
		// a face over the launch point: the shot stops in the bottom row
		Harness.layout(app, 1, 5, 8, 2);
		// Scores 45 beats the 40 that row 1 of the Child table holds before the entry.
		Harness.serially(app, () -> app.Scr.score = 45);
		Harness.fire(app);
		assertEquals(Board.statusLose, app.canvas.board.gamestatus);
		Harness.waitFor(() -> app.tbName != null);
		Harness.shown(app, app.tbName);
		// The name box starts with the last name entered.
		assertEquals(app.Scr.getLastEnteredName(), app.tbName.getString());

		// A name of spaces is rejected: the box stays on screen and row 1 still holds 40.
		app.tbName.setString("   ");
		Harness.command(app, app.commandOK, app.tbName);
		assertSame(app.tbName, app.display.getCurrent());
		assertEquals(40, app.Scr.getHighScore(1, 1));

		app.tbName.setString("Zed");
		Harness.command(app, app.commandOK, app.tbName);
		Harness.shown(app, app.tableHighScores);
		assertEquals(1, app.tableHighScores.recordId);
		assertTrue(app.tableHighScores.showSelectedString);
		assertEquals("Zed", app.Scr.getScoreName(1, 1));
		assertEquals(45, app.Scr.getHighScore(1, 1));
		// The earlier first entry, 40, has moved down to row 2.
		assertEquals(40, app.Scr.getHighScore(1, 2));

		// a lost game is not entered again when the MIDlet goes
		app.free_resources();
		assertEquals(40, app.Scr.getHighScore(1, 2));
		// OK on the table after a lost game returns to the start menu.
		Harness.command(app, app.commandOK, app.tableHighScores);
		Harness.shown(app, app.m_StartMenu);
	}

	@Test
	public void unfinishedGameIsEnteredOnceUnderTheLastName() throws Exception
	{
		newLevelGame("Easy");
		String name = app.Scr.getLastEnteredName();
		Harness.serially(app, () -> app.Scr.score = 35);
		Harness.command(app, app.commandMENU, app.canvas);
		Harness.select(app, app.m_GameMenu, "Continue");
		Harness.shown(app, app.canvas);
		// Going back into the game from its menu enters nothing, so row 2 still holds 30.
		assertEquals(30, app.Scr.getHighScore(2, 2));
		Harness.command(app, app.commandMENU, app.canvas);
		Harness.select(app, app.m_GameMenu, "Start Menu");
		Harness.shown(app, app.m_StartMenu);
		// Leaving for the start menu enters 35 in row 2 under the last name, without asking for
		// one.
		assertEquals(name, app.Scr.getScoreName(2, 2));
		assertEquals(35, app.Scr.getHighScore(2, 2));
		app.free_resources();
		// Freeing the resources afterwards enters nothing more: the old 30 is now in row 3, not
		// pushed further down.
		assertEquals(30, app.Scr.getHighScore(2, 3));
	}

	@Test
	public void bestScoresShowsTheChosenTable() throws Exception
	{
		Harness.select(app, app.m_StartMenu, "Best Scores");
		Harness.shown(app, app.m_BestScore);
		Harness.select(app, app.m_BestScore, "Journey");
		Harness.shown(app, app.tableHighScores);
		// Journey is table 6; browsing shows no selected row, unlike the table shown after a name
		// entry.
		assertEquals(6, app.tableHighScores.recordId);
		assertFalse(app.tableHighScores.showSelectedString);
		Harness.command(app, app.commandOK, app.tableHighScores);
		Harness.shown(app, app.m_BestScore);
		Harness.command(app, app.commandOK, app.m_BestScore);
		Harness.shown(app, app.m_StartMenu);
	}

	/**
	 * A screen's timer must run while it is shown and be cleared once OK returns to the start
	 * menu.
	 */
	private void openAndClose(String item, Window w) throws Exception
	{
		Harness.select(app, app.m_StartMenu, item);
		Harness.shown(app, w);
		assertNotNull(w.timer);
		Harness.command(app, app.commandOK, w);
		Harness.shown(app, app.m_StartMenu);
		assertNull(w.timer);
	}

	@Test
	public void informationScreensOpenAndComeBack() throws Exception
	{
		openAndClose("Snoods", app.fSnoods);

		// About is checked without the timer test.
		Harness.select(app, app.m_StartMenu, "About");
		Harness.shown(app, app.fAbout);
		Harness.command(app, app.commandOK, app.fAbout);
		Harness.shown(app, app.m_StartMenu);

		openAndClose("Credits", app.fCredits);
	}
}
