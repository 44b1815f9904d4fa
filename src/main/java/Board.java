/*
 * Runs the game: it loads the images, builds the GridNode grid, the ChainsProc groups and the
 * other game objects, then drives a state machine over gamestatus (aiming, moving, vanish, level,
 * lose). run re-queues itself through app.display.callSerially; each pass calls move_by_status to
 * advance timers and objects and, when that reports a change, repaints the canvas. paint copies
 * the off-screen Page1 and draws the moving parts over it, and Page1 is redrawn only for the parts
 * flagged through set_update with the updatepage bits. load_resource2 must run before
 * init_objects, because Gun's constructor reads bmps_gun0. init_game needs the grid from
 * load_resource1 and the objects from init_objects.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Board
	implements Runnable
{
	
	// ----------------- public constant -----------------------------------
	
	static final int NUM_TYPES_FACES  = 8;  // tipi delle facce animate
	/**
	 * bmp_vanish has NUM_SPRITES_VANISH+1 slots, with the last left null; during statusVanish,
	 * Sprite steps 0..3 through them, and the null slot makes the popped cells paint white.
	 */
	static final int NUM_SPRITES_VANISH = 3; // sprites animazione curamento
	/**
	 * Sizes of animate_face (blinking faces on the grid) and animate_face_level (the row of faces
	 * shown on the level summary).
	 */
	static final int NUM_ANIMATE_FACES = 2;
	static final int NUM_ANIMATE_FACES_LEVEL = 7;
	// griglia
	static final int NUM_X_NODES = 10; // numero di nodi in x
	static final int NUM_Y_NODES = 10; // numero di nodi in y
	static final int W_NODE = 11;      // larghezza nodo
	static final int H_NODE = 11;      // altezza nodo
	/**
	 * Odd rows are drawn SHIFTX pixels to the right of even rows, giving the staggered layout that
	 * calculate_aroundpoints assumes.
	 */
	static final int SHIFTX = 5;
	static final int W_GRID = NUM_X_NODES*W_NODE; // larghezza griglia (pixel)
	/**
	 * Only rows 0..8 fit in H_GRID = 9*11 = 99 pixels. Row NUM_Y_NODES-1, moved up by any
	 * top-block rows, lies past YC1, and outside() and LoseTopBlocks use it to detect a loss.
	 */
	static final int H_GRID = (NUM_Y_NODES-1)*H_NODE; // altezza griglia (pixel)
	static final int H_INFBAR = 15;                       // altezza barra info
	static final int H_DANGERBAR = 15;                    // altezza barra di pericolo
	static final int XC0 = 3;              // xc0: posizione sullo schermo
	static final int XC0_SHIFT = XC0+SHIFTX;
	/**
	 * With these values XC0_SHIFT = 8, XC1 = 3+110+5 = 118, XCENTER_GRID = 60, YC0 = 32, YC1 = 131
	 * and YCENTER_GRID = 81.
	 */
	static final int XC1 = XC0+W_GRID+SHIFTX;
	static final int XCENTER_GRID = (XC0+XC1)/2; // posizione del cannone in x
	static final int YC0  = H_INFBAR+H_DANGERBAR+2; // yc0 : posizione sullo schermo
	static final int YC1 = YC0+H_GRID;// yc1: posizione sullo schermo
	static final int YCENTER_GRID = (YC0+YC1)/2;
	/**
	 * Screen row of the launch point used by Gun and MovingObject, 10 pixels below YC1.
	 */
	static final int YC_UNDER_GRID = 141;
	
	// numero di possibili punti attorno un nodo
	static final int NUM_AROUND_POINTS = 6;
	/**
	 * Extra margin in pixels added on each side of a clip rectangle when Page1 is restored under a
	 * moved object.
	 */
	static final int D_CLIP = 1; // frazione pixel per clippare
	static final int[] paletteGun = { 0x000000,0xFF6600,0xFFFFCC,0xFFFFFF };
	static final int[] paletteGunCircle = { 0x990000,0xFF6600,0xFFCC00,0xFFFFFF };
	static final int[] paletteRobot = { 0x000099, 0x6699FF, 0x33FFFF, 0xFFFFFF };
	
	/**
	 * Values of gamestatus; move_by_status and paint branch on them.
	 */
	static final int statusLose   = 0;
	static final int statusAiming = 1;
	static final int statusMoving = 2;
	static final int statusVanish = 3;
	static final int statusLevel  = 4;
	
	/**
	 * Bit flags ORed together for Page1.set_update. updatepageAll overrides the others.
	 * updatepageRepaint draws nothing itself, but it makes Page1 report a redraw, so paint copies
	 * the page to the screen.
	 */
	static final int updatepageVoid = 0;
	static final int updatepageAll = 1;
	static final int updatepageChains = 2;
	static final int updatepageLastNode = 4;
	static final int updatepageInfBar = 8;
	static final int updatepageDangerBar = 16;
	static final int updatepageVanishNodes = 32;
	static final int updatepageRepaint = 64;
	
	// ----------------- private variables ---------------------------------
	
	private boolean flagLoaded1 = false;
	private boolean flagLoaded2 = false;
	private boolean flagLoaded3 = false;
	
	/**
	 * One shared generator, static so that get_random_type can use it; AnimateFace, ChainsProc and
	 * MovingObject draw from it too.
	 */
	static Random random = new Random(); // creatore di numeri casuali
	
	// status
	int gamestatus;             // stato gioco
	
	/**
	 * When set during statusLevel, move_by_status calls init_game(false), which starts the next
	 * level and keeps the score.
	 */
	public boolean flag_level_is_done; // livello finito?
	public boolean flagShowCursor;     // mostra cursore ?
	/**
	 * Set by switchShowCursor and cleared by paint after it has redrawn the gun and the cursor.
	 */
	private boolean need_update_cursor;
	/**
	 * Set by CheckMovingCollision and consumed on the next move_by_status pass, which changes
	 * state and resets it to collisionVoid.
	 */
	private int type_collision;        // 0 - void
	private static final int collisionVoid = 0;
	private static final int collisionVanish = 1;
	private static final int collisionTopBlocks = 2;
	
	// timers
	cStopWatch clockMove = new cStopWatch();                // timer moving
	/**
	 * Gun.stop_move restarts it for 1500; while aiming, blinking faces are only drawn and
	 * refreshed once it reports time_off.
	 */
	cStopWatch clockAnimateDelay = new cStopWatch();        // timer animate delay
	cStopWatch clockAnimate = new cStopWatch();             // timer animate delay
	/**
	 * Times the level summary steps (2000 each) and the delay between losing and app.setGameOver.
	 */
	cStopWatch clockShowLevel = new cStopWatch();           // timer per mostrare il livello
	/**
	 * forceRepaintPage1 opens a 500 window. While flagForceRepaintPage1 is true, every pass
	 * requests updatepageRepaint; the flag drops when this timer runs out.
	 */
	cStopWatch clockForceRepaintPage1 = new cStopWatch();   // timer per forzare aggiornamento pagina 1
	boolean flagForceRepaintPage1 = true;       // flag per forzare aggiornamento pagina 1
	
	// oggetti
	GridNode[][] grid_node;        // nodi a griglia
	ChainsProc chainsproc;        // gestore chains
	MovingObject moving_object;      // oggetto in moto
	Gun gun;                         // cannone
	Robot robot;        // robot
	InfBar infbar;                   // barra informativa
	DangerBar dangerbar;             // barra di pericolo
	AroundPoint[] aroundpoint;
	AnimateFace[] animate_face;
	AnimateFace[] animate_face_level;
	Bitmap[] bmp_faces;
	Bitmap[] bmp_facesblink;
	Bitmap[] bmp_vanish;
	Image[] image_topblocks;
	BitmapSequence bmps_gun0;
	BitmapSequence bmps_gun1;
	BitmapSequence bmps_robot;
	Bitmap[] bmp_gun;
	Bitmap bmp_gun_circle;
	Page1 page1;                     // canvas virtuale
	
	// level
	
	int Sprite;
	/**
	 * Shots fired in the current level, counted in set_statusMoving and reset by init_game; more
	 * shots lower SnoodBonus.
	 */
	int SnoodsUsed;
	long SnoodBonus;
	
	SnoodCanvas canvas;
	Snood app;
	public boolean stop;
	
	// ----------------- variabili private per il calcolo dei gruppi -------
	int indexFewChains = 0;
	
	// ----------------- constructor ---------------------------------------
	
	public Board(Snood app,SnoodCanvas canvas)
	{
		this.app = app;
		this.canvas = canvas;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void CheckMovingCollision()
	// controlla le collisioni con lo schermo di gioco
	{
		// Runs when the shot's move reports a stop. The shot's type is added at (x_add,y_add),
		// then one outcome is chosen: pop, loss, ceiling drop, or a plain placement that goes back
		// to aiming.
		int type = moving_object.get_type();
		int xAdd = moving_object.get_x_add();
		int yAdd = moving_object.get_y_add();
		long scoreA = 0; // bonus eliminazione
		long scoreB = 0; // bonus distacco
		// add_node merges the new face with its equal-type neighbours and returns the size of the
		// merged chain; it returns 0 if the cell is taken or the type is not positive.
		int chainLength = chainsproc.add_node(type,xAdd,yAdd);
		
		// With the minimum of 3, a chain of 4 scores 4*4+1 = 17.
		if(chainLength >= get_min_lenght())
			// fai scoppiare qualche faccina
		{
			app.Scr.inc_score(chainLength*chainLength+1); // bonus
			chainsproc.make_vanish_chain(); // crea un gruppo di facce che vanno a male
			// Faces left without a path to row 0 start falling; 3 such faces score 3*3*10 = 90 and
			// take 3 off the danger bar.
			int fallCount = chainsproc.make_fall_nodes_list(); // crea la lista nodi che cadono
			if(fallCount > 0) {
				app.Scr.inc_score(fallCount*fallCount*10); // bonus distacco
				dangerbar.dec_value(fallCount); // decrementa dangerbar
			}
			// The switch to statusVanish happens on the next move_by_status pass, which also flags
			// the page parts to redraw.
			type_collision = collisionVanish; // vanish
		}
		else // aggiungi una faccia
		{
			// The shot stopped at or below the last playable row, NUM_Y_NODES-1 minus the
			// top-block rows. The face has still gone into the chains and is shown by redrawing
			// them.
			if(moving_object.outside())
				// perdita vita
			{
				page1.set_update(updatepageChains);
				set_statusLose();
			}
			else
			{
				// The danger bar filled during this shot, so a block row was added; move_by_status
				// then redraws everything and checks LoseTopBlocks.
				if(dangerbar.inc_h_topblocks())
					// collisione con facce di blocco !
				{
					// cerca collisioni
					type_collision = collisionTopBlocks; 
				}
				else
				{
					// Only the new face needs drawing onto Page1, not the whole grid.
					page1.set_update(updatepageLastNode); // faccia aggiunta correttamente
					set_statusAiming();
				}
			}
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	boolean LoseTopBlocks()
		// perde vita ?
	{
		// Top blocks push the grid down, so row NUM_Y_NODES-1-h becomes the first row past the
		// bottom; e.g. with h = 2, any face in row 7 means a loss. Returns false when there are no
		// blocks.
		int heightBlocks = dangerbar.get_height_blocks(); // altezza blocchi
		if(heightBlocks <= 0) // nessun blocco
			return false;
		for(int x=0;x<NUM_X_NODES;x++)
		{
			if(!grid_node[x][NUM_Y_NODES-1-heightBlocks].empty())
				return true;
		}
		return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int calculate_aroundpoints
	(int x,int y)
		// calculate around points arrray
	{
		// x<(-1 or 10) causa problemi
		if(x<0) x = 0; if(x>9) x = 9;
		// Out-of-range inputs are clamped to 0..9, so callers may pass coordinates one step off
		// the grid.
		if(y<0) y = 0; if(y>9) y = 9;
		
		// Fills aroundpoint[0..n-1] with the in-grid neighbours of (x,y) and returns n. Odd rows
		// are shifted right, so the cells above and below an even-row cell are columns x-1 and x,
		// and for an odd-row cell x and x+1. E.g. (4,2) gets (3,2),(5,2),(3,1),(4,1),(3,3),(4,3);
		// edge cells get fewer, e.g. (0,0) gets 2. Each call overwrites the shared array, so
		// callers must read it before calling again.
		if(y%2==0)
			// is a pair line
		{
			// top_line
			if(y==0)
			{
				if(x==0)
				{
					aroundpoint[0].init(x,y+1);
					aroundpoint[1].init(x+1,y);
					return 2;
				}
				else if(x==NUM_X_NODES-1)
				{
					aroundpoint[0].init(x-1,y);
					aroundpoint[1].init(x-1,y+1);
					aroundpoint[2].init(x,y+1);
					return 3;
				}
				else
				{
					aroundpoint[0].init(x-1,y); aroundpoint[1].init(x+1,y);
					aroundpoint[2].init(x-1,y+1); aroundpoint[3].init(x,y+1);
					return 4;
				}
			}
			// end top_line
			// bottom_line
			else if(y==NUM_Y_NODES-1)
			{
				if(x==0)
				{
					aroundpoint[0].init(x,y-1);
					aroundpoint[1].init(x+1,y);
					return 2;
				}
				else if(x==NUM_X_NODES-1)
				{
					aroundpoint[0].init(x-1,y-1);
					aroundpoint[1].init(x-1,y);
					aroundpoint[2].init(x,y-1);
					return 3;
				}
				else
				{
					aroundpoint[0].init(x-1,y); aroundpoint[1].init(x+1,y);
					aroundpoint[2].init(x-1,y-1); aroundpoint[3].init(x,y-1);
					return 4;
				}
			}
			// end bottom_line
			// generic line
			else
			{
				if(x==0)
				{
					aroundpoint[0].init(x+1,y);
					aroundpoint[1].init(x,y-1);
					aroundpoint[2].init(x,y+1);
					return 3;
				}
				else if(x==NUM_X_NODES-1)
				{
					aroundpoint[0].init(x-1,y);
					aroundpoint[1].init(x-1,y-1);
					aroundpoint[2].init(x,y-1);
					aroundpoint[3].init(x-1,y+1);
					aroundpoint[4].init(x,y+1);
					return 5;
				}
				else
				{
					aroundpoint[0].init(x-1,y);
					aroundpoint[1].init(x+1,y);
					aroundpoint[2].init(x-1,y-1);
					aroundpoint[3].init(x,y-1);
					aroundpoint[4].init(x-1,y+1);
					aroundpoint[5].init(x,y+1);
					return 6;
				}
			}
			// end generic line
		}
		else
			// y dispari
		{
			// bottom_line
			if(y==NUM_Y_NODES-1)
			{
				// Row 9 is odd, so the bottom-row cases live in this branch; no top-row case is
				// needed because row 0 is even.
				if(x==0)
				{
					aroundpoint[0].init(x,y-1);
					aroundpoint[1].init(x+1,y-1);
					aroundpoint[2].init(x+1,y);
					return 3;
				}
				else if(x==NUM_X_NODES-1)
				{
					aroundpoint[0].init(x,y-1);
					aroundpoint[1].init(x-1,y);
					return 2;
				}
				else
				{
					aroundpoint[0].init(x-1,y); aroundpoint[1].init(x+1,y);
					aroundpoint[2].init(x,y-1); aroundpoint[3].init(x+1,y-1);
					return 4;
				}
			}
			// end bottom_line
			// generic line
			else
			{
				if(x==0)
				{
					aroundpoint[0].init(x+1,y);
					aroundpoint[1].init(x,y-1);
					aroundpoint[2].init(x+1,y-1);
					aroundpoint[3].init(x,y+1);
					aroundpoint[4].init(x+1,y+1);
					return 5;
				}
				else if(x==NUM_X_NODES-1)
				{
					aroundpoint[0].init(x-1,y);
					aroundpoint[1].init(x,y-1);
					aroundpoint[2].init(x,y+1);
					return 3;
				}
				else
				{
					aroundpoint[0].init(x-1,y);
					aroundpoint[1].init(x+1,y);
					aroundpoint[2].init(x,y-1);
					aroundpoint[3].init(x+1,y-1);
					aroundpoint[4].init(x,y+1);
					aroundpoint[5].init(x+1,y+1);
					return 6;
				}
			}
			// end generic line
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void destroy()
	{
		// run checks stop and then no longer re-queues itself.
		stop = true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void draw_Level(Graphics g)
		// mostra informazioni sul livello corrente
	{
		// Blanks the grid area in black before the summary is written over it.
		g.setColor(0);
		g.fillRect(XC0-1,YC0-1,W_GRID+SHIFTX+1,H_GRID+1);
		
		// Sprite reveals the summary in steps: 0 shows 2 lines, 1 shows 4, and 2 or more shows all
		// 6; missing lines stay null.
		int ims = 0;
		String[] messages = new String[6]; // messaggi da visualizzare
		
		if(Sprite >= 0)
		{
			messages[ims++] = "Completion Bonus:"; // stringa
			messages[ims++] = "1000"; // valore
		}
		if(Sprite >= 1)
		{
			messages[ims++] = "Snoods Used:"; // stringa
			messages[ims++] = Integer.toString(SnoodsUsed); // numero snoods usati
		}
		if(Sprite >= 2)
		{
			messages[ims++] = "Snood Use Bonus:"; // stringa
			messages[ims++] = Long.toString(SnoodBonus); // snood rating
		}
		
		g.setColor(255,255,255);
		Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL);
		g.setFont(font);
		
		// Height is measured over all six slots, nulls included, so the block of text stays put as
		// lines appear. Labels advance h-1 and values h+1, giving sy = 6h.
		int sy = 0;
		int dy = 0;
		int h = font.getHeight(); // altezza stringa
		for(int i=0;i<messages.length;i++)
		{
			if(i%2==0) dy = -1;
			else dy = 1;
			sy += h+dy;
		}
		// dy is 1 after the loop, so e.g. with h = 13 the text starts at 81-(78-1)/2 = 43.
		int y = YCENTER_GRID-(sy-dy)/2;
		for(int i=0;i<messages.length;i++)
			// righe
		{
			if(i%2==0) dy = -1;
			else dy = 1;
			
			if(messages[i] != null)
				// scrivi stringa se esiste
			{
				if(i%2==0)
				{
					g.setColor(255,255,255);
				}
				else
				{
					g.setColor(255,200,0);
				}
				g.drawString(messages[i],XCENTER_GRID,y,Graphics.TOP|Graphics.HCENTER);
			}
			y += h+dy;
		}
		
		// draw2 keeps these faces blinking on every paint of the summary.
		for(int i=0;i<NUM_ANIMATE_FACES_LEVEL;i++)
		{
			animate_face_level[i].draw2(g);
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private void draw_gun(Graphics g)
	{
		// The old gun and robot are erased by repainting Page1 under them before the layers are
		// drawn, so the robot and gun end up on top of any faces.
		gun.clearprev(g);
		robot.clearprev(g);
		
		if(gamestatus == statusMoving && type_collision == collisionVoid)
		{
			chainsproc.draw_animate_faces(g);
		}
		if(gamestatus == statusVanish)
		{
			// Once Sprite reaches 3 it selects the null slot of bmp_vanish, and draw_vanish_chain
			// fills the popped cells white.
			if(Sprite <= NUM_SPRITES_VANISH)
			{
				chainsproc.draw_vanish_chain(g,bmp_vanish[Sprite]);
			}
			// Each falling face is erased at its previous spot before it is drawn at the new one.
			chainsproc.clearprev_fall_nodes(g);
			chainsproc.draw_fall_nodes(g);
			chainsproc.draw_animate_faces(g);
		}
		
		robot.draw(g);
		gun.draw(g);
		robot.draw_curr(g);
		robot.draw_next(g);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void draw_node(Graphics g,Bitmap bmp,int a,int b)
		// a: x of node, b: y of node
	{
		// E.g. node (2,3) with no top blocks is in an odd row, so x = 8+2*11 = 30 and y = 32+3*11
		// = 65.
		int yc1 = get_yc_node(b);
		int xc1 = get_xc_node(a,b);
		if(bmp != null)
			bmp.paint(g,xc1,yc1);
	}
	//---------------------------------------------------------------------
	public void draw_node(Graphics g,BitmapSequence bs,int index,int a,int b)
		// a: x of node, b: y of node
	{
		int yc1 = get_yc_node(b);
		int xc1 = get_xc_node(a,b);
		bs.getBitmap(index).paint(g,xc1,yc1);
	}
	//---------------------------------------------------------------------
	public void draw_node(Graphics g,Image img,int a,int b)
		// a: x of node, b: y of node
	{
		int yc1 = get_yc_node(b);
		g.drawImage(img,get_xc_node(a,b),yc1,Graphics.TOP|Graphics.LEFT);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	boolean exist_aroundpoints(int x,int y)
	{
		// True when any neighbour is occupied, meaning a face placed at (x,y) would touch the
		// mass; overwrites aroundpoint.
		int n = calculate_aroundpoints(x,y);
		for(int i=0;i<n;i++)
		{
			// se esiste 1 nodo attorno ok
			if(!grid_node[aroundpoint[i].x][aroundpoint[i].y].empty()) return true;
		}
		return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void forceRepaintPage1()
	{
		// move_by_status keeps requesting a Page1 copy on every pass until this 500 window runs
		// out.
		clockForceRepaintPage1.start(500);
		flagForceRepaintPage1 = true;
		page1.set_update(updatepageRepaint);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	int get_min_lenght()
	{
		return 3;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public static int get_random_type()
		// ritorna un tipo random !=0
	{
		// The result is 1..N, with N from SnoodMask.get_NumDifferentNodes(); 0 is excluded because
		// type 0 marks an empty cell.
		return 1+(Math.abs(random.nextInt())%SnoodMask.get_NumDifferentNodes());
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public static int get_random_without_skull()
		// ritorna un tipo random !=8 (senza skulls)
	{
		// Gives 1..7, never 8 (NUM_TYPES_FACES), which is the type fill_random_grid uses for
		// skulls.
		return 1+(Math.abs(random.nextInt())%7);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_x_node(int xc,int y)
		// xc: posizione in x nello schermo, y: ordinata griglia
	{
		// Inverse of get_xc_node by integer division; e.g. xc 30 in an odd row gives (30-8)/11 =
		// 2.
		if(y%2==0)
			return (xc-XC0)/W_NODE;
		else
			return (xc-XC0_SHIFT)/W_NODE;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_xc_node(int a,int b)
		// a: x of node, b : y of node
	{
		if(b%2==0)
			return XC0+a*W_NODE;
		else
			return XC0_SHIFT+a*W_NODE;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_y_node(int yc)
		// legge l'ordinata della griglia del nodo data ordinata sullo schermo
	{
		// Subtracts the rows taken by top blocks; e.g. with no blocks, yc 65 gives (65-32)/11 = 3.
		return ((yc-(YC0+H_NODE*dangerbar.get_height_blocks()))/H_NODE);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public int get_yc_node(int b)
		// b: y of grid node
		// yc: y of node display on the screen
	{
		return YC0+H_NODE*dangerbar.get_height_blocks()+H_NODE*b;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean hideButtonsCanvas()
	{
		if(gamestatus == Board.statusLose)
			return true;
		else if((gamestatus == Board.statusLevel))
			return true;
		else
			return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean hideButtonsCommandListener(int level)
	{
		// In statusLevel the buttons stay hidden until Sprite has moved past the given step.
		if(gamestatus == Board.statusLose)
			return true;
		else if((gamestatus == Board.statusLevel))
		{
			if(Sprite <= level) return true;
			else return false;
		}
		else
			return false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void init_game(boolean newgame)
	{
		// A new game clears the score; init_game(false) for the next level keeps it.
		if(newgame) app.Scr.reset_score();
		flag_level_is_done = false;
		SnoodsUsed = 0;
		// The grid must be emptied before filling, since add_node refuses occupied cells.
		chainsproc.clear_full(); // ripulisci griglia dati
		chainsproc.fill_random_grid(SnoodMask.get_HeightInfill());
		dangerbar.init(SnoodMask.get_valueMaxDangerBar());
		gun.init();
		robot.init();
		// robot.init runs first so the shot can take the robot's current type.
		moving_object.init_restart(robot.get_type_curr());
		set_statusAiming();
		// Redraws Page1 at once, which needs gun, dangerbar and infbar already initialised.
		page1.update_full();
		// update_full leaves no flag pending, so this repaint request is what makes the next paint
		// copy the fresh page to the screen.
		forceRepaintPage1();
		type_collision = collisionVoid;
		canvas.init_buttons();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean init_objects()
		throws Exception
		// inizializza tutti gli altri oggetti
	{
		// Each of the three loaders runs once; a repeated call returns false without reloading.
		if(flagLoaded3) return false;
		flagLoaded3 = true;
		System.out.println("Board.init_objects()");
		
		// crea oggetti
		chainsproc = new ChainsProc(this);        // lista di facce collegate tra loro
		if(chainsproc == null) throw new Exception("error 1 Board.init_objects()");
		infbar = new InfBar(this);                // barra d'informazione dello stato di gioco
		if(infbar == null) throw new Exception("error 2 Board.init_objects()");
		dangerbar = new DangerBar(this);          // barra di pericolo
		if(dangerbar == null) throw new Exception("error 3 Board.init_objects()");
		moving_object = new MovingObject(this);   // oggetto in moto
		if(moving_object == null) throw new Exception("error 4 Board.init_objects()");
		gun = new Gun(this);                      // cannoncino
		if(gun == null) throw new Exception("error 5 Board.init_objects()");
		robot = new Robot(this);                  // robot
		if(robot == null) throw new Exception("error 6 Board.init_objects()");
		page1 = new Page1(this);                  // crea pagina 1
		if(page1 == null) throw new Exception("error 7 Board.init_objects()");
		
		return true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean load_resource1()
		throws Exception
	{
		if(flagLoaded1) return false;
		flagLoaded1 = true;
		System.out.println("Board.load_resource1()");
		
		// Six slots, the most neighbours a cell can have.
		aroundpoint = new AroundPoint[NUM_AROUND_POINTS];
		for(int i=0;i<NUM_AROUND_POINTS;i++)
		{
			aroundpoint[i] = new AroundPoint(this);
		}
		
		// alloca memoria per i nodi della griglia
		grid_node = new GridNode[NUM_X_NODES][NUM_Y_NODES];
		for(int i=0;i<NUM_X_NODES;i++)
		{
			for(int j=0;j<NUM_Y_NODES;j++)
			{
				grid_node[i][j] = new GridNode(this);
				if(grid_node[i][j] == null) throw new Exception("error 1 Board.load_resource1()");
			}
		}
		
		// faccine animate
		animate_face = new AnimateFace[NUM_ANIMATE_FACES];
		animate_face_level = new AnimateFace[NUM_ANIMATE_FACES_LEVEL];
		for(int i=0;i<NUM_ANIMATE_FACES;i++)
		{
			animate_face[i] = new AnimateFace(this);
			if(animate_face[i] == null) throw new Exception("error 2 Board.load_resource1()");
		}
		for(int i=0;i<NUM_ANIMATE_FACES_LEVEL;i++)
		{
			animate_face_level[i] = new AnimateFace(this);
			if(animate_face_level[i] == null) throw new Exception("error 3 Board.load_resource1()");
		}
		
		// blocchi
		image_topblocks = new Image[2];
		for(int i=0;i<2;i++)
		{
			image_topblocks[i] = Image.createImage("/block"+i+".png");
		}
		
		// faccine killate
		bmp_vanish = new Bitmap[4];
		bmp_vanish[NUM_SPRITES_VANISH] = null;
		for(int i=0;i<NUM_SPRITES_VANISH;i++)
		{
			bmp_vanish[i] = new Bitmap();
			bmp_vanish[i].load("/boom"+(i+1)+".png","/face"+(i+1)+".cps");
		}
		
		System.out.println("Board.load_resource1() 3");
		
		bmp_faces = new Bitmap[NUM_TYPES_FACES];
		bmp_facesblink = new Bitmap[NUM_TYPES_FACES];
		// For face type j+1, a normal image and a blink image (suffix a) share one .cps file.
		for(int j=0;j<NUM_TYPES_FACES;j++)
		{
			String stpng = "/face"+(j+1)+".png";
			String stpsc = "/face"+(j+1)+".cps";
			bmp_faces[j] = new Bitmap();
			bmp_faces[j].load(stpng,stpsc);
			bmp_facesblink[j] = new Bitmap();
			stpng = "/face"+(j+1)+"a.png";
			bmp_facesblink[j].load(stpng,stpsc);
		}

		return true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public boolean load_resource2()
		throws Exception
	{
		if(flagLoaded2) return false;
		flagLoaded2 = true;
		System.out.println("Board.load_resource2()");
		
		bmps_gun0 = new BitmapSequence("/gun0.pic",Bitmap.WHITE,paletteGun); // carica solo una volta
		bmps_gun1 = new BitmapSequence("/gun1.pic",Bitmap.WHITE,paletteGun); // carica solo una volta
		int bmpGun0Size = bmps_gun0.getSize(); 
		// gun0 frames come first, and gun1 adds one fewer. E.g. 7 gun0 frames give 2*6+1 = 13
		// slots, with gun1 frames 0..5 filling slots 7..12; Gun.setBmp then maps angle 90 to slot
		// 6, the last gun0 frame.
		int bmpGunSize = 2*(bmpGun0Size-1)+1;
		bmp_gun_circle = new Bitmap();
		bmp_gun_circle.setPalette(paletteGunCircle);
		bmp_gun_circle.load("/circlegun.pic");
		bmp_gun = new Bitmap[bmpGunSize];
		for(int i=0;i<bmpGun0Size;i++)
		{
			bmp_gun[i] = bmps_gun0.getBitmap(i);
		}
		for(int i=bmpGun0Size;i<bmpGunSize;i++)
		{
			bmp_gun[i] = bmps_gun1.getBitmap(i-bmpGun0Size);
		}
		bmps_robot = new BitmapSequence("/robot.pic",Bitmap.WHITE,paletteRobot); 

		return true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	boolean move_by_status()
	// muove gli oggetti a secondo del loro stato
	{
		boolean status = false;
		
		// Blinking faces advance in every state; the value returned here is not used.
		chainsproc.move_animate_faces(); // muovi faccine animate
		
		// While the force window is open, each pass asks for a Page1 copy and a repaint.
		if(flagForceRepaintPage1)
		{
			clockForceRepaintPage1.update();
			if(clockForceRepaintPage1.time_off())
				flagForceRepaintPage1 = false;
			page1.set_update(updatepageRepaint);
			status = true; 
		}

		if(gamestatus == statusAiming) // mira e setta moving status
		{
			// Aiming: the robot and gun move in 30 steps. When the gun is idle and
			// clockAnimateDelay has run out, clockAnimate.restart(500) returning true requests a
			// repaint for the blinking faces.
			clockAnimateDelay.update(); // aggiorna il tempo di animazione
			
			// muovi robot
			if(robot.move(30)) status = true;
			
			// muovi cannone
			if(gun.move(30))
			{
				status = true;
			}
			else
			{
				if(clockAnimateDelay.time_off())
				{
					if(clockAnimate.restart(500)) status = true;
				}
			}
			
		}
		else if(gamestatus == statusMoving) // setta se collide oppure new moving pos
		{
			// Moving: a collision found on the previous pass is handled first. Otherwise the shot
			// moves each time clockMove.restart(30) returns true, and a stop runs
			// CheckMovingCollision.
			robot.move(30);
			if(type_collision == collisionVanish)
				// setta vanish status
			{
				// Cleared before the state change so the next shot starts with no pending
				// collision.
				type_collision = collisionVoid;
				page1.set_update(updatepageInfBar
					|updatepageDangerBar|updatepageVanishNodes);
				set_statusVanish();
			}
			else if(type_collision == collisionTopBlocks)
				// setta aiming status
			{
				type_collision = collisionVoid;
				// The ceiling moved, so the whole page, including the shifted grid, is redrawn.
				page1.set_update(updatepageAll);
				if(LoseTopBlocks()) set_statusLose();
				else set_statusAiming();
			}
			else
			{
				// muovi solamente se sono passati abbastanza clock
				if(clockMove.restart(30))
				{
					if(!moving_object.move()) CheckMovingCollision();
				}
			}
			status = true;
		}
		else if(gamestatus == statusVanish) // incrementa "Sprite" e check status
		{
			if(robot.move(30)) status = true;
			chainsproc.move_fall_nodes();
			// Vanish: falling faces move on every pass, while Sprite steps through the pop frames
			// each time clockMove.restart(100) returns true and is capped at 3.
			if(clockMove.restart(100))
				// passato abbastanza tempo
			{
				Sprite++;
				status = true;
				if(Sprite >= NUM_SPRITES_VANISH)
					Sprite = NUM_SPRITES_VANISH;
				if(Sprite >= NUM_SPRITES_VANISH)
				{
					// The pop is settled only after every falling face has left the grid area.
					if(chainsproc.fall_nodes_out_screen())
					{
						chainsproc.delete_fall_nodes();
						// check topblocks
						if(dangerbar.inc_h_topblocks()) page1.set_update(updatepageAll);
						if(LoseTopBlocks()) set_statusLose();
						else
						{
							// No chains left means the level is cleared. When SnoodMask reports
							// both isMaxLevel and isJourney, 1000 points are added and play goes
							// on aiming; otherwise the level summary starts.
							if(chainsproc.chains_list_empty())
								// level is completed
							{
								if(SnoodMask.isMaxLevel()
									&& SnoodMask.isJourney())
								{
									app.Scr.inc_score(1000);
									page1.set_update(updatepageRepaint);
									set_statusAiming();
								}
								else
								{
									page1.set_update(updatepageAll);
									set_statusLevel();
								}
							}
							else
							{
								page1.set_update(updatepageRepaint);
								set_statusAiming();
							}
						}
					}
				}
			}
		}
		else if(gamestatus == statusLevel)
		// livello completato, mostra informazioni sul livello
		{
			// Level summary: Sprite advances one step each time clockShowLevel.restart(2000)
			// returns true and is capped at NUM_SPRITES_VANISH+2 = 5.
			if(clockShowLevel.restart(2000)) Sprite++;
			if(Sprite >= NUM_SPRITES_VANISH+2)
				Sprite = NUM_SPRITES_VANISH+2;
			if(flag_level_is_done)
			{
				init_game(false);
			}
			status = true;
		}
		else if(gamestatus == statusLose)
		{
			// Lose: once the 2000 started by set_statusLose runs out, app.setGameOver is called
			// and false is returned, so run stops repainting.
			clockShowLevel.update(); // aggiorna il timer
			if(clockShowLevel.time_off()) app.setGameOver();
			else status = true;
		}
		
		return status;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void paint(Graphics g)
	{
		// Page1 is copied first, and only when update_page1 redrew something; the moving parts are
		// then drawn over it.
		boolean repaintpf = false;
		
		if(page1.update_page1())
			// repaint di page 1
		{
			page1.paint(g);
			repaintpf = true;
		}
		
		// status aiming
		if(gamestatus == statusAiming)
		{
			// faccine
			if(gun.type_moving == gun.MOVE_STOP && clockAnimateDelay.time_off())
			{
				chainsproc.draw_animate_faces(g);
			}
			
			// draw gun on the screen
			if(gun.type_moving == gun.MOVE_STOP && robot.is_stopped() && !repaintpf && !need_update_cursor)
			{
				// Fast path: with the gun and robot still and no fresh Page1 or cursor change,
				// only the gun is redrawn. Otherwise the old cursor outline is erased, all moving
				// layers are redrawn, and the cursor is drawn again if shown.
				gun.draw(g);
			}
			else
			{
				if(flagShowCursor || need_update_cursor)
				{
					moving_object.clearprev_cursor(g);
				}
				draw_gun(g);
				if(flagShowCursor)
				{
					moving_object.draw_cursor(g);
				}
				need_update_cursor = false;
			}
		}
		
		// status moving
		if(gamestatus == statusMoving)
		{
			// The shot's previous rectangle is restored from Page1, then the layers are drawn,
			// then the shot at its new place.
			moving_object.clearprev(g);
			draw_gun(g);
			moving_object.draw(g);
		}
		if(gamestatus == statusVanish)
		{
			draw_gun(g);
		}
		if(gamestatus == statusLevel)
		{
			draw_Level(g);
		}
		if(gamestatus == statusLose)
		{
			// The cursor outline is erased once the game is lost.
			moving_object.clearprev_cursor(g);
			draw_gun(g);
		}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void pause()
		// pausa il thread
	{
		// Setting stop makes run return without re-queuing; clockShowLevel.stop pairs with
		// start_after_stop in start.
		forceRepaintPage1();
		clockShowLevel.stop();
		gun.stop_move();
		stop = true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void print_aroundpoints(int x,int y)
	{
		int n = calculate_aroundpoints(x,y);
		for(int i=0;i<n;i++) {}
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void run()
	{
		// stop is checked before and after each stage, so a pause or destroy during a pass ends
		// the loop.
		if(stop) return;
		boolean status;
		status = move_by_status();
		if(stop) return;
		if(status)
		{
			// serviceRepaints makes the canvas paint before the next pass is queued.
			canvas.repaint();
			canvas.serviceRepaints();
		}
		
		if(stop) return;
		app.display.callSerially(this);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_statusAiming()
	{
		gamestatus = statusAiming;
		clockMove.start();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_statusLevel()
	{
		gamestatus = statusLevel;
		// Sprite 0 shows the first summary step.
		Sprite = 0;
		// rimuovi comandi iniziali
		canvas.removeCommand(app.commandMENU);
		// During the summary, OK (plus SAVE in puzzle or journey mode) replaces MENU and HELP.
		canvas.removeCommand(app.commandHELP);
		// aggiungi commandi contestuali
		canvas.addCommand(app.commandOK);
		if(SnoodMask.isPuzzle() || SnoodMask.isJourney())
			canvas.addCommand(app.commandSAVE);
		// calcola il rating
		SnoodBonus = SnoodMask.getRating()-SnoodsUsed;
		if(SnoodBonus < 1)
			SnoodBonus = 1;
		SnoodBonus *= 100;
		// aggiungi il punteggio
		app.Scr.inc_score(1000+SnoodBonus);
		// timeout
		clockShowLevel.start(2000);
		// aggiungi le facce animate nella sezione level
		int diffXC = 4;
		int startYC = moving_object.get_start_yc();
		int startXC = moving_object.get_start_xc()-3*(W_NODE+diffXC);
		for(int i=0;i<NUM_ANIMATE_FACES_LEVEL;i++)
		{
			int type = get_random_type();
			animate_face_level[i].init2(startXC,startYC,type);
			startXC += W_NODE+diffXC;
		}
		
		page1.set_update(Board.updatepageInfBar);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_statusLose()
	{
		gamestatus = statusLose;
		// move_by_status waits for this 2000 window before game over.
		clockShowLevel.start(2000);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_statusMoving()
		// dispara il colpo
	{
		// A shot is refused unless the game is aiming, Page1 has no pending redraw, and the robot
		// hands over a non-zero type.
		if(gamestatus != statusAiming) return;
		if(page1.need_update()) return;
		int type = robot.take_curr();
		if(type == 0) return;
		gun.stop_move(); // stop moving gun
		gamestatus = statusMoving;
		// The shot counts toward SnoodsUsed and the danger bar, which may lower the ceiling after
		// it lands.
		SnoodsUsed++; // incrementa numero di tiri
		moving_object.init(gun.get_angle(),type);
		clockMove.start();
		dangerbar.inc_value();
		page1.set_update(Board.updatepageDangerBar);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void set_statusVanish()
	{
		gamestatus = statusVanish;
		// Restarts the pop frames at 0.
		Sprite = 0;
		clockMove.start();
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void start()
		// attiva il thread
	{
		forceRepaintPage1();
		// Resumes the timer stopped in pause and lets run continue.
		clockShowLevel.start_after_stop();
		stop = false;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void switchShowCursor()
	{
		flagShowCursor = !flagShowCursor;
		// Forces paint to take the slow path once, so the cursor is drawn or erased.
		need_update_cursor = true;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	public void tmp_init()
	{}
	
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
}
