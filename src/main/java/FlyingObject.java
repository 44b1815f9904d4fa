/*
 * Animates a face knocked loose from the grid as it falls along a parabola.
 * ChainsProc.create_fall_nodes_list creates it at its cell's pixel position. move steps it on its
 * own clock_move timer and keeps the previous rectangle, which clearprev restores from Page1.
 * ChainsProc drops it once is_visible reports it has left the grid rectangle.
 */
import javax.microedition.lcdui.Graphics;

class FlyingObject
	extends AnimateFace
{
//------------------------------------------------------------
	private final Board board;
	/**
	 * Position before the last step, used by clearprev.
	 */
	int xcprev,ycprev;
	int xc0,yc0;
	int t_curr;
	int Vx,Vy;
	cStopWatch clock_move;
//------------------------------------------------------------	
	FlyingObject
	(Board board,int x,int y,int type)
	{
		super(board);
		this.board = board;
		clock_move = new cStopWatch();
		this.x = x; this.y = y;
		this.type = type;
		// xc0,yc0 stay fixed as the origin of the fall.
		xc = xc0 = board.get_xc_node(this.x,this.y);
		yc = yc0 = board.get_yc_node(this.y);
		t_curr = 0;
		// Faces left of centre drift left, the others right.
		Vx = (xc+5<board.XCENTER_GRID?-1:1);
		Vy = 5;
		life = true;
		sprite = 1;
	}
//------------------------------------------------------------
	void clear_white(Graphics g)
	{
		g.setColor(255,255,255); g.fillRect(board.get_xc_node(x,y),
			board.get_yc_node(y),board.W_NODE,board.H_NODE);
	}
//------------------------------------------------------------
	void clearprev(Graphics g)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(xcprev-board.D_CLIP,ycprev-board.D_CLIP,
			board.W_NODE+2*board.D_CLIP,board.H_NODE+2*board.D_CLIP);
		board.page1.paint(g);
		g.setClip(clipX,clipY,clipW,clipH);
	}
//------------------------------------------------------------
	boolean is_visible()
	{
		if(xc+board.W_NODE > Board.XC0 && xc < Board.XC1 && 
			yc+board.H_NODE > Board.YC0 && yc < Board.YC1) return true;
		else return false;
	}
//------------------------------------------------------------
	void move()
	{
		// One step each time clock_move.restart(50) returns true.
		if(!clock_move.restart(50)) return;
		xcprev = xc;
		ycprev = yc;
		t_curr++;
		xc = xc0+Vx*t_curr;
		// Vertical speed plus a t²/6 term; e.g. at t = 6 the face is 6 pixels across and 5*6+36/6
		// = 36 pixels down.
		yc = yc0+Vy*t_curr+t_curr*t_curr/6;
	}
//------------------------------------------------------------
}
