/*
 * A Canvas screen that pages through eight characters, each shown with a wave-animated name, a
 * bouncing portrait and a scrollable poem. start() resets the state and attaches this window to
 * the timer thread created by Window.start_timer(). Each tick, on_timeout() moves the name wave,
 * acts on the key saved by Window.keyPressed, moves the portrait, and then repaints synchronously.
 * paint() only reads the state, and it skips any image that load() has not yet filled.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ViewSnoods extends Window
{
	
	
	/**
	 * The index into this array also selects the poem and the portrait images 0-7 (smiling) or
	 * 8-15.
	 */
	public String[] text = { "Jake", "Zod", "Midoribe", "Geji", "Sunny", "Mildred", "Spike", "Numbskull" };
	private String[] poems = {
			"Jake is the boss in\n  the land of Snood.\nHe's honest and fair,\n  a leader true!\nAlways try\n  to do your best.\nAnd, like Jake, You'll\n  rise above the rest!",

			"Zod is careful\n  to live just right,\nEats lots of veggies\n  and flosses\n    at night.\nHe runs, swims,\n  works out\n    at the gym.\nNo one will be\n  more fit than him!",

			"Midoribe craves\n  clean water and air,\nDetests pollution\n  and waste\n    everywhere.\nShe loves to hike\n  and feel\n    the breeze,\nSmell the flowers\n  and climb the trees.",

			"Geji always\n  supports\n    her friends,\nRescues lost pets,\n  helps sick people\n    mend.\nHer kindly nature,\n  like cupid's darts,\nInspires us all to\n  open our hearts!",

			"Sunny's a silly,\n  happy fellow,\nHis life's a joke\n  and oh, so mellow!\nHe laughs\n  at monsters\n    most would fear,\nThis always makes\n  them disappear!",

			"Mildred loves\n  to read, you see.\nShe's a Snood Land\n  wonder, a prodigy!\nSo when life's\n  little problems\n    get her down,\nShe turns to books\n  where solutions\n    are found!",

			"Sporting purple hair,\n  Spike's a cool dude.\nHe jives to rock\n  music with attitude!\nBut don't be fooled\n  by the kid you see.\nHe's hip enough\n  to be drug free.",

			"Numbskull spells\n  trouble for\n    old Snoodtown.\nHe thinks of nothing\n  but bringing\n    you down.\nHe doesn't care\n  about records\n    and more.\nHis only goal is\n  to ruin your score!"
	};
	
	/**
	 * cur_char is the wave's position and runs from -offset to name length + offset; offset is the
	 * largest lift in pixels.
	 */
	private int cur_char = 0;
	private int cur_string = 0;
	private int offset = 3;
	
	/** изображения снудов */
	public Image[] snood_image;
	
	/**
	 * y is the poem scroll in pixels, capped at MAX_Y. Despite its name, x is the portrait's
	 * vertical position, and v_x is its speed.
	 */
	private int y;
	private int MAX_Y;
	private int x;
	private int v_x;
	private int top = 46;
	private int bottom;
	private boolean smile;
	
	public ViewSnoods()
	{
		snood_image = new Image[17];
	}

	/**
	 * Counts occurrences of b in a, stepping one past each match so that the same match is not
	 * found again. For example, "a\nb\n" gives 2.
	 */
	private int countChar(String a, char b)
	{
		int cur_index = 0, cnt = 0;

		while ((cur_index = a.indexOf(b, cur_index)) >= 0)
		{
			cur_index ++;
			cnt ++;
		}

		return cnt;
	}
	
	/**
	 * Loads only the empty slots and returns true if any were loaded. If createImage throws, the
	 * slots already filled stay, so a later call loads only the rest.
	 */
	public boolean load() throws Exception
	{
		boolean flag_load = false;
		
		for (int i = 0; i < 17; i++)
		{
			if (snood_image[i] == null)
			{
				flag_load = true;
				
				snood_image[i] = Image.createImage("/Snood" + i + ".png");
			}
		}
			
		if (flag_load)
		{
			System.out.println("ViewSnoods.load()");
		}

		return flag_load;
	}	
	
	protected void on_timeout()
	{
		int key_game_action = 0;
		int next_cur_char = cur_char;
		int next_cur_string = cur_string;
		
		// анимация букв имени
		if (next_cur_char < text[next_cur_string].length() + offset)
		{			
			next_cur_char++;
		}
		else
		{
			// The smile flips only while the portrait rests at its landing row 14 (top - 32) with
			// zero speed.
			if (x == top - 32 && v_x == 0)
			{
				smile = ! smile;
			}
			next_cur_char = -offset;
		}
		
		// изменение текста
		int key_code = super.key;
		// getGameAction can throw for an unknown key code, which leaves the action at 0.
		try 
			{
				key_game_action = getGameAction(key_code);
			} 
		catch (Exception e) 
			{}
		
		if (key_code != 0)
			{
				if (key_game_action == Canvas.RIGHT ||
				    	key_code == Canvas.KEY_NUM4 ||
				    	key_game_action == Canvas.LEFT ||
				    	key_code == Canvas.KEY_NUM6)
				{
					smile = true;
					x = -40;
					v_x = 5;
					y = 0;
					next_cur_char = -offset;
					// Clearing the key makes switching one step per press, while held up/down keys
					// keep scrolling until keyReleased.
					super.key = 0;
					
					if (key_game_action == Canvas.RIGHT ||
					    	key_code == Canvas.KEY_NUM6)
					{
						next_cur_string++;
					}
					else
					{
						next_cur_string--;
					}
					// Java's % keeps the sign, so the length is added first: -1 + 8 = 7, and 7 % 8
					// = 7.
					next_cur_string += text.length;
					next_cur_string %= text.length;
					
					// The poem height minus the visible band. For example, 9 lines of 14 px with
					// bottom 145 gives 126 - 145 + 46 = 27.
					MAX_Y = (countChar(poems[next_cur_string], '\n') + 1) * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - bottom + top;
				}
				else
				if ((key_game_action == Canvas.UP ||
				    	key_code == Canvas.KEY_NUM2) && y > 0)
				{
					y -=4;
				}
				else
				if ((key_game_action == Canvas.DOWN ||
				    	key_code == Canvas.KEY_NUM8) && y < MAX_Y)
				{
					y += 4;
				}
				else
				if (key_code == Canvas.KEY_NUM3 ||
				    	key_code == Canvas.KEY_NUM5)
				{
					smile = true;
					// A jump only starts from rest. The key is kept, so holding it repeats the
					// jump.
					if (x == top - 32)
					{
						v_x = -5;
					}
				}
				else
				{
					super.key = 0;
				}
			}
			
			// движение снуда
		x += ++v_x;
		// v_x grows by one each tick, like gravity. On landing, it reverses at 2/3 speed, capped
		// at 5: a hit at 9 gives -6, which becomes -5.
		if (x > top - 32)
		{
			x = top - 32;
			v_x = -v_x * 2 / 3;
			if (v_x < -5)
			{
				v_x = -5;
			}
		}
		
		cur_char = next_cur_char;
		cur_string = next_cur_string;
		
		// serviceRepaints waits for paint, so ticks do not queue repaints.
		this.repaint();
		this.serviceRepaints();
		return;
	}
  
	protected void paint(Graphics g)
	{
		int next_cur_char = cur_char;
		int next_cur_string = cur_string;
		
		// очистка фона
		g.setColor(0xffffff);
		g.fillRect(0, 0, super.width, super.height);
		
		// poem
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.drawString(poems[next_cur_string], 0, top - y + 3, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xffffff);
		// Blanking above top and below bottom clips the scrolled poem to its band.
		g.fillRect(0, 0, super.width, top);
		g.fillRect(0, bottom + 1, super.width, super.height - bottom - 1);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		
		// вывод имени
		g.setColor(0);
		for (int i = 0; i < text[next_cur_string].length(); i++)
		{
			// The local x is the right edge of the name, centred in the width beside the 37 px
			// portrait area; subtracting the suffix width places char i.
			int x = 20 + 17 + g.getFont().stringWidth(text[next_cur_string]);
			x = (super.width + x) / 2 - g.getFont().stringWidth(text[next_cur_string].substring(i));
			// The lift is offset - 2*distance, floored at 0: the wave char is drawn at 15, its
			// neighbours at 17, and the others at 18.
			g.drawChar(text[next_cur_string].charAt(i), x, 18 - Math.max(0, offset - Math.abs(i - next_cur_char) * 2), Graphics.TOP | Graphics.LEFT);
		}
		
		// снуд
		if (snood_image[next_cur_string + (smile? 0 : 8)] != null)
		{
			g.drawImage(snood_image[next_cur_string + (smile? 0 : 8)], 17 - 12, x, Graphics.TOP | Graphics.LEFT);
		}
		g.fillRect(0, top, super.width, 2);
		g.fillRect(0, bottom, super.width, 1);
		
		if (snood_image[16] != null)	
			g.drawImage(snood_image[16], 6, bottom + 2, Graphics.TOP | Graphics.LEFT);
		
		// скрываем недоступные направления прокрутки
		g.setColor(0xffffff);
		
		// Blanking half of image 16 hides the arrow for a scroll direction that is not possible.
		if (y == 0)
		{
			g.fillRect(16, bottom + 2, super.width, 5);
		}
		if (y >= MAX_Y)
		{
			g.fillRect(16, bottom + 2 + 5, super.width, 5);
		}
	}
	
	/* Запуск или перезапуск окна
	 */
	public void start()
	{
		super.start_timer();
		super.timer.delay = 5;
		cur_char = - offset;
		cur_string = 0;
		// bottom must be set before MAX_Y, which depends on it.
		bottom = super.height - 15;
		MAX_Y = (countChar(poems[cur_string], '\n') + 1) * Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() - bottom + top;
		x = -40;
		smile = true;
		v_x = 5;
		y = 0;
		super.key = 0;
		// Set last because the timer calls on_timeout only once window is non-null.
		super.timer.window = this;
	}

}
