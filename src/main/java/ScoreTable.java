/*
 * Draws one high-score table of a Score object on a canvas. The screen has a caption bar, one row
 * per entry with the name on the left and the score on the right, and a bottom bar with the
 * table's title flanked by animated faces. setScr must run before drawing because it derives every
 * vertical position from the font heights and the entry count. start arms the timer, places the
 * faces and starts the blink. Each timeout toggles the newest entry's highlight when the stopwatch
 * fires and requests a repaint, and paint draws table recordId with or without that highlight.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScoreTable extends Window
{
	private Score Scr = null;
	public int recordId;
	public boolean showSelectedString;
	
	private int N_SCORES;
	
	private Font fontForString;
	private Font fontForCaption;
	private int HeightCaption;
	private int HeightString;
	private int WidthForName;
	
	private int Y0Caption;
    private int Y1Caption;

    private int Y0BottomCaption;
    private int Y1BottomCaption;

	private Board board = null;
	private int NUM_ANIMATE_FACES = 4;
	private int TimeOutBlinkSelectedString = 1000;
	private AnimateFace[] animate_face = null;
	
	private boolean blinkSelectedString;
	private cStopWatch clockBlinkSelectedString = new cStopWatch();
	
	
	
	
	public ScoreTable( Score Scr )
	{
		super();

		this.width = getWidth();
		// The drawn area stops 15 pixels short of the canvas height, and every layout value is
		// measured within it.
		this.height = getHeight() - 15;
		fontForCaption = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		fontForString = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The caption bar is the font height plus 15, which leaves room around the title.
		HeightCaption = fontForCaption.getHeight() + 15;
		HeightString = fontForString.getHeight() + 2;
		WidthForName = 65;
		
		setScr( Scr );
	}
	
	
	
	public void createAnimateFaces( Board board )
	{
		this.board = board;
		if ( board == null )
		{
			return;
		}
		
		System.out.println( "really createAnimateFaces()" );
		// Faces exist only when a board is given; with null, initAnimateFaces and drawAnimateFaces
		// return early.
		animate_face = new AnimateFace[ NUM_ANIMATE_FACES ];
		for ( int i = 0; i < animate_face.length; i++ )
		{
			animate_face[ i ] = new AnimateFace(board);
		}
	}

	

	public void draw(Graphics g, int recId)
	{
		if (Scr == null || !Scr.recordIdIsValid(recId))
		{
			return;
		}
		
		draw(g, recId, Scr.getLastPosition(recId));
	}
	
	
	public void draw(Graphics g, int recId, int place)
	{
		if (Scr == null || !Scr.recordIdIsValid(recId))
		{
			return;
		}
		
		String s = "";
		
	    // fill background 
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
		
		// draw Title
		g.setFont(fontForCaption);
		g.setColor(0xaaaaaa);
		g.fillRect(0, Y0Caption, width, HeightCaption);
        g.setColor(0x000000);
        s = "BEST SCORES";
        g.drawString(s, 
        		     (width-g.getFont().stringWidth(s))/2, 
        		     Y1Caption,
        		     Graphics.TOP|Graphics.LEFT
        		     );

        // print lines header
		g.setFont(fontForString);
        g.drawLine(0, HeightCaption, width, HeightCaption);
        g.drawLine(WidthForName, Y0Caption + HeightCaption, WidthForName, Y0BottomCaption);
		int colorLastScore;
		int y = Y0Caption + HeightCaption;
		for ( int i = 0; i < N_SCORES; i ++ )
		{
			// A negative place means no highlight and every row is black. The row at place
			// alternates between black and light gray with the blink flag, and other rows are dark
			// gray so the new entry stands out.
			if (place < 0)
			{
				colorLastScore = 0x000000;
			}
			else if (place == i)
			{
				if (blinkSelectedString)
				{
					colorLastScore = 0x000000;
				}
				else
				{
					colorLastScore = 0xaaaaaa;
				}
			}
			else
			{
				colorLastScore = 0x555555;
			}
			
			g.setColor(colorLastScore);
			
			// Scores are right aligned one pixel from the edge, and names start two pixels in.
			s = String.valueOf(Scr.getHighScore(recId, i));
			g.drawString(s, 
					     width - g.getFont().stringWidth(s) - 1, 
					     y+3,
	                     Graphics.TOP|Graphics.LEFT
	                     );
			g.drawString(Scr.getScoreName(recId, i), 
				         2, 
				         y+3,
		                 Graphics.TOP|Graphics.LEFT
		                 );
	        y += HeightString;

		    g.setColor(0x000000);
			g.drawLine(0, y, width, y);
		}

		g.setFont(fontForCaption);
		g.setColor(0xaaaaaa);
		// The bottom bar fills from just below the line of the last row down to the end of the
		// drawn area.
		g.fillRect(0, Y0BottomCaption + 1, width, height - (Y0BottomCaption + 1));
        g.setColor(0x000000);
        s = SnoodMask.getTitleRecordId(recId);
        
        g.drawString(s, 
        		     (width-g.getFont().stringWidth(s))/2, 
        		     Y1BottomCaption,
        		     Graphics.TOP|Graphics.LEFT
        		     );
        
        // draw animate faces
        drawAnimateFaces(g, recId);

        g.setColor(0x000000);
		g.drawRect(0, Y0Caption, width-1, height-(Y0Caption)-1);
	}
	
	public void drawAnimateFaces(Graphics g, int recId)
	{
		if ( animate_face == null )
		{
			return;
		}
		
		for ( int i = 0; i < animate_face.length; i++ )
		{
			animate_face[ i ].draw3(g);
		}
	}

	public Score getScr()
	{
		return Scr;
	}

	public void initAnimateFaces( int recId )
	{
		if ( animate_face == null )
		{
			return;
		}

		String s = SnoodMask.getTitleRecordId(recId);
		int stringWidth = 0;
		
		if (s != null)
		{
			stringWidth = fontForCaption.stringWidth(s);
		}
		
		// Faces sit vertically midway between the top of the bottom bar and 11 pixels above the
		// end of the area. The first half go in the space left of the title and the rest right of
		// it, dx apart. Example: a width of 176 and a title 100 wide give x0l 38 and x0r 138, so
		// the faces land at x 6, 19, 144 and 157.
		int y0 = (Y0BottomCaption + height - 11) / 2;
		int x0l = (width-stringWidth)/2;
		int x0r = x0l + stringWidth;
		int dx = 13;
		int n_div_2 = animate_face.length / 2;
		int x0;
		
		for ( int i = 0; i < animate_face.length; i++ )
		{
			if ( i < n_div_2 )
			{
				x0 = ( x0l - dx*n_div_2 ) / 2 + i*dx;
			}
			else
			{
				x0 = ( x0r + width - dx*n_div_2 ) / 2 + (i-n_div_2)*dx;
			}
			int j = Board.get_random_without_skull();
			animate_face[ i ].init2( x0, y0, j );
		}
	}
	
	
	protected void on_timeout()
	{
		// The blink toggles only when restart with TimeOutBlinkSelectedString returns true, while
		// the repaint runs on every timeout.
		if (clockBlinkSelectedString.restart(TimeOutBlinkSelectedString))
		{
			blinkSelectedString = !blinkSelectedString;
		}
		serviceRepaints();
		repaint();
		Thread.yield();
	}

	
	protected void paint(Graphics g)
	{
		if (Scr == null)
		{
			return;
		}
		
		// With showSelectedString set, the stored last rank of recordId becomes the highlighted
		// row; otherwise -1 turns highlighting off.
		if (showSelectedString)
		{
			draw(g, recordId);
		}
		else
		{
			draw(g, recordId, -1);
		}
	}

	
	public void setScr( Score scr )
	{
		if ( scr == null )
		{
			return;
		}
		
		this.Scr = scr;
		N_SCORES = scr.getNumScores();

	    Y0Caption = 0;
        // The title offset centres the caption font in its bar, plus 2. The bottom bar starts
        // after the caption and N_SCORES rows, and its text is centred in the rest of the drawn
        // area.
        Y1Caption = (Y0Caption + HeightCaption - fontForCaption.getHeight())/2 + 2;

        Y0BottomCaption = Y0Caption + HeightCaption + N_SCORES * HeightString;
        Y1BottomCaption = (Y0BottomCaption + height - fontForCaption.getHeight())/2 + 1;
	}
	
	public void start()
	{
		start_timer();
		timer.delay = 5;
		timer.window = this;
		
		// Faces are placed around the title of the table about to be shown, so recordId must be
		// set before start.
		initAnimateFaces(this.recordId);
		
		// The blink starts on, so the highlighted row is drawn black first.
		blinkSelectedString = true;
		clockBlinkSelectedString.start(TimeOutBlinkSelectedString);
	}
}
