/*
 * Robolectric tests of play through the activity: starting a game, clearing groups, undo, refills
 * and attack drops, game over, pausing, options and sound. Play builds boards with known moves,
 * taps cells at their screen positions and advances the main looper in 100 ms ticks. A clear only
 * lands on the board after the looper runs on, so most taps are followed by idle. Rows are dropped
 * by threads that sleep in real time, so those tests call waitForDrop. Score and counters live in
 * static TileView fields, which the tests read and set directly.
 */
package com.lannozo.android.bubble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Reaches the SoundPool inside the view's sound manager by reflection, so that its shadow can
	 * report which raw resources were played.
	 */
	private static SoundPool soundPool(Play p) {
		return (SoundPool) Play.get(Play.get(p.snake, "mSoundManager"), "mSoundPool");
	}

	@Test
	public void newGameFillsTheClassicBoard() {
		Play p = new Play().newGame();
		assertFalse(p.menuShown());
		assertEquals(SnakeView.RUNNING, p.mode());
		// Each cell of a new classic board holds a colour from 1 to 5. In these tests 0 marks an
		// empty cell.
		for (int[] column : p.snake.byCell)
			for (int cell : column)
				assertTrue(cell >= 1 && cell <= 5);
		assertEquals(0, TileView.nScore);
		assertFalse(p.snake.bReturnButtonEnable);
	}

	@Test
	public void tappingAGroupClearsItAndDropsTheColumns() {
		Play p = new Play().newGame().pairs(true);
		int[][] before = p.board();
		// (5,5) belongs to the no-move pattern, so the tap selects nothing and leaves the board
		// and score unchanged.
		p.tapCell(5, 5);
		p.idle(500);
		assertEquals(0, TileView.nScore);
		assertArrayEquals(before, p.board());

		p.tapCell(0, 15);
		// The pair scores 2 at once, n*(n-1) with n = 2, but the board only changes after the
		// ticks that follow.
		assertEquals(2, TileView.nScore);
		p.idle(500);
		// Columns 0 and 1 each lose their bottom ball. Both shift down by one and get an empty top
		// cell, while column 2 is untouched.
		for (int x = 0; x < 2; x++) {
			assertEquals(0, p.snake.byCell[x][0]);
			for (int y = 1; y < 16; y++)
				assertEquals(before[x][y - 1], p.snake.byCell[x][y]);
		}
		assertArrayEquals(before[2], p.snake.byCell[2]);
		assertEquals(SnakeView.RUNNING, p.mode());
	}

	@Test
	public void returnButtonUndoesTheMove() {
		Play p = new Play().newGame().pairs(true);
		int[][] before = p.board();
		p.tapCell(0, 15);
		p.idle(500);
		assertTrue(p.snake.bReturnButtonEnable);
		// Return puts back the board and score from before the clear and then disables itself.
		p.tap(p.snake.rectReturn);
		assertArrayEquals(before, p.board());
		assertEquals(0, TileView.nScore);
		assertFalse(p.snake.bReturnButtonEnable);

		// return tapped while the group still waits to clear undoes nothing, and undo is kept
		p.tapCell(0, 15);
		// This tap comes before the clear has run, so it restores nothing. The later tap still
		// restores the board from before this move.
		p.tap(p.snake.rectReturn);
		p.idle(500);
		assertEquals(2, TileView.nScore);
		assertEquals(0, p.snake.byCell[0][0]);
		p.tap(p.snake.rectReturn);
		assertArrayEquals(before, p.board());
		assertEquals(0, TileView.nScore);
	}

	@Test
	public void twoEmptyRowsBringANewRowIn() throws Exception {
		// Rows 0 and 1 are emptied except for the pair at columns 9 and 10 of row 1. Clearing that
		// pair leaves two empty rows, and the refill then fills row 1 across the whole width.
		Play p = new Play().newGame().pairs(false);
		for (int x = 0; x < 11; x++) {
			p.snake.byCell[x][0] = 0;
			p.snake.byCell[x][1] = x < 9 ? 0 : 1;
		}
		p.tapCell(9, 1);
		p.idle(500);
		p.waitForDrop();
		for (int x = 0; x < 11; x++) {
			assertEquals(0, p.snake.byCell[x][0]);
			assertTrue(p.snake.byCell[x][1] > 0);
		}
	}

	@Test
	public void noMoveLeftEndsTheGameAndLocksTheMenuForTwoSeconds() throws Exception {
		// Only the bottom-left pair can be cleared, and no move is left afterwards. The game ends
		// in menu mode 4 and stores 2 as the classic high score.
		Play p = new Play().newGame().pairs(false);
		p.tapCell(0, 15);
		p.idle(500);
		assertEquals(SnakeView.GAME_OVER, p.mode());
		assertTrue(p.menuShown());
		assertEquals(4, p.menuMode());
		assertEquals("2", p.pref("CLASSIC_HISCORE"));
		assertTrue(Play.drawn(p.menu).contains("drawable/gameover at"));
		assertEquals(2, Play.get(p.menu, "nScore"));
		assertEquals(2, Play.get(p.menu, "nHighScore"));

		// For about two seconds the game-over menu ignores taps, so this first Again does nothing.
		// The real sleep is needed because the wait runs on the wall clock, not on looper time.
		p.tap(p.menu, "rectAgain");
		assertEquals(SnakeView.GAME_OVER, p.mode());
		Thread.sleep(2100);
		p.tap(p.menu, "rectAgain");
		assertEquals(SnakeView.RUNNING, p.mode());
		assertFalse(p.menuShown());
	}

	@Test
	public void menuButtonPausesAndContinueResumes() {
		Play p = new Play().newGame();
		int[][] before = p.board();
		// The on-board menu button pauses the game and shows menu mode 2. Continue resumes it with
		// the board unchanged.
		p.tap(p.snake.rectMenu);
		assertEquals(SnakeView.PAUSE, p.mode());
		assertTrue(p.menuShown());
		assertEquals(2, p.menuMode());
		p.tap(p.menu, "rectContinue");
		assertEquals(SnakeView.RUNNING, p.mode());
		assertFalse(p.menuShown());
		assertArrayEquals(before, p.board());

		// the activity pausing shows the pause menu; a play mode changed there starts a new game
		p.controller.pause();
		assertEquals(2, p.menuMode());
		assertTrue(p.menuShown());
		p.tap(p.menu, "rectOptions");
		// Toggling the play mode makes Continue start a new game in play mode 1, whose column 0
		// stays empty above the bottom row.
		p.tap(p.menu, "rectMode");
		p.tap(p.menu, "rectBack");
		p.tap(p.menu, "rectContinue");
		assertEquals(SnakeView.RUNNING, p.mode());
		for (int y = 1; y < 15; y++)
			assertEquals(0, p.snake.byCell[0][y]);
	}

	@Test
	public void optionsAreSavedAndReadAtTheNextStart() {
		Play p = new Play();
		// Options is menu mode 5. Each tap on Mode or Sound toggles its setting and writes it to
		// the preferences right away, before the menu is left.
		p.tap(p.menu, "rectOptions");
		assertEquals(5, p.menuMode());
		p.tap(p.menu, "rectMode");
		p.tap(p.menu, "rectSound");
		assertEquals("1", p.pref("PLAY_MODE"));
		assertEquals("0", p.pref("SOUND_EFFECT"));
		p.tap(p.menu, "rectBack");
		assertEquals(1, p.menuMode());

		Play next = new Play();
		// A new activity reads both stored settings at start.
		assertEquals(1, next.snake.getPlayMode());
		assertEquals(0, next.snake.getSoundEffect());
	}

	@Test
	public void attackDropsBallsFasterAsTheBoardFills() throws Exception {
		// The preference is stored before the launch, so the game starts in play mode 1.
		Play.storePref("PLAY_MODE", "1");
		Play p = new Play().newGame();
		// The first attack drops one row into an otherwise empty board, filling row 15 and leaving
		// row 14 empty.
		p.waitForDrop();
		for (int x = 0; x < 11; x++) {
			assertEquals(0, p.snake.byCell[x][14]);
			assertTrue(p.snake.byCell[x][15] > 0);
		}
		p.noMoves();
		for (int x = 0; x < 11; x++)
			p.snake.byCell[x][0] = p.snake.byCell[x][1] = 0;
		p.idle(2000);
		// With rows 0 and 1 emptied on a full board, the game counts two empty rows.
		assertEquals(2, TileView.nEmptyRowCount);
		p.waitForDrop();
		assertTrue(p.snake.byCell[0][1] > 0);
		// two empty rows: the next attack comes after nDelayTime[1] ticks
		p.idle(100 * TileView.nDelayTime[1]);
		p.waitForDrop();
		// Just before the delay ends, the top row is still empty. One more 100 ms tick brings the
		// next row up to row 0.
		assertEquals(0, p.snake.byCell[0][0]);
		p.idle(100);
		p.waitForDrop();
		assertTrue(p.snake.byCell[0][0] > 0);
	}

	@Test
	public void attackEndsWhenTheTopRowIsFull() throws Exception {
		Play.storePref("PLAY_MODE", "1");
		Play p = new Play().newGame();
		p.waitForDrop();
		// The board is full and has no moves, so the next attack has no room. The game ends and
		// stores the set score of 7 as the attack high score.
		p.noMoves();
		TileView.nScore = 7;
		p.idle(2100);
		assertEquals(SnakeView.GAME_OVER, p.mode());
		assertEquals(4, p.menuMode());
		assertEquals("7", p.pref("ATTACK_HISCORE"));
	}

	@Test
	public void soundsPlayOnClearAndGameOverOnlyWithSoundOn() {
		Play p = new Play().newGame().pairs(false);
		p.tapCell(0, 15);
		p.idle(400);
		// The bubble sound plays within 400 ms of the tap, and the clear sound only by 500 ms.
		assertTrue(shadowOf(soundPool(p)).wasResourcePlayed(R.raw.bubble));
		assertFalse(shadowOf(soundPool(p)).wasResourcePlayed(R.raw.clear));
		p.idle(100);
		assertTrue(shadowOf(soundPool(p)).wasResourcePlayed(R.raw.clear));

		// Sound setting 0 is stored before the next launch. That game ends at once without playing
		// either sound.
		Play.storePref("SOUND_EFFECT", "0");
		Play quiet = new Play().newGame().pairs(false);
		quiet.tapCell(0, 15);
		quiet.idle(500);
		assertEquals(SnakeView.GAME_OVER, quiet.mode());
		assertFalse(shadowOf(soundPool(quiet)).wasResourcePlayed(R.raw.bubble));
		assertFalse(shadowOf(soundPool(quiet)).wasResourcePlayed(R.raw.clear));
	}

	@Test
	public void scoreIsDrawnWithTheDigitImages() {
		Play p = new Play().newGame().pairs(true);
		// Copying the bottom-left colour one row up makes a group of three, which scores 3*2 = 6.
		p.snake.byCell[0][14] = p.snake.byCell[0][15];
		p.tapCell(0, 15);
		p.idle(100);
		BubbleView bubbles = p.activity.findViewById(R.id.bubble_view);
		assertEquals(View.VISIBLE, bubbles.getVisibility());
		// While the group clears, the bubble view shows num_6. The board's own score shows num_6
		// once the clear is done.
		assertTrue(Play.drawn(bubbles).contains("drawable/num_6 at"));
		p.idle(400);
		assertTrue(Play.drawn(p.snake).contains("drawable/num_6 at"));
	}

	@Test
	public void touchAboveTheBoardSelectsNothing() {
		Play p = new Play().newGame().pairs(false);
		p.snake.byCell[1][0] = p.snake.byCell[0][0];
		int[][] before = p.board();
		// Half a tile above row 0 is outside the grid, so the pair in row 0 must not be selected.
		p.tap(TileView.mXOffset + TileView.mTileSize / 2, TileView.mYOffset - TileView.mTileSize / 2);
		p.idle(500);
		assertArrayEquals(before, p.board());
		assertEquals(0, TileView.nScore);
		p.tapCell(0, 0);
		assertEquals(2, TileView.nScore);
	}

	@Test
	public void aFrozenBoardTakesNoTouch() {
		Play p = new Play().newGame().pairs(true);
		p.tapCell(0, 15);
		p.idle(100);
		// 100 ms into the first clear the board still ignores touches, so the top-right pair
		// survives and the score stays 2.
		p.tapCell(9, 0);
		assertEquals(2, TileView.nScore);
		p.idle(400);
		assertTrue(p.snake.byCell[9][0] > 0);
		// Once the clear is over, the same tap clears the pair and the score rises to 4.
		p.tapCell(9, 0);
		assertEquals(4, TileView.nScore);

		// a game that ended in the middle of a clearing leaves the board frozen
		p.snake.bFreezeTouchPanel = true;
		p.controller.pause();
		p.newGame();
		p.pairs(false);
		p.tapCell(0, 15);
		// The new game takes touches again even though the flag was left set, so the pair clears
		// and scores 2.
		assertEquals(2, TileView.nScore);
	}
}
