/*
 * Draws the top information strip onto Page1: a filled box, the score padded to seven digits at
 * the left, and SnoodMask.getTitleLevel() right-aligned. Page1 calls draw when updatepageInfBar is
 * set.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class InfBar
{

	
	// ----------------------------------
	
	private final Board board;
	final int xc0,yc0,W,H; // posizioni per i contorni e per la barra dinamica
	
	// ----------------------------------
	
	InfBar(Board board)
	{
		this.board = board;
		xc0 = Board.XC0-1; yc0 = 0;
		W = 116; H = board.H_INFBAR;
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	void draw(Graphics g)
	{
		int ytext = MyScreen.TELEPHONE == "280i"?0:2;
		int xtext = Board.XC0+1;
		g.setColor(0,0,180);
		g.fillRect(xc0,yc0,W,H);
		
		g.setColor(0,0,255);
		g.drawRect(xc0,yc0,W,H);
		
		// stampa il punteggio
		g.setColor(0xFFC800);
		long score = board.app.Scr.get_score();
		String strscore = "";
		int maxLength = 7;
		long pow10 = 10;
		// One zero per power of ten from 10 to 10^6 that the score is below; e.g. 4520 is below
		// 10^4, 10^5 and 10^6, giving "0004520", and 0 gives "0000000". Scores of 10^6 or more get
		// no padding.
		for(int i=0;i<maxLength-1;i++)
		{
			if(score < pow10) strscore += "0";
			pow10 *= 10;
		}
		strscore += score;

		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
		g.drawString(strscore,xtext,ytext,Graphics.TOP|Graphics.LEFT);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL));
		String titleLevel = SnoodMask.getTitleLevel();
		// Right-aligned 2 pixels inside the box's right edge.
		g.drawString(titleLevel,xtext+W-g.getFont().stringWidth(titleLevel)-2
			,ytext,Graphics.TOP|Graphics.LEFT);
	}
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	
	// ----------------------------------

}
