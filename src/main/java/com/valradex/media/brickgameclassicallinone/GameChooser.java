/*
 * Runs the game menu. A 1200 ms timer cycles four preview boards of the selected game and loads
 * that game's high score. Action moves to the next of five games, left/right change the level and
 * up/down change the speed, each wrapping over 0 to 10. Start launches the selected game by name
 * with the chosen level and speed.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Timer;
import java.util.TimerTask;

public class GameChooser extends GameScreen {

	public String stateName = "CHOOSE";

	/**
	 * Static, so the choice survives across chooser instances. Values 1 to 5 launch TETRIS,
	 * RACING, SNAKE, ARKANOID and FROGGER.
	 */
	public static int selectedGame = 1;
	private int previewIndex = 1;
	public boolean stopped;
	private Timer cycleTimer;

	public GameChooser() {
		this.startCycleTimer();
		stopped = false;
	}

	/**
	 * Loads the preview matching boardIndex 1 to 4 for the selected game. Any other index loads no
	 * board but still loads the high score and redraws.
	 */
	private void showPreview(int boardIndex) {
		switch (selectedGame) {
		case 1:
			switch (boardIndex) {
			case 1:
				DisplayHelper.loadBoard(R.raw.a1_1);
				break;
			case 2:
				DisplayHelper.loadBoard(R.raw.a1_2);
				break;
			case 3:
				DisplayHelper.loadBoard(R.raw.a1_3);
				break;
			case 4:
				DisplayHelper.loadBoard(R.raw.a1_4);
				break;
			}
			BrickGameActivity.loadHiScore("TETRIS");
			break;
		case 2:
			switch (boardIndex) {
			case 1:
				DisplayHelper.loadBoard(R.raw.b1_1);
				break;
			case 2:
				DisplayHelper.loadBoard(R.raw.b1_2);
				break;
			case 3:
				DisplayHelper.loadBoard(R.raw.b1_3);
				break;
			case 4:
				DisplayHelper.loadBoard(R.raw.b1_4);
				break;
			}

			BrickGameActivity.loadHiScore("RACING");
			break;
		case 3:
			switch (boardIndex) {
			case 1:
				DisplayHelper.loadBoard(R.raw.c1_1);
				break;
			case 2:
				DisplayHelper.loadBoard(R.raw.c1_2);
				break;
			case 3:
				DisplayHelper.loadBoard(R.raw.c1_3);
				break;
			case 4:
				DisplayHelper.loadBoard(R.raw.c1_4);
				break;
			}
			BrickGameActivity.loadHiScore("SNAKE");
			break;
		case 4:
			switch (boardIndex) {
			case 1:
				DisplayHelper.loadBoard(R.raw.d1_1);
				break;
			case 2:
				DisplayHelper.loadBoard(R.raw.d1_2);
				break;
			case 3:
				DisplayHelper.loadBoard(R.raw.d1_3);
				break;
			case 4:
				DisplayHelper.loadBoard(R.raw.d1_4);
				break;
			}
			BrickGameActivity.loadHiScore("ARKANOID");
			break;

		case 5:
			switch (boardIndex) {
			case 1:
				DisplayHelper.loadBoard(R.raw.e1_1);
				break;
			case 2:
				DisplayHelper.loadBoard(R.raw.e1_2);
				break;
			case 3:
				DisplayHelper.loadBoard(R.raw.e1_3);
				break;
			case 4:
				DisplayHelper.loadBoard(R.raw.e1_4);
				break;
			}
			BrickGameActivity.loadHiScore("FROGGER");
			break;
		}

		DisplayHelper.startRedrawTask();
	}

	private void nextGame() {
		// Wraps from 5 back to 1. The cycle timer restarts at delay 0 so the new game's preview
		// shows at once.
		if (selectedGame + 1 > 5) {
			selectedGame = 1;
		} else {
			selectedGame++;
		}
		cycleTimer.cancel();
		this.startCycleTimer();

	}

	private void startCycleTimer() {
		PreviewTask previewTask = new PreviewTask();
		cycleTimer = new Timer();
		cycleTimer.scheduleAtFixedRate(previewTask, 0, 1200);
	}

	@Override
	public void onLeftPressed() {
		// Wraps over 0 to 10, so left on level 0 gives 10.
		if (level > 0) {
			level--;
		} else {
			level = 10;
		}
		DisplayHelper.startRedrawTask();
	}

	@Override
	public void onRightPressed() {
		if (level < 10) {
			level++;
		} else {
			level = 0;
		}
		DisplayHelper.startRedrawTask();
	}

	@Override
	public void onUpPressed() {
		// Up on speed 10 wraps to 0.
		if (speed < 10) {
			speed++;
		} else {
			speed = 0;
		}
		DisplayHelper.startRedrawTask();
	}

	@Override
	public void onDownPressed() {
		if (speed > 0) {
			speed--;
		} else {
			speed = 10;
		}
		DisplayHelper.startRedrawTask();
	}

	@Override
	public void onActionPressed() {
		this.nextGame();

	}

	@Override
	public void onStartPressed() {
		switch (GameChooser.selectedGame) {
		case 1:
			BrickGameActivity.startGame("TETRIS", level, speed);
			break;
		case 2:
			BrickGameActivity.startGame("RACING", level, speed);
			break;
		case 3:
			BrickGameActivity.startGame("SNAKE", level, speed);
			break;
		case 4:
			BrickGameActivity.startGame("ARKANOID", level, speed);
			break;
		case 5:
			BrickGameActivity.startGame("FROGGER", level, speed);
			break;
		}
	}

	class PreviewTask extends TimerTask {

		@Override
		public void run() {

			if (BrickGameActivity.currentGame == null) {
				return;
			}

			if (BrickGameActivity.currentGame.getStateName() == "CHOOSE" && !stopped) {
				// previewIndex goes 1, 2, 3, 4 and back to 1. It is incremented before showing, so
				// the first frame shown is 2.
				if (previewIndex > 3) {
					previewIndex = 1;
				} else {
					previewIndex++;
				}
				showPreview(previewIndex);
			} else {
				// When another game is current or stop has run, the task cancels its own timer.
				if (cycleTimer != null) {
					cycleTimer.cancel();
					cycleTimer.purge();
				}
			}

		}

	}

	@Override
	public String getStateName() {
		return stateName;
	}

	@Override
	public void stop() {
		// stopped is also set so a preview run already under way cancels the timer rather than
		// drawing.
		cycleTimer.cancel();
		stopped = true;
	}

	@Override
	boolean isLost() {
		return false;
	}

}
