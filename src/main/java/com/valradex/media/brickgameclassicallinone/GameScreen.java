package com.valradex.media.brickgameclassicallinone;

/**
 * Base of every screen. Each button has a do-nothing default that a screen overrides. The screens
 * were written under three names for the name query; each default below calls the next name, so
 * whichever one a screen overrides is reached from the one the app calls.
 */
public abstract class GameScreen {

	public int level;
	public int speed;
	/**
	 * Static, so it survives the restart that startGame performs after a lost life.
	 */
	static int lives = 3;
	static int startLevel;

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

	// name
	public String getStateName() {
		return getName();
	}

	public String getName() {
		return getGameName();
	}

	public String getGameName() {
		return null;
	}

	// lost
	public boolean isGameOver() {
		return isLost();
	}

	boolean isLost() {
		return isCrashed();
	}

	boolean isCrashed() {
		return false;
	}

	public void redraw() {
		redrawBoard();
	}

	public void redrawBoard() {
	}
}
