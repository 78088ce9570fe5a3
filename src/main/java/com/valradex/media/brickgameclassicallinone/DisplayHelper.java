/*
 * Draws the brick-game screen on a SurfaceView: a 10×20 board, a 4×4 preview grid, label images,
 * pause and sound icons, and positions the score, hi-score, speed and level text views next to
 * them. Game code changes cells through the static methods, which write into shared static arrays.
 * A RenderThread reads those arrays and draws them on every frame, about every 16 ms. The surface
 * callbacks control that thread: surfaceCreated builds and starts a new one, and surfaceDestroyed
 * stops it and waits for it to end. All geometry comes from BrickGameActivity.screenWidth and is
 * computed when the RenderThread is constructed.
 */
package com.valradex.media.brickgameclassicallinone;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class DisplayHelper extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;

	private static RenderThread renderer;
	public static Context context;

	/**
	 * Set in the RenderThread constructor to 3.75% of the screen width; a 1080 px screen gives
	 * 40.5.
	 */
	private static double cellSize = 0; // Scaled later
	/**
	 * Pitch between cell origins, round(cellSize × 1.1); 40.5 gives 45, which leaves a gap of a
	 * few pixels between cells.
	 */
	private static int cellGap = 0; // Will be scaled later

	/**
	 * Top-left of the board: originX = round(0.202 × width) and originY = round(0.75 × originX);
	 * for 1080 px that is 218 and 164.
	 */
	private static int originX, originY;
	private static boolean updating;
	/**
	 * Indexed [column][row], 10 columns by 20 rows; true draws a filled cell.
	 */
	private static boolean[][] board;
	private static boolean[][] nextGrid;

	/**
	 * Each construction allocates new static arrays. Registering as the holder callback is what
	 * makes surfaceCreated and surfaceDestroyed start and stop drawing.
	 */
	public DisplayHelper(Context con, AttributeSet attrs) {
		super(con, attrs);
		context = con;

		board = new boolean[10][20];
		nextGrid = new boolean[4][4];

		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Owns the scaled bitmaps and the frame loop. A new instance is made for every surface, so the
	 * shared static geometry is recomputed each time.
	 */
	class RenderThread extends Thread {
		private boolean running = false; // Thread running?
		private Bitmap backgroundBitmap, pauseBitmap, musicBitmap, scoreBitmap,
				hiscoreBitmap, speedBitmap, levelBitmap, cellBitmap,
				emptyBitmap, smallCellBitmap, smallEmptyBitmap; // Bitmaps
		private Paint paint;
		private SurfaceHolder holder; // Canvas wants a surfaceholder as a
		// parameter

		public RenderThread(SurfaceHolder surfaceHolder, Context context) {
			paint = new Paint();
			originX = (int) Math.round(BrickGameActivity.screenWidth * 0.202);
			originY = (int) Math.round(originX * 0.75);
			cellSize = BrickGameActivity.screenWidth * 0.0375;
			cellGap = (int) Math.round(cellSize * 1.1);
			holder = surfaceHolder;

			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			// nhan cac bitmap
			Resources res = context.getResources();
			backgroundBitmap = BitmapFactory
					.decodeResource(res, R.drawable.back);
			pauseBitmap = BitmapFactory.decodeResource(res, R.drawable.pause);
			// The pause icon is scaled to a square 4 cells wide.
			pauseBitmap = Bitmap.createScaledBitmap(pauseBitmap,
					(int) (cellSize * 4), (int) (cellSize * 4), true);
			musicBitmap = BitmapFactory.decodeResource(res, R.drawable.music);
			// Scaled to one cell wide while keeping its aspect ratio; a 80×120 source with
			// cellSize 40.5 becomes 40×60.
			musicBitmap = Bitmap.createScaledBitmap(musicBitmap,
					(int) cellSize, (int) ((cellSize * musicBitmap.getHeight())
							/ musicBitmap.getWidth()), true);

			scoreBitmap = BitmapFactory.decodeResource(res, R.drawable.score);
			// The four label images are each 4.5 cells wide, with the height following the source
			// aspect ratio.
			scoreBitmap = Bitmap.createScaledBitmap(
					scoreBitmap,
					(int) (cellSize * 4.5),
					(int) ((cellSize * 4.5 * scoreBitmap.getHeight()) / scoreBitmap
							.getWidth()), true);
			hiscoreBitmap = BitmapFactory.decodeResource(res, R.drawable.hiscore);
			hiscoreBitmap = Bitmap.createScaledBitmap(
					hiscoreBitmap,
					(int) (cellSize * 4.5),
					(int) ((cellSize * 4.5 * hiscoreBitmap.getHeight()) / hiscoreBitmap
							.getWidth()), true);
			speedBitmap = BitmapFactory.decodeResource(res, R.drawable.speed);
			speedBitmap = Bitmap.createScaledBitmap(
					speedBitmap,
					(int) (cellSize * 4.5),
					(int) ((cellSize * 4.5 * speedBitmap.getHeight()) / speedBitmap
							.getWidth()), true);
			levelBitmap = BitmapFactory.decodeResource(res, R.drawable.level);
			levelBitmap = Bitmap.createScaledBitmap(
					levelBitmap,
					(int) (cellSize * 4.5),
					(int) ((cellSize * 4.5 * levelBitmap.getHeight()) / levelBitmap
							.getWidth()), true);

			cellBitmap = BitmapFactory.decodeResource(res, R.drawable.cell);
			emptyBitmap = BitmapFactory.decodeResource(res, R.drawable.empty);
			cellBitmap = Bitmap.createScaledBitmap(cellBitmap, (int) cellSize,
					(int) cellSize, true);
			emptyBitmap = Bitmap.createScaledBitmap(emptyBitmap,
					(int) cellSize, (int) cellSize, true);
			// Preview cells are the board cell divided by 1.3 in each direction; a 40 px cell
			// becomes 30 px.
			smallCellBitmap = Bitmap.createScaledBitmap(cellBitmap,
					(int) (cellBitmap.getWidth() / 1.3),
					(int) (cellBitmap.getHeight() / 1.3), true);
			smallEmptyBitmap = Bitmap.createScaledBitmap(emptyBitmap,
					(int) (emptyBitmap.getWidth() / 1.3),
					(int) (emptyBitmap.getHeight() / 1.3), true);
			// The text views are placed by margins from the board origin. Score and hi-score start
			// at column 10.5, rows 1 and 4, just inside the label images drawn at column 11. Speed
			// and level start at column 13, rows 10.5 and 14.5.
			RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(
					BrickGameActivity.screenWidth, BrickGameActivity.screenHeight);
			scoreParams.leftMargin = originX + (int) (10.5 * cellGap);
			scoreParams.topMargin = originY + cellGap * 1;
			BrickGameActivity.scoreView.setLayoutParams(scoreParams);
			
			RelativeLayout.LayoutParams hiscoreParams = new RelativeLayout.LayoutParams(
					BrickGameActivity.screenWidth, BrickGameActivity.screenHeight);
			hiscoreParams.leftMargin = originX + (int) (10.5 * cellGap);
			hiscoreParams.topMargin = originY + cellGap * 4;
			BrickGameActivity.hiScoreView.setLayoutParams(hiscoreParams);
			
			RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
					BrickGameActivity.screenWidth, BrickGameActivity.screenHeight);
			speedParams.leftMargin = originX + cellGap * 13;
			speedParams.topMargin =  originY + (int) (10.5 * cellGap);
			BrickGameActivity.speedView.setLayoutParams(speedParams);
			
			RelativeLayout.LayoutParams levelParams = new RelativeLayout.LayoutParams(
					BrickGameActivity.screenWidth, BrickGameActivity.screenHeight);
			levelParams.leftMargin = originX + cellGap * 13;
			levelParams.topMargin =  originY + (int) (14.5 * cellGap);
			BrickGameActivity.levelView.setLayoutParams(levelParams);
		}

		/**
		 * Rescales the background image according to the device screen size.
		 * Used when the surface is created.
		 * 
		 * @param newWidth
		 *            Width of screen in pixels
		 * @param newHeight
		 *            Height of screen in pixels
		 */
		public void rescaleBackground(int newWidth, int newHeight) {
			// Both dimensions come from screenWidth, with height 1.78 × width (1080 gives
			// 1080×1922). Locking on holder keeps the swap from happening while run is drawing a
			// frame under the same lock.
			synchronized (holder) {
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
						BrickGameActivity.screenWidth,
						(int) (1.78 * BrickGameActivity.screenWidth), true);
			}
		}

		/**
		 * Used by the parent class to start and stop drawing
		 * 
		 * @param isRunning
		 *            Set drawing on or off
		 */
		public void setRunning(boolean isRunning) {
			// run checks this flag once per frame, so clearing it ends the loop after the frame in
			// progress.
			running = isRunning;
		}

		/**
		 * Draws in layer order: background, labels, board, preview, then the pause and sound icons
		 * on top. Every draw checks canvas, because lockCanvas may return null.
		 */
		private void drawFrame(Canvas canvas) {
			if (canvas != null) {
				canvas.drawBitmap(backgroundBitmap, 0, 0, null); // Draw
																	// background

				// Text containers
				canvas.drawBitmap(scoreBitmap, originX + cellGap * 11, originY,
						null);
				canvas.drawBitmap(hiscoreBitmap,
						originX + cellGap * 11, originY + cellGap * 3, null);
				canvas.drawBitmap(speedBitmap, originX + cellGap * 11,
						(float) (originY + 9.5 * cellGap), null);
				canvas.drawBitmap(levelBitmap, originX + cellGap * 11,
						(float) (originY + 13.5 * cellGap), null);
			}

			// Cell (x, y) is drawn at originX + cellGap·x, originY + cellGap·y, with either the
			// filled bitmap or the empty one.
			for (int x = 0; x < 10; x++) {
				for (int y = 0; y < 20; y++) {
					if (board[x][y]) {
						if (canvas !=null)
							canvas.drawBitmap(cellBitmap, originX + cellGap * x,
								originY + cellGap * y, null);
					} else
						if (canvas !=null)
							canvas.drawBitmap(emptyBitmap, originX
								+ cellGap * x, originY + cellGap * y, null);
				}
			}
			// The preview sits at column 11, row 6, with spacing cellGap/1.3 to match the smaller
			// bitmaps; with cellGap 45, x = 2 lands 69.2 px right of its origin.
			for (int x = 0; x < 4; x++) {
				for (int y = 0; y < 4; y++) {
					if (nextGrid[x][y]) {
						if (canvas !=null)
							canvas.drawBitmap(
								smallCellBitmap,
								(float) ((originX + cellGap * 11) + (cellGap * x)
										/ 1.3),
								(float) ((originY + cellGap * 6) + (cellGap * y)
										/ 1.3), null);
					} else
						if (canvas !=null)
							canvas.drawBitmap(
								smallEmptyBitmap,
								(float) ((originX + cellGap * 11) + (cellGap * x)
										/ 1.3),
								(float) ((originY + cellGap * 6) + (cellGap * y)
										/ 1.3), null);
				}
			}
			// The pause icon is shown only while the activity's exitRequested flag is set.
			if (BrickGameActivity.exitRequested) {
				if (canvas !=null)
				canvas.drawBitmap(pauseBitmap, originX + cellGap * 11, originY
						+ cellGap * 16, null);
			}
			// The sound icon follows the "sound" preference, which counts as on when it is
			// missing.
			if (BrickGameActivity.prefs.getBoolean("sound", true))
				if (canvas !=null)
				canvas.drawBitmap(musicBitmap, originX + cellGap * 12, originY
						+ cellGap * 15, null);
		}

		@Override
		public void run() {
			Canvas canvas;
			long startTime;
			while (running) {
				canvas = null;
				startTime = System.currentTimeMillis();
				try {
					// The canvas stays locked through the sleep below and is posted only in
					// finally, so each frame becomes visible after its pause.
					canvas = holder.lockCanvas(null);
					synchronized (holder) {
						drawFrame(canvas);
					}
					// Targets 16 ms per frame. A 5 ms draw sleeps 11 ms; a draw of 16 ms or more
					// still sleeps 10 ms, so the loop always yields.
					long sleepTime = 16 - (System.currentTimeMillis() - startTime);
					if (sleepTime > 0) {
						try {
							RenderThread.sleep(sleepTime);
						} catch (Exception e) {
						}
					} else {
						try {
							RenderThread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} finally {
					// Only a canvas that was actually locked may be unlocked and posted.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}

	// -------------- Miscellaneous and Helper methods -----------------
	public static String readAll(InputStream stream) {
		// The "\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. An empty stream throws NoSuchElementException, and the method then
		// returns "".
		String s = "";
		Scanner scanner = new Scanner(stream);
		try {
			s = scanner.useDelimiter("\\A").next();
		} catch (NoSuchElementException e) {
		}
		// Closing the scanner closes the stream as well.
		scanner.close();
		return s;
	}

	public static void clearNextGrid() {
		updating = true;

		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 4; y++)
				nextGrid[x][y] = false;

		updating = false;
	}

	/**
	 * Needs context, which is set by the constructor. The resource text is read row by row, one
	 * character per cell.
	 */
	public static void loadBoard(int resid) {
		updating = true;

		String result = readAll(context.getResources().openRawResource(
				resid));

		// Line breaks, backspaces, tabs and form feeds are stripped so that character i lines up
		// with cell i.
		result = result.replaceAll("\n", "");
		result = result.replaceAll("\b", "");
		result = result.replaceAll("\t", "");
		result = result.replaceAll("\f", "");
		result = result.replaceAll("\r", "");

		// Index i maps to column i % 10 and row i / 10; i = 23 is column 3, row 2. The character
		// '0' marks a filled cell and any other character an empty one. The text must hold at
		// least 200 characters after stripping.
		for (int i = 0; i < 200; i++) {
			if (result.charAt(i) != '0')
				board[i % 10][i / 10] = false;
			else
				board[i % 10][i / 10] = true;
		}
		updating = false;
	}

	/**
	 * Copies each element, so the caller can keep changing its array afterwards. The argument must
	 * be at least 10×20.
	 */
	public static void setBoard(boolean[][] set) {
		updating = true;
		for (int i = 0; i < 10; i++)
			for (int j = 0; j < 20; j++)
				board[i][j] = set[i][j];
		updating = false;
	}

	public static void setNextGrid(boolean[][] set) {
		updating = true;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				nextGrid[i][j] = set[i][j];
		updating = false;
	}

	/**
	 * Only ever sets a cell; clearNextGrid or setNextGrid empties the preview.
	 */
	public static void setNextCell(int x, int y) {
		nextGrid[x][y] = true;
	}

	public static void setCell(int col, int row) {
		board[col][row] = true;
	}

	public static void clearCell(int col, int row) {
		board[col][row] = false;
	}

	/**
	 * Clamps the start so the 4×4 block stays on the board: (8, 18) becomes (6, 16). The method
	 * blocks the calling thread, since RenderThread.sleep is the static Thread.sleep.
	 */
	public static void playBlinkAnimation(int startCol, int startRow) {
		if (startCol > 10 - 4)
			startCol = 10 - 4;
		if (startRow > 20 - 4)
			startRow = 20 - 4;
		// Seven cycles of clearing the block, waiting 50 ms, drawing an X (cells where x == y or x
		// == 3 − y) and waiting 80 ms. The last wait is skipped, so the call takes about 830 ms
		// and leaves the X on the board.
		for (int i = 0; i < 7; i++) {
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 4; y++)
					clearCell(startCol + x, startRow + y);
			try {
				RenderThread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			for (int x = 0; x < 4; x++)
				for (int y = 0; y < 4; y++)
					if ((x == y) || (x == Math.abs(y - 3)))
						setCell(startCol + x, startRow + y);
			if (i != 6)
				try {
					RenderThread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}

	// ------- Background thread that updates the layout in background -------
	public static void startRedrawTask() {
		// The new thread only posts RedrawAction to scoreView, so refreshScores runs on that
		// view's UI thread.
		new Thread(new RedrawTask()).start();
	}

	static class RedrawTask implements Runnable {
		class RedrawAction implements Runnable {
			public void run() {
				BrickGameActivity.refreshScores();
			}
		}

		@Override
		public void run() {
			BrickGameActivity.scoreView.post(new RedrawAction());
		}
	}

	// ------ SurfaceView methods and overloads ----------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * A Thread cannot be restarted, so each new surface gets a fresh RenderThread built on this
	 * view's own holder.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// Create the thread
		renderer = new RenderThread(this.holder, context);
		// Tell to draw
		renderer.setRunning(true);
		// Start the thread
		renderer.start();
		// We use the entire screen area
		renderer.rescaleBackground(BrickGameActivity.screenWidth,
				BrickGameActivity.screenHeight);
	}

	/**
	 * Joins until it succeeds and ignores interrupts, so the drawing thread has finished with the
	 * surface before this returns.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stop the thread
		boolean retry = true;
		renderer.setRunning(false); // Tell thread to stop
		while (retry) {
			try {
				renderer.join(); // Wait for the thread to finish
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
