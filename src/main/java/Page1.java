/*
 * Holds an off-screen image of the static screen: grid faces, block rows, bars and gun circle.
 * Moving objects paint it back through clipped paint calls to erase their old positions. Callers
 * OR updatepage flags into type_update with set_update. update_page1, called at the start of
 * Board.paint, redraws only the flagged parts and clears the flags, so several requests before a
 * paint merge into one redraw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Page1
{
//-----------------------------------------------------
	private final Board board;
//-----------------------------------------------------
	Image image;
	Graphics g;
	int Wp1,Hp1;
	/**
	 * ORed updatepage flags pending since the last update_page1.
	 */
	int type_update;
	/**
	 * Snapshot of the last placed face, drawn by the updatepageLastNode step.
	 */
	int x_add,y_add,type_add;
//-----------------------------------------------------
	Page1(Board board)
	{
		this.board = board;
		Wp1 = MyScreen.WIDTH;
		Hp1 = MyScreen.HEIGHT;
		image = Image.createImage(Wp1,Hp1);
		g = image.getGraphics();
	}
//-----------------------------------------------------	
	Image get_image()
	{
		return image;
	}
//-----------------------------------------------------	
	boolean need_update()
	{
		return type_update > 0;
	}
//-----------------------------------------------------	
	void paint(Graphics gl)
	{
		gl.drawImage(image,0,0,Graphics.TOP|Graphics.LEFT);
	}
//-----------------------------------------------------	
	void set_update
		(int type_update)
	{
		// While a full redraw is pending, further requests add nothing, including the LastNode
		// snapshot.
		if(this.type_update == Board.updatepageAll) return;
		if(type_update == Board.updatepageAll) this.type_update = Board.updatepageAll;
		else this.type_update |= type_update;
		// Takes the type and cell from moving_object at the time of the request.
		if((type_update & Board.updatepageLastNode) != 0)
		{
			type_add = board.moving_object.get_type();
			x_add = board.moving_object.get_x_add();
			y_add = board.moving_object.get_y_add();
		}
	}
//-----------------------------------------------------
	void update_full()
		// ridisegna tutta la pagina
	{
		type_update = Board.updatepageAll;
		update_page1();
	}
//-----------------------------------------------------
	boolean update_page1()
	{
		// aggiorna la pagina
		int true_type_update = type_update;
		// Flags are cleared before drawing, so requests made during the redraw wait for the next
		// call.
		type_update = Board.updatepageVoid;
		// A request holding only updatepageRepaint gets past this check, draws nothing below, and
		// still returns true, so Board.paint copies the page to the screen.
		if(true_type_update == Board.updatepageVoid) return false;
		if(true_type_update == Board.updatepageAll)
		{		
			g.setColor(255,255,255);
			g.fillRect(0,0,Wp1,Hp1);
			// A full redraw whitens the page, adds the gun circle, and expands to the chains, info
			// bar and danger bar.
			true_type_update |= Board.updatepageChains
				|Board.updatepageInfBar|Board.updatepageDangerBar;
			board.bmp_gun_circle.paint(g,board.gun.RECT_X,board.gun.RECT_Y);
		}
		if((true_type_update & Board.updatepageChains) != 0)
		{
			g.setColor(255,255,255);
			g.fillRect(board.XC0-1,board.YC0-1,
				board.W_GRID+board.SHIFTX+1,board.H_GRID+1);
			
			board.chainsproc.draw_chains(g);
			board.dangerbar.draw_topblocks(g);
			
			g.setColor(0); g.drawRect(board.XC0-1,board.YC0-1,
				board.W_GRID+board.SHIFTX+1,board.H_GRID+1);
		}
		// insert last node
		if((true_type_update & Board.updatepageLastNode) != 0)
		{
			// Draws just the new face instead of the whole grid.
			board.draw_node(g,board.bmp_faces[type_add-1],x_add,y_add);
			g.setColor(0);
		}
		if((true_type_update & Board.updatepageInfBar) != 0)
			board.infbar.draw(g);
		if((true_type_update & Board.updatepageDangerBar) != 0)
			board.dangerbar.draw(g);
		if((true_type_update & Board.updatepageVanishNodes) != 0)
			board.chainsproc.clear_vanish_nodes(g);
		return true;
	}	
//-----------------------------------------------------

//-----------------------------------------------------

//-----------------------------------------------------
}
