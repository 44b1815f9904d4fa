import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: shows the board and turns the keys into gun moves and shots.
 */
public class SnoodCanvas extends Canvas
{
	private final Snood app;
	Board board;
	//---------------------------------------------------------------------
	public SnoodCanvas(Snood app)
	{
		this.app = app;
		board = new Board(app,this);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void init_buttons()
	{
		// comandi di gioco (il riepilogo del livello li sostituisce con OK e SAVE)
		removeCommand(app.commandOK);
		removeCommand(app.commandSAVE);
		addCommand(app.commandMENU);
		addCommand(app.commandHELP);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	protected void hideNotify()
	{
		board.pause();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	protected void keyPressed(int keyCode)
	{
		// The digits have no game action on every phone, so 4, 5 and 6 are tested by code too.
		if(board.hideButtonsCanvas()) return;
		int action = getGameAction(keyCode);
		if(action == LEFT || keyCode == KEY_NUM4)
			board.gun.set_move(board.gun.MOVE_LEFT);
		else if(action == RIGHT || keyCode == KEY_NUM6)
			board.gun.set_move(board.gun.MOVE_RIGHT);
		else if(action == FIRE || keyCode == KEY_NUM5)
			board.set_statusMoving();
		else if(action == UP)
			board.switchShowCursor();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	protected void keyReleased(int keyCode)
	{
		if(board.hideButtonsCanvas()) return;
		int action = getGameAction(keyCode);
		if(action == LEFT || keyCode == KEY_NUM4 || action == RIGHT || keyCode == KEY_NUM6)
			board.gun.stop_move();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	protected void paint(Graphics g)
	{
		// The screen may be larger than the 120x160 field: the rest is kept white.
		g.setColor(0xFFFFFF);
		g.fillRect(MyScreen.WIDTH,0,getWidth()-MyScreen.WIDTH,getHeight());
		g.fillRect(0,MyScreen.HEIGHT,MyScreen.WIDTH,getHeight()-MyScreen.HEIGHT);
		board.paint(g);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	protected void showNotify()
	{
		// start() only lets run() go on; callSerially runs the first tick.
		board.start();
		app.display.callSerially(board);
	}
	//---------------------------------------------------------------------
}
