package com.valradex.media.brickgameclassicallinone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a device would and drives it: touches on its buttons, real time passing with
 * the main looper idled, and the screen read back.
 */
final class Driver
{
	static DisplayHelper display;

	static BrickGameActivity start()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		BrickGameActivity activity = Robolectric.buildActivity(BrickGameActivity.class).setup().get();
		display = (DisplayHelper) ((ViewGroup) activity.findViewById(R.id.relative)).getChildAt(0);
		// No surface exists here, so the device's call is made by hand.
		display.surfaceCreated(display.getHolder());
		idle();
		return activity;
	}

	/** Stops the running screen's timers and the render thread. */
	static void stop()
	{
		if (BrickGameActivity.currentGame != null)
			BrickGameActivity.currentGame.stop();
		display.surfaceDestroyed(display.getHolder());
		BrickGameActivity.exitRequested = false;
	}

	static void touch(View v, int action)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		idle();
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

	static boolean[][] board()
	{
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

	static String name()
	{
		return BrickGameActivity.currentGame.getStateName();
	}

	/** Reads a field of an object, or a static one of a class. */
	static Object field(Object owner, String name)
	{
		try
		{
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner instanceof Class ? null : owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
