/*
 * Tests the board rules by calling SnakeView's methods directly on hand-built boards, after a new
 * game has set up the view. It covers group selection and scoring, deleting and aligning, the scan
 * for a remaining move, undo depth and the attack's count of empty rows. selected counts the cells
 * that CheckBubbles marked in byCellSelected.
 */
package com.lannozo.android.bubble;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static int selected(SnakeView snake) {
		int n = 0;
		for (int[] column : snake.byCellSelected)
			for (int cell : column)
				n += cell > 0 ? 1 : 0;
		return n;
	}

	@Test
	public void groupFollowsEveryBendAndScoresNTimesNMinusOne() {
		Play p = new Play().newGame();
		SnakeView s = p.snake;
		s.clearTiles();
		// A U of eight colour-1 cells that bends four times. Cell (4,1) touches (3,0) only
		// diagonally, so it must stay out of the group.
		int[][] u = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {3, 0}};
		for (int[] cell : u)
			s.byCell[cell[0]][cell[1]] = 1;
		s.byCell[1][1] = 2;
		s.byCell[3][1] = 2;
		s.byCell[4][1] = 1; // touches the group only by a corner

		// A lone ball, an off-board position and an empty cell each return false and mark nothing.
		assertFalse(s.CheckBubbles(1, 1)); // a lone ball
		assertFalse(s.CheckBubbles(-1, 0));
		assertFalse(s.CheckBubbles(5, 5)); // empty
		assertEquals(0, selected(s));
		assertTrue(s.CheckBubbles(0, 0));
		assertEquals(u.length, selected(s));
		assertEquals(0, s.byCellSelected[4][1]);
		// Eight balls score 8*7 = 56.
		assertEquals(8 * 7, TileView.nCurrentScore);
	}

	@Test
	public void clearedColumnsArePackedToTheRight() {
		Play p = new Play().newGame();
		SnakeView s = p.snake;
		s.clearTiles();
		s.byCell[2][15] = 4;
		s.byCell[4][15] = 1;
		s.byCell[5][14] = 3;
		s.byCell[5][15] = 3;
		for (int x = 6; x < 11; x++)
			s.byCell[x][15] = 2;
		// The two colour-3 cells in column 5 are cleared, and aligning packs the columns to the
		// right. 1 moves from column 4 to 5 and 4 from column 2 to 4, which leaves columns 0 to 3
		// empty.
		assertTrue(s.CheckBubbles(5, 15));
		s.DeleteBubbles();
		s.AlignBubbles();
		assertEquals(1, s.byCell[5][15]);
		assertEquals(4, s.byCell[4][15]);
		for (int x = 0; x < 4; x++)
			assertEquals(0, s.byCell[x][15]);
		assertEquals(0, s.byCell[5][14]);
	}

	@Test
	public void scanFindsPairsUpToTheLastRowAndColumn() {
		Play p = new Play().newGame();
		SnakeView s = p.snake;
		p.noMoves();
		// The pattern has no equal neighbours. A vertical pair in the last column and a horizontal
		// pair in the last row must each be found, so the scan has to reach both edges.
		assertFalse(s.ScanAllCells());
		s.byCell[10][14] = s.byCell[10][15];
		assertTrue(s.ScanAllCells());
		p.noMoves();
		s.byCell[9][15] = s.byCell[10][15];
		assertTrue(s.ScanAllCells());
	}

	@Test
	public void undoRestoresOnlyTheLastMoveAndOnlyOnce() {
		Play p = new Play().newGame().pairs(true);
		p.snake.byCell[6][15] = p.snake.byCell[5][15];
		p.tapCell(0, 15);
		p.idle(500);
		int[][] afterFirst = p.board();
		p.tapCell(9, 0);
		p.idle(500);
		assertEquals(4, TileView.nScore);
		// Return restores only the second move and its score. A second return changes nothing,
		// because undo goes back one move only.
		p.tap(p.snake.rectReturn);
		assertArrayEquals(afterFirst, p.board());
		assertEquals(2, TileView.nScore);
		p.tap(p.snake.rectReturn);
		p.idle(500);
		assertArrayEquals(afterFirst, p.board());
		assertEquals(2, TileView.nScore);
	}

	@Test
	public void attackCountsEachEmptyRowOnce() {
		Play.storePref("PLAY_MODE", "1");
		Play p = new Play().newGame();
		SnakeView s = p.snake;
		s.clearTiles();
		// A cleared board lets the attack succeed with a count of 10 empty rows. A full board with
		// its top two rows emptied gives a count of 2.
		assertTrue(s.BubbleAttack());
		assertEquals(10, TileView.nEmptyRowCount);
		p.noMoves();
		for (int x = 0; x < 11; x++)
			s.byCell[x][0] = s.byCell[x][1] = 0;
		assertTrue(s.BubbleAttack());
		assertEquals(2, TileView.nEmptyRowCount);
		s.byCell[3][0] = 1;
		// A single ball in the top row is enough to make the attack fail.
		assertFalse(s.BubbleAttack());
	}
}
