/*
 * Runs a brick-breaker on a boolean grid. bricks holds the bricks still standing, and redraw
 * rebuilds occupied from bricks, the four-cell paddle on row 19 and the ball, then hands it to
 * DisplayHelper. A fixed-rate tick timer calls stepGame, which checks for a lost ball, pays the
 * cleared-board bonus, turns the ball's direction against walls and occupied cells, and then calls
 * advanceBall to move it. A paddle or action press acts once. While the key is held, the press
 * also starts a repeat task on the static moveTimer, replacing any earlier one. The ball stays
 * still until the action button is first pressed.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Timer;
import java.util.TimerTask;

public class ArkanoidGame extends GameScreen {

	public String stateName = "ARKANOID";

	public boolean gameOver = false;
	private boolean canMove = true;
	private boolean updating = false;
	private boolean started = false;
	private int paddleX;
	private int bonusCount;
	private int boardWidth;
	private int boardHeight;
	/**
	 * Ball cell as [column, row]. Row 0 is the top, so a negative ballDy moves the ball up.
	 */
	private int[] ballPos;
	/**
	 * Each direction is always 1 or -1, because the code only ever negates it or sets it to ±1.
	 * stepGame turns these values and advanceBall applies them.
	 */
	private int ballDx;
	private int ballDy;
	/**
	 * Whole screen as last drawn: bricks, paddle and ball. Collisions are tested against this
	 * grid, not against bricks.
	 */
	private boolean[][] occupied;
	private boolean[][] bricks;
	private boolean paddleHit;
	private Timer tickTimer;
	/**
	 * Static, so one repeat timer serves the paddle and ball-step tasks, and starting any of them
	 * cancels the one running.
	 */
	private static Timer moveTimer;
	/**
	 * Static, so lives carry over when startGame builds a new game after a lost ball. It is reset
	 * to 3 only on the final loss.
	 */
	private static int lives = 3;

	public ArkanoidGame(int width, int height, int level, int speed) {
		this.level = level;
		this.speed = speed;
		paddleX = 4;
		bonusCount = 0;
		boardWidth = width;
		boardHeight = height;
		ballPos = new int[2];
		// The ball starts at column 5, row 18, moving up and right, just above the paddle on
		// columns 4 to 7.
		ballPos[0] = 5;
		ballPos[1] = 18;
		ballDx = 1;
		ballDy = -1;
		occupied = new boolean[boardWidth][boardHeight];
		bricks = new boolean[boardWidth][boardHeight];

		// Five brick rows, 4 to 8, alternate between columns 1 to 8 and columns 2 to 7.
		for (int i = 1; i < 9; i++)
			bricks[i][4] = true;

		for (int i = 2; i < 8; i++)
			bricks[i][5] = true;

		for (int i = 1; i < 9; i++)
			bricks[i][6] = true;

		for (int i = 2; i < 8; i++)
			bricks[i][7] = true;

		for (int i = 1; i < 9; i++)
			bricks[i][8] = true;

		for (int i = paddleX; i < paddleX + 4; i++)
			occupied[i][19] = true;

		occupied[ballPos[0]][ballPos[1]] = true;

		GameTickTask task = new GameTickTask();
		tickTimer = new Timer();
		// The tick period in ms is 150 - 13 × speed: speed 0 gives 150, speed 5 gives 85 and speed
		// 10 gives 20.
		tickTimer.scheduleAtFixedRate(task, 0, 150 - (this.speed * 13));

		DisplayHelper.clearNextGrid();
		// One cell per remaining life is lit along row 0 of the next-piece grid.
		for (int i = 0; i < lives; i++) {
			DisplayHelper.setNextCell(i, 0);
		}
	}

	/**
	 * Counts empty brick cells in columns 0 to 9, rows 0 to 18. Since 10 × 19 = 190, the board
	 * counts as empty only when no brick is left there.
	 */
	private boolean isBoardEmpty() {
		int count = 0;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 19; j++)
				if (!bricks[i][j])
					count++;

		if (count == 190)
			return true;
		else
			return false;
	}

	/**
	 * A ball on row 18 that has just bounced off the paddle (paddleHit) is shifted one column
	 * sideways instead of stepping diagonally. canMove limits this to one tick, so the following
	 * tick moves normally.
	 */
	private void advanceBall() {
		// right after bouncing off the paddle, a held arrow key steers the ball
		if (BrickGameActivity.leftHeld && ballPos[1] == 18 && ballPos[0] > 0
				&& canMove && paddleHit) {
			ballPos[0] -= 1;
			ballDx = -1;
			canMove = false;
		} else if (BrickGameActivity.rightHeld && ballPos[1] == 18
				&& ballPos[0] < 9 && canMove && paddleHit) {
			ballPos[0] += 1;
			ballDx = 1;
			canMove = false;
		} else {
			canMove = true;
			// The move happens only when the target is in a column below 10 and a row below 20 and
			// is not occupied. Otherwise the ball stays put this tick with its new direction.
			if (ballPos[0] + ballDx < 10 && ballPos[1] + ballDy < 20
					&& occupied[ballPos[0] + ballDx][ballPos[1] + ballDy] == false) {
				ballPos[0] += ballDx;
				ballPos[1] += ballDy;
			}
		}
	}

	@Override
	public void onLeftPressed() {
		// The paddle moves one step at once. A held key then repeats the move through
		// PaddleLeftTask every 60 ms after a 100 ms pause.
		if (paddleX > 0) {
			paddleX--;
		}
		redraw();

		if (BrickGameActivity.leftHeld) {
			PaddleLeftTask task = new PaddleLeftTask();
			// moveTimer is shared, so the repeat already running, paddle or ball, is cancelled
			// before the new one starts.
			if (moveTimer != null) {
				moveTimer.cancel();
				moveTimer.purge();
			}

			moveTimer = new Timer();
			moveTimer.scheduleAtFixedRate(task, 100, 60);
		}
	}

	@Override
	public void onRightPressed() {
		// Mirrors onLeftPressed. paddleX stops at boardWidth - 4 so all four paddle cells stay on
		// the board, e.g. at 6 on a 10-wide board.
		if (paddleX < (boardWidth - 4)) {
			paddleX++;
		}
		redraw();

		if (BrickGameActivity.rightHeld) {
			PaddleRightTask task = new PaddleRightTask();
			if (moveTimer != null) {
				moveTimer.cancel();
				moveTimer.purge();
			}

			moveTimer = new Timer();
			moveTimer.scheduleAtFixedRate(task, 100, 60);
		}
	}

	@Override
	public void onUpPressed() {
		// do nothing
	}

	@Override
	public void onDownPressed() {
		// do nothing
	}

	@Override
	public void onActionPressed() {
		// The first press sets started, which lets stepGame move the ball.
		if (!started) {
			started = true;
		}

		// While the key is held, BallStepTask runs extra steps every 100 ms on top of the tick
		// timer. Releasing it cancels moveTimer, which also ends any paddle repeat.
		if (BrickGameActivity.rotateHeld) {
			BallStepTask task = new BallStepTask();
			if (moveTimer != null) {
				moveTimer.cancel();
				moveTimer.purge();
			}

			moveTimer = new Timer();
			moveTimer.scheduleAtFixedRate(task, 0, 100);
		} else {
			if (moveTimer != null) {
				moveTimer.cancel();
				moveTimer.purge();
			}
		}
	}

	@Override
	public void onStartPressed() {
		BrickGameActivity.toggleExitRequested();
	}

	/**
	 * One game tick. updating is set while a step runs, so both timer tasks skip stepGame instead
	 * of starting an overlapping step; the lock keeps a step that passed the flag check together
	 * with another, or with a redraw on another thread, from overlapping it.
	 */
	public synchronized void stepGame() {
		// A ball that reached row 19 got past the paddle. One life is lost and the game restarts
		// at the same level and speed; on the last life, lives go back to 3 and the game ends.
		if (isLost()) {
			lives--;
			gameOver = true;
			BrickGameActivity.playSound(6, true);
			DisplayHelper.playBlinkAnimation(paddleX, 16);
			if (lives > 0) {
				BrickGameActivity.startGame("ARKANOID", level, speed);
			} else {
				lives = 3;
				BrickGameActivity.gameOver();
			}
		} else {
			updating = true;
			if (started) {
				// With all bricks gone, each tick adds 100 until bonusCount reaches 10, giving
				// 1000 in total. The level then restarts one speed higher, capped at 10.
				if (isBoardEmpty()) {
					if (bonusCount < 10) {
						BrickGameActivity.addScore(100);
						bonusCount++;
						BrickGameActivity.playSound(8, true);
					} else {
						gameOver = true;
						if (speed != 10) {
							BrickGameActivity.startGame("ARKANOID", level,
									speed + 1);
						} else {
							BrickGameActivity.startGame("ARKANOID", level,
									speed);
						}
					}
				} else {
					// paddleHit becomes true only after a bounce off an occupied cell that is not a
					// brick, which in this layout is the paddle. advanceBall reads it.
					paddleHit = false;
					// Top wall: the next row would be above 0 while the next column is on the
					// board, so only the vertical direction turns.
					if (ballPos[0] + ballDx >= 0 && ballPos[0] + ballDx <= 9
							&& ballPos[1] + ballDy < 0) {
						ballDy = -ballDy;
						BrickGameActivity.playSound(9, true);
					} else if (ballPos[0] + ballDx >= 0 && ballPos[0] + ballDx <= 9
							|| ballPos[1] + ballDy >= 0) {
						// Side wall with the cell straight ahead vertically occupied: that cell is
						// hit and both directions reverse.
						if (occupied[ballPos[0]][ballPos[1] + ballDy]
								&& (ballPos[0] + ballDx < 0 || ballPos[0] + ballDx > 9)) {
							if (bricks[ballPos[0]][ballPos[1] + ballDy]) {
								bricks[ballPos[0]][ballPos[1] + ballDy] = false;
								BrickGameActivity.addScore(100);
							} else
								paddleHit = true;
							ballDy = -ballDy;
							ballDx = -ballDx;
							BrickGameActivity.playSound(10, true);
						} else if (!occupied[ballPos[0] - ballDx][ballPos[1]
								+ ballDy]
								&& !occupied[ballPos[0]][ballPos[1] + ballDy]
								&& (ballPos[0] + ballDx < 0 || ballPos[0] + ballDx > 9)) {
							ballDx = -ballDx;
							BrickGameActivity.playSound(9, true);
						} else if (!occupied[ballPos[0]][ballPos[1] + ballDy]
								&& occupied[ballPos[0] - ballDx][ballPos[1]
										+ ballDy]
								&& (ballPos[0] + ballDx < 0 || ballPos[0] + ballDx > 9)) {
							if (bricks[ballPos[0] - ballDx][ballPos[1] + ballDy]) {
								bricks[ballPos[0] - ballDx][ballPos[1] + ballDy] = false;
								BrickGameActivity.addScore(100);
							} else
								paddleHit = true;
							ballDy = -ballDy;
							ballDx = -ballDx;
							BrickGameActivity.playSound(10, true);
						} else if (occupied[ballPos[0]][ballPos[1] + ballDy]
								&& occupied[ballPos[0] + ballDx][ballPos[1]]) {
							bricks[ballPos[0]][ballPos[1] + ballDy] = false;
							bricks[ballPos[0] + ballDx][ballPos[1]] = false;
							BrickGameActivity.addScore(200);
							ballDy = -ballDy;
							ballDx = -ballDx;
							BrickGameActivity.playSound(10, true);
						} else if (!occupied[ballPos[0]][ballPos[1] + ballDy]
								&& !occupied[ballPos[0] + ballDx][ballPos[1]]
								&& occupied[ballPos[0] + ballDx][ballPos[1]
										+ ballDy]) {
							if (bricks[ballPos[0] + ballDx][ballPos[1] + ballDy]) {
								bricks[ballPos[0] + ballDx][ballPos[1] + ballDy] = false;
								BrickGameActivity.addScore(100);
							} else
								paddleHit = true;
							ballDy = -ballDy;
							ballDx = -ballDx;
							BrickGameActivity.playSound(10, true);
						} else if (occupied[ballPos[0]][ballPos[1] + ballDy]
								&& !occupied[ballPos[0] + ballDx][ballPos[1]]) {
							if (bricks[ballPos[0]][ballPos[1] + ballDy]) {
								bricks[ballPos[0]][ballPos[1] + ballDy] = false;
								BrickGameActivity.addScore(100);
							} else
								paddleHit = true;
							ballDy = -ballDy;
							BrickGameActivity.playSound(10, true);
						} else if (!occupied[ballPos[0]][ballPos[1] + ballDy]
								&& occupied[ballPos[0] + ballDx][ballPos[1]]) {
							if (bricks[ballPos[0] + ballDx][ballPos[1]]) {
								bricks[ballPos[0] + ballDx][ballPos[1]] = false;
								BrickGameActivity.addScore(100);
							}
							ballDx = -ballDx;
							BrickGameActivity.playSound(10, true);
						}
					} else {
						ballDy = -ballDy;
						ballDx = -ballDx;
						BrickGameActivity.playSound(9, true);
					}
					// advanceBall still sees occupied from the last redraw, so a brick cleared
					// this tick can block the move until redraw runs.
					advanceBall();
				}
			}

			DisplayHelper.startRedrawTask();
			redraw();
		}
		// Cleared on both paths, including the lost path, which never set it.
		updating = false;

	}

	@Override
	public String getStateName() {
		return stateName;
	}

	@Override
	public void stop() {
		// Cancelling both timers and setting gameOver makes any task that still fires cancel
		// itself instead of stepping.
		if (moveTimer != null) {
			moveTimer.cancel();
			moveTimer.purge();
		}

		tickTimer.cancel();
		tickTimer.purge();
		gameOver = true;
	}

	@Override
	boolean isLost() {
		// Row 19 is the paddle row. advanceBall only enters it through a cell the paddle does not
		// cover.
		if (ballPos[1] >= 19) {
			return true;
		}
		return false;
	}

	@Override
	public synchronized void redraw() {

		// The grid is cleared and the bricks are copied in. The paddle and ball are written last
		// so they are drawn over bricks.
		for (int i = 0; i < boardWidth; i++)
			for (int j = 0; j < boardHeight; j++)
				occupied[i][j] = false;

		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 20; j++)
				occupied[i][j] = bricks[i][j];

		for (int i = paddleX; i < paddleX + 4; i++)
			occupied[i][19] = true;

		occupied[ballPos[0]][ballPos[1]] = true;
		DisplayHelper.setBoard(occupied);

	}

	class BallStepTask extends TimerTask {

		@Override
		public void run() {
			// Steps only when no tick is in progress, but redraws on every run. A release or game
			// over cancels the shared timer and clears updating.
			if (BrickGameActivity.rotateHeld && !gameOver) {
				if (!updating) {
					stepGame();
				}
				redraw();
			} else {
				moveTimer.cancel();
				moveTimer.purge();
				updating = false;
			}

		}

	}

	class PaddleRightTask extends TimerTask {

		@Override
		public void run() {
			// Stops its own repeat once the key is released or the game is over. At the edge it
			// keeps running but moves nothing.
			if (BrickGameActivity.rightHeld && !gameOver) {
				if (paddleX < (boardWidth - 4)) {
					paddleX++;
					redraw();
				}
			} else {
				moveTimer.cancel();
				moveTimer.purge();
			}
		}
	}

	class PaddleLeftTask extends TimerTask {

		@Override
		public void run() {
			// Mirror of PaddleRightTask, stopping at column 0.
			if (BrickGameActivity.leftHeld && !gameOver) {
				if (paddleX > 0) {
					paddleX--;
					redraw();
				}
			} else {
				moveTimer.cancel();
				moveTimer.purge();
			}
		}
	}

	class GameTickTask extends TimerTask {

		@Override
		public void run() {

			// A null current game or a requested exit only skips this tick, so the timer keeps
			// running and play resumes. A switch to another game, or game over, cancels the timer
			// for good.
			if (BrickGameActivity.currentGame == null) {
				return;
			}

			if (BrickGameActivity.exitRequested) {
				return;
			}

			if (BrickGameActivity.currentGame.getStateName() == "ARKANOID"
					&& !gameOver) {
				if (!updating) {
					stepGame();
				}
			} else {
				tickTimer.cancel();
				tickTimer.purge();
			}

		}

	}

}
