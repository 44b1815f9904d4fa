/*
 * Models the player's cannon. Its angle in degrees moves by D_ANGLE per step in the direction set
 * by set_move, clamped between BoundAngle1 and BoundAngle2, and the angle picks the frame from
 * board.bmp_gun. While aiming, Board.move_by_status calls move on every pass. clearprev repaints
 * Page1 under the previous frame before draw paints the new one. stop_move also restarts
 * board.clockAnimateDelay, which holds off face animation.
 */
import javax.microedition.lcdui.Graphics;

public class Gun
{
	final int D_ANGLE = 5;
	final int R = 21; //raggio del cannone
	final int BoundAngle1;
	final int BoundAngle2;
	final int RECT_X;
	final int RECT_Y;
	final int RECT_W,RECT_H;
	//---------------------------------------------
	// movimenti possibili
	final int MOVE_STOP = 0;
	/**
	 * Angles are measured from the positive x axis, with 90 pointing straight up (MovingObject
	 * moves by cos in x and minus sin in y), so MOVE_LEFT raising the angle swings the barrel
	 * left.
	 */
	final int MOVE_LEFT = 1;
	final int MOVE_RIGHT = -1;
	//---------------------------------------------
	// stati
	int type_moving;
	//---------------------------------------------
	int angleprev,angle;            // angolo cannone in gradi sessagesimali
	/**
	 * Frame chosen by the last setBmp call; clearprev and draw each set it before use.
	 */
	Bitmap Bmp;
	//---------------------------------------------
	// timer
	cStopWatch clock_move;
	//---------------------------------------------
	private final Board board;
	//---------------------------------------------
	Gun(Board board)
	{
		this.board = board;
		type_moving = MOVE_STOP;
		angle = 90;
		clock_move = new cStopWatch();
		// E.g. with 7 gun0 frames, BoundAngle1 = 90-6*5 = 60 and BoundAngle2 = 120, symmetric
		// around straight up.
		BoundAngle1 = 90-(board.bmps_gun0.getSize()-1)*D_ANGLE;
		BoundAngle2 = 180-BoundAngle1;
		// A 2R-wide box centred on XCENTER_GRID, its top half a gun0 bitmap width above
		// YC_UNDER_GRID.
		RECT_X = Board.XCENTER_GRID-R;
		RECT_Y = Board.YC_UNDER_GRID-board.bmps_gun0.getWidth()/2;
		RECT_W = 2*R;
		RECT_H = R;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void clearprev(Graphics g)
	{
		// Uses angleprev so the clip covers the frame drawn last time, not the new one.
		setBmp(angleprev);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(RECT_X+Bmp.getX()-1,RECT_Y+Bmp.getY()-1,
				Bmp.getW()+2,Bmp.getH()+2);
		board.page1.paint(g);
		g.setClip(clipX,clipY,clipW,clipH);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void draw(Graphics g)
	{
		setBmp(angle); // set current bitmap
		Bmp.paint(g,RECT_X,RECT_Y);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	int get_angle()
	{
		return angle;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	int get_move()
	{
		return type_moving;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void init()
	{
		angle = 90;
		angleprev = 90;
		type_moving = MOVE_STOP;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	boolean move(int dt)
	// muovi il cannone: true - move, false - no move
	{
		if(type_moving == MOVE_STOP) return false;
		// Refreshed on every call, so after a step it holds the pre-step angle that clearprev
		// needs.
		angleprev = angle;
		if(!clock_move.restart(dt)) return false;
		// incrementa o decrementa se necessario
		if(type_moving == MOVE_LEFT) angle += D_ANGLE;
		if(type_moving == MOVE_RIGHT) angle -= D_ANGLE;
		// replace on the boundary if necessary
		if(angle < BoundAngle1) {
			// A bound clamps the angle, stops the motion (restarting the animation delay), and
			// returns false.
			angle = BoundAngle1;
			stop_move();
			return false;
		} else if(angle > BoundAngle2) {
			stop_move();
			angle = BoundAngle2;
			return false;
		} else
			return true;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void setBmp(int angle)
		// angle in gradi sessagesimali
	{
		if(angle < BoundAngle1) angle = BoundAngle1;
		if(angle > BoundAngle2) angle = BoundAngle2;
		// E.g. with BoundAngle1 60, angle 75 selects bmp_gun[3].
		int i = (angle-BoundAngle1)/D_ANGLE;
		Bmp = board.bmp_gun[i];
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void set_move
	(int type_moving)
	// set cannon moving :
	{
		this.type_moving = type_moving;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void stop_move()
	{
		type_moving = MOVE_STOP;
		// Blinking faces stay off for 1500 after the gun stops; see Board.move_by_status and
		// paint.
		board.clockAnimateDelay.start(1500);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
}
