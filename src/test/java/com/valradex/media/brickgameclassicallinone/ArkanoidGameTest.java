/*
 * Drives an Arkanoid game through the real buttons or, paused, one stepGame call at a time,
 * placing the ball and emptying bricks by reflection to check scoring, the clear bonus, lost lives
 * and game over. Because lives is static, each test first sets it back to 3.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ArkanoidGameTest extends StartedApp
{
	@Before
	public void setLives()
	{
		// Without this, a life lost in one test would still be missing in the next.
		Driver.set(ArkanoidGame.class, "lives", 3);
	}

	/** A paused game with its ball launched. */
	private static ArkanoidGame pausedGame()
	{
		ArkanoidGame game = (ArkanoidGame) Driver.paused("ARKANOID", 0);
		// The rotate press launches the ball, so stepGame moves it from the first call on.
		game.onActionPressed();
		return game;
	}

	private static int[] ball(ArkanoidGame game)
	{
		return (int[]) Driver.field(game, "ballPos");
	}

	@Test
	public void rotateLaunchesTheBallAndLeftRightMoveThePaddle()
	{
		ArkanoidGame game = (ArkanoidGame) Driver.play(4);
		// The preview grid shows one lit cell per remaining life, so three here.
		assertEquals(3, Driver.litCells(Driver.preview()));
		Driver.waitMs(400);
		// Without a rotate press the ball stays at (5, 18) however long the game runs.
		assertArrayEquals(new int[] { 5, 18 }, ball(game));
		Driver.tap(BrickGameActivity.leftButton);
		// One left tap moves the paddle so that column 3 of the bottom row is lit and column 7 is
		// not.
		assertTrue(Driver.board()[3][19] && !Driver.board()[7][19]);
		// Holding left repeats the move until the paddle reaches the left edge at column 0.
		Driver.press(BrickGameActivity.leftButton);
		Driver.waitMs(400);
		Driver.release(BrickGameActivity.leftButton);
		assertTrue(Driver.board()[0][19] && !Driver.board()[4][19]);
		Driver.tap(BrickGameActivity.rightButton);
		assertTrue(Driver.board()[4][19] && !Driver.board()[0][19]);

		Driver.tap(BrickGameActivity.rotateButton);
		assertTrue(Driver.waitUntil(() -> ball(game)[1] < 18, 1000));
	}

	@Test
	public void aHitBrickScoresAndClearingAllGivesABonusAndTheNextSpeed()
	{
		ArkanoidGame game = pausedGame();
		boolean[][] bricks = (boolean[][]) Driver.field(game, "bricks");
		// Placed at (2, 9), one step takes the ball into the brick at (2, 8), which is removed and
		// scores 100, and the ball leaves at (3, 10).
		ball(game)[0] = 2;
		ball(game)[1] = 9;
		// Redraw first so the board matches the ball position set by hand before the step reads
		// it.
		game.redraw();
		game.stepGame();
		assertFalse(bricks[2][8]);
		assertArrayEquals(new int[] { 3, 10 }, ball(game));
		assertEquals("000100", Driver.score());

		// With every brick gone, the next steps raise the score from 100 to 1100, a bonus of 1000,
		// and start a new game one speed higher.
		for (boolean[] column : bricks)
			java.util.Arrays.fill(column, false);
		for (int i = 0; i < 11; i++)
			game.stepGame();
		assertEquals("001100", Driver.score());
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals(1, BrickGameActivity.currentGame.speed);
	}

	@Test
	public void aMissedBallCostsALifeAndTheLastEndsTheGame()
	{
		// Two lives: the first miss restarts Arkanoid with one life shown, and the second ends the
		// game.
		Driver.set(ArkanoidGame.class, "lives", 2);
		ArkanoidGame game = pausedGame();
		// A ball on row 19, the paddle's row, is a miss on the next step.
		ball(game)[1] = 19;
		game.stepGame();
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals("ARKANOID", Driver.name());
		assertEquals(1, Driver.litCells(Driver.preview()));

		game = pausedGame();
		ball(game)[1] = 19;
		game.stepGame();
		// The switch to the game-over screen is posted to the main looper, so it is idled before
		// the name is read.
		Driver.idle();
		assertEquals("GAMEOVER", Driver.name());
	}
}
