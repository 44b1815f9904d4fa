/*
 * Tracks shots toward lowering the ceiling and draws the bar and the block rows. inc_value runs
 * once per shot and arms flag_reset; dec_value rewinds value by the number of detached faces.
 * After the shot lands, inc_h_topblocks adds one block row if value has reached valueMax.
 * h_topblocks pushes the whole grid down through Board.get_yc_node and get_y_node.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class DangerBar
{
//---------------------------------------------------------------------
	private final Board board;
	/**
	 * xc0,yc0 place the bar one pixel left of the grid and one below the info bar; the bar is
	 * drawn 3 lower, W by H.
	 */
	final int xc0,yc0,xc,yc,W,H; // posizioni per i contorni e per la barra dinamica
	int value,valueMax,h_topblocks;
	/**
	 * Set by each shot and cleared when a row is added, so the two calls to inc_h_topblocks for
	 * one shot add at most one row.
	 */
	boolean flag_reset;
//---------------------------------------------------------------------
	DangerBar(Board board)
	{
		this.board = board;
		xc0 = Board.XC0-1; yc0 = Board.H_INFBAR+1;
		xc = 32; yc = 22;
		W = 60; H = 7;
		value = 0;
		valueMax = 1; h_topblocks = 0; flag_reset = false;
	}
//---------------------------------------------------------------------
	void dec_value(int n) // decrementa di n blocchi l'energia
	{
		// value never goes below 0.
		n = Math.abs(n);
		value -= n;
		if(value < 0) value = 0;
	}
//---------------------------------------------------------------------
	void draw(Graphics g)
	{
		// E.g. value 3 of 6 fills 30 of 60 pixels yellow, with the rest red.
		int w_val = W*value/valueMax;
		g.setColor(0xE10000); g.fillRect(xc0+w_val,yc0+3,W-w_val,H);
		g.setColor(0xFEE626);
		g.fillRect(xc0,yc0+3,w_val,H);
		g.setColor(0x272727);
		g.drawRect(xc0,yc0+3,W,H);
		g.setColor(255,0,0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL));
		g.drawString("Danger!",MyScreen.WIDTH-2,yc0+2,Graphics.TOP|Graphics.RIGHT);
	}
//---------------------------------------------------------------------
	void draw_topblocks(Graphics g)
	{
		// Each block row covers every column with image 0, plus image 1 past the last column, in
		// rows 0..h-1 above the shifted grid.
		for(int i=0;i<h_topblocks;i++)
		{
			for(int j=0;j<Board.NUM_X_NODES;j++)
				g.drawImage(board.image_topblocks[0],Board.XC0+j*Board.W_NODE,
					Board.YC0+i*Board.H_NODE,Graphics.TOP|Graphics.LEFT);
			g.drawImage(board.image_topblocks[1],Board.XC0+Board.W_NODE*Board.NUM_X_NODES,
				Board.YC0+i*Board.H_NODE,Graphics.TOP|Graphics.LEFT);
		}
	}
//---------------------------------------------------------------------
	int get_height_blocks()
	{
		return h_topblocks;
	}
//---------------------------------------------------------------------
	boolean inc_h_topblocks()
	{
		if(flag_reset && value >= valueMax)
		{
			h_topblocks++;
			flag_reset = false;
			return true;
		}
		return false;
	}
//---------------------------------------------------------------------
	void inc_value()
	{
		value++;
		// inc_h_topblocks does not reset value, so with valueMax 6 the counts run 1..6 and the
		// next shot wraps to 0.
		if(value > valueMax) value = 0;
		flag_reset = true;
	}
//---------------------------------------------------------------------
	void init(int valueMax)
		// inizializza
	{
		value = 0; this.valueMax = valueMax;
		// Clamped to at least 1, so draw never divides by zero.
		if(this.valueMax < 1) this.valueMax = 1;
		h_topblocks = 0; flag_reset = false;
	}
//---------------------------------------------------------------------
	boolean is_thick()
	{
		if(value == valueMax) return true;
		return false;
	}
//---------------------------------------------------------------------
	
//---------------------------------------------------------------------
}
