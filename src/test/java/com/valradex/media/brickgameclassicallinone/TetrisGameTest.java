/*
 * Tests TetrisGame either through the activity's buttons or on a game from Driver.paused whose
 * methods are called directly. Driver.field reads the private currentPiece and board by
 * reflection, and the tests change the live board array, so the game sees each edit. The board is
 * indexed [column][row], with columns 0 to 9 and row 0 at the top.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TetrisGameTest extends StartedApp
{
	private TetrisGame game;

	/**
	 * This reads the field again on each call, so comparing it with a saved piece shows whether a
	 * new piece has spawned.
	 */
	private TetrisGame.Tetromino piece()
	{
		return (TetrisGame.Tetromino) Driver.field(game, "currentPiece");
	}

	private boolean[][] board()
	{
		return (boolean[][]) Driver.field(game, "board");
	}

	private void pausedGame(int level)
	{
		game = (TetrisGame) Driver.paused("TETRIS", level);
	}

	@Test
	public void piecesFallOverGarbageAndTheKeysMoveTurnAndDropThem()
	{
		// The checks below assume these taps end on level 3, and the pause button starts the game.
		GameChooser.selectedGame = 1;
		Driver.tap(BrickGameActivity.leftButton);
		for (int i = 0; i < 3; i++)
			Driver.tap(BrickGameActivity.rightButton);
		Driver.tap(BrickGameActivity.pauseButton);
		game = (TetrisGame) BrickGameActivity.currentGame;
		// Level 3: the three bottom rows hold garbage, none of them full, and it is shown.
		boolean[][] shown = Driver.board();
		int garbage = 0;
		for (int row = 16; row < 20; row++)
		{
			int lit = 0;
			for (int x = 0; x < 10; x++)
			{
				assertEquals(board()[x][row], shown[x][row]);
				lit += board()[x][row] ? 1 : 0;
			}
			// Row 16 must be empty, so garbage is at most three rows high, and no garbage row may
			// be full, or it would be cleared at once.
			assertTrue(row == 16 ? lit == 0 : lit < 10);
			garbage += lit;
		}
		assertTrue(garbage > 0);
		assertEquals(4, Driver.litCells(Driver.preview()));

		TetrisGame.Tetromino piece = piece();
		int row = piece.row;
		assertTrue(Driver.waitUntil(() -> piece.row > row, 1000));
		Driver.tap(BrickGameActivity.leftButton);
		// One tap moves the piece one column, so it spawned at column 4.
		assertEquals(3, piece.column);
		Driver.press(BrickGameActivity.rightButton);
		Driver.waitMs(450);
		Driver.release(BrickGameActivity.rightButton);
		// Holding right for 450 ms repeats the move: at least three columns, from 3 to 6.
		assertTrue(piece.column >= 6);
		int rotation = piece.rotation;
		Driver.tap(BrickGameActivity.rotateButton);
		// Rotation counts 1 to 4 and wraps from 4 to 1.
		assertEquals(rotation == 4 ? 1 : rotation + 1, piece.rotation);
		int before = piece.row;
		Driver.press(BrickGameActivity.downButton);
		Driver.waitMs(400);
		Driver.release(BrickGameActivity.downButton);
		// Either the piece fell at least four rows, or it locked and a new piece replaced it.
		assertTrue(piece() != piece || piece.row >= before + 4);
	}

	@Test
	public void fullRowsBlinkOutAndScoreByCount()
	{
		pausedGame(0);
		boolean[][] board = board();
		for (int x = 0; x < 10; x++)
		{
			board[x][18] = true;
			board[x][19] = true;
		}
		board[0][17] = true;
		game.clearLines();
		// Two full rows score 300.
		assertEquals("000300", Driver.score());
		assertTrue(Driver.waitUntil(() -> !board[5][18], 1500));
		assertTrue(board[0][19]);
		// Once the blinking ends, the lone cell at (0,17) drops two rows to (0,19). The count then
		// includes only that cell and the 10 floor cells.
		assertEquals(1, Driver.litCells(board) - 10);
	}

	/** A bar in a paused game, upright for parity 0 and lying for parity 1. */
	private TetrisGame.Tetromino bar(int parity)
	{
		pausedGame(0);
		// The new Tetromino takes its kind from nextPiece, and kind 6 is the bar.
		Driver.set(game, "nextPiece", 6);
		TetrisGame.Tetromino bar = game.new Tetromino();
		while (bar.rotation % 2 != parity)
			bar.rotate(true);
		return bar;
	}

	@Test
	public void rotationNearAWallKeepsThePieceOnTheBoard()
	{
		TetrisGame.Tetromino bar = bar(0);
		// Upright at column 8 or -1, the lying bar would cross the right or left wall, so the
		// rotation must push it back within columns 0 to 9.
		for (int column : new int[] { 8, -1 })
		{
			bar.column = column;
			bar.rotate(true);
			assertEquals(1, bar.rotation % 2);
			for (int i = 1; i < 5; i++)
			{
				int x = bar.column + bar.shape[1][i];
				assertTrue(x >= 0 && x <= 9);
			}
			// Standing the bar upright again sets up the next column.
			bar.rotate(true);
		}
	}

	@Test
	public void rotationIsRefusedPastTheFloorAndOntoAFilledCell()
	{
		TetrisGame.Tetromino bar = bar(1);
		// Lying on the bottom row: upright, it would reach two rows below it.
		bar.row = 18;
		bar.rotate(true);
		assertEquals(1, bar.rotation % 2);
		// Upright at the right wall: lying down, it is shifted onto columns 6 to 9 of row 6.
		bar.row = 5;
		bar.rotate(true);
		bar.column = 8;
		// This fills the leftmost cell of the shifted position, so the rotation is refused and the
		// bar stays upright.
		board()[6][6] = true;
		bar.rotate(true);
		assertEquals(0, bar.rotation % 2);
	}

	@Test
	public void aPieceLocksWhereItRestsOnTheFloorOrGarbage()
	{
		for (int level : new int[] { 0, 3 })
		{
			pausedGame(level);
			int before = Driver.litCells(board());
			TetrisGame.Tetromino piece = piece();
			// Ticking until currentPiece changes means the piece has locked.
			while (piece() == piece)
				game.tick();
			boolean resting = false;
			for (int i = 1; i < 5; i++)
			{
				int x = piece.column + piece.shape[1][i], y = piece.row + piece.shape[2][i];
				assertTrue(board()[x][y]);
				boolean belowIsPiece = false;
				// A cell of the piece itself directly below does not count as support.
				for (int j = 1; j < 5; j++)
					belowIsPiece |= piece.shape[1][j] == piece.shape[1][i] && piece.shape[2][j] == piece.shape[2][i] + 1;
				// Row 20 is the floor, always filled.
				resting |= board()[x][y + 1] && !belowIsPiece;
			}
			assertTrue(resting);
			assertEquals(before + 4, Driver.litCells(board()));
		}
	}

	@Test
	public void thirtyLinesRaiseTheSpeedAfterTheBonus()
	{
		pausedGame(0);
		// Thirty cleared lines with a score of zero: the speed rises only after the bonus.
		Driver.set(game, "linesCleared", 30);
		for (int i = 0; i < 11; i++)
			game.tick();
		assertEquals(1, game.speed);
		assertEquals("001000", Driver.score());
	}

	@Test
	public void aFilledTopRowEndsTheGame()
	{
		pausedGame(0);
		board()[3][0] = true;
		game.tick();
		// Idling first lets the switch to the game-over screen take effect before its name is
		// read.
		Driver.idle();
		assertEquals("GAMEOVER", Driver.name());
	}
}
