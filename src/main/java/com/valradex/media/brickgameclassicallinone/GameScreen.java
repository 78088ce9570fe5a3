/*
 * Holds the level and speed every screen carries, plus the lives count and starting level that all
 * screens share through static fields. A screen overrides only the button handlers and queries it
 * uses; the rest stay no-ops, null or false, and only stop must be written by each screen.
 */
package com.valradex.media.brickgameclassicallinone;

/**
 * Base of every screen. Each button, the name and loss queries and the redraw have a default that
 * a screen overrides.
 */
public abstract class GameScreen {

	public int level;
	public int speed;
	/**
	 * Static, so it survives the restart that startGame performs after a lost life.
	 */
	static int lives = 3;
	static int startLevel;

	/**
	 * Only level goes back to startLevel; speed and the shared lives count are left as they are.
	 */
	public void reset() {
		level = startLevel;
	}

	public abstract void stop();

	// rotate button
	public void onActionPressed() {
	}

	public void onLeftPressed() {
	}

	public void onRightPressed() {
	}

	public void onUpPressed() {
	}

	public void onDownPressed() {
	}

	// start/pause button
	public void onStartPressed() {
	}

	public String getStateName() {
		return null;
	}

	boolean isLost() {
		return false;
	}

	public void redraw() {
	}
}
