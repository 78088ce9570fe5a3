/*
 * Runs the snake game on a boolean grid. A move timer calls step, which first checks whether the
 * next head cell is off the board or on the body, then moves the snake one cell and grows it when
 * that cell holds food. body lists segment positions head first, grid is rebuilt from body on each
 * redraw, and a separate 5 ms task toggles the food cell in grid so it blinks. Direction keys set
 * dx and dy and step at once; the turned flag makes the next timer tick skip so a turn does not
 * move twice. After 15 foods a bonus phase adds score ten times and then starts the next speed,
 * capped at 10.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Snake game in which body index 0 is the head. The snake waits for the first key before it
 * moves.
 */
public class SnakeScreen extends GameScreen {

    public final String stateName = "SNAKE";
    /**
     * dx and dy hold the move direction as -1, 0 or 1, with exactly one of them nonzero; they
     * start as (1, 0), moving right.
     */
    private short dx;
    private short dy;
    private int foodEaten;
    /**
     * Two-element array holding the food column and row, filled by placeFood.
     */
    private int[] foodPos;
    /**
     * Phase flag for the blink task: each run lights the food cell when this is true and clears it
     * when false, then flips the flag.
     */
    private boolean foodVisible = false;
    public boolean finished = false;
    private Timer moveTimer;
    /**
     * These static timers are shared across snake screens and replaced by each new screen or
     * rotate press.
     */
    private static Timer blinkTimer;
    private static Timer frameTimer;
    private int cols;
    private int rows;
    private boolean[][] grid;
    private int bonusCount;
    /**
     * Set by a turn that has already stepped; the next tick clears it and skips its own step.
     */
    private boolean turned=false;
    /**
     * Stays false until the first key, so step does nothing while the timers run before then.
     */
    private boolean started=false;
    public ArrayList<int[]> body;

    class SnakeTickTask extends TimerTask {
        public void run() {
            if (BrickGameActivity.currentGame == null) return;
            if (BrickGameActivity.exitRequested) return;
            // Only the move timer is cancelled here; the blink and frame timers cancel themselves
            // or through stop.
            if (!BrickGameActivity.currentGame.getStateName().equals("SNAKE")||finished) {
                SnakeScreen.this.moveTimer.cancel();
                SnakeScreen.this.moveTimer.purge();
            } else {
                if(turned){ turned=false; return; }
                SnakeScreen.this.step();
            }
        }
    }

    class FoodBlinkTask extends TimerTask {
        public void run() {
            // startGame nulls currentGame while this screen is built, so null only waits, as in
            // the tick task; stop() cancels this timer.
            if (BrickGameActivity.currentGame == null) {
                return;
            }else{
                if (BrickGameActivity.currentGame.getStateName().equals("SNAKE")&&!finished) {
                    if (foodVisible) {
                        // Flips only the food cell and pushes the whole grid to the display, every
                        // 5 ms.
                        grid[foodPos[0]][foodPos[1]] = true;
                        foodVisible = false;
                    } else {
                        grid[foodPos[0]][foodPos[1]] = false;
                        foodVisible = true;
                    }
                    DisplayHelper.setBoard(grid);
                } else {
                    SnakeScreen.blinkTimer.cancel();
                    SnakeScreen.blinkTimer.purge();
                }
            }
        }
    }

    /**
     * Keeps stepping every 100 ms while rotate is held. It cancels itself when rotate is released
     * or the round ends.
     */
    class SnakeFrameTask extends TimerTask {
        public void run() {
            if (BrickGameActivity.rotateHeld&&!finished) {
                SnakeScreen.this.step();
            } else {
                frameTimer.cancel();
                frameTimer.purge();
            }
        }
    }

    /**
     * Draws random cells until it finds one not lit in grid, so grid must already show the current
     * body when this is called.
     */
    private void placeFood() {
        Random random = new Random();
        int foodX = random.nextInt(this.cols);
        int foodY = random.nextInt(this.rows);

        while (grid[foodX][foodY]) {
            foodX = random.nextInt(this.cols);
            foodY = random.nextInt(this.rows);
        }

        foodPos[0] = foodX;
        foodPos[1] = foodY;
    }

    private void moveSnake() {
        // Shifts positions tail-first so each segment takes the old place of the one ahead of it.
        // Neighbouring segments then share arrays, which has no effect because the head always
        // gets a fresh array and no array is changed in place.
        for (int i = body.size() - 1; i > 0; i--) {
            body.set(i, body.get(i - 1));
        }

        body.set(0, new int[]{body.get(0)[0] + this.dx, body.get(0)[1] + this.dy});
    }

    public SnakeScreen(int cols, int rows,int stage,int speed) {
        this.cols = cols;
        this.rows = rows;
        this.foodEaten = 0;
        this.dx = 1;
        this.dy = 0;
        this.level = stage;
        this.speed = speed;
        this.bonusCount = 0;

        this.grid = new boolean[cols][rows];
        this.foodPos = new int[2];
        this.body = new ArrayList<int[]>();
        // Starts as three cells along row 0 with the head at column 2, marked in grid before
        // placeFood so the food cannot land on them.
        this.body.add(new int[]{2, 0});
        this.body.add(new int[]{1, 0});
        this.body.add(new int[]{0, 0});
        for (int i = 0; i < body.size(); i++) {
            this.grid[body.get(i)[0]][body.get(i)[1]] = true;
        }
        placeFood();

        SnakeTickTask ticker = new SnakeTickTask();
        this.moveTimer = new Timer();
        // The period falls by 30 ms per speed level: speed 1 moves every 470 ms and speed 10 every
        // 200 ms.
        this.moveTimer.scheduleAtFixedRate(ticker, 0, 500- this.speed *30);

        FoodBlinkTask blinker = new FoodBlinkTask();
        this.blinkTimer = new Timer();
        this.blinkTimer.scheduleAtFixedRate(blinker, 0, 5);
        DisplayHelper.clearNextGrid();
        // Shows the remaining lives as lit cells along row 0 of the side grid.
        for(int i=0;i<lives;i++) DisplayHelper.setNextCell(i,0);
        this.redraw();
    }

    @Override
    public synchronized void onLeftPressed() {
        // The first key only starts the game; a turn needs a second press.
        if(!started) started=true;
        else{
            // Left or right is accepted only while moving vertically, which also prevents
            // reversing into the neck. The step runs at once, and turned makes the next tick skip.
            if (this.dx != -1&&this.dx != 1) {
                this.dx = -1;
                this.dy = 0;
                turned=true;
                this.step();
            }
        }
    }

    @Override
    public synchronized void onRightPressed() {
        if(!started) started=true;
        else{
            if (this.dx != -1&&this.dx != 1) {
                this.dx = 1;
                this.dy = 0;
                turned=true;
                this.step();
            }
        }
    }

    @Override
    public synchronized void onUpPressed() {
        if(!started) started=true;
        else{
            if (this.dy != 1&&this.dy != -1) {
                this.dy = -1;
                this.dx = 0;
                turned=true;
                this.step();
            }
        }
    }

    @Override
    public synchronized void onDownPressed() {
        if(!started) started=true;
        else{
            if (this.dy != -1&&this.dy != 1) {
                this.dy = 1;
                this.dx = 0;
                turned=true;
                this.step();
            }
        }
    }

    @Override
    public void onActionPressed() {
        // Rotate also counts as the starting key; holding it adds a 100 ms step timer until
        // release.
        if(!started) started=true;
        if(BrickGameActivity.rotateHeld) {
            SnakeFrameTask stepper = new SnakeFrameTask();
            this.frameTimer = new Timer();
            this.frameTimer.scheduleAtFixedRate(stepper, 0, 100);
        }else{
            if(this.frameTimer!=null){
                this.frameTimer.cancel();
                this.frameTimer.purge();
            }
        }
    }

    @Override
    public void onStartPressed() {
        BrickGameActivity.toggleExitRequested();
    }

    public synchronized void step(){
        // isLost tests the cell the head is about to enter, so the blink plays at the current
        // head.
        if(this.isLost()){
            this.lives--;
            this.finished=true;

            BrickGameActivity.playSound(6, true);
            DisplayHelper.playBlinkAnimation(this.body.get(0)[0],this.body.get(0)[1]);

            if(this.lives>0){
                BrickGameActivity.startGame("SNAKE", this.level, this.speed);
            }else{
                lives=3;
                BrickGameActivity.gameOver();
            }

        }else {
            if (started){
                if (foodEaten < 15) {
                    // A copy of the tail is appended, and moveSnake then leaves that copy in
                    // place, so the snake grows by one. For (2,0),(1,0),(0,0) moving right onto
                    // food at (3,0), the result is (3,0),(2,0),(1,0),(0,0).
                    if (this.body.get(0)[0] + this.dx == this.foodPos[0] && this.body.get(0)[1] + this.dy == this.foodPos[1]) {
                        this.foodEaten++;
                        BrickGameActivity.playSound(8, true);
                        BrickGameActivity.addScore(100);
                        DisplayHelper.startRedrawTask();
                        this.body.add(new int[]{this.body.get(this.body.size()-1)[0], this.body.get(this.body.size()-1)[1]});
                        this.moveSnake();
                        // redraw runs before placeFood so grid shows the grown body and the new
                        // food avoids it.
                        this.redraw();
                        this.placeFood();
                    } else {
                        moveSnake();
                    }
                    redraw();
                    BrickGameActivity.playSound(10, false);
                } else {
                    // In the bonus phase each tick adds 100; after ten awards the next speed
                    // starts, or speed 10 repeats once it is reached.
                    if (this.bonusCount < 10) {
                        BrickGameActivity.addScore(100);
                        this.bonusCount++;
                        BrickGameActivity.playSound(8, true);
                    } else {
                        this.finished = true;
                        if (this.speed != 10)
                            BrickGameActivity.startGame("SNAKE", this.level, this.speed + 1);
                        else
                            BrickGameActivity.startGame("SNAKE", this.level, this.speed);
                    }
                }
                DisplayHelper.startRedrawTask();
            }
        }
    }
    @Override
    public String getStateName() { return this.stateName; }

    @Override
    public void stop() {
        if(this.moveTimer!=null) {
            this.moveTimer.cancel();
            this.moveTimer.purge();
        }
        if(this.blinkTimer!=null) {
            this.blinkTimer.cancel();
            this.blinkTimer.purge();
        }
        if(this.frameTimer!=null) {
            this.frameTimer.cancel();
            this.frameTimer.purge();
        }
        this.finished = true;
    }

    @Override
    boolean isLost() {
        boolean beyondRight_Left, beyondTop_Bottom, intoSelf = false;

        // Bounds use the next head position: a column outside 0..cols-1 or a row outside 0..rows-1
        // ends the life.
        beyondRight_Left = (this.body.get(0)[0] + this.dx < 0)||(this.body.get(0)[0] + this.dx > this.cols - 1);
        beyondTop_Bottom = (this.body.get(0)[1] + this.dy < 0)||(this.body.get(0)[1] + this.dy > this.rows - 1);

        // Compares the next head cell with every other segment, tail included.
        for (int i = 1; i < this.body.size(); i++) {
            if (this.dx + this.body.get(0)[0] == this.body.get(i)[0] && this.dy + this.body.get(0)[1] == this.body.get(i)[1]) {
                intoSelf = true;
                break;
            }
        }

        return (beyondRight_Left || beyondTop_Bottom || intoSelf);
    }

    @Override
    public void redraw(){
        // Clears the grid and redraws only the body; the food cell appears through the blink task.
        for (int column = 0; column < this.cols; column++) {
            for (int row = 0; row < this.rows; row++) {
                this.grid[column][row] = false;
            }
        }

        for (int i = 0; i < this.body.size(); i++) {
            this.grid[this.body.get(i)[0]][this.body.get(i)[1]] = true;
        }

        DisplayHelper.setBoard(this.grid);
    }
}
