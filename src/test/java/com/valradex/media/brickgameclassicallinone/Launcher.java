/*
 * Uses Driver to start the app, then for each named key gives a back key down and up, or finds the
 * view whose id is the key name plus "Button", holds it 100 ms and releases it. After the start
 * and after each key it waits 1.5 s with the looper idled and prints the board, the four preview
 * rows beside it and the four counters.
 */
package com.valradex.media.brickgameclassicallinone;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric, its host here, presses the buttons named in -Dkeys (left, right,
 * up, down, rotate, pause, sound, reset, back) one after another and prints the screen after the
 * start and after each key. Run it with: mvn -q test -Dtest=Launcher -Dkeys=left,rotate,pause
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void run()
	{
		BrickGameActivity activity = Driver.start();
		// The 1.5 s wait lets the splash animation move before the first picture is printed.
		Driver.waitMs(1500);
		print("start");
		// Without -Dkeys the empty string splits into one empty entry, which is skipped, so only
		// the start picture is printed.
		for (String key : System.getProperty("keys", "").split(","))
		{
			if (key.isEmpty())
				continue;
			if (key.equals("back"))
			{
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			else
			{
				// The key name gives the resource id, so "rotate" finds rotateButton; a name with
				// no such id gives no view to press.
				View button = activity.findViewById(activity.getResources().getIdentifier(key + "Button", "id", activity.getPackageName()));
				Driver.press(button);
				Driver.waitMs(100);
				Driver.release(button);
			}
			Driver.waitMs(1500);
			print(key);
		}
		// Stops the game's timers and the render thread so they do not outlive the test.
		Driver.stop();
	}

	private static void print(String after)
	{
		boolean[][] board = Driver.board();
		boolean[][] preview = Driver.preview();
		StringBuilder out = new StringBuilder("after " + after + ": " + Driver.name() + "\n");
		for (int y = 0; y < 20; y++)
		{
			for (int x = 0; x < 10; x++)
				out.append(board[x][y] ? '#' : '.');
			// The 4 by 4 preview is printed beside the first four board rows.
			if (y < 4)
			{
				out.append("   ");
				for (int x = 0; x < 4; x++)
					out.append(preview[x][y] ? '#' : '.');
			}
			out.append('\n');
		}
		out.append("score ").append(BrickGameActivity.scoreView.getText())
				.append("  hi-score ").append(BrickGameActivity.hiScoreView.getText())
				.append("  level ").append(BrickGameActivity.levelView.getText())
				.append("  speed ").append(BrickGameActivity.speedView.getText()).append('\n');
		System.out.println(out);
	}
}
