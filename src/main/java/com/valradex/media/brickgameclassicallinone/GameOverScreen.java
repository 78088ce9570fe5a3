/*
 * Covers the board with lit cells in a clockwise spiral that closes inward from the top-left
 * corner, then hands control to the chooser screen. A 20 ms timer task drives step, which moves
 * the x/y cursor along the current ring and pulls in one of the four edge fields at each corner.
 * On a 10 by 20 board the 200 cells take about four seconds. Any key returns to the chooser at
 * once. The timer cancels itself once the active game is no longer in the game-over state or this
 * screen is finished.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fills the board cell by cell in an inward clockwise spiral, one cell every 20 ms, then returns
 * to the chooser. Any key leaves early.
 */
public class GameOverScreen extends GameScreen {

    public GameOverScreen(int cols, int rows){
        this.cols=cols;
        this.rows=rows;
        // leftEdge starts one column left of the board so the top-left corner rule cannot match
        // the first cell (0,0); it becomes 0 only when the cursor turns down at the top-right
        // corner.
        this.leftEdge=-1;
        this.topEdge=0;
        this.rightEdge=this.cols-1;
        this.bottomEdge=this.rows-1;
        this.x=0;
        this.y=0;
        this.steps=0;
        this.direction=1;
        this.finished=false;

        AnimationTask animer = new AnimationTask();
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(animer,0,20);

        DisplayHelper.clearNextGrid();
    }

    class AnimationTask extends TimerTask {
        public void run() {
            if(BrickGameActivity.currentGame == null) return;
            // Cancelling from inside the task stops the whole timer, so no later step runs after
            // the state changes or stop is called.
            if(BrickGameActivity.currentGame.getStateName()!="GAMEOVER" || GameOverScreen.this.finished) {
                if (GameOverScreen.this.timer != null) GameOverScreen.this.timer.cancel();
            }else{
                GameOverScreen.this.step();
            }
        }
    }

    private int cols;
    private int rows;

    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;

    private int x;
    private int y;

    private int steps;
    private int direction;

    public boolean finished;
    private Timer timer;

    public String stateName = "GAMEOVER";

    @Override
    public void onLeftPressed() { BrickGameActivity.showScreen("CHOOSE"); }

    @Override
    public void onRightPressed() {
        BrickGameActivity.showScreen("CHOOSE");
    }

    @Override
    public void onUpPressed() {
        BrickGameActivity.showScreen("CHOOSE");
    }

    @Override
    public void onDownPressed() {
        BrickGameActivity.showScreen("CHOOSE");
    }

    @Override
    public void onActionPressed() {
        BrickGameActivity.showScreen("CHOOSE");
    }

    @Override
    public void onStartPressed() {
        BrickGameActivity.currentGame.stop();
        BrickGameActivity.showScreen("CHOOSE");
    }

    public void step(){
        this.steps++;

        // steps counts painted cells including this one, so on a 10 by 20 board the 200th call
        // switches to the chooser; that last cell is still set below.
        if(this.steps == this.cols*this.rows) {
            BrickGameActivity.showScreen("CHOOSE");
        }

        DisplayHelper.setCell(this.x,this.y);

        // Each corner turns the cursor clockwise and moves in the edge behind it. For 10 by 20 the
        // first ring runs (0,0) to (9,0), down to (9,19), back to (0,19) and up to (0,1), where
        // bottomEdge becomes 18 and the cursor goes right along row 1.
        if( (this.x==this.rightEdge&&this.y==this.topEdge) ){
            this.direction = 2;
            this.leftEdge++;
        }else
        if( (this.x==this.rightEdge&&this.y==this.bottomEdge) ){
            this.topEdge++;
            this.direction = 3;
        }else
        if( (this.x==this.leftEdge&&this.y==this.bottomEdge) ){
            this.rightEdge--;
            this.direction = 4;
        }else
        if( (this.x==this.leftEdge&&this.y==this.topEdge) ){
            this.bottomEdge--;
            this.direction = 1;
        }

        switch(this.direction){
            case 1:
                this.x++;
                break;
            case 2:
                this.y++;
                break;
            case 3:
                this.x--;
                break;
            case 4:
                this.y--;
                break;
        }
    }

    @Override
    public String getStateName() {
        return stateName;
    }

    @Override
    public void stop() {
        this.timer.cancel();
        this.finished = true;
    }

    @Override
    boolean isLost() { return false; }
}
