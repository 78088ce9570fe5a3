package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrickGameActivityTest
{
	@After
	public void tearDown()
	{
		Driver.stop();
	}

	@Test
	public void startShowsSplashAndZeroScores()
	{
		Driver.start();
		assertEquals("SPLASH", Driver.name());
		// The splash picture's frame lights the whole bottom row until the wipe reaches it.
		boolean[][] board = Driver.board();
		for (int x = 0; x < 10; x++)
			assertTrue(board[x][19]);
		assertEquals("000000", BrickGameActivity.scoreView.getText().toString());
		assertEquals("000000", BrickGameActivity.hiScoreView.getText().toString());
		assertTrue(BrickGameActivity.startMusic.isPlaying());
	}
}
