/*
 * Shows the splash image and, every 20 ms, sets one more cell of it along a clockwise spiral that
 * closes inward from the top-left corner. Once every cell is done, the image is reloaded and the
 * spiral starts over. The constructor also starts a thread that posts a score refresh to
 * BrickGameActivity.handler. Any key goes to the chooser. The spiral timer cancels itself once the
 * active game is not the splash or this screen is finished.
 */
package com.valradex.media.brickgameclassicallinone;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash image and wipes over it in an inward clockwise spiral. The spiral repeats until
 * a key is pressed.
 */
public class SplashScreen extends GameScreen {
    
    SplashScreen(int cols, int rows){
        this.cols=cols;
        this.rows=rows;
        // leftEdge starts at -1 so the top-left corner rule cannot match the first cell (0,0); it
        // becomes 0 when the cursor turns down at the top-right corner.
        this.leftEdge=-1;
        this.topEdge=0;
        this.rightEdge=this.cols-1;
        this.bottomEdge=this.rows-1;
        this.x=0;
        this.y=0;
        this.steps=0;
        this.direction=1;
        this.finished=false;
        // Sets lives to 3 before any game starts.
        this.lives=3;

        //预加载欢迎画面像素
        DisplayHelper.loadBoard(R.raw.splash);
        //此线程用于欢迎画面的显示
        SplashTickTask animer = new SplashTickTask();
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(animer,0,20);

        //以下为资源加载线程块
        Thread thread = new Thread(new LoaderTask());
        // The loader thread only posts FinishTask, so refreshScores runs on the handler's thread
        // rather than on this new thread.
        thread.start();
    }

    //此线程用于欢迎画面的显示
    class SplashTickTask extends TimerTask {
        public void run() {
            if(BrickGameActivity.currentGame == null) return;
            // Cancelling from inside the task stops the whole timer, so no later step runs after
            // the state changes or stop is called.
            if(BrickGameActivity.currentGame.getStateName()!="SPLASH"||SplashScreen.this.finished) {
                SplashScreen.this.timer.cancel();
            }else{
                SplashScreen.this.step();
            }
        }
    }

    //以下为资源加载线程块
    class LoaderTask implements Runnable{
        @Override
        public void run() {
            //向主线程发送一个Runnable实例用于加载完成后的处理
            BrickGameActivity.handler.post(new FinishTask());
        }

        //在主线程执行的任务
        class FinishTask implements Runnable{
            @Override
            public void run() {
                BrickGameActivity.refreshScores();
            }
        }
    }

    //欢迎画面的行列信息
    private int cols;
    private int rows;

    //欢迎画面的每次更新前的四个边界
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;

    //坐标
    private int x;
    private int y;

    //步数
    private int steps;

    //方向
    private int direction;

    //标记是否已停止
    public boolean finished;

    //线程
    private Timer timer;

    //状态名称
    public String stateName = "SPLASH";

    //来自底层的按钮事件
    @Override
    public void onLeftPressed() { BrickGameActivity.showScreen("CHOOSE"); }

    @Override
    public void onRightPressed() {
        BrickGameActivity.showScreen("CHOOSE");
    }

    @Override
    public void onUpPressed() { BrickGameActivity.showScreen("CHOOSE"); }

    @Override
    public void onDownPressed() { BrickGameActivity.showScreen("CHOOSE"); }

    @Override
    public void onActionPressed() { BrickGameActivity.showScreen("CHOOSE"); }

    @Override
    public void onStartPressed() {
        // Stops the current game before switching to the chooser.
        BrickGameActivity.currentGame.stop();
        BrickGameActivity.showScreen("CHOOSE");
    }

    //线程超时的处理方行
    public void step(){
        // The reset comes before a cell is set. On a 10 by 20 board, calls 1 to 200 set every
        // cell, and the 201st call reloads the image and sets (0,0) again.
        if(this.steps == this.cols*this.rows){
            //预加载欢迎画面像素
            DisplayHelper.loadBoard(R.raw.splash);

            this.leftEdge=-1;
            this.topEdge=0;
            this.rightEdge=this.cols-1;
            this.bottomEdge=this.rows-1;
            this.x=0;
            this.y=0;
            this.steps=0;
            this.direction=1;
        }

        DisplayHelper.setCell(this.x,this.y);
        this.steps++;

        // At each corner the cursor turns clockwise and the edge behind it moves in by one, so
        // each ring is one cell smaller on every side. For 10 by 20 the first ring ends at (0,1)
        // and the second runs right along row 1.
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

    /**
     * The splash has no losing condition.
     */
    @Override
    boolean isLost() { return false; }
}
