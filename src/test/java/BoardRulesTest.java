/*
 * Checks the game's rules by calling the board of one MIDlet that Harness launches for the whole
 * class: chain building and popping, the path of a shot, the danger bar and the ceiling, redraw
 * requests, the level table and the integer math. Before each test the level is reset to 1, the
 * grid is emptied and the danger bar is set to 20, so every test starts on an empty board even
 * though all the tests share that board.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that play rests on, on the loaded MIDlet's board with no game running. */
public class BoardRulesTest
{
	static Board b;

	@BeforeClass
	public static void launch() throws Exception
	{
		// The "memory" store is used, so nothing saved by one run reaches the next.
		b = Harness.start().canvas.board;
	}

	@Before
	public void emptyBoard()
	{
		SnoodMask.setLevel(1, false);
		b.chainsproc.clear_full();
		b.dangerbar.init(20);
	}

	// ---- ChainsProc

	@Test
	public void touchingFacesOfOneTypeMergeIntoOneChain()
	{
		ChainsProc c = b.chainsproc;
		// add_node returns the size of the chain the new face joins: the two lone faces give 1
		// each, and (1,0) between them merges all three into one chain of 3.
		assertEquals(1, c.add_node(1, 0, 0));
		assertEquals(1, c.add_node(1, 2, 0));
		assertEquals(3, c.add_node(1, 1, 0));
		assertEquals(1, c.chains_list.get_num());
		// (1,1) touches (1,0) and (2,0) but is of another type
		assertEquals(1, c.add_node(2, 1, 1));
		assertEquals(2, c.chains_list.get_num());
		// An occupied cell or a type of 0 gives 0, and the faces already there keep their type and
		// chain.
		assertEquals(0, c.add_node(3, 0, 0));
		assertEquals(0, c.add_node(0, 5, 5));
		assertEquals(2, b.grid_node[1][1].get_type());
		assertSame(b.grid_node[0][0].get_pc(), b.grid_node[2][0].get_pc());
	}

	@Test
	public void poppedChainEmptiesItsCellsAndWhatHungFromItFalls()
	{
		ChainsProc c = b.chainsproc;
		c.add_node(2, 0, 0);
		c.add_node(3, 0, 1); // held by (0,0)
		c.add_node(3, 4, 2); // held only by (4,1)
		c.add_node(1, 4, 0);
		c.add_node(1, 5, 0);
		assertEquals(3, c.add_node(1, 4, 1));
		// Popping the chain of 3 leaves three chains: (0,0), (0,1) and (4,2).
		c.make_vanish_chain();
		assertTrue(b.grid_node[4][0].empty());
		assertTrue(b.grid_node[5][0].empty());
		assertTrue(b.grid_node[4][1].empty());
		assertEquals(3, c.chains_list.get_num());
		// Only (4,2) loses what held it, so one face falls, and the two faces hung from (0,0)
		// stay.
		assertEquals(1, c.make_fall_nodes_list());
		assertTrue(b.grid_node[4][2].empty());
		assertFalse(b.grid_node[0][1].empty());
		assertEquals(2, c.get_num_nodes());
		assertFalse(c.fall_nodes_out_screen());
	}

	@Test
	public void nextTypeComesFromTheChainsLeft()
	{
		b.chainsproc.add_node(4, 0, 0);
		// With one chain on the board, the next type can only be its type.
		assertEquals(4, b.chainsproc.get_random_next_type());
		b.chainsproc.add_node(2, 5, 0);
		int first = b.chainsproc.get_random_next_type();
		int second = b.chainsproc.get_random_next_type();
		// The two draws differ and sum to 6, so with types 4 and 2 on the board each is drawn
		// once.
		assertEquals(6, first + second);
		assertNotEquals(first, second);
	}

	// ---- MovingObject

	@Test
	public void shotBouncesOffTheLeftWall()
	{
		MovingObject m = b.moving_object;
		// Angle 120 heads up and to the left, and the wall turns it to 60 without letting xc pass
		// XC0.
		m.init(120, 1);
		while (m.angle == 120) assertTrue(m.move());
		assertEquals(60, m.angle);
		assertTrue(m.xc >= Board.XC0);
		// up and to the right from the wall, into the ceiling at column 1
		while (m.move()) {}
		assertEquals(0, m.get_y_add());
		assertEquals(1, m.get_x_add());
	}

	@Test
	public void shotAttachesAtTheCeilingOrUnderTheFaceItHits()
	{
		MovingObject m = b.moving_object;
		m.init(90, 1);
		while (m.move()) {}
		assertEquals(5, m.get_x_add());
		assertEquals(0, m.get_y_add());

		// With a face in (5,0), a straight shot stops below it at (4,1) rather than at the
		// ceiling.
		b.chainsproc.add_node(2, 5, 0);
		m.init(90, 1);
		while (m.move()) {}
		assertEquals(4, m.get_x_add());
		assertEquals(1, m.get_y_add());
		assertFalse(m.outside());

		// a face just over the gun: the shot stops in the bottom row, a lost life
		b.chainsproc.add_node(2, 5, 8);
		// A face in (5,8) stops the shot low enough that outside() reports it.
		m.init(90, 1);
		while (m.move()) {}
		assertTrue(m.outside());
	}

	// ---- DangerBar and the ceiling

	@Test
	public void fullDangerBarDropsTheCeilingOncePerShot()
	{
		DangerBar d = b.dangerbar;
		d.init(2);
		// inc_h_topblocks is false until the bar is full; after two shots it is thick and lowers
		// the ceiling once, then is false again until the bar refills.
		assertFalse(d.inc_h_topblocks());
		d.inc_value();
		assertFalse(d.inc_h_topblocks());
		d.inc_value();
		assertTrue(d.is_thick());
		assertTrue(d.inc_h_topblocks());
		assertFalse(d.inc_h_topblocks());
		// One lowered row moves row 0 down by one node height.
		assertEquals(1, d.get_height_blocks());
		assertEquals(Board.YC0 + Board.H_NODE, b.get_yc_node(0));
		// a shot at full bar wraps it to 0
		d.inc_value();
		assertEquals(0, d.value);
		d.inc_value();
		// The bar ends at 0 rather than below it.
		d.dec_value(-5);
		assertEquals(0, d.value);
		// A maximum of 0 is raised to 1.
		d.init(0);
		assertEquals(1, d.valueMax);
	}

	@Test
	public void loweredCeilingLosesWhenAFaceReachesTheBottomRow()
	{
		b.chainsproc.add_node(1, 3, 6);
		assertFalse(b.LoseTopBlocks());
		b.dangerbar.h_topblocks = 2;
		assertFalse(b.LoseTopBlocks());
		b.chainsproc.add_node(1, 3, 7);
		// With two rows lowered, a face in row 7 loses, yet with none lowered a face in row 9 does
		// not.
		assertTrue(b.LoseTopBlocks());
		b.dangerbar.h_topblocks = 0;
		b.chainsproc.add_node(1, 3, 9);
		assertFalse(b.LoseTopBlocks());
	}

	// ---- Page1

	@Test
	public void fullRedrawAbsorbsOtherRequests()
	{
		Page1 p = b.page1;
		p.type_update = 0;
		p.set_update(Board.updatepageInfBar);
		p.set_update(Board.updatepageDangerBar);
		assertEquals(Board.updatepageInfBar | Board.updatepageDangerBar, p.type_update);
		// A full redraw replaces the OR of the partial flags, and later partial requests are
		// absorbed into it.
		p.set_update(Board.updatepageAll);
		assertEquals(Board.updatepageAll, p.type_update);
		p.set_update(Board.updatepageChains);
		assertEquals(Board.updatepageAll, p.type_update);
		// update_page1 reports true once, then has nothing left to do.
		assertTrue(p.update_page1());
		assertFalse(p.need_update());
		assertFalse(p.update_page1());
	}

	// ---- SnoodMask

	@Test
	public void recordIdsAndTitles()
	{
		// Levels 1 to 5 keep their own ids, any journey level has id 6 and any puzzle has id 7;
		// level 16 has none and gives 0.
		assertEquals(3, SnoodMask.getRecordId(3, false));
		assertEquals(6, SnoodMask.getRecordId(3, true));
		assertEquals(7, SnoodMask.getRecordId(8, false));
		assertEquals(0, SnoodMask.getRecordId(16, false));
		assertEquals("Medium", SnoodMask.getTitleLevel(3, false));
		assertEquals("Journey", SnoodMask.getTitleLevel(3, true));
		assertEquals("Puzzle 3", SnoodMask.getTitleLevel(8, false));
		assertNull(SnoodMask.getTitleLevel(0, false));
		assertEquals("Evil", SnoodMask.getTitleRecordId(5));
		assertEquals("Journey", SnoodMask.getTitleRecordId(6));
		assertEquals("Puzzles", SnoodMask.getTitleRecordId(7));
		assertNull(SnoodMask.getTitleRecordId(8));
	}

	@Test
	public void incLevelStopsAtEvilAndWrapsThePuzzles()
	{
		SnoodMask.setLevel(4, false);
		// Level 5 is the last of the levels, so it stays at 5.
		SnoodMask.inc_level();
		assertEquals(5, SnoodMask.get_level());
		SnoodMask.inc_level();
		assertEquals(5, SnoodMask.get_level());
		// Puzzle index 9 is level 15, and the next one after it wraps to level 6, the first
		// puzzle.
		SnoodMask.setPuzzle(9);
		assertEquals(15, SnoodMask.get_level());
		SnoodMask.inc_level();
		assertEquals(6, SnoodMask.get_level());
		assertTrue(SnoodMask.isPuzzle());
		SnoodMask.setJourney();
		SnoodMask.inc_level();
		assertEquals(2, SnoodMask.get_level());
		assertTrue(SnoodMask.isJourney());
	}

	@Test
	public void levelSettings()
	{
		// Level 12 is the seventh puzzle, with one face type and a mask that puts type 1 at (3,0).
		SnoodMask.setLevel(12, false);
		assertEquals(1, SnoodMask.get_NumDifferentNodes());
		assertEquals(7, SnoodMask.get_HeightInfill());
		assertEquals(0, SnoodMask.get_type_puzzle(0, 0));
		assertEquals(1, SnoodMask.get_type_puzzle(3, 0));
		SnoodMask.setLevel(2, false);
		assertEquals(5, SnoodMask.get_NumDifferentNodes());
		assertEquals(14, SnoodMask.get_valueMaxDangerBar());
		assertEquals(0, SnoodMask.get_type_puzzle(3, 0));
	}

	// ---- MyMath

	@Test
	public void sineAndCosineFoldIntoTheTable()
	{
		// The values are scaled by 255: sin 30° is 0.5, giving 127, and 150°, 210° and -30° fold
		// onto that same entry with their signs.
		assertEquals(127, MyMath.sin(150));
		assertEquals(-127, MyMath.sin(210));
		assertEquals(-127, MyMath.sin(-30));
		assertEquals(0, MyMath.sin(-360));
		assertEquals(255, MyMath.cos(0));
		assertEquals(0, MyMath.cos(90));
		assertEquals(-255, MyMath.cos(180));
	}

	@Test
	public void hypotenuseRoundsUp()
	{
		// The sign of a side is ignored, and the root rounds up: 1 and 1 give about 1.41, which
		// becomes 2.
		assertEquals(5, MyMath.hypotenuse(3, -4));
		assertEquals(2, MyMath.hypotenuse(1, 1));
		assertEquals(0, MyMath.hypotenuse(0, 0));
	}

	@Test
	public void rectanglesAndSegmentsIntersect()
	{
		// Rectangles that only share an edge at 5 do not intersect, while the segment check still
		// counts (0,5,5,9), whose shared value is 5.
		assertTrue(MyMath.intersection_2_rects(0, 0, 5, 5, 4, 4, 5, 5));
		assertFalse(MyMath.intersection_2_rects(0, 0, 5, 5, 5, 0, 5, 5));
		assertFalse(MyMath.intersection_2_rects(0, 0, 5, 5, 0, 5, 5, 5));
		assertTrue(MyMath.intersection_segments_horizontal(0, 5, 5, 9));
		assertTrue(MyMath.intersection_segments_horizontal(9, 0, 3, 4));
		assertFalse(MyMath.intersection_segments_horizontal(0, 4, 5, 9));
	}
}
