/*
 * Runs a frog-crossing game on a boolean grid. board holds the lanes, filled homes and the frog.
 * hazards is a copy of rows 0 to 18 taken without the frog, and collisions are tested against it.
 * LaneTask calls stepFrame on a fixed period to shift lanes. Each direction press clears the frog,
 * moves it, checks collision and home, and places it again, while BlinkTask flashes the frog every
 * 16 ms. These paths all hold the game's lock, and five homes restart the game one speed higher.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FroggerGame extends GameScreen {

	public final String stateName = "FROGGER";

	public boolean gameOver = false;
	private int homesFilled = 0;
	private int boardWidth;
	private int boardHeight;
	private boolean[][] board;
	private boolean[][] hazards;
	private int[] frogPos;
	private Timer moveTimer;
	private Timer frameTimer;
	private boolean blinkOn;

	public FroggerGame(int width, int height, int level, int speed) {
		boardWidth = width;
		boardHeight = height;
		this.level = level;
		this.speed = speed;
		board = new boolean[boardWidth][boardHeight];
		hazards = new boolean[boardWidth][boardHeight];
		frogPos = new int[2];
		// The frog starts at column 4, row 19 and moves two rows at a time, so it only stands on
		// odd rows from 19 up to home row 7.
		frogPos[0] = 4;
		frogPos[1] = 19;

		// Every even row from 8 to the bottom is filled. Odd rows 17 to 9 then get the cars that
		// shiftLanes moves.
		for (int i = 0; i < boardWidth; i++) {
			for (int j = 8; j < boardHeight; j = j + 2) {
				board[i][j] = true;
			}
		}

		for (int i = 2; i < 5; i++) {
			board[i][17] = true;
		}

		for (int i = 4; i < 8; i++) {
			board[i][15] = true;
		}

		for (int i = 2; i < 5; i++) {
			board[i][13] = true;
		}

		board[7][13] = true;
		board[8][13] = true;

		for (int i = 0; i < 3; i++) {
			board[i][11] = true;
		}

		board[8][11] = true;
		board[9][11] = true;

		for (int i = 1; i < 4; i++) {
			board[i][9] = true;
		}

		for (int i = 6; i < 9; i++) {
			board[i][9] = true;
		}

		// hazards is copied before the frog is placed, so the frog's own cell is not a hazard.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 19; j++)
				hazards[i][j] = board[i][j];

		board[frogPos[0]][frogPos[1]] = true;
		DisplayHelper.setBoard(board);
		LaneTask laneTask = new LaneTask();
		moveTimer = new Timer();
		// The lane period in ms is 700 - 30 × speed: speed 0 gives 700 and speed 10 gives 400.
		moveTimer.scheduleAtFixedRate(laneTask, 0, 700 - (this.speed * 30));

		BlinkTask blinkTask = new BlinkTask();
		frameTimer = new Timer();
		frameTimer.scheduleAtFixedRate(blinkTask, 0, 16);

		DisplayHelper.clearNextGrid();
		for (int i = 0; i < lives; i++) {
			DisplayHelper.setNextCell(i, 0);
		}
	}

	@Override
	public synchronized void onLeftPressed() {
		board[frogPos[0]][frogPos[1]] = false;
		// Column 0 is the left edge. A press there still runs the checks in place.
		if (frogPos[0] != 0) {
			frogPos[0] -= 1;
		}
		checkCollision();
		checkHome();
		placeFrog();
	}

	@Override
	public synchronized void onRightPressed() {
		board[frogPos[0]][frogPos[1]] = false;
		if (frogPos[0] != 9) {
			frogPos[0] += 1;
		}
		checkCollision();
		checkHome();
		placeFrog();
	}

	@Override
	public synchronized void onUpPressed() {
		board[frogPos[0]][frogPos[1]] = false;
		// Reaching row 7 without a collision triggers checkHome, which sends the frog back to row
		// 19 before another up move.
		frogPos[1] -= 2;
		checkCollision();
		checkHome();
		placeFrog();
	}

	@Override
	public synchronized void onDownPressed() {
		board[frogPos[0]][frogPos[1]] = false;
		// Row 19 is the bottom, so the frog cannot move below it.
		if (frogPos[1] != 19) {
			frogPos[1] += 2;
		}
		checkCollision();
		checkHome();
		placeFrog();
	}

	@Override
	public void onActionPressed() {
		onUpPressed();
	}

	@Override
	public void onStartPressed() {
		BrickGameActivity.toggleExitRequested();
	}

	public synchronized void stepFrame() {
		// The frog is cleared before shiftLanes so the copy into hazards leaves it out. Collision
		// is tested against the previous shift, so a car that rolled onto the frog costs the life
		// on the next frame or the next move.
		board[frogPos[0]][frogPos[1]] = false;
		checkCollision();
		shiftLanes();
		placeFrog();
		checkHome();
		DisplayHelper.setBoard(board);

	}

	@Override
	public String getStateName() {
		return stateName;
	}

	@Override
	public void stop() {
		if (moveTimer != null) {
			moveTimer.cancel();
			moveTimer.purge();
		}
		if (frameTimer != null) {
			frameTimer.cancel();
			frameTimer.purge();
		}
		gameOver = true;
	}

	@Override
	boolean isLost() {
		return false;
	}

	public void shiftLanes() {
		Random rand = new Random();
		// shift at least two lanes every time
		int numLanesToShift = rand.nextInt(3) + 2;
		// Picks that many distinct lanes, drawing again whenever a draw lands on a lane already
		// chosen.
		boolean[] lanesShifted = new boolean[5];
		for (int i = 0; i < 5; i++) {
			lanesShifted[i] = false;
		}
		int chosenLane = rand.nextInt(5);
		while (numLanesToShift != 0) {
			if (lanesShifted[chosenLane]) {
				chosenLane = rand.nextInt(5);
			} else {
				numLanesToShift--;
				lanesShifted[chosenLane] = true;
				chosenLane = rand.nextInt(5);
			}
		}
		// Lanes 17, 13 and 9 rotate left by one, with column 0 wrapping to 9. Lanes 15 and 11
		// rotate right, with column 9 wrapping to 0.
		if (lanesShifted[0]) {
			boolean front = board[0][17];
			for (int i = 0; i < 9; i++) {
				board[i][17] = board[i + 1][17];
			}
			board[9][17] = front;
		}

		if (lanesShifted[1]) {
			boolean front = board[9][15];
			for (int i = 9; i > 0; i--) {
				board[i][15] = board[i - 1][15];
			}
			board[0][15] = front;
		}

		if (lanesShifted[2]) {
			boolean front = board[0][13];
			for (int i = 0; i < 9; i++) {
				board[i][13] = board[i + 1][13];
			}
			board[9][13] = front;
		}

		if (lanesShifted[3]) {
			boolean front = board[9][11];
			for (int i = 9; i > 0; i--) {
				board[i][11] = board[i - 1][11];
			}
			board[0][11] = front;
		}

		if (lanesShifted[4]) {
			boolean front = board[0][9];
			for (int i = 0; i < 9; i++) {
				board[i][9] = board[i + 1][9];
			}
			board[9][9] = front;
		}

		// Filled homes on row 7 are copied too, so landing on a filled home later counts as a
		// collision.
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 19; j++)
				hazards[i][j] = board[i][j];
	}

	public void placeFrog() {
		board[frogPos[0]][frogPos[1]] = true;
	}

	public void checkHome() {
		// A frog that a filled home has just cost a life scores nothing.
		if (frogPos[1] == 7 && !gameOver) {
			BrickGameActivity.playSound(8, true);
			BrickGameActivity.addScore(300);
			// The home cell stays lit on board, and the frog goes back to column 4, row 19.
			board[frogPos[0]][frogPos[1]] = true;
			DisplayHelper.startRedrawTask();
			frogPos[1] = 19;
			frogPos[0] = 4;
			homesFilled++;
		}

		// On the fifth home the game restarts at speed + 1 and adds five 100-point bonuses, 500 in
		// total.
		if (homesFilled == 5) {
			gameOver = true;
			BrickGameActivity.startGame("FROGGER", level, speed + 1);
			for (int i = 0; i < 5; i++) {
				BrickGameActivity.addScore(100);
				DisplayHelper.startRedrawTask();
			}
		}
	}

	public void checkCollision() {
		// A hit loses a life and restarts at the same level and speed. On the last life it resets
		// lives to 3 and ends the game.
		if (hazards[frogPos[0]][frogPos[1]]) {
			lives--;
			gameOver = true;
			BrickGameActivity.playSound(6, true);
			DisplayHelper.playBlinkAnimation(frogPos[0], frogPos[1]);
			if (lives > 0) {
				BrickGameActivity.startGame("FROGGER", level, speed);
			} else {
				lives = 3;
				BrickGameActivity.gameOver();
			}
		}
	}

	class BlinkTask extends TimerTask {

		@Override
		public void run() {
			// Holds the game's lock, as the moves and stepFrame do, so the frog cell is never
			// written while they move the frog or shift the lanes. startGame nulls currentGame
			// while this game is built, so null only waits, as in LaneTask.
			synchronized (FroggerGame.this) {
				if (BrickGameActivity.currentGame == null) {
					return;
				} else if (BrickGameActivity.currentGame.getStateName() == "FROGGER"
						&& !gameOver) {
					// The frog is lit and blanked on alternate runs; a frog on row 7 is kept lit.
					if (!blinkOn && frogPos[1] != 7) {
						board[frogPos[0]][frogPos[1]] = false;
						blinkOn = true;
					} else {
						board[frogPos[0]][frogPos[1]] = true;
						blinkOn = false;
					}
					DisplayHelper.setBoard(board);
				} else {
					frameTimer.cancel();
					frameTimer.purge();
				}
			}
		}
	}

	class LaneTask extends TimerTask {

		@Override
		public void run() {

			// A null game or an exit request skips only this run. Another current game, or game
			// over, cancels the timer.
			if (BrickGameActivity.currentGame == null) {
				return;
			}

			if (BrickGameActivity.exitRequested) {
				return;
			}

			if (BrickGameActivity.currentGame.getStateName() == "FROGGER" && !gameOver) {
				stepFrame();
				DisplayHelper.setBoard(board);
			} else {
				moveTimer.cancel();
				moveTimer.purge();
			}
		}
	}
}
