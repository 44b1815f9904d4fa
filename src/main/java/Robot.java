import javax.microedition.lcdui.Graphics;

/**
 * The robot beside the gun: holds the face the next shot fires (drawn at the launch point) and the
 * one after it (drawn beside the robot), and plays its frames each time it hands a face over.
 */
public class Robot
{
	final int RECT_X;
	final int RECT_Y;
	final int XC_NEXT;
	final int YC_NEXT;
	//---------------------------------------------
	int type_curr,type_next;    // faccia corrente e successiva
	/**
	 * step counts the frames played, 0 when stopped. The last step shows frame 0 again, and the
	 * robot stops one dt later, so that frame is painted first.
	 */
	int step;
	int sprite,spriteprev;
	//---------------------------------------------
	// timer
	cStopWatch clock_move;
	//---------------------------------------------
	private final Board board;
	//---------------------------------------------
	Robot(Board board)
	{
		this.board = board;
		clock_move = new cStopWatch();
		// Right of the gun, on the bottom of the field; the next face stands at its right.
		RECT_X = Board.XCENTER_GRID+board.gun.R+4;
		RECT_Y = MyScreen.HEIGHT-board.bmps_robot.getHeight()-2;
		XC_NEXT = RECT_X+board.bmps_robot.getWidth()+2;
		YC_NEXT = MyScreen.HEIGHT-Board.H_NODE-4;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void clearprev(Graphics g)
	{
		// Clip to the previous frame's box plus 1 px and repaint that area from page1.
		Bitmap bmp = board.bmps_robot.getBitmap(spriteprev);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(RECT_X+bmp.getX()-1,RECT_Y+bmp.getY()-1,
				bmp.getW()+2,bmp.getH()+2);
		board.page1.paint(g);
		g.setClip(clipX,clipY,clipW,clipH);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void draw(Graphics g)
	{
		board.bmps_robot.getBitmap(sprite).paint(g,RECT_X,RECT_Y);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void draw_curr(Graphics g)
	{
		board.bmp_faces[type_curr-1].paint(g,
			board.moving_object.get_start_xc(),board.moving_object.get_start_yc());
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void draw_next(Graphics g)
	{
		board.bmp_faces[type_next-1].paint(g,XC_NEXT,YC_NEXT);
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	int get_type_curr()
	{
		return type_curr;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	void init()
	{
		type_curr = board.chainsproc.get_random_next_type();
		type_next = board.chainsproc.get_random_next_type();
		step = 0;
		sprite = spriteprev = 0;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	boolean is_stopped()
	{
		return step == 0;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	boolean move(int dt)
	// anima il robot: true - nuovo frame, false - nessun cambio
	{
		if(step == 0) return false;
		// Saved before the clock check so clearprev can erase the frame last drawn.
		spriteprev = sprite;
		// At most one frame per dt milliseconds.
		if(!clock_move.restart(dt)) return false;
		int size = board.bmps_robot.getSize();
		if(step > size)
		{
			step = 0;
			return false;
		}
		sprite = step%size;
		step++;
		return true;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
	int take_curr()
	// consegna la faccia corrente: 0 se il robot si sta muovendo
	{
		if(step != 0) return 0;
		int type = type_curr;
		type_curr = type_next;
		type_next = board.chainsproc.get_random_next_type();
		step = 1;
		clock_move.start();
		return type;
	}
	//---------------------------------------------
	//---------------------------------------------
	//---------------------------------------------
}
