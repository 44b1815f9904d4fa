/*
 * Checks that a Journey game saved at a level summary survives a restart of the MIDlet. The record
 * stores are pointed at a fresh temporary folder, so the first start has no saved game. One Snood
 * plays level 1 to its summary, saves and exits. A second Snood started on the same folder then
 * continues at level 2 with the saved score.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** SAVE on a Journey summary, then Continue after the MIDlet has been started again. */
public class SavedGameTest
{
	@Test
	public void continueResumesTheSavedLevelAfterARestart() throws Exception
	{
		// the record stores live in files under user.home, as in the emulator's window
		File home = Files.createTempDirectory("snood").toFile();
		// Set before Harness.start so that both starts use this empty folder; this is why Continue
		// is missing at first.
		System.setProperty("user.home", home.getPath());
		Snood app = Harness.start("file");
		assertEquals(-1, indexOf(app, "Continue"));
		Harness.select(app, app.m_StartMenu, "New Game");
		Harness.select(app, app.m_SelectGameMode, "Journey");
		Harness.shown(app, app.canvas);
		Board b = app.canvas.board;
		Harness.layout(app, 1, 4, 0, 1, 5, 0, 1);
		Harness.fire(app);
		assertEquals(Board.statusLevel, b.gamestatus);
		long score = app.Scr.get_score();
		Harness.waitFor(() -> !b.hideButtonsCommandListener(1));
		Harness.command(app, app.commandSAVE, app.canvas);
		Harness.waitFor(() -> b.gamestatus == Board.statusAiming);
		// Saving from the level 1 summary moves on to level 2, and Continue becomes the first
		// start menu item.
		assertEquals(2, SnoodMask.get_level());
		assertEquals(0, indexOf(app, "Continue"));

		Harness.command(app, app.commandMENU, app.canvas);
		Harness.select(app, app.m_GameMenu, "Exit");
		// The level is held statically and would survive into the second instance, so it is reset
		// here: the later check for 2 can then only pass if the value is read back from the saved
		// game.
		SnoodMask.setLevel(1, false);
		Snood again = Harness.start("file");
		assertNotSame(app, again);
		Harness.select(again, again.m_StartMenu, "Continue");
		Harness.shown(again, again.canvas);
		assertTrue(SnoodMask.isJourney());
		assertEquals(2, SnoodMask.get_level());
		assertEquals(score, again.Scr.get_score());
	}

	/**
	 * Returns the position of the item in the start menu, or -1 if it is not there.
	 */
	private static int indexOf(Snood app, String item)
	{
		for (int i = 0; i < app.m_StartMenu.size(); i++)
			if (app.m_StartMenu.getString(i).equals(item)) return i;
		return -1;
	}
}
