/*
 * Runs the game's screens and lifecycle. The first startApp builds the commands and flags, then
 * starts a loader thread and a splash thread; a later startApp only marks a resume. commandAction
 * is the single listener: it picks a handler by which Displayable raised the command, and it tells
 * the menu lists apart by item text or by index. Screens opened from a menu store their return
 * target in screenBack, so one OK handler serves help, about, credits, snoods and the score table.
 * A game that is left unfinished is scored under the last name by enter_score_default, and a lost
 * game asks for a name in setGameOver.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: owns the screens that SnoodLoad builds and moves between them on the commands.
 */
public class Snood extends MIDlet implements CommandListener
{
	static final String[] UPGRADETEXT = {
		"Snood",
		"Match three faces of a kind to pop them.",
		"Clear the board before the ceiling comes down.",
		"Get ready to play!"
	};
	
	// ----------------------------------
	
	Display display;
	/**
	 * Each command is one shared object, and commandAction tells them apart by reference, so
	 * screens must be given these same instances.
	 */
	Command commandOK,commandNONE,commandEXIT,commandMENU,commandHELP,commandSAVE;
	/**
	 * flagLoaded is set once loading ends; flagSuspend is cleared while the MIDlet is paused.
	 */
	Flag flagLoaded,flagSuspend;
	int statusApp; // 2 loading, 3 loaded, 19 load error
	
	Image img_intro;
	SnoodSplash canvasSplash;
	SnoodCanvas canvas;
	/**
	 * Any command on fError exits; on fWAIT only EXIT does, and it stops the loader first.
	 */
	Form fError,fWAIT,fHelp,fAbout;
	List m_GameMenu,m_StartMenu,m_SelectGameMode,m_SelectLevel,m_SelectPuzzle,m_BestScore;
	SaveGame Mem;
	Score Scr;
	ScoreTable tableHighScores;
	Credits fCredits;
	ViewSnoods fSnoods;
	TextBox tbName;
	
	/**
	 * Kept so EXIT on the wait form can set its stop field before the MIDlet ends.
	 */
	private SnoodLoad loader;
	private Displayable screenBack; // where OK on help and the information screens returns
	
	// ----------------------------------
	
	protected void startApp()
	{
		// display is null only on the first call, so a resume after pauseApp sets the flag and
		// returns without building anything or starting the threads again.
		if(display != null)
		{
			// ripresa dopo pauseApp
			flagSuspend.set(true);
			return;
		}
		display = Display.getDisplay(this);
		// All commands and flags are set before either thread is started and handed this MIDlet.
		commandOK = new Command("OK",Command.OK,1);
		commandNONE = new Command(" ",Command.SCREEN,2);
		commandEXIT = new Command("Exit",Command.EXIT,1);
		commandMENU = new Command("Menu",Command.SCREEN,1);
		commandHELP = new Command("Help",Command.HELP,2);
		commandSAVE = new Command("Save",Command.SCREEN,2);
		flagLoaded = new Flag();
		flagSuspend = new Flag();
		flagSuspend.set(true);
		canvasSplash = new SnoodSplash(this,this);
		loader = new SnoodLoad(this,this);
		new Thread(loader).start();
		new Thread(canvasSplash).start();
	}
	//---------------------------------------------------------------------
	protected void pauseApp()
	{
		flagSuspend.set(false);
		// as MENU does: on return the Game Menu's Continue resumes the game
		if(canvas != null && display.getCurrent() == canvas)
		{
			// Hiding the canvas also runs its hideNotify, which pauses the board again.
			canvas.board.pause();
			display.setCurrent(m_GameMenu);
		}
	}
	//---------------------------------------------------------------------
	protected void destroyApp(boolean unconditional)
	{
		// The unconditional flag is not read, so destruction is never refused.
		free_resources();
	}
	//---------------------------------------------------------------------
	void free_resources()
	{
		// A game still running is entered under the last name before everything stops.
		enter_score_default();
		// The null checks let this run before loading has created these objects, as when EXIT is
		// pressed on the wait form.
		if(canvas != null) canvas.board.destroy();
		if(tableHighScores != null) tableHighScores.destroy();
		if(fCredits != null) fCredits.destroy();
		if(fSnoods != null) fSnoods.destroy();
	}
	//---------------------------------------------------------------------
	private void exit()
	{
		free_resources();
		// notifyDestroyed does not lead to destroyApp, so resources are freed on the line above.
		notifyDestroyed();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	String getHelp()
	{
		// The keys listed are the ones SnoodCanvas handles: the LEFT, RIGHT and FIRE game actions
		// or the digits 4, 6 and 5, and UP for the cursor.
		return "Aim the gun and fire faces at the board. Three or more faces of a kind "
			+ "that touch pop, and the faces that hang from them fall. Each shot fills the danger "
			+ "bar; when it is full the ceiling comes down a row. The game is lost when a face "
			+ "reaches the bottom row, and a level is won when the board is empty.\n\n"
			+ "Keys:\nLeft or 4, Right or 6: turn the gun\nFire or 5: shoot\nUp: aiming cursor on/off";
	}
	//---------------------------------------------------------------------
	String getAbout()
	{
		return "Snood\u00ae\nVersion 1.0\n\nA puzzle game for MIDP 1.0 phones.";
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private static void clear_list(List list)
	{
		while(list.size() > 0) list.delete(0);
	}
	//---------------------------------------------------------------------
	void menu_InitStartMenu()
	{
		// Continue is offered only while a game is saved.
		clear_list(m_StartMenu);
		// When Continue is present it shifts every other item down one, so command_list matches
		// this menu by text.
		if(Mem.is_record()) m_StartMenu.append("Continue",null);
		m_StartMenu.append("New Game",null);
		m_StartMenu.append("Best Scores",null);
		m_StartMenu.append("Snoods",null);
		m_StartMenu.append("Help",null);
		m_StartMenu.append("About",null);
		m_StartMenu.append("Credits",null);
		m_StartMenu.append("Exit",null);
		m_StartMenu.setCommandListener(this);
	}
	//---------------------------------------------------------------------
	void menu_GameMenu_init()
	{
		// command_list reads this menu by index (0 Continue, 1 New Game, 2 Start Menu, 3 Exit), so
		// this order must be kept.
		clear_list(m_GameMenu);
		m_GameMenu.append("Continue",null);
		m_GameMenu.append("New Game",null);
		m_GameMenu.append("Start Menu",null);
		m_GameMenu.append("Exit",null);
		m_GameMenu.setCommandListener(this);
	}
	//---------------------------------------------------------------------
	void menu_SelectPuzzle_init()
	{
		// Fills the whole chain that leads to a new game: modes, levels and puzzles.
		clear_list(m_SelectGameMode);
		// command_list sends index 0 to levels, 1 to the journey and any other index to puzzles;
		// the last two take record-id titles, the same ones the best-score list shows.
		m_SelectGameMode.append("Levels",null);
		m_SelectGameMode.append(SnoodMask.getTitleRecordId(SnoodMask.MAX_LEVELS+1),null);
		m_SelectGameMode.append(SnoodMask.getTitleRecordId(SnoodMask.getRecordIdMax()),null);
		m_SelectGameMode.setCommandListener(this);
		clear_list(m_SelectLevel);
		for(int i=1;i<=SnoodMask.MAX_LEVELS;i++)
			m_SelectLevel.append(SnoodMask.getTitleLevel(i,false),null);
		m_SelectLevel.setCommandListener(this);
		clear_list(m_SelectPuzzle);
		// Puzzle i takes the title of level MAX_LEVELS+i, but command_list hands setPuzzle the
		// zero-based index.
		for(int i=1;i<=SnoodMask.MAX_PUZZLES;i++)
			m_SelectPuzzle.append(SnoodMask.getTitleLevel(SnoodMask.MAX_LEVELS+i,false),null);
		m_SelectPuzzle.setCommandListener(this);
	}
	//---------------------------------------------------------------------
	void menu_BestScores_init()
	{
		clear_list(m_BestScore);
		// Entry i is record id i, counted from 1, so a selection at index k opens table k+1.
		for(int i=1;i<=SnoodMask.getRecordIdMax();i++)
			m_BestScore.append(SnoodMask.getTitleRecordId(i),null);
		// OK leads back to the start menu
		m_BestScore.addCommand(commandOK);
		m_BestScore.setCommandListener(this);
	}
	//---------------------------------------------------------------------
	void set_status_menu()
	{
		display.setCurrent(m_StartMenu);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private void start_game()
	{
		// The game is set up before the canvas is shown, so showNotify starts a board that is
		// ready.
		canvas.board.init_game(true);
		display.setCurrent(canvas);
	}
	//---------------------------------------------------------------------
	private void enter_score_default()
	{
		// Scr.flagNeedUpdate is armed by a new game and cleared once its score is entered.
		if(Scr == null) return;
		// The record id follows the level and mode now set, so the default entry lands in that
		// mode's table.
		Scr.recordId = SnoodMask.getRecordId();
		// A failed write is only printed, so leaving a game or exiting goes on regardless.
		try { Scr.update_score_default(); }
		catch(Exception e) { System.out.println("ERROR SCORE -> " + e); }
	}
	//---------------------------------------------------------------------
	private void show_with_back(Displayable d,Displayable back)
	{
		screenBack = back;
		display.setCurrent(d);
	}
	//---------------------------------------------------------------------
	void setGameOver()
	{
		canvas.board.destroy();
		Scr.recordId = SnoodMask.getRecordId();
		// entered here or not at all: no default entry follows a lost game
		Scr.flagNeedUpdate = false;
		// If need_update_score reports nothing to enter, the name box is skipped.
		if(!Scr.need_update_score())
		{
			set_status_menu();
			return;
		}
		tbName = new TextBox("Your name",Scr.getLastEnteredName(),Scr.getNameLength(),TextField.ANY);
		tbName.addCommand(commandOK);
		tbName.setCommandListener(this);
		display.setCurrent(tbName);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void commandAction(Command c,Displayable d)
	{
		// Screens are matched by reference in this order; the List tests come last because the
		// menus are Lists, and only SELECT_COMMAND on them reaches command_list.
		if(d == fError) exit();
		else if(d == fWAIT)
		{
			if(c == commandEXIT)
			{
				loader.stop = true;
				exit();
			}
		}
		else if(d == fHelp || d == fAbout) display.setCurrent(screenBack);
		else if(d == tableHighScores || d == fCredits || d == fSnoods)
		{
			((Window)d).destroy();
			display.setCurrent(screenBack);
		}
		else if(d == tbName) command_name();
		else if(d == canvas) command_canvas(c);
		else if(d == m_BestScore && c == commandOK) set_status_menu();
		else if(c == List.SELECT_COMMAND) command_list((List)d);
	}
	//---------------------------------------------------------------------
	private void command_name()
	{
		// A write error also gives -1, so after a failure the box stays, just as it does for a
		// blank name.
		int place;
		try { place = Scr.update_score(tbName.getString()); }
		catch(Exception e) { System.out.println("ERROR SCORE -> " + e); place = -1; }
		// A blank name is refused: the box stays for another try.
		if(place < 0) return;
		// The table opens on the mode just played with the new entry marked, and OK on it leads to
		// the start menu.
		tableHighScores.recordId = Scr.recordId;
		tableHighScores.showSelectedString = true;
		tableHighScores.start();
		show_with_back(tableHighScores,m_StartMenu);
	}
	//---------------------------------------------------------------------
	private void command_canvas(Command c)
	{
		Board board = canvas.board;
		// On the level summary the commands wait until its lines are shown.
		if(board.hideButtonsCommandListener(1)) return;
		if(c == commandMENU)
		{
			board.pause();
			display.setCurrent(m_GameMenu);
		}
		else if(c == commandHELP) show_with_back(fHelp,canvas);
		else if(c == commandOK || c == commandSAVE)
		{
			// The level is raised for both OK and SAVE before saving, so a save holds the level to
			// play next.
			SnoodMask.inc_level();
			if(c == commandSAVE)
			{
				try { Mem.save_game(Scr.get_score(),SnoodMask.get_level()); }
				catch(Exception e) { System.out.println("ERROR SAVE -> " + e); }
				menu_InitStartMenu();
			}
			// Only this flag is set here; moving on to the next level is left to the board.
			board.flag_level_is_done = true;
		}
	}
	//---------------------------------------------------------------------
	private void command_list(List list)
	{
		int index = list.getSelectedIndex();
		String item = list.getString(index);
		if(list == m_StartMenu)
		{
			if(item.equals("Continue"))
			{
				int level = Mem.level;
				// A saved level up to MAX_LEVELS is restored with the journey flag set, and a
				// higher one is restored as a puzzle.
				SnoodMask.setLevel(level,level <= SnoodMask.MAX_LEVELS);
				start_game();
				// Set after start_game, so the saved score overwrites whatever init_game left; the
				// next line redraws the bar that shows it.
				Scr.score = Mem.score;
				canvas.board.page1.set_update(Board.updatepageInfBar);
			}
			else if(item.equals("New Game")) display.setCurrent(m_SelectGameMode);
			else if(item.equals("Best Scores")) display.setCurrent(m_BestScore);
			else if(item.equals("Snoods"))
			{
				// Started on each visit, since commandAction destroys it on leaving; the same
				// holds for fCredits.
				fSnoods.start();
				show_with_back(fSnoods,m_StartMenu);
			}
			else if(item.equals("Help")) show_with_back(fHelp,m_StartMenu);
			else if(item.equals("About")) show_with_back(fAbout,m_StartMenu);
			else if(item.equals("Credits"))
			{
				fCredits.start();
				show_with_back(fCredits,m_StartMenu);
			}
			else if(item.equals("Exit")) exit();
		}
		else if(list == m_GameMenu)
		{
			// Continue only shows the canvas again, and its showNotify restarts the board.
			if(index == 0) display.setCurrent(canvas);
			else
			{
				// the game is left unfinished
				enter_score_default();
				if(index == 1) display.setCurrent(m_SelectGameMode);
				else if(index == 2) set_status_menu();
				else exit();
			}
		}
		else if(list == m_SelectGameMode)
		{
			if(index == 0) display.setCurrent(m_SelectLevel);
			else if(index == 1)
			{
				SnoodMask.setJourney();
				start_game();
			}
			else display.setCurrent(m_SelectPuzzle);
		}
		else if(list == m_SelectLevel)
		{
			SnoodMask.setLevel(index+1,false);
			start_game();
		}
		else if(list == m_SelectPuzzle)
		{
			// setPuzzle takes the zero-based index, so index 0, titled Puzzle 1, becomes level
			// MAX_LEVELS+1.
			SnoodMask.setPuzzle(index);
			start_game();
		}
		else if(list == m_BestScore)
		{
			// While browsing, no entry is marked, and OK leads back to this list instead of the
			// start menu.
			tableHighScores.recordId = index+1;
			tableHighScores.showSelectedString = false;
			tableHighScores.start();
			show_with_back(tableHighScores,m_BestScore);
		}
	}
	//---------------------------------------------------------------------
}
