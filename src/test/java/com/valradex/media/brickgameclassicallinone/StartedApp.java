/*
 * Base class for the app tests, so JUnit runs startApp before and stopApp after every test method
 * under Robolectric.
 */
package com.valradex.media.brickgameclassicallinone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test begins on the app just started, with three lives, and ends with its screens stopped. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp
{
	@Before
	public void startApp()
	{
		Driver.start();
		// Lives are a static field, so they are reset for each test rather than carried over from
		// the one before.
		GameScreen.lives = 3;
	}

	@After
	public void stopApp()
	{
		Driver.stop();
	}
}
