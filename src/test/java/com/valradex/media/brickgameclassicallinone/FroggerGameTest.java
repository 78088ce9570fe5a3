/*
 * Tests Frogger's frog movement, its lane traffic, lost lives and homes, by tapping buttons in a
 * running game or by calling onUpPressed on a paused one after placing the frog and hazard cells
 * by reflection. Rows 9 to 17 hold the five moving lanes, row 7 holds the homes and row 19 is the
 * start row.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FroggerGameTest extends StartedApp
{
	private static int[] frog(FroggerGame game)
	{
		return (int[]) Driver.field(game, "frogPos");
	}

	private static FroggerGame pausedGame()
	{
		return (FroggerGame) Driver.paused("FROGGER", 0);
	}

	private static String lanes()
	{
		// Rows 9, 11, 13, 15 and 17, ten cells each, make a 50-character picture of the lanes,
		// used to see whether they have shifted.
		StringBuilder cells = new StringBuilder();
		for (int y = 9; y < 18; y += 2)
			for (int x = 0; x < 10; x++)
				cells.append(Driver.board()[x][y] ? '#' : '.');
		return cells.toString();
	}

	@Test
	public void padMovesTheFrogUpJumpsTwoRowsAndLanesShift()
	{
		// The frog starts at (4, 19); a left tap moves it to column 3, and down on the bottom row
		// leaves it there.
		FroggerGame game = (FroggerGame) Driver.play(5);
		assertEquals(3, Driver.litCells(Driver.preview()));
		Driver.tap(BrickGameActivity.leftButton);
		Driver.tap(BrickGameActivity.downButton);
		assertArrayEquals(new int[] { 3, 19 }, frog(game));
		String before = lanes();
		assertTrue(Driver.waitUntil(() -> !lanes().equals(before), 1500));

		// Below a gap in the first lane that the next shift, to the left, keeps open.
		boolean[][] hazards = (boolean[][]) Driver.field(game, "hazards");
		int x = 0;
		// Looks for a column x where both x and x + 1 are clear in row 17; after one shift to the
		// left, x still holds a gap.
		while (hazards[x][17] || hazards[x + 1][17])
			x++;
		// Taps right or left until the frog, starting at column 3, stands under that gap.
		for (int at = 3; at < x; at++)
			Driver.tap(BrickGameActivity.rightButton);
		for (int at = 3; at > x; at--)
			Driver.tap(BrickGameActivity.leftButton);
		// Rotate takes the frog two rows up, from 19 to 17, onto the gap, without losing a life.
		Driver.tap(BrickGameActivity.rotateButton);
		assertArrayEquals(new int[] { x, 17 }, frog(game));
		assertEquals(3, GameScreen.lives);
	}

	@Test
	public void aCarOrAFilledHomeCostsALife()
	{
		FroggerGame game = pausedGame();
		((boolean[][]) Driver.field(game, "hazards"))[4][17] = true;
		game.onUpPressed();
		assertEquals(2, GameScreen.lives);
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals(2, Driver.litCells(Driver.preview()));

		// A filled home is a hazard too, and scores nothing.
		game = (FroggerGame) BrickGameActivity.currentGame;
		boolean[][] hazards = (boolean[][]) Driver.field(game, "hazards");
		// Row 7 is the home row; a home already filled at (4, 7) is reached from (4, 9), which is
		// cleared so that only the home counts.
		hazards[4][7] = true;
		hazards[4][9] = false;
		frog(game)[1] = 9;
		game.onUpPressed();
		assertEquals(1, GameScreen.lives);
		assertEquals("000000", Driver.score());
	}

	@Test
	public void reachingHomeScoresAndTheFifthGivesABonusAndTheNextSpeed()
	{
		FroggerGame game = pausedGame();
		// From (4, 9) with that lane cell cleared, up reaches the empty home at (4, 7), scores 300
		// and sends the frog back to (4, 19).
		frog(game)[1] = 9;
		((boolean[][]) Driver.field(game, "hazards"))[4][9] = false;
		game.onUpPressed();
		assertArrayEquals(new int[] { 4, 19 }, frog(game));
		assertEquals("000300", Driver.score());

		// With four homes filled, the fifth home raises the score by 800, from 300 to 1100, and
		// starts a new game one speed higher.
		Driver.set(game, "homesFilled", 4);
		frog(game)[0] = 2;
		frog(game)[1] = 9;
		game.onUpPressed();
		assertEquals("001100", Driver.score());
		assertNotSame(game, BrickGameActivity.currentGame);
		assertEquals(1, BrickGameActivity.currentGame.speed);
	}
}
