/*
 * Runs the racing game, in which the player's car sits in one of three lanes at the bottom and
 * dodges cars that scroll down the road. A fixed-rate timer, plus a faster one while rotate is
 * held, calls step. step checks for a crash, shifts roadGrid down one row, spawns obstacles and
 * awards score, then copies roadGrid into frameGrid and stamps the player's car on top for the
 * display. roadGrid holds only the road and obstacles, and frameGrid is rebuilt from it on every
 * step or redraw. After 200 ticks a bonus phase adds ten awards and restarts one speed higher,
 * except at speed 10, where the road never ends.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class RacingScreen extends GameScreen {
    /**
     * Lane index from 0 to 2; the car's left column is lane*3, so lane 1 puts it in columns 3 to
     * 5.
     */
    private int lane;
    private int cols;
    private int rows;
    private boolean[][] roadGrid;
    private boolean[][] frameGrid;
    /**
     * Counts road shifts and drives the edge stripe, spawn timing, score timing and the 200-tick
     * end of a round.
     */
    private int tickCount;
    private Timer timer;
    /**
     * Static, so every racing screen shares it. onActionPressed replaces it on each rotate press.
     */
    private static Timer sharedTimer;
    public boolean finished;
    /**
     * Awards given after 200 ticks; the step after the tenth one starts the next speed.
     */
    private int bonusCount;
    public String stateName = "RACING";

    class RacingTickTask extends TimerTask {
        public void run() {
            if (BrickGameActivity.currentGame == null) return;
            if(BrickGameActivity.exitRequested) return;
            // stop cancels both timers, this one included, so no tick runs once another screen is
            // active or the round has ended.
            if(BrickGameActivity.currentGame.getStateName() != "RACING"||RacingScreen.this.finished){
                RacingScreen.this.stop();
                return;
            }
            RacingScreen.this.step();
        }
    }

    /**
     * Keeps the game moving every 100 ms while rotate is held. It cancels itself once rotate is
     * released or the round is finished.
     */
    class ObstacleStepTask extends TimerTask {
        public void run() {
            if (BrickGameActivity.rotateHeld&&!RacingScreen.this.finished) {
                RacingScreen.this.step();
                RacingScreen.this.redraw();
            } else {
                RacingScreen.sharedTimer.cancel();
            }
        }
    }

    public RacingScreen(int cols, int rows,int stage,int speed) {
        this.lane = 1;
        this.tickCount = 0;
        this.finished = false;
        this.bonusCount = 0;
        this.level = stage;
        this.speed = speed;

        //初始化参数
        this.cols = cols;
        this.rows = rows;
        this.roadGrid = new boolean[this.cols][this.rows];
        this.frameGrid= new boolean[this.cols][this.rows];

        RacingTickTask ticker = new RacingTickTask();
        this.timer= new Timer();
        // The period falls by 13 ms per speed level: speed 1 ticks every 147 ms and speed 10 every
        // 30 ms.
        this.timer.scheduleAtFixedRate(ticker,0, 160-this.speed*13);
        DisplayHelper.clearNextGrid();
        // Shows the remaining lives as lit cells along row 0 of the side grid; three lives light
        // columns 0 to 2.
        for(int i=0;i<lives;i++) DisplayHelper.setNextCell(i,0);
    }

    /**
     * Stamps the seven-cell car shape into a 3 by 4 box whose top-left is (startX, startY): the
     * player's car goes into frameGrid, and obstacles go into roadGrid so they scroll with the
     * road. Callers keep startX+2 and startY+3 inside the board.
     */
    private void drawCar(int startX,int startY,boolean draw2Frame){
        if(draw2Frame){
            this.frameGrid[startX+1][startY]=true;
            this.frameGrid[startX][startY+1]=true;
            this.frameGrid[startX+1][startY+1]=true;
            this.frameGrid[startX+2][startY+1]=true;
            this.frameGrid[startX+1][startY+2]=true;
            this.frameGrid[startX][startY+3]=true;
            this.frameGrid[startX+2][startY+3]=true;
        }else{
            this.roadGrid[startX+1][startY]=true;
            this.roadGrid[startX][startY+1]=true;
            this.roadGrid[startX+1][startY+1]=true;
            this.roadGrid[startX+2][startY+1]=true;
            this.roadGrid[startX+1][startY+2]=true;
            this.roadGrid[startX][startY+3]=true;
            this.roadGrid[startX+2][startY+3]=true;
        }
    }

    @Override
    public synchronized void onLeftPressed() {
        // isLost blocks a lane change while the car already touches an obstacle; redraw runs
        // either way.
        if(this.lane-1>=0&&!this.isLost()) this.lane--;
        this.redraw();
    }

    @Override
    public synchronized void onRightPressed() {
        if(this.lane+1<=2&&!this.isLost()) this.lane++;
        this.redraw();
    }

    @Override
    public void onUpPressed() {

    }

    @Override
    public void onDownPressed() {

    }

    @Override
    public void onActionPressed() {
        // Holding rotate starts a 100 ms step timer on top of the normal tick, and releasing
        // rotate cancels it.
        if(BrickGameActivity.rotateHeld) {
            ObstacleStepTask stepper = new ObstacleStepTask();
            this.sharedTimer = new Timer();
            this.sharedTimer.scheduleAtFixedRate(stepper, 0, 100);
        }else{
            if(this.sharedTimer!=null) this.sharedTimer.cancel();
        }
    }

    @Override
    public void onStartPressed() {
        BrickGameActivity.toggleExitRequested();
    }

    public synchronized void step(){
        // On a crash the round is marked finished so its timers stop. It then restarts at the same
        // level and speed while lives remain; at zero lives the count is reset to 3 before
        // gameOver.
        if (this.isLost()) {
            //撞车
            lives--;
            this.finished=true;

            BrickGameActivity.playSound(6, true);
            DisplayHelper.playBlinkAnimation(this.lane*3,16);
            if(lives>0){
                BrickGameActivity.startGame("RACING", this.level, this.speed);
            }else {
                lives=3;
                BrickGameActivity.gameOver();
            }

        }else{
            //前进
            if(this.tickCount<200||this.speed==10){
                //逐行下移
                for(int column=0;column<this.cols;column++){
                    // Walks each column bottom-up so every cell is copied before it is
                    // overwritten; the bottom row drops off and row 0 is cleared for new content.
                    for(int row=this.rows-2;row>=0;row--){
                        this.roadGrid[column][row+1]=this.roadGrid[column][row];
                    }
                    this.roadGrid[column][0]=false;
                }

                // Lights the rightmost column's new top cell on two ticks out of three, which
                // gives a dashed edge that scrolls down.
                if(this.tickCount%3!=0) this.roadGrid[this.cols-1][0]=true;
                // Every 12 ticks a row of traffic appears: when x is 0 one car goes in lane y,
                // otherwise cars go in both lanes other than y, which leaves lane y open.
                if(this.tickCount%12==0){
                    //随机创建车辆
                    Random random=new Random();
                    int x=random.nextInt(2);
                    int y=random.nextInt(3);

                    if(x==0){
                        this.drawCar(y*3,0,false);
                    }else{
                        for(int i=0;i<3;i++){
                            if(y!=i) this.drawCar(i*3,0,false);
                        }
                    }
                }

                // Awards 100 on ticks 20, 32, 44 and every 12 ticks after that.
                if(this.tickCount>19&&(this.tickCount+4)%12==0){
                    BrickGameActivity.addScore(100);
                    BrickGameActivity.playSound(8,true);
                }

                for(int i=0;i<this.cols;i++){
                    for(int j=0;j<this.rows;j++){
                        this.frameGrid[i][j]=this.roadGrid[i][j];
                    }
                }
                // The player's car always occupies rows 16 to 19.
                this.drawCar(this.lane*3,16,true);
                DisplayHelper.setBoard(this.frameGrid);
                this.tickCount++;
            }else{
                // In the bonus phase the road no longer moves and each tick adds 100; after ten
                // awards the round ends and restarts at speed+1.
                if(this.bonusCount<10){
                    BrickGameActivity.addScore(100);
                    this.bonusCount++;
                    BrickGameActivity.playSound(8,true);
                }else{
                    this.finished=true;
                    BrickGameActivity.startGame("RACING",this.level,this.speed+1);
                }
            }
            DisplayHelper.startRedrawTask();
        }
    }

    @Override
    public String getStateName() {
        return stateName;
    }

    @Override
    public void stop() {
        if(this.timer!=null){
            this.timer.cancel();
            this.timer.purge();
        }
        if(this.sharedTimer!=null){
            this.sharedTimer.cancel();
            this.sharedTimer.purge();
        }
        this.finished = true;
    }

    @Override
    public boolean isLost() {
        // crash1 holds when the cell just above the car's nose in its middle column is lit. crash2
        // holds when roadGrid has an obstacle at row 18 of that column, where the car's middle
        // cell is drawn. Both checks read the frame from the previous step or redraw.
        boolean crash1 = this.frameGrid[this.lane*3+1][16]&&this.frameGrid[this.lane*3+1][15];
        boolean crash2 = this.roadGrid[this.lane*3+1][18]&&this.frameGrid[this.lane*3+1][18];
        return (crash1||crash2);
    }

    @Override
    public synchronized void redraw() {
        // Copies the road and then draws the car, so key presses update the display between ticks
        // without moving the road.
        for(int column=0;column<this.cols;column++){
            for(int row=0;row<this.rows;row++){
                this.frameGrid[column][row]=this.roadGrid[column][row];
            }
        }
        this.drawCar(this.lane*3,16,true);
        DisplayHelper.setBoard(this.frameGrid);
    }
}
