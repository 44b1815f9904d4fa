/**
 * This class retains information about the current mask and level. 
 */
public class SnoodMask {

	/**
	 * Levels 1 to 5 are score levels and 6 to 15 are puzzles. Record ids, titles and every table
	 * index below are derived from these two sizes.
	 */
	public final static int MAX_LEVELS       = 5; 	// do not change !!!
	public final static int MAX_PUZZLES      = 10;	// do not change !!!
	
	private static final String[] title_level;

	/**
	 * One entry per valid level, read at index level-1, so all 15 levels have a value.
	 */
	private static final int[] rating;

	private static final int[] puzzle_mask001, puzzle_mask002, puzzle_mask003, puzzle_mask004, puzzle_mask005;
	private static final int[] puzzle_mask006, puzzle_mask007, puzzle_mask008, puzzle_mask009, puzzle_mask010;
	private static final int[][] puzzle_mask;
	
	
	/**
	 * Puzzle levels map to masks by level-MAX_LEVELS-1, so level 6 is puzzle_mask001 and level 15
	 * is puzzle_mask010.
	 */
	private static int     level; 	 //0x01-MAX_LEVELS - Score Levels
									 //0x06-0x0F - puzzle levels (MAX_PUZZLES)

	private static boolean Journey;

	static {
		title_level=new String[MAX_LEVELS];
		title_level[0] = "Child";
		title_level[1] = "Easy";
		title_level[2] = "Medium";
		title_level[3] = "Hard";
		title_level[4] = "Evil";
	
		rating=new int[15];
		rating[0] =  40;
		rating[1] =  50;
		rating[2] =  60;
		rating[3] =  70;
		rating[4] =  80;
		rating[5] =  80;
		rating[6] =  80;
		rating[7] =  80;
		rating[8] =  80;
		rating[9] =  80;
		rating[10] =  80;
		rating[11] =  80;
		rating[12] =  80;
		rating[13] =  80;
		rating[14] =  80;
		
		// layout: x, y, width, height, then width*height cells row by row
		puzzle_mask001= new int[] {
								0,  0, 10,  4,
								1,  2,  1,  3,  1,  1,  1,  2,  3,  1,
								1,  2,  1,  3,  1,  4,  2,  3,  5,  1,
								6,  1,  1,  1,  3,  1,  1,  2,  3,  5,
								6,  1,  7,  1,  5,  1,  4,  4,  5,  4
								};
		
		puzzle_mask002= new int[] {
								0,  0, 10,  5,
								1,  7,  7,  7,  0,  0,  0,  5,  5,  0,
								5,  3,  3,  3,  0,  0,  0,  2,  2,  0,
								0,  2,  6,  6,  6,  0,  0,  0,  4,  4,
								0,  4,  1,  1,  1,  0,  0,  0,  7,  7,
								0,  0,  7,  5,  5,  5,  0,  0,  0,  3
								};
		
		puzzle_mask003= new int[] {
								0,  0, 10,  5,
								3,  0,  0,  4,  4,  4,  4,  4,  0,  0,
								3,  0,  5,  6,  6,  6,  6,  4,  0,  0,
								2,  4,  5,  7,  7,  7,  8,  7,  2,  0,
								2,  2,  6,  6,  6,  6,  6,  2,  2,  4,
								2,  4,  5,  7,  7,  7,  7,  7,  2,  4
								};
		
		puzzle_mask004= new int[] {
								0,  0, 10,  5,
								0,  0,  3,  0,  2,  2,  0,  3,  0,  0,
								3,  3,  3,  7,  7,  7,  7,  3,  3,  3,
								0,  0,  0,  7,  0,  0,  0,  7,  0,  0,
								4,  4,  8,  8,  8,  8,  8,  4,  4,  4,
								0,  0,  7,  7,  0,  0,  7,  7,  0,  0
								};
		
		puzzle_mask005= new int[] {
								0,  0, 10,  4,
								5,  1,  3,  5,  1,  3,  5,  1,  3,  5,
								3,  0,  0,  0,  0,  0,  0,  0,  0,  3,
								1,  3,  5,  1,  3,  5,  1,  3,  5,  1,
								0,  0,  4,  0,  6,  6,  0,  4,  0,  0
							  };
		
		
		puzzle_mask006= new int[] {
								0,  0, 10,  6,
								7,  3,  4,  6,  1,  5,  7,  3,  4,  6,
								2,  2,  2,  2,  3,  2,  8,  8,  2,  7,
								5,  8,  2,  8,  6,  1,  2,  8,  8,  2,
								4,  8,  2,  8,  7,  2,  2,  2,  2,  5,
								1,  8,  2,  8,  4,  6,  2,  8,  8,  2,
								3,  8,  2,  8,  5,  2,  8,  8,  2,  1
								};
		
		// Unlike the others, this mask starts at column 2 and is 6 wide and 7 high, so its 42
		// cells cover columns 2 to 7.
		puzzle_mask007= new int[] {
			2,  0,  6,  7,
			0,  1,  1,  1,  1,  1,
			8,  8,  8,  8,  0,  8,
			1,  0,  8,  0,  0,  8,
			8,  0,  8,  0,  8,  8,
			1,  0,  0,  0,  1,  1,
			8,  0,  0,  8,  0,  8,
			8,  8,  8,  8,  0,  0
		};
		
		
		
		puzzle_mask008= new int[] {
			0,  0, 10,  4,
			1,  0,  0,  0,  1,  1,  0,  0,  0,  1,
			2,  0,  0,  0,  8,  0,  0,  0,  0,  2,
			5,  6,  0,  8,  8,  8,  8,  0,  6,  5,
			4,  3,  7,  8,  0,  8,  7,  0,  3,  4
		};

		
		puzzle_mask009= new int[] {
				0,  0, 10,  3,
				1,  2,  3,  4,  5,  5,  4,  3,  2,  0,
				7,  6,  5,  4,  3,  2,  1,  8,  8,  8,
				1,  2,  3,  7,  6,  6,  7,  3,  2,  1
			};
		
		puzzle_mask010= new int[] {
				0,  0, 10,  4,
				0,  2,  3,  3,  3,  3,  3,  3,  2,  0,
				0,  7,  0,  0,  3,  3,  0,  0,  7,  0,
				1,  8,  8,  8,  8,  8,  8,  8,  8,  1,
				7,  6,  5,  4,  3,  3,  4,  5,  6,  7
			};
		
		// Array order sets which mask each puzzle level uses.
		puzzle_mask= new int [][] {
		// PUZZLE N 1
		puzzle_mask001,
		   
		// PUZZLE N 2
		puzzle_mask002,
		
		// PUZZLE N 3
        puzzle_mask003,
        
		// PUZZLE N 4
        puzzle_mask004,
        
		// PUZZLE N 5
        puzzle_mask005,

		// PUZZLE N 6
        puzzle_mask006,

		// PUZZLE N 7
        puzzle_mask007,
        
        // PUZZLE N 8
        puzzle_mask008,
        
        // PUZZLE N 9
        puzzle_mask009,
        
        // PUZZLE N 10
        puzzle_mask010,
        
		};

		
		level = 1;
		Journey=false;
	}

	/**
	 * For example, level 3 reads rating[2] = 60, and every puzzle level reads 80.
	 */
	public static int getRating() {
	   if (!level_is_valid()) return 0;
		return rating[level-1];
	}
	
	public static int getRecordId() {
		   return getRecordId(level, Journey);
	}
	
	/**
	 * Journey games share id 6 at any level, score levels keep ids 1 to 5, and all ten puzzles
	 * share id 7. For example, level 9 without Journey gives 7, and an invalid level gives 0.
	 */
	public static int getRecordId(int aLevel, boolean aJourney) {
		   if (!level_is_valid(aLevel)) return 0;
		   if (aJourney) return MAX_LEVELS+1;
		   if (aLevel<=MAX_LEVELS) return aLevel;
		   else return MAX_LEVELS+2;
	}

	public static int getRecordIdMax() {
		   return MAX_LEVELS+2;
	}
	
	public static String getTitleLevel() {
		return  getTitleLevel(level, Journey);
	}
	
	/**
	 * Puzzle titles count from 1: level 8 gives "Puzzle 3".
	 */
	public static String getTitleLevel(int aLevel, boolean aJourney) {
		   if (!level_is_valid(aLevel)) return null;
		   if (aJourney) return "Journey";
		   if (aLevel<=MAX_LEVELS) return title_level[aLevel-1];
		   else return "Puzzle "+(aLevel-MAX_LEVELS);
	}

	/**
	 * Maps a record id back to its title, matching getRecordId: 6 gives "Journey", 7 gives
	 * "Puzzles", and ids outside 1 to 7 give null.
	 */
	public static String getTitleRecordId(int aRecordId) {
		   if ( (aRecordId <=0) || (aRecordId >getRecordIdMax()) ) return null;
		   if (aRecordId<=MAX_LEVELS) return title_level[aRecordId-1];
		   else if (aRecordId==MAX_LEVELS+1) return "Journey";
		   else if (aRecordId==getRecordIdMax()) return "Puzzles";
		   else return null;
		}
	
	/**
	 * Score levels fill as many rows as their level number. A puzzle fills down to the bottom of
	 * its mask, y plus height: level 12 uses puzzle_mask007 and gives 0+7 = 7.
	 */
	public static int get_HeightInfill() {
		if (!level_is_valid()) return 0;
		if (level<=1) return 1;
		if (level<=MAX_LEVELS) return Math.min(level, 6);
		else return puzzle_mask[level-MAX_LEVELS-1][1]+puzzle_mask[level-MAX_LEVELS-1][3];
	}

	public static int get_NumDifferentNodes() {
		if (!level_is_valid()) return 1;
		// Level 1 gives 4 kinds and level 4 gives 7; the cap keeps level 5 at 7.
		if (level<=MAX_LEVELS) return Math.min( 3+level, 7);
		else 
			if (level==12) return 1;
			else return 7;
	}

	public static int get_level() {
		return level;
	}

	/**
	 * Turns board column c and row r into mask coordinates by subtracting the mask origin, then
	 * reads the cell row by row. It returns 0 outside the mask window or when the current level is
	 * not a puzzle. For example, under puzzle_mask007, c=3, r=0 reads mask[4+0*6+1] = 1, and c=0
	 * gives 0.
	 */
	public static int get_type_puzzle(final int c, final int r) {
		final int temp_level=level-MAX_LEVELS-1;
		if ( (temp_level<0) || (temp_level>= MAX_PUZZLES) ) return 0;
		
		final int [] mask=puzzle_mask[temp_level];
		
		final int x1_mask=mask[0];
		final int y1_mask=mask[1];
		final int w  =mask[2];
		final int h  =mask[3];
		
		final int c_mask=c-x1_mask;
		final int r_mask=r-y1_mask;
		
		if ( (c_mask<0 || c_mask>=w) || (r_mask<0 || r_mask>=h) )
			return 0;
		else
			return mask[4+r_mask*w+c_mask];	
	}

	public static int get_valueMaxDangerBar() {
		if (!level_is_valid()) return 1;
		// Integer division makes the maximum shrink as the level rises: level 1 gives 20, level 2
		// gives 14, level 5 gives 10, and level 13 gives 8.
		return 8+12/level;		
	}

	/**
	 * Score levels rise to 5 and then stay there. Puzzle levels wrap from 15 back to 6, so the
	 * puzzles repeat in a cycle.
	 */
	public static void inc_level() {
		if (level>=1 && level<MAX_LEVELS ) level++;
		else if (isPuzzle()) 
				{ 
				if (level==MAX_LEVELS+MAX_PUZZLES) level=MAX_LEVELS+1;
				else level++;
				}
	}

	public static boolean isChild()  { return (!Journey && (level==1)); }
	
	/**
	 * Journey only counts while the level is in the score range 1 to 5.
	 */
	public static boolean isJourney() {
		return (Journey && (level>=1 && level<=MAX_LEVELS));
	}

	public static boolean isLevel() { return (!Journey && (level>=1 && level<=MAX_LEVELS) ); }

	/**
	 * Ignores the Journey flag and compares only the level.
	 */
	public static boolean isMaxLevel() {
		return (level==MAX_LEVELS);
	}

	public static boolean isPuzzle() { 
		return (!Journey && (level>MAX_LEVELS && level<=MAX_LEVELS+MAX_PUZZLES) );
	}

	public static boolean level_is_valid() {
		return level_is_valid(level);
	}
	
	public static boolean level_is_valid(final int aLevel) {
		return (aLevel>=1 && aLevel<=MAX_LEVELS+MAX_PUZZLES);
	}

	public static void setJourney() {
		level=1;
		Journey=true;
	}

	/**
	 * Stores the level without checking it; the getters above fall back to defaults through
	 * level_is_valid when it is out of range.
	 */
	public static void setLevel(final int aLevel, boolean aJourney) {
		level = aLevel;
		Journey=aJourney;
	}

	public static void setPuzzle(final int aPuzzle)
	{
		// aPuzzle counts from 0: puzzle 0 becomes level 6 and puzzle 9 becomes level 15.
		level =MAX_LEVELS+aPuzzle+1;
		Journey=false;
	}
}
