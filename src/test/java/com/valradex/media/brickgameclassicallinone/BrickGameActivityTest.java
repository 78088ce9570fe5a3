/*
 * Checks the activity's whole flow as a player meets it: splash, chooser, game, pause, game over,
 * reset, sound, back key and multi-touch, plus the pixels the render thread draws. Every test
 * starts from the splash screen and drives the app only through Driver, tapping its buttons and
 * waiting in real time while the main looper is idled. Board pictures from raw resources are read
 * in the same cell order the display uses, so a frame can be compared with the live board array as
 * a whole.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

public class BrickGameActivityTest extends StartedApp
{
	/**
	 * Reads the score text as it is shown, without the refresh that Driver.score does first.
	 */
	private static String score()
	{
		return Driver.text(BrickGameActivity.scoreView);
	}

	private static String hiScore()
	{
		return Driver.text(BrickGameActivity.hiScoreView);
	}

	/** A board picture from the app's raw resources, as DisplayHelper.loadBoard reads it. */
	private static boolean[][] picture(int resource)
	{
		// Whitespace is dropped, so the 200 characters that remain run row by row: index i is cell
		// (i % 10, i / 10), so index 23 is (3, 2), and a '0' marks a lit cell.
		String cells = DisplayHelper.readAll(Driver.display.getResources().openRawResource(resource)).replaceAll("\\s", "");
		boolean[][] picture = new boolean[10][20];
		for (int i = 0; i < 200; i++)
			picture[i % 10][i / 10] = cells.charAt(i) == '0';
		return picture;
	}

	/**
	 * True when the board matches one of the frames exactly; an animated preview may be on any of
	 * its frames when the test looks.
	 */
	private static boolean showsOneOf(int... frames)
	{
		for (int frame : frames)
			if (java.util.Arrays.deepEquals(picture(frame), Driver.board()))
				return true;
		return false;
	}

	/**
	 * Asks the Robolectric shadow which drawable resource the button's image was created from.
	 */
	private static int shownImage(ImageButton button)
	{
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsSplashAndZeroScores()
	{
		// The splash picture must be fully lit on the board, though the board may already have
		// more cells lit than the picture.
		assertEquals("SPLASH", Driver.name());
		boolean[][] splash = picture(R.raw.splash), board = Driver.board();
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 20; y++)
				assertTrue(!splash[x][y] || board[x][y]);
		assertEquals("000000", score());
		assertEquals("000000", hiScore());
		assertTrue(BrickGameActivity.startMusic.isPlaying());
		// The wipe covers the splash picture cell by cell.
		int covered = Driver.litCells(board);
		assertTrue(Driver.waitUntil(() -> Driver.litCells(board) > covered + 5, 1000));
	}

	@Test
	public void anyPadRotateOrStartKeyLeavesTheSplash()
	{
		for (ImageButton key : new ImageButton[] { BrickGameActivity.leftButton, BrickGameActivity.rightButton, BrickGameActivity.upButton,
				BrickGameActivity.downButton, BrickGameActivity.rotateButton, BrickGameActivity.pauseButton })
		{
			// Reset goes back to the splash before each key, so every key is tried from the same
			// screen.
			Driver.tap(BrickGameActivity.resetButton);
			assertEquals("SPLASH", Driver.name());
			Driver.tap(key);
			assertEquals("CHOOSE", Driver.name());
		}
	}

	@Test
	public void chooserCyclesGamesWrapsLevelAndSpeedAndLaunches()
	{
		// A stored RACING best of 1200 lets the chooser's hi-score text prove which game is
		// previewed.
		BrickGameActivity.prefs.edit().putInt("RACING", 1200).commit();
		GameChooser.selectedGame = 5;
		Driver.tap(BrickGameActivity.leftButton);
		// The left tap leaves the splash into the chooser with game 5 selected, and the preview
		// cycles through its e1 frames.
		assertTrue(Driver.waitUntil(() -> showsOneOf(R.raw.e1_1, R.raw.e1_2, R.raw.e1_3, R.raw.e1_4), 1500));
		// Two rotate taps go from game 5 round to game 1 and then to game 2, whose b1 frames and
		// stored best of 1200 then show.
		Driver.tap(BrickGameActivity.rotateButton);
		Driver.tap(BrickGameActivity.rotateButton);
		assertTrue(Driver.waitUntil(() -> showsOneOf(R.raw.b1_1, R.raw.b1_2, R.raw.b1_3, R.raw.b1_4), 500));
		assertTrue(Driver.waitUntil(() -> hiScore().equals("001200"), 500));

		// Level wraps both ways: left from 0 gives 10 and right from 10 gives 0, and a second
		// right leaves it at 1.
		Driver.tap(BrickGameActivity.leftButton);
		assertTrue(Driver.waitUntil(() -> Driver.text(BrickGameActivity.levelView).equals("10"), 500));
		Driver.tap(BrickGameActivity.rightButton);
		assertTrue(Driver.waitUntil(() -> Driver.text(BrickGameActivity.levelView).equals("0"), 500));
		Driver.tap(BrickGameActivity.rightButton);
		// Speed wraps the same way with down and up, ending at 1, so the start button launches
		// RACING at level 1 and speed 1.
		Driver.tap(BrickGameActivity.downButton);
		assertTrue(Driver.waitUntil(() -> Driver.text(BrickGameActivity.speedView).equals("10"), 500));
		Driver.tap(BrickGameActivity.upButton);
		assertTrue(Driver.waitUntil(() -> Driver.text(BrickGameActivity.speedView).equals("0"), 500));
		Driver.tap(BrickGameActivity.upButton);

		Driver.tap(BrickGameActivity.pauseButton);
		assertEquals("RACING", Driver.name());
		assertEquals(1, BrickGameActivity.currentGame.level);
		assertEquals(1, BrickGameActivity.currentGame.speed);
	}

	@Test
	public void gameOverZeroesScoreFillsBoardAndReturnsToChooser()
	{
		// Game over is started with 500 points on the score, to check that the score is zeroed
		// before the chooser comes back.
		Driver.play(1);
		BrickGameActivity.addScore(500);
		BrickGameActivity.gameOver();
		Driver.idle();
		assertEquals("GAMEOVER", Driver.name());
		// The fill reaches the right column at both the top and the bottom row before the screen
		// goes back to the chooser.
		assertTrue(Driver.waitUntil(() -> Driver.board()[9][0] && Driver.board()[9][19], 1500));
		assertTrue(Driver.waitUntil(() -> "CHOOSE".equals(Driver.name()), 4000));
		assertTrue(Driver.waitUntil(() -> score().equals("000000"), 1500));

		// On the game-over screen any pad key goes straight to the chooser without waiting for the
		// animation.
		BrickGameActivity.gameOver();
		Driver.tap(BrickGameActivity.downButton);
		assertEquals("CHOOSE", Driver.name());
	}

	@Test
	public void scoresShowSixDigitsAndBestsAreStoredPerGame()
	{
		String[] names = { "TETRIS", "RACING", "SNAKE", "ARKANOID", "FROGGER" };
		// Reset before each game so that each one starts from a zero score and the stored best
		// equals exactly the points added.
		for (int game = 1; game <= 5; game++)
		{
			Driver.tap(BrickGameActivity.resetButton);
			Driver.play(game);
			BrickGameActivity.addScore(1000 * game);
			// The best is written to the preferences under the game's name as soon as points are
			// added, not only at game over.
			assertEquals(1000 * game, BrickGameActivity.prefs.getInt(names[game - 1], 0));
		}
		BrickGameActivity.refreshScores();
		assertEquals("005000", score());
		assertEquals("005000", hiScore());
		// Scores are zero-padded to six digits, so 7 shows as 000007 and 123456 fills all six.
		for (int value : new int[] { 0, 7, 123456 })
		{
			BrickGameActivity.setScore(value);
			assertEquals(String.format("%06d", value), Driver.score());
		}

		// The chooser shows the stored best of the game it previews.
		BrickGameActivity.gameOver();
		// After game over a left tap opens the chooser on game 2, whose hi-score text then shows
		// RACING's stored 2000.
		GameChooser.selectedGame = 2;
		Driver.tap(BrickGameActivity.leftButton);
		assertTrue(Driver.waitUntil(() -> hiScore().equals("002000"), 1500));
	}

	/**
	 * exitRequested is the pause flag: the falling Tetris piece keeps its row for 700 ms while it
	 * is set and moves down again once it is cleared.
	 */
	@Test
	public void startPausesAndResumesAGame()
	{
		GameScreen game = Driver.play(1);
		Driver.tap(BrickGameActivity.pauseButton);
		assertTrue(BrickGameActivity.exitRequested);
		TetrisGame.Tetromino piece = (TetrisGame.Tetromino) Driver.field(game, "currentPiece");
		int row = piece.row;
		Driver.waitMs(700);
		assertEquals(row, piece.row);
		Driver.tap(BrickGameActivity.pauseButton);
		assertFalse(BrickGameActivity.exitRequested);
		assertTrue(Driver.waitUntil(() -> piece.row > row, 1200));
	}

	/**
	 * The sound setting is stored under "sound", so after a stop and a fresh start the start music
	 * stays silent.
	 */
	@Test
	public void soundButtonTurnsSoundOffAndOnAndIsRemembered()
	{
		Driver.tap(BrickGameActivity.soundButton);
		assertFalse(BrickGameActivity.prefs.getBoolean("sound", true));
		assertFalse(BrickGameActivity.startMusic.isPlaying());
		Driver.stop();
		Driver.start();
		assertFalse(BrickGameActivity.startMusic.isPlaying());
		Driver.tap(BrickGameActivity.soundButton);
		assertTrue(BrickGameActivity.prefs.getBoolean("sound", false));
	}

	/**
	 * The left tap enters the chooser on game 1, right and up raise level and speed to 1, and
	 * start launches it with 300 points added.
	 */
	@Test
	public void resetReturnsToSplashWithZeroScoreLevelAndSpeed()
	{
		GameChooser.selectedGame = 1;
		Driver.tap(BrickGameActivity.leftButton);
		Driver.tap(BrickGameActivity.rightButton);
		Driver.tap(BrickGameActivity.upButton);
		Driver.tap(BrickGameActivity.pauseButton);
		BrickGameActivity.addScore(300);
		BrickGameActivity.refreshScores();
		assertEquals("1", Driver.text(BrickGameActivity.levelView));

		// Reset sets score, level and speed texts all back to zero as well as returning to the
		// splash.
		Driver.tap(BrickGameActivity.resetButton);
		assertEquals("SPLASH", Driver.name());
		assertEquals("000000", score());
		assertEquals("0", Driver.text(BrickGameActivity.levelView));
		assertEquals("0", Driver.text(BrickGameActivity.speedView));
	}

	/**
	 * A back press, given as a key down and up, pauses the game and shows the exit question.
	 */
	@Test
	public void backKeyAsksToExitRateResumesAndYesCloses()
	{
		BrickGameActivity activity = Driver.controller.get();
		Driver.play(1);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(BrickGameActivity.exitRequested);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(question).getMessage().toString());
		// The negative button starts an outside activity, checked by its data URI, and resumes the
		// game.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Driver.idle();
		assertEquals("market://details?id=com.example.brickgame", shadowOf(activity).getNextStartedActivity().getData().toString());
		assertFalse(BrickGameActivity.exitRequested);

		activity.onBackPressed();
		// The positive button finishes the activity and clears currentGame.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.idle();
		assertTrue(activity.isFinishing());
		assertNull(BrickGameActivity.currentGame);
	}

	/**
	 * Pausing the activity stops the start music, and pausing it during a game sets the pause
	 * flag; it is resumed each time so the activity stays in the resumed state.
	 */
	@Test
	public void leavingTheAppPausesTheGameAndStopsTheJingle()
	{
		Driver.controller.pause();
		assertFalse(BrickGameActivity.startMusic.isPlaying());
		Driver.controller.resume();
		Driver.play(1);
		Driver.controller.pause();
		assertTrue(BrickGameActivity.exitRequested);
		Driver.controller.resume();
	}

	/**
	 * Runs a real RenderThread for 100 ms against a fake holder whose lockCanvas returns a canvas
	 * over a screen-sized bitmap, then stops and joins it so nothing more is drawn once the bitmap
	 * is returned.
	 */
	private static Bitmap drawFrame() throws InterruptedException
	{
		Bitmap bitmap = Bitmap.createBitmap(BrickGameActivity.screenWidth, BrickGameActivity.screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		DisplayHelper.RenderThread renderer = Driver.display.new RenderThread(new ShadowSurfaceView.FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas(Rect dirty)
			{
				return canvas;
			}
		}, Driver.display.getContext());
		renderer.rescaleBackground(0, 0);
		renderer.setRunning(true);
		renderer.start();
		Thread.sleep(100);
		renderer.setRunning(false);
		renderer.join();
		return bitmap;
	}

	/**
	 * Native graphics mode is needed so that the bitmap's pixels hold what was actually drawn.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void renderThreadDrawsBoardPreviewPauseAndNote() throws InterruptedException
	{
		Driver.play(1);
		Driver.tap(BrickGameActivity.pauseButton);
		Bitmap frame = drawFrame();
		// Layout arithmetic matching the render thread: at a width of 1000, originX is 202,
		// originY rounds 151.5 to 152, and the cell pitch gap rounds 41.25 to 41.
		int originX = (int) Math.round(BrickGameActivity.screenWidth * 0.202);
		int originY = (int) Math.round(originX * 0.75);
		int gap = (int) Math.round(BrickGameActivity.screenWidth * 0.0375 * 1.1);
		int cell = Color.rgb(0x10, 0x18, 0x10);
		int empty = Color.rgb(0x87, 0x97, 0x70);
		boolean[][] board = Driver.board();
		// Each cell is sampled 5 px inside its top-left corner and must show the dark cell colour
		// when lit and the empty colour otherwise.
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 20; y++)
				assertEquals(board[x][y] ? cell : empty, frame.getPixel(originX + gap * x + 5, originY + gap * y + 5));
		boolean[][] preview = Driver.preview();
		// The preview sits at column 11 and row 6 of the grid, with its cells drawn closer
		// together at gap / 1.3.
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				assertEquals(preview[x][y] ? cell : empty, frame.getPixel((int) (originX + gap * 11 + gap * x / 1.3) + 4, (int) (originY + gap * 6 + gap * y / 1.3) + 4));
		// The pause sign is sampled two cells into the area at column 11, row 16, and the sound
		// note half a cell into column 12, row 15.
		int pauseX = originX + gap * 11 + gap * 2, pauseY = originY + gap * 16 + gap * 2;
		int noteX = originX + gap * 12 + gap / 2, noteY = originY + gap * 15 + gap / 2;
		assertEquals(Color.rgb(0xd0, 0x20, 0x20), frame.getPixel(pauseX, pauseY));
		assertEquals(Color.rgb(0x10, 0x30, 0xa0), frame.getPixel(noteX, noteY));
		// The pixel at (2, 2) gives the background colour, which the two sign spots must match
		// once the game is resumed and the sound is off.
		assertEquals(Color.rgb(0x9e, 0xad, 0x86), frame.getPixel(2, 2));

		Driver.tap(BrickGameActivity.pauseButton);
		Driver.tap(BrickGameActivity.soundButton);
		frame = drawFrame();
		assertEquals(Color.rgb(0x9e, 0xad, 0x86), frame.getPixel(pauseX, pauseY));
		assertEquals(Color.rgb(0x9e, 0xad, 0x86), frame.getPixel(noteX, noteY));
	}

	@Test
	public void severalButtonsHeldAtOnceAndSlidingOffReleases()
	{
		// The first tap only leaves the splash, so the buttons that follow act in the chooser.
		Driver.tap(BrickGameActivity.leftButton);
		ImageButton left = BrickGameActivity.leftButton, right = BrickGameActivity.rightButton;
		Driver.touch(left, MotionEvent.ACTION_DOWN);
		// Finger 1 on the right button while finger 0 still holds left shows that each button
		// follows its own pointer.
		Driver.touch(right, MotionEvent.ACTION_DOWN, 1, right.getWidth() / 2f, right.getHeight() / 2f);
		assertEquals(R.drawable.leftbutton_up, shownImage(left));
		assertEquals(R.drawable.rightbutton_up, shownImage(right));
		assertTrue(BrickGameActivity.leftHeld && BrickGameActivity.rightHeld);

		// Sliding finger 0 to (-100, -100), outside the left button, releases left alone, while
		// right stays held.
		Driver.touch(left, MotionEvent.ACTION_MOVE, 0, -100, -100);
		assertEquals(R.drawable.leftbutton, shownImage(left));
		assertFalse(BrickGameActivity.leftHeld);
		assertEquals(R.drawable.rightbutton_up, shownImage(right));

		Driver.touch(right, MotionEvent.ACTION_UP, 1, right.getWidth() / 2f, right.getHeight() / 2f);
		assertEquals(R.drawable.rightbutton, shownImage(right));
		assertFalse(BrickGameActivity.rightHeld);
	}
}
