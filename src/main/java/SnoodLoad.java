/*
 * Builds every screen and game resource on a background thread while a Loading form with a
 * progress gauge is shown. load_all runs fixed steps in order and calls update() between them;
 * update() waits on the shared suspend flag, lets a set stop flag end loading early, and advances
 * the gauge by one. run() wraps load_all: on an exception it shows the error form, or exits if
 * that form was never built. On success it shows the splash canvas and sets flagLoaded, which
 * SnoodSplash waits on before moving to the menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

// Loading class
class SnoodLoad implements Runnable {
	/**
	 * Listener for every form built here, kept apart from the Snood instance whose fields are
	 * filled in.
	 */
	private Snood app;
	private final Snood snood; 
	/**
	 * Checked by update() before each step; once true, load_all returns at its next checkpoint.
	 */
	public boolean stop;
	
	private Gauge progress;
	
	public SnoodLoad(Snood aSnood, Snood anApp)
	{
		this.snood = aSnood;
		this.stop=false;
		this.app = anApp;
	}

	private void load_all() throws Exception {
		System.out.println("load_all()");
		System.out.println("Load intro");
		// Collecting first makes the free-memory figure printed before and after the intro image
		// show what the image took.
		Runtime.getRuntime().gc();
		System.out.println("Free Memory: "+Runtime.getRuntime().freeMemory());
		
		snood.img_intro   = Image.createImage("/intro.png");
		System.out.println("Free Memory: "+Runtime.getRuntime().freeMemory());
		System.out.println("After Load intro");

		// error
		snood.fError = new Form("Error");
		snood.fError.append("Cannot open resource!");
		snood.fError.addCommand(snood.commandOK);
		snood.fError.setCommandListener(app);
		
		// WAIT
		snood.fWAIT=new Form("Snood\u00ae");
		snood.fWAIT.append("\n\n"+Snood.UPGRADETEXT[3]+ "\nLoading");
		snood.fWAIT.setCommandListener(app);
		snood.fWAIT.addCommand(snood.commandNONE);
		snood.fWAIT.addCommand(snood.commandEXIT);
		// Non-interactive gauge with maximum 10 and starting value 1; each update() call adds one.
		progress=new Gauge(null, false, 10, 1);
		snood.fWAIT.append(progress);
		// status: loading in progress
		snood.statusApp=2;
		// The wait form is shown before the slower steps, so the gauge is visible while they run.
		snood.display.setCurrent(snood.fWAIT);
		
		// HELP FORM
		snood.fHelp = new Form("Help");
		snood.fHelp.append(snood.getHelp());
		snood.fHelp.addCommand(snood.commandOK);
		snood.fHelp.setCommandListener(app);
		if (!update()) return;
		
		// ABOUT FORM
		snood.fAbout = new Form("About");
		snood.fAbout.append(snood.getAbout());
		snood.fAbout.addCommand(snood.commandOK);
		snood.fAbout.setCommandListener(app);
		if (!update()) return;
		
		// Start Memory Zone
		snood.Mem=new SaveGame("SnoodSaveGame");
		if (!update()) return;

		snood.m_GameMenu = new List("Game Menu",Choice.IMPLICIT);
		snood.m_StartMenu = new List("Start Menu",Choice.IMPLICIT);
		snood.menu_GameMenu_init();
		snood.menu_InitStartMenu();
		snood.m_SelectGameMode = new List("Game Modes",Choice.IMPLICIT);
		snood.m_SelectLevel = new List("Levels",Choice.IMPLICIT);
		snood.m_SelectPuzzle = new List("Puzzles",Choice.IMPLICIT);
		snood.menu_SelectPuzzle_init();
		snood.m_BestScore = new List("Best Scores",Choice.IMPLICIT);
		snood.menu_BestScores_init();
				
		if (!update()) return;

		// Score file
		snood.Scr=new Score("SnoodBestScores", SnoodMask.getRecordIdMax());
		if (!update()) return;

		snood.tableHighScores = new ScoreTable(snood.Scr);
		snood.tableHighScores.addCommand(snood.commandOK);
		snood.tableHighScores.setCommandListener(app);
		
		if (!update()) return;
		
		// CREDITS BOX
		snood.fCredits = new Credits();
		snood.fCredits.addCommand(snood.commandOK);
		snood.fCredits.setCommandListener(app);
		     
		// Snood View Box
		snood.fSnoods = new ViewSnoods();
		snood.fSnoods.addCommand(snood.commandOK);
		snood.fSnoods.setCommandListener(app);
		// load() returns true while there is more to load
		while (snood.fSnoods.load());
		
		if (!update()) return;

		// create canvas
		snood.canvas = new SnoodCanvas(app);
		
		snood.canvas.setCommandListener(app);
		// The canvas must exist before its board loads resources; both resource steps finish
		// before init_objects builds objects from them.
		snood.canvas.board.load_resource1();
		if (!update()) return;

		snood.canvas.board.load_resource2();
		if (!update()) return;
		
		// creating objects based on resources loaded...
		snood.canvas.board.init_objects();
		
		// create animated faces for the score table
		snood.tableHighScores.createAnimateFaces(snood.canvas.board);
		if (!update()) return;
		
		Runtime.getRuntime().gc();
		System.out.println("Free Memory: "+Runtime.getRuntime().freeMemory());
	} 	  		
	     
	public void run() {
		try { load_all(); }
		catch (final Exception e) {
			System.out.println("ERROR LOADING -> " + e);
			// A null error form means the failure came before it was built, such as a missing
			// intro image, so nothing can show the error and the app frees resources and exits.
			if (snood.fError==null) { snood.free_resources(); snood.notifyDestroyed(); }
			else	{
					System.out.println("set statusApp=statusErrorLoad");
					snood.statusApp=19;
					snood.display.setCurrent(snood.fError);
					}
			return;
		}
		
		System.out.println("wait...");
		// status: loading finished, splash shown
		snood.statusApp=3;
		snood.display.setCurrent(snood.canvasSplash);
		snood.flagLoaded.set(true);
		
		Thread.yield();
	}
	
	public boolean update() {
		// Each step waits on flagSuspend's wait_set(0), so no new step starts until that call
		// returns.
		snood.flagSuspend.wait_set(0);
		if (stop==true) return false;
		else {
				Thread.yield();
				progress.setValue( progress.getValue()+1);
				Thread.yield();
				return true;
			 }
	}
}
