/*
 * Tests the racing game's lane changes, scrolling traffic, speed-up while rotate is held, wave
 * scoring and crashes. A paused race gets an empty 10 by 20 roadGrid, so step, redraw and isLost
 * act only on the cars a test places by hand. The player's car sits at rows 16 and below, and lane
 * n is centred on column n * 3 + 1.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RacingScreenTest extends StartedApp
{
	private static int ticks(RacingScreen game)
	{
		return (Integer) Driver.field(game, "tickCount");
	}

	/** The lowest road row, above the player's car, that holds an oncoming car. */
	private static int lowestCarRow()
	{
		// Only rows 0 to 15 and columns 0 to 8 are searched, above the player's car; -1 means no
		// oncoming car was seen.
		int lowest = -1;
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 9; x++)
				if (Driver.board()[x][y])
					lowest = y;
		return lowest;
	}

	/** A paused racing game on an empty road. */
	private static RacingScreen pausedRace()
	{
		RacingScreen game = (RacingScreen) Driver.paused("RACING", 0);
		// A fresh empty road replaces the generated one, so no car is present until the test adds
		// one.
		Driver.set(game, "roadGrid", new boolean[10][20]);
		return game;
	}

	@Test
	public void carChangesLaneWhileCarsScrollAndHoldingRotateSpeedsUp()
	{
		RacingScreen game = (RacingScreen) Driver.play(2);
		// Three lit preview cells, one per life, as in the other games.
		assertEquals(3, Driver.litCells(Driver.preview()));
		Driver.tap(BrickGameActivity.leftButton);
		// The car starts in lane 1 at column 4; left moves it to lane 0 at column 1 and two rights
		// move it on to lane 2 at column 7.
		assertTrue(Driver.board()[1][16] && !Driver.board()[4][16]);
		Driver.tap(BrickGameActivity.rightButton);
		Driver.tap(BrickGameActivity.rightButton);
		assertTrue(Driver.board()[7][16] && !Driver.board()[1][16]);

		// Into a lane the first wave leaves open, so no crash ends the test early.
		assertTrue(Driver.waitUntil(() -> ticks(game) > 0, 1000));
		boolean[][] road = (boolean[][]) Driver.field(game, "roadGrid");
		int lane = 2;
		// From lane 2 down, the first lane whose centre column is clear in rows 0, 1 and 3 is
		// chosen, and left taps move the car there.
		while (road[lane * 3 + 1][0] || road[lane * 3 + 1][1] || road[lane * 3 + 1][3])
			lane--;
		for (int i = lane; i < 2; i++)
			Driver.tap(BrickGameActivity.leftButton);

		int first = lowestCarRow();
		// Oncoming cars only move down, so the lowest occupied row rises over time.
		assertTrue(Driver.waitUntil(() -> lowestCarRow() > first, 1000));

		// Ticks are counted for 300 ms with rotate held and then for 300 ms released; the held
		// count must be the larger.
		int start = ticks(game);
		Driver.press(BrickGameActivity.rotateButton);
		Driver.waitMs(300);
		Driver.release(BrickGameActivity.rotateButton);
		int held = ticks(game) - start;
		start = ticks(game);
		Driver.waitMs(300);
		assertTrue(held > ticks(game) - start);
		assertEquals("RACING", Driver.name());
	}

	@Test
	public void eachPassedWaveScoresAHundred()
	{
		RacingScreen game = pausedRace();
		// With tickCount set to 20, two steps pass a wave and score 100.
		Driver.set(game, "tickCount", 20);
		game.step();
		game.step();
		assertEquals("000100", Driver.score());
	}

	@Test
	public void aCarAheadInTheSameLaneCrashesCostingALifeAndTheLastEndsTheGame()
	{
		RacingScreen game = pausedRace();
		boolean[][] road = (boolean[][]) Driver.field(game, "roadGrid");
		// A car at (1, 15) is in lane 0, so the player in lane 1 is not hit; one at (4, 15) is
		// directly ahead in lane 1, so isLost becomes true.
		road[1][15] = true;
		// Redraw comes before isLost each time, so the check sees the road as changed by hand.
		game.redraw();
		assertFalse(game.isLost());
		road[4][15] = true;
		game.redraw();
		assertTrue(game.isLost());
		// A step on a lost position takes a life and restarts the race with two lives in the
		// preview.
		game.step();
		assertEquals(2, GameScreen.lives);
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals("RACING", Driver.name());
		assertEquals(2, Driver.litCells(Driver.preview()));

		// With one life left a crash ends the game, and lives is set back to 3 for the next game.
		GameScreen.lives = 1;
		game = pausedRace();
		((boolean[][]) Driver.field(game, "roadGrid"))[4][15] = true;
		game.redraw();
		game.step();
		Driver.idle();
		assertEquals("GAMEOVER", Driver.name());
		assertEquals(3, GameScreen.lives);
	}
}
