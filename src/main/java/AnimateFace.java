/*
 * Animates one face that blinks between two frames, either on a grid node (x,y, drawn through
 * board.draw_node) or at fixed screen pixels (xc,yc, painted directly). init or init2 arms two
 * cStopWatch timers and sets life. After that, move_animate is polled each game pass: it ends the
 * face when clocklife.time_off() reports true and flips sprite whenever clockmove.restart returns
 * true. draw2 and draw3 poll the timers themselves and flip life as a second blink switch instead
 * of ending the face.
 */
import javax.microedition.lcdui.Graphics;

public class AnimateFace
{

//------------------------------------------------------------	
	private final Board board;
	/**
	 * x,y are grid node indices read by draw, move_animate and ChainsProc; xc,yc are pixel
	 * positions read only by draw2 and draw3.
	 */
	int xc,yc,x,y;   // coordinate in termini di nodi della griglia
	int type;               // tipo di faccina
	int sprite;
	boolean life;
	cStopWatch clocklife,clockmove; // tempo di vita, tempo per muoversi
//------------------------------------------------------------	
	public AnimateFace(Board board)
	{
		this.board = board;
		type = 1;
		life = false;
		clocklife = new cStopWatch(); 
		clockmove = new cStopWatch();
	}
//------------------------------------------------------------
	long clocklifeTIMEOUT()
	{
		// Range 2000 to 4999: the remainder of nextInt() by 3000 lies in -2999..2999, and its
		// absolute value adds 0..2999.
		return 2000+Math.abs(board.random.nextInt()%3000);		
	}
//------------------------------------------------------------
	long clockmoveTIMEOUT()
	{
		// Same scheme, giving 300 to 599.
		return 300+Math.abs(board.random.nextInt()%300);		
	}
//------------------------------------------------------------
	void destroy()
	{
		sprite = 0;
		life = false;
	}
//------------------------------------------------------------
	void draw(Graphics g)
	{
		if(!life) return;
		// type is 1-based, so type 3 selects bmp_faces[2]; in the lose state every face uses the
		// last image, index NUM_TYPES_FACES-1.
		int itype = type-1;
		if(board.gamestatus == Board.statusLose)
			itype = Board.NUM_TYPES_FACES-1;
		if(sprite == 0)
			board.draw_node(g,board.bmp_faces[itype],x,y);
		else
			board.draw_node(g,board.bmp_facesblink[itype],x,y);
	}
//------------------------------------------------------------
	void draw2(Graphics g)
	// local coordinate
	// for levels to show the user
	{
		int itype = type-1;
		if(board.gamestatus == Board.statusLose)
			itype = Board.NUM_TYPES_FACES-1;
		// Unlike move_animate, running out of lifetime here only flips life, which gates the blink
		// frame; the face itself is painted on every call.
		if(clocklife.restart(clocklifeTIMEOUT()))
			life = !life;
		if(clockmove.restart(clockmoveTIMEOUT()))
			sprite = 1-sprite;
		if(life && sprite != 0)
			board.bmp_facesblink[itype].paint(g,xc,yc);
		else
			board.bmp_faces[itype].paint(g,xc,yc);
	}
//------------------------------------------------------------
	void draw3(Graphics g)
	{
		int itype = type-1;
		if(clocklife.restart(clocklifeTIMEOUT()))
			life = !life;
		if(clockmove.restart(clockmoveTIMEOUT()))
			sprite = 1-sprite;
		if(life && sprite != 0)
			board.bmp_facesblink[itype].paint(g,xc,yc);
		else
			board.bmp_faces[itype].paint(g,xc,yc);
	}
//------------------------------------------------------------
	void init
	(int x,int y,int type)
	{
		this.x = x; this.y = y;
		this.type = type;
		clocklife.start(clocklifeTIMEOUT());
		clockmove.start(clockmoveTIMEOUT());
		life = true;
		// sprite 1 makes the first frame drawn the blink image.
		sprite = 1;
	}
//------------------------------------------------------------
	void init2
	(int xc,int yc,int type)
	{
		this.xc = xc; this.yc = yc;
		this.type = type;
		clocklife.start(clocklifeTIMEOUT());
		clockmove.start(clockmoveTIMEOUT());
		life = true;
		sprite = 1;
	}
//------------------------------------------------------------
	boolean move_animate()
	{
		// Returns true only when the visible frame changed or the face ended, so callers know to
		// repaint; a dead face returns false.
		if(!life) return false;
		clocklife.update();
		if(clocklife.time_off())
		{
			destroy();
			return true;
		}
		if(clockmove.restart(clockmoveTIMEOUT()))
		{
			sprite = 1-sprite;
			return true;
		}
		return false;
	}
//------------------------------------------------------------
	
//------------------------------------------------------------
	
}
