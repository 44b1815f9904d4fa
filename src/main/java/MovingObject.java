/*
 * Moves the shot in flight and predicts where the aiming cursor's shot would stop. The position
 * comes from the segment start (x0,y0), the angle, and the distance rr, which grows by dr per
 * move_step through MyMath.cos and sin. Hitting a side wall starts a new segment at the wall with
 * the angle mirrored to 180-angle. After each step, set_x_y tracks the current cell and the last
 * empty cell passed, and collision decides when the shot stops, snapping it to its cell.
 * calculate_final_move replays the flight on saved state to find x_final,y_final for the cursor.
 */
import javax.microedition.lcdui.Graphics;

class MovingObject
{
	//---------------------------------------------------------------------
	private final Board board;
	/**
	 * One cell, 11 by 11, so W/2 = 5 converts between the centre and the top-left.
	 */
	final int W = Board.W_NODE; // larghezza oggetto
	final int H = Board.H_NODE; // altezza
	final int X0_INIT = Board.XCENTER_GRID;
	final int Y0_INIT = Board.YC_UNDER_GRID;
	/**
	 * x0,y0 is the centre where the current straight segment began (the launch point or the last
	 * bounce), and rr the distance along it.
	 */
	int x0,y0,                      // posizione: centro palla
		rr,dr,                   // posizione nello spazio reale in funzione del tempo
		angle,                   // angolo iniziale
		xc,yc,                   // punto in alto a sinistra dell'oggetto
		xcprev,ycprev;          // posizione prev dell'oggetto
	int type;                   // tipo di oggetto
	/**
	 * x_cur,y_cur is the cell under the centre; x_add,y_add the cell the face takes if the shot
	 * stops now; x_final,y_final the predicted stop cell for the cursor.
	 */
	int x_cur,y_cur,
		x_add,y_add,
		x_final,y_final;
								
	/**
	 * Each stays true only for the step after a bounce on that side, so the same wall cannot
	 * reflect twice in a row, and move skips its second step.
	 */
	boolean collision_left_bound,collision_right_bound;
									// flag per eventuale colpo con la parete laterale
	int num_step;               // numero di step prima della collisione
	/**
	 * clockshowblink switches blink periods on and off; clockblink flips sprite within a period.
	 */
	cStopWatch clockblink,clockshowblink;
	int sprite;
	boolean showblink;
	//---------------------------------------------------------------------
	MovingObject(Board board)
	{
		this.board = board;
		// 9 pixels of travel per move_step.
		dr = 9; type = 1;
		clockblink = new cStopWatch();
		clockshowblink = new cStopWatch();
	}
	//---------------------------------------------------------------------
	void calculate_final_move(int angle)
	{
		// Saves the fields that stepping changes, so the prediction leaves the live shot as it
		// was; only x_final and y_final keep the result.
		int x0_sup = this.x0;
		int y0_sup = this.y0;
		int rr_sup = this.rr;
		int angle_sup = this.angle;
		int xc_sup = this.xc;
		int yc_sup = this.yc;
		int x_cur_sup = this.x_cur;
		int y_cur_sup = this.y_cur;
		int x_add_sup = this.x_add;
		int y_add_sup = this.y_add;
		boolean collision_left_bound_sup = this.collision_left_bound;
		boolean collision_right_bound_sup = this.collision_right_bound;
		init_moving_parameters(angle);
		// Ends only when collision returns true; its ceiling test does so once yc reaches the top
		// zone.
		for(;;)
			// step by step sull'itinerario
		{
			if(collision()) break;
			move_step();
		}
		x_final = this.x_add; y_final = this.y_add;
		this.x0 = x0_sup;
		this.y0 = y0_sup;
		this.rr = rr_sup;
		this.angle = angle_sup;
		this.xc = xc_sup;
		this.yc = yc_sup;
		this.x_cur = x_cur_sup;
		this.y_cur = y_cur_sup;
		this.x_add = x_add_sup;
		this.y_add = y_add_sup;
		this.collision_left_bound = collision_left_bound_sup;
		this.collision_right_bound = collision_right_bound_sup;
	}
	//---------------------------------------------------------------------
	public void clearprev(Graphics g)
	{
		// Restores Page1 under the previous rectangle, widened by D_CLIP on each side, then puts
		// the caller's clip back.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(xcprev-board.D_CLIP,ycprev-board.D_CLIP,
				board.W_NODE+2*board.D_CLIP,board.H_NODE+2*board.D_CLIP);
		board.page1.paint(g);
		g.setClip(clipX,clipY,clipW,clipH);
	}
	//---------------------------------------------------------------------
	void clearprev_cursor(Graphics g)
	{
		// The predicted row is clamped to the last playable row, NUM_Y_NODES-1 minus the top-block
		// rows, e.g. 9 with no blocks.
		int heightBlocks = board.dangerbar.get_height_blocks();
		if(y_final >= Board.NUM_Y_NODES-1-heightBlocks)
			y_final = Board.NUM_Y_NODES-1-heightBlocks;
		int xc_add_final = board.get_xc_node(x_final,y_final);
		int yc_add_final = board.get_yc_node(y_final);
		// A cursor in that row lies over the gun area, so Page1 is repainted under it. Elsewhere,
		// an empty cell gets a white outline over the black one drawn by draw_cursor.
		if(y_final == Board.NUM_Y_NODES-1-heightBlocks) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			g.clipRect(xc_add_final-board.D_CLIP,yc_add_final-board.D_CLIP,
					board.W_NODE+2*board.D_CLIP,board.H_NODE+2*board.D_CLIP);
			board.page1.paint(g);
			g.setClip(clipX,clipY,clipW,clipH);
		}
		else if(board.grid_node[x_final][y_final].empty())
		{
			g.setColor(255,255,255);
			g.drawRect(xc_add_final,yc_add_final,board.W_NODE-1,board.H_NODE-1);
		}
	}
	//---------------------------------------------------------------------
	long clockblinkTIMEOUT()
	{
		// 300 to 599.
		return 300+Math.abs(board.random.nextInt()%300);		
	}
	//---------------------------------------------------------------------
	long clockshowblinkTIMEOUT()
	{
		// 1000 to 2999.
		return 1000+Math.abs(board.random.nextInt()%2000);		
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private boolean collide_with_grid(int a,int b)
		// a,b : coordinate in termini di nodo
	{
		// Only occupied cells collide. Both boxes are H-4 = 7 wide and H = 11 tall, narrower than
		// a cell, and are tested with MyMath.intersection_2_rects.
		if(board.grid_node[a][b].empty()) return false;
		int x1,y1,w1,h1;
		int x2,y2,w2,h2;
		x1 = xc; y1 = yc; w1 = H-4; h1 = H;
		x2 = board.get_xc_node(a,b);
		y2 = board.get_yc_node(b);
		w2 = H-4; h2 = H;
		if(MyMath.intersection_2_rects(x1,y1,w1,h1,x2,y2,w2,h2))
			// c'è intersezione
		{
			return true;
		}
		else return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private boolean collision()
		// controllo collisioni
	{
		// The ceiling is YC0 plus one cell per top-block row, e.g. 32+11 = 43 with one row.
		int heightBlocks = board.dangerbar.get_height_blocks(); // altezza dei blocchi dangerbar
		
		// zona di collisione
		int limit_yc = Board.YC0+heightBlocks*Board.H_NODE;
		
		// collisione alla sommità
		if(yc <= limit_yc)
		{
			// At the ceiling the face tries row 0 of x_add, then row 1, then row 1 one column
			// left, then one column right, keeping the first empty cell; if every candidate is
			// taken it keeps (x_add,1).
			y_add = 0;
			if(!board.grid_node[x_add][y_add].empty())
			{
				y_add = 1;
				if(!board.grid_node[x_add][y_add].empty())
				{
					int x = Math.max(0,x_add-1);
					if(!board.grid_node[x][y_add].empty())
					{
						x = Math.min(Board.NUM_X_NODES-1,x_add+1);
						if(!board.grid_node[x][y_add].empty());
						else x_add = x;
					}
					else x_add = x;
				}
				else;
			}
			else;
			set_add_xcyc();
			return true;
		}
		
		// setta collisione al falso
		boolean collision = false;
		int i,j;
		i = j = -1;
		// setta dei bounds avanti sotto e dietro a destra e a sinistra
		// delle coordinate nodo attuali
		int xmin1 = Math.max(0,x_cur-1);
		int xmax1 = Math.min(Board.NUM_X_NODES-1,x_cur+1);
		int ymin1 = Math.max(0,y_cur-1);
		int ymax1 = Math.min(Board.NUM_Y_NODES-1,y_cur+1);
		// controlla le collisioni attorno 9 nodi di base
		for(int j1=ymax1;j1>=ymin1;j1--)
		{
			for(int i1=xmin1;i1<=xmax1;i1++)
			{
				if(collide_with_grid(i1,j1)) { collision = true; i = i1; j = j1; }
				if(collision && angle>=90) break;
			}
			if(collision) break;
		}
		
		// nessuna collisione
		if(!collision) return false;
		
		// c'è collisione, and fare gli assestamenti necessari!
		// controlla se fuori dalla griglia, perchè in questo
		// caso dovrai perdere una vita !!!
		if(outside())
			// perdita vita
		{
			// The stop cell is at or past the last playable row: the shot snaps there and
			// CheckMovingCollision treats it as a loss.
			set_add_xcyc();
			return true;
		}
		// controlla il resto delle cose //! se y_add == 0 ok !!
		if(y_add == 0)
			// è collisione alla sommità
		{
			// Row 0 touches the ceiling, so the face can stay there.
			set_add_xcyc();
			return true;
		}
		// se è possibile uno spazio vicino al nodo,
		// aggiungici la faccia
		if(board.exist_aroundpoints(x_add,y_add))
		{
			// The tracked empty cell has an occupied neighbour, so the face sticks there.
			set_add_xcyc();
			return true;
		}
		// Otherwise the next column in the travel direction is tried, then the opposite one; e.g.
		// angle 100 (leftward) with x_add 4 tries 3, then 5.
		int xa = x_add;
		xa += ((angle>=90)?(-1):(1));
		if(xa<0) xa = 0; if(xa>Board.NUM_X_NODES-1) xa = Board.NUM_X_NODES-1;
		if(board.grid_node[xa][y_add].empty() && board.exist_aroundpoints(xa,y_add))
		{	// ok nessun errore, xora muovi la pallina e avanza (DIREZIONE INIZIALE).
			x_add = xa;
			set_add_xcyc();
			return true;
		}
		xa = x_add;
		xa -= ((angle>=90)?(-1):(1));
		if(xa<0) xa = 0; if(xa>Board.NUM_X_NODES-1) xa = Board.NUM_X_NODES-1;
		if(board.grid_node[xa][y_add].empty() && board.exist_aroundpoints(xa,y_add))
		{	// ok nessun errore, xora muovi la pallina nella direzione opposta
			x_add = xa;
			set_add_xcyc();
			return true;
		}
		// No cell fits, so the flight continues and the test runs again after the next step.
		return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void draw(Graphics g)
	{
		if(type <= 0) return;
		int itype = type-1;
		if(board.gamestatus == Board.statusLose)
			itype = Board.NUM_TYPES_FACES-1;
		
		// Timers are polled only inside draw, so the blink rhythm follows the paints.
		if(clockshowblink.restart(clockshowblinkTIMEOUT()))
			showblink = !showblink;
		if(clockblink.restart(clockblinkTIMEOUT()))
			sprite = 1-sprite;
		// Blink frames only during the show periods.
		if(showblink && sprite != 0)
			board.bmp_facesblink[itype].paint(g,xc,yc);
		else
			board.bmp_faces[itype].paint(g,xc,yc);
	}
	//---------------------------------------------------------------------
	void draw_cursor(Graphics g)
	{
		// The prediction is recomputed from the gun's current angle on every draw and outlined in
		// black.
		calculate_final_move(board.gun.get_angle());
		int xc_add_final = board.get_xc_node(x_final,y_final);
		int yc_add_final = board.get_yc_node(y_final);
		g.setColor(0);
		g.drawRect(xc_add_final,yc_add_final,board.W_NODE-1,board.H_NODE-1);
	}
	//---------------------------------------------------------------------
	int get_start_xc()
	{
		// 60-5 = 55 with the current constants; get_start_yc gives 141-5 = 136.
		return get_xc(X0_INIT);
	}
	//---------------------------------------------------------------------
	int get_start_yc()
	{
		return get_yc(Y0_INIT);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_type()
	{
		return type;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_x_add()
	{
		return x_add;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_x_cur()
	// ritorna: la coordinata x del sistema di riferimento
	// della griglia corretto
	{
		// The row is needed first because odd rows are shifted; the column comes from the centre
		// and is clamped to 0..9.
		int y_cur = get_y_cur();
		int x = board.get_x_node(get_xc0(xc),y_cur);
		if(x<0) x = 0; if(x > Board.NUM_X_NODES-1) x = Board.NUM_X_NODES-1;
		return x;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_xc(int x0)
	// ritorna: la coordinata in termini di pixel dello spazio display
	{
		return x0-W/2;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_xc0(int xc)
	// ritorna: la coordinata x del sistema di riferimento (x0,y0)
	{
		return xc+W/2;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_y_add()
	{
		return y_add;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_y_cur()
	{
		// The row is clamped to 0..NUM_Y_NODES-1-h, so anything below the grid reads as the last,
		// losing row; e.g. the launch centre 141 gives (141-32)/11 = 9.
		int heightBlocks = board.dangerbar.get_height_blocks();
		int y = board.get_y_node(get_yc0(yc));
		if(y<0) y = 0; if(y > Board.NUM_Y_NODES-1-heightBlocks) y = Board.NUM_Y_NODES-1-heightBlocks;
		return y;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_yc(int y0)
	// ritorna: la coordinata in termini di pixel dello spazio display
	{
		return y0-H/2;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_yc0(int yc)
	// ritorna: la coordinata y del sistema di riferimento (x0,y0)
	{
		return yc+H/2;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void init(int angle,int type)
		// set oggetto in moto
	{
		// num_step restarts at 0, which sets the step rhythm of move; showblink begins true for
		// the first 1000.
		num_step = 0;
		this.angle = angle;
		this.type = type;
		init_moving_parameters(this.angle);
		collision_right_bound = false;
		collision_left_bound = false;
		sprite = 0;
		showblink = true;
		clockshowblink.start(1000);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void init_move(int x0,int y0,int angle)
	// inizializza movimento ed angolo
	{
		// rr 0 starts a new straight segment from (x0,y0).
		this.x0 = x0; this.y0 = y0; xc = get_xc(this.x0); yc = get_yc(this.y0);
		this.angle = angle; rr = 0;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void init_moving_parameters(int angle)
	{
		// With no blocks the launch point (60,141) lies in cell (4,9): row (141-32)/11 = 9 is odd,
		// so the column is (60-8)/11 = 4.
		init_move(board.XCENTER_GRID,board.YC_UNDER_GRID,angle);
		x_cur = x_add = get_x_cur();
		y_cur = y_add = get_y_cur();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void init_restart(int type)
		// initialize moving object restart
	{
		// Aims straight up and computes the stop cell at once, so the cursor is ready.
		init(90,type);
		calculate_final_move(angle);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean move()
		// muovi, no collision = true, collision = false
	{
		// Saves the rectangle for clearprev. From num_step 0, the first call makes one step (to 1,
		// odd); each later call starts at an even count and makes a second step, 18 pixels in all,
		// unless a bounce flag is set.
		xcprev = xc;
		ycprev = yc;
		move_step();
		if(collision()) return false;
		else
		{
			if(num_step%2 == 0 && !collision_left_bound && !collision_right_bound)
				// muovi
			{
				move_step();
				if(collision()) return false;
				else return true;
			}
			else return true;
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private void move_step()
	// muovi di 1 step ed incrementa il num_step
	{
		num_step++;
		int xc_prev = xc, yc_prev = yc;// x0,y0 preso dalla classe
		// Long arithmetic keeps r*cos from overflowing, and dividing by 255 rescales the MyMath
		// values; y0 - Dy is used because screen y grows downward.
		rr += dr; long r = rr; long cos = MyMath.cos(angle); long sin = MyMath.sin(angle);
		int Dx = (int)(r*cos/255);
		int Dy = (int)(r*sin/255);
		xc = get_xc(x0 + Dx); yc = get_yc(y0 - Dy);
		// Left bounce: the crossing point is interpolated between the previous and new positions;
		// e.g. moving from (10,100) to (0,90) puts the shot at (3,93). A new segment then starts
		// there with the angle 180-angle.
		if(xc <= Board.XC0 && !collision_left_bound)
			// riflessione a sinistra
		{
			collision_left_bound = true;
			int delta_xc = Board.XC0 - xc_prev;
			int v2 = (yc_prev - yc) * delta_xc/(xc_prev - xc);
			xc = Board.XC0; yc = yc_prev + v2;
			init_move(get_xc0(xc),get_yc0(yc),180-angle);
		}
		else collision_left_bound = false;
		// Same on the right wall, where the top-left may go no further than XC1-W = 107.
		if(xc + W >= Board.XC1 && !collision_right_bound)
			// riflessione a destra
		{
			collision_right_bound = true;
			int delta_xc = Board.XC1-W - xc_prev;
			int v2 = (yc_prev - yc) * delta_xc/(xc_prev - xc);
			xc = Board.XC1-W; yc = yc_prev + v2;
			init_move(get_xc0(xc),get_yc0(yc),180-angle);
		}
		else collision_right_bound = false;
		set_x_y();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean outside()
	{
		int heightBlocks = board.dangerbar.get_height_blocks();
		// E.g. with no top blocks, any y_add of 9 or more.
		if(y_add >= Board.NUM_Y_NODES-1-heightBlocks) return true;
		else return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private void set_add_xcyc()
	{
		// Snaps the drawn position onto the chosen cell.
		xc = board.get_xc_node(x_add,y_add);
		yc = board.get_yc_node(y_add);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_angle(int angle)
		// set gradi sessagesimali
	{
		this.angle = angle;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_x_y()
	{
		int heightBlocks = board.dangerbar.get_height_blocks();
		x_cur = get_x_cur(); y_cur = get_y_cur();
		// In the last row only the column follows the shot. Above it, x_add,y_add follow the
		// current cell only while it is empty, so they keep the last empty cell crossed before an
		// occupied one.
		if(y_cur >= Board.NUM_Y_NODES-1-heightBlocks) x_add = x_cur;
		else if(board.grid_node[x_cur][y_cur].empty())
		{
			x_add = x_cur; y_add = y_cur;
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
}
