/*
 * Starts the activity under Robolectric and gives the tests one static handle on it: taps and
 * multi-finger touches on its views, real-time waits that idle the main looper, and reflective
 * reads and writes of private game state. start must run before any other call, because display
 * and controller are filled only there. Because the screens' timers run on real threads, every
 * wait pairs Thread.sleep with idling the looper, so the work those timers post to the main thread
 * gets done.
 */
package com.valradex.media.brickgameclassicallinone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a device would and drives it: touches on its buttons, real time passing with
 * the main looper idled, and the screen read back.
 */
final class Driver
{
	/**
	 * Set by start; board and preview are read from DisplayHelper statics, but start and stop call
	 * the surface callbacks on this view.
	 */
	static DisplayHelper display;
	static ActivityController<BrickGameActivity> controller;

	static BrickGameActivity start()
	{
		// Every media source is reported with a duration of 100 and no preparation delay, so the
		// players the activity creates can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		controller = Robolectric.buildActivity(BrickGameActivity.class).setup();
		BrickGameActivity activity = controller.get();
		// The board view is taken as the first child of the relative layout.
		display = (DisplayHelper) ((ViewGroup) activity.findViewById(R.id.relative)).getChildAt(0);
		// No surface exists here, so the device's call is made by hand.
		display.surfaceCreated(display.getHolder());
		idle();
		return activity;
	}

	/** Stops the running screen's timers and the render thread. */
	static void stop()
	{
		// The app's statics outlive a test, so timers are stopped and the pause flag is cleared
		// before the next start.
		if (BrickGameActivity.currentGame != null)
			BrickGameActivity.currentGame.stop();
		display.surfaceDestroyed(display.getHolder());
		BrickGameActivity.exitRequested = false;
	}

	/** A touch of one finger, at (x, y) within the view. */
	static void touch(View v, int action, int finger, float x, float y)
	{
		// The event is built with one pointer whose id is the finger number, so two fingers with
		// different ids can hold two buttons at once.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pointer = { new MotionEvent.PointerProperties() };
		pointer[0].id = finger;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords() };
		at[0].x = x;
		at[0].y = y;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, pointer, at, 0, 0, 1, 1, 0, 0, 0, 0));
		idle();
	}

	static void touch(View v, int action)
	{
		// Touches the middle of the view with finger 0.
		touch(v, action, 0, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	static void press(View v)
	{
		touch(v, MotionEvent.ACTION_DOWN);
	}

	static void release(View v)
	{
		touch(v, MotionEvent.ACTION_UP);
	}

	static void tap(View v)
	{
		press(v);
		release(v);
	}

	/** Starts a game whose timers the pause holds, so that the test alone moves it. */
	static GameScreen paused(String game, int level)
	{
		// exitRequested is the pause flag, so the game's timers do nothing and only calls from the
		// test move it.
		BrickGameActivity.startGame(game, level, 0);
		BrickGameActivity.exitRequested = true;
		// A short wait with the looper idled lets the start settle before currentGame is read.
		waitMs(20);
		return BrickGameActivity.currentGame;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets real time pass for the screens' timers, idling the main looper meanwhile. */
	static void waitMs(long ms)
	{
		// Thread.sleep, as the screens' timers run in real time while SystemClock is Robolectric's.
		for (long waited = 0; waited < ms; waited += 10)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** Waits in real time, up to ms, until the condition holds, and says whether it did. */
	static boolean waitUntil(java.util.function.BooleanSupplier condition, long ms)
	{
		// The condition is checked before each 10 ms wait and once more at the end, so a condition
		// met on the last wait still counts.
		for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 10)
			waitMs(10);
		return condition.getAsBoolean();
	}

	static boolean[][] board()
	{
		// The live static array is returned, not a copy, so later reads see the board as it is
		// drawn at that moment.
		return (boolean[][]) field(DisplayHelper.class, "board");
	}

	static boolean[][] preview()
	{
		return (boolean[][]) field(DisplayHelper.class, "nextGrid");
	}

	static int litCells(boolean[][] grid)
	{
		int n = 0;
		for (boolean[] column : grid)
			for (boolean cell : column)
				if (cell)
					n++;
		return n;
	}

	/** Goes from the splash through the chooser into game 1..5 at level 0 and speed 0. */
	static GameScreen play(int game)
	{
		// From the splash a left tap only opens the chooser, which then shows the game preset
		// here, and the start tap launches it.
		GameChooser.selectedGame = game;
		tap(BrickGameActivity.leftButton);
		tap(BrickGameActivity.pauseButton);
		return BrickGameActivity.currentGame;
	}

	static String text(android.widget.TextView view)
	{
		return view.getText().toString();
	}

	/** The score as the app shows it once its texts are refreshed. */
	static String score()
	{
		// The text views are refreshed first, because the score shown can lag behind the score
		// kept.
		BrickGameActivity.refreshScores();
		return text(BrickGameActivity.scoreView);
	}

	/** The current screen's name, or null while a timer thread is replacing the screen. */
	static String name()
	{
		GameScreen screen = BrickGameActivity.currentGame;
		return screen == null ? null : screen.getStateName();
	}

	/** Reads a field of an object, or a static one of a class. */
	static Object field(Object owner, String name)
	{
		try
		{
			// A Class owner means a static field, read with a null instance.
			return access(owner, name).get(owner instanceof Class ? null : owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			access(owner, name).set(owner instanceof Class ? null : owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field access(Object owner, String name) throws NoSuchFieldException
	{
		// getDeclaredField looks only at the class itself, not its superclasses, so the field must
		// be declared in exactly the class given or the object's own class.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
