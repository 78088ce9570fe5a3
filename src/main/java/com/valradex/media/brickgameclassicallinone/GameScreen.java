package com.valradex.media.brickgameclassicallinone;

/**
 * Base of every screen. The screens were written under three names for each input and for the
 * name query; each default below calls the next name, so whichever one a screen overrides is
 * reached from the one the app calls.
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
	public void rotatePiece() {
		onActionPressed();
	}

	public void onActionPressed() {
		onResume();
	}

	public void onResume() {
	}

	// left
	public void startMoveLeft() {
		onLeftPressed();
	}

	public void onLeftPressed() {
		moveLeft();
	}

	public void moveLeft() {
	}

	// right
	public void startMoveRight() {
		onRightPressed();
	}

	public void onRightPressed() {
		moveRight();
	}

	public void moveRight() {
	}

	// up
	public void stopInput() {
		onUpPressed();
	}

	public void onUpPressed() {
		moveUp();
	}

	public void moveUp() {
	}

	// down
	public void startSoftDrop() {
		onDownPressed();
	}

	public void onDownPressed() {
		moveDown();
	}

	public void moveDown() {
	}

	// start/pause button
	public void onPause() {
		onStartPressed();
	}

	public void onStartPressed() {
		onBack();
	}

	public void onBack() {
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
