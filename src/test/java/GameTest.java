/*
 * Plays whole games through the user interface on one MIDlet that Harness launches for the class.
 * Each command, selection, key press and board layout runs on the display thread through Harness,
 * and the test waits on the game status rather than calling the board's rules. The tests share the
 * app, so newGame begins from whichever screen the previous test left: from the canvas it goes
 * through the game menu, otherwise through the start menu.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs of a game: launch, the three modes, a shot, a pop, a cleared level and a pause. */
public class GameTest
{
	static Snood app;

	@BeforeClass
	public static void launch() throws Exception
	{
		app = Harness.start();
	}

	private void newGame(String mode, String choice) throws Exception
	{
		if (app.display.getCurrent() == app.canvas)
		{
			Harness.command(app, app.commandMENU, app.canvas);
			Harness.shown(app, app.m_GameMenu);
			Harness.select(app, app.m_GameMenu, "New Game");
		}
		else Harness.select(app, app.m_StartMenu, "New Game");
		Harness.select(app, app.m_SelectGameMode, mode);
		if (choice != null) Harness.select(app, mode.equals("Levels") ? app.m_SelectLevel : app.m_SelectPuzzle, choice);
		Harness.shown(app, app.canvas);
	}

	@Test
	public void launchReachesTheStartMenu() throws Exception
	{
		String[] items = new String[app.m_StartMenu.size()];
		for (int i = 0; i < items.length; i++) items[i] = app.m_StartMenu.getString(i);
		// The store starts empty, so no game is saved and Continue is not offered.
		assertArrayEquals(new String[] { "New Game", "Best Scores", "Snoods", "Help", "About", "Credits", "Exit" }, items);
	}

	@Test
	public void childShotLeavesTheGunAndSticks() throws Exception
	{
		newGame("Levels", "Child");
		assertEquals("Child", SnoodMask.getTitleLevel());
		Board b = app.canvas.board;
		// The robot holds type 1, and the only face on the board is a type 2 at (0,0).
		Harness.layout(app, 1, 0, 0, 2);
		Harness.fire(app);
		assertEquals(Board.statusAiming, b.gamestatus);
		// The shot joins no chain of three, so it stays, making two faces.
		assertEquals(2, b.chainsproc.get_num_nodes());
		assertEquals(1, b.grid_node[b.moving_object.get_x_add()][0].get_type());
		assertEquals(0, b.moving_object.get_y_add());
	}

	@Test
	public void journeyStartsAtLevelOne() throws Exception
	{
		newGame("Journey", null);
		assertTrue(SnoodMask.isJourney());
		assertEquals(1, SnoodMask.get_level());
		assertEquals("Journey", SnoodMask.getTitleLevel());
	}

	@Test
	public void puzzleLaysOutItsMask() throws Exception
	{
		newGame("Puzzles", "Puzzle 7");
		Board b = app.canvas.board;
		for (int x = 0; x < Board.NUM_X_NODES; x++)
			for (int y = 0; y < Board.NUM_Y_NODES; y++)
				assertEquals(SnoodMask.get_type_puzzle(x, y), b.grid_node[x][y].get_type());
		assertEquals(1, b.grid_node[3][0].get_type());
		assertEquals(8, b.grid_node[2][1].get_type());
		assertTrue(b.grid_node[0][0].empty());
	}

	@Test
	public void chainOfThreePops() throws Exception
	{
		newGame("Levels", "Child");
		Board b = app.canvas.board;
		// two faces of type 1 over the launch point, one other face that stays
		Harness.layout(app, 1, 4, 0, 1, 5, 0, 1, 0, 0, 2);
		Harness.fire(app);
		assertEquals(Board.statusAiming, b.gamestatus);
		assertEquals(3 * 3 + 1, app.Scr.get_score());
		assertEquals(1, b.chainsproc.get_num_nodes());
	}

	@Test
	public void okOnTheSummaryGoesOnToTheNextLevel() throws Exception
	{
		newGame("Levels", "Child");
		Board b = app.canvas.board;
		// With no other face on the board, the pop empties it and the level summary follows.
		Harness.layout(app, 1, 4, 0, 1, 5, 0, 1);
		Harness.fire(app);
		assertEquals(Board.statusLevel, b.gamestatus);
		long score = app.Scr.get_score();
		assertTrue(score > 1000);
		// OK is taken once the summary's lines are all shown
		Harness.waitFor(() -> !b.hideButtonsCommandListener(1));
		Harness.command(app, app.commandOK, app.canvas);
		Harness.waitFor(() -> b.gamestatus == Board.statusAiming);
		assertEquals("Easy", SnoodMask.getTitleLevel());
		assertEquals(score, app.Scr.get_score());
		// The next level starts with its own faces laid out, and the score is carried over.
		assertFalse(b.chainsproc.chains_list_empty());
	}

	@Test
	public void pauseEndsOnTheGameMenuAndContinueResumes() throws Exception
	{
		newGame("Levels", "Child");
		Board b = app.canvas.board;
		Harness.layout(app, 1, 0, 0, 2);
		// as the emulator does when its window is minimized and restored
		MIDletBridge.getMIDletAccess(app).pauseApp();
		MIDletBridge.getMIDletAccess(app).startApp();
		Harness.shown(app, app.m_GameMenu);
		Harness.select(app, app.m_GameMenu, "Continue");
		Harness.shown(app, app.canvas);
		// A shot that lands proves that the board runs again after Continue.
		Harness.fire(app);
		assertEquals(Board.statusAiming, b.gamestatus);
		assertEquals(2, b.chainsproc.get_num_nodes());
	}
}
