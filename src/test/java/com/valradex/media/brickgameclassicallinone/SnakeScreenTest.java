/*
 * Tests the snake's start, food and losses. A paused snake begins at (2, 0), length three, and
 * only moves after its first pad key, so step and the turn keys can be called directly with the
 * food placed by reflection. Turning moves the head at once, so a turn into a wall costs a life
 * immediately.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SnakeScreenTest extends StartedApp
{
	/** A paused snake, started, with its head at (2, 0) moving right. */
	private static SnakeScreen pausedSnake()
	{
		SnakeScreen game = (SnakeScreen) Driver.paused("SNAKE", 0);
		// The first pad key starts the snake moving, here to the right.
		game.onRightPressed();
		return game;
	}

	@Test
	public void waitsForTheFirstKeyThenPadKeysTurnIt()
	{
		SnakeScreen game = (SnakeScreen) Driver.play(3);
		assertEquals(3, Driver.litCells(Driver.preview()));
		// Before any key the head stays at (2, 0), however long the game runs.
		Driver.waitMs(700);
		assertArrayEquals(new int[] { 2, 0 }, game.body.get(0));
		// The food blinks where it lies.
		int[] food = (int[]) Driver.field(game, "foodPos");
		// The food blinks, so the test waits up to 200 ms for its cell to be lit.
		assertTrue(Driver.waitUntil(() -> Driver.board()[food[0]][food[1]], 200));
		Driver.tap(BrickGameActivity.rightButton);
		assertTrue(Driver.waitUntil(() -> game.body.get(0)[0] > 2, 1000));
		int x = game.body.get(0)[0];
		// A turn moves the head at once, so down from (x, 0) puts it on (x, 1) with no timer tick.
		Driver.tap(BrickGameActivity.downButton);
		assertArrayEquals(new int[] { x, 1 }, game.body.get(0));
		assertTrue(Driver.board()[x][1]);
	}

	@Test
	public void foodScoresAndGrowsTheSnake()
	{
		SnakeScreen game = pausedSnake();
		int[] food = (int[]) Driver.field(game, "foodPos");
		// Food at (3, 0), straight ahead of the head, is eaten on one step: the snake grows from
		// three to four cells, keeps its tail at (0, 0) and scores 100.
		food[0] = 3;
		food[1] = 0;
		game.step();
		assertEquals(4, game.body.size());
		assertArrayEquals(new int[] { 3, 0 }, game.body.get(0));
		assertArrayEquals(new int[] { 0, 0 }, game.body.get(3));
		assertEquals("000100", Driver.score());
	}

	@Test
	public void aWallOrItselfCostsALife()
	{
		SnakeScreen game = pausedSnake();
		assertFalse(game.isLost());
		// Coiled so that the next cell to the right is its own body.
		game.body.clear();
		// Head at (5, 5) moving right, with (6, 5) among its own cells, so the next move hits the
		// body.
		for (int[] cell : new int[][] { { 5, 5 }, { 4, 5 }, { 4, 4 }, { 5, 4 }, { 6, 4 }, { 6, 5 }, { 6, 6 } })
			game.body.add(cell);
		assertTrue(game.isLost());

		game = pausedSnake();
		// Turning up from the top row runs into the wall at once.
		game.onUpPressed();
		assertEquals(2, GameScreen.lives);
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals("SNAKE", Driver.name());
		assertEquals(2, Driver.litCells(Driver.preview()));
	}
}
