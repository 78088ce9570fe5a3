package com.valradex.media.brickgameclassicallinone;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TetrisGame extends GameScreen {

    public final String stateName = "TETRIS";
    private int linesCleared;

    public boolean gameOver = false;

    /**
     * While true, the fall, move and soft-drop tasks skip their actions.
     */
    private boolean animating = false;

    // indicates the direction which the current piece will be rotated
    public boolean rotateClockwise;

    // size of the playfield
    private int columns;
    private int rows;

    // counts the bonus ticks awarded before the speed is increased
    private int levelProgress;
    // represents the next falling tetromino
    private int nextPiece;

    // represents tetromino type (shape), left right position, rotation and height
    public class Tetromino {

        // represents the actual data for the tetromino
        // top row is unused
        // middle row is x coordinate
        // bottom row is y coordinate
        public int[][] shape = new int[3][5];

        private int type;
        public int row;
        public int column;
        public int rotation;

        Tetromino() {

            type = nextPiece;

            // set the rotation
            Random random = new Random();
            // nextInt(3) + 1 gives a starting rotation of 1, 2 or 3.
            rotation = random.nextInt(3) + 1;

            // set the shape to the value returned by the getShape method
            System.arraycopy(getShape(type, rotation), 0, shape, 0, shape.length);

            // find the maximum y coordinate in the shape array
            int max = 0;
            for (int i = 1; i < 5; i++) {
                if (shape[2][i] > max) {
                    max = shape[2][i];
                }
            }
            // set the start positions
            column = 4;
            // The piece starts with its lowest cell on row 0. For a shape whose largest y is 2,
            // row is -2, so cells at y 0, 1 and 2 land on rows -2, -1 and 0, and only row 0 is
            // drawn.
            row = (0 - max);

            // update the display
            for (int i = 1; i < 5; i++) {
                // Rows above 0 are off the board and are not drawn; display is indexed [x][y].
                if (shape[2][i] + row >= 0) {
                    display[shape[1][i] + column][shape[2][i] + row] = true;
                }
            }

            // This piece has already taken the old nextPiece, so the preview now shows the piece
            // that follows it.
            nextPiece = random.nextInt(7);

            // the double boolean array will store the next piece's shape for redrawing purposes
            boolean[][] nextPieceArray = new boolean[4][4];

            // get the next tetromino's shape
            int[][] nextPieceShape = getShape(nextPiece, 1);

            // draw the next piece to the "next" grid
            for (int i = 1; i < 5; i++) {
                // The preview uses rotation 1, whose offsets all fall within 0 to 3 and so fit the
                // 4x4 grid.
                nextPieceArray[nextPieceShape[1][i]][nextPieceShape[2][i]] = true;
            }

            DisplayHelper.setNextGrid(nextPieceArray);

        }

        /**
         * Valid inputs are type 0 to 6 and rotation 1 to 4; any other value leaves all four cells
         * at offset (0, 0). Index 0 of each row is never written or read.
         */
        private int[][] getShape(int type, int rotation) {

            int[][] shape = new int[3][5];

            // determine the actual shape of the tetromino
            // this allows for one method to simply check to see where it can be placed
            // instead of writing a method for handling each shape
            switch (type) {
                case 0:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 0;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 1;
                            shape[2][4] = 2;
                            break;
                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 0;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;

                        case 3:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 2;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 2;

                            shape[1][2] = 0;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                    }
                    break;
                case 1:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 1;
                            shape[2][1] = 1;

                            shape[1][2] = 2;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 0;
                            shape[2][4] = 2;
                            break;
                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 3:
                            shape[1][1] = 1;
                            shape[2][1] = 1;

                            shape[1][2] = 2;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 0;
                            shape[2][4] = 2;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                    }
                    break;
                case 2:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 2:
                            shape[1][1] = 2;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 1;
                            shape[2][4] = 2;
                            break;
                        case 3:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 4:
                            shape[1][1] = 2;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 1;
                            shape[2][4] = 2;
                            break;
                    }
                    break;
                case 3:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 0;
                            break;
                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 3:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 0;
                            shape[2][4] = 2;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 0;
                            shape[2][2] = 0;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 1;
                            shape[2][4] = 2;
                            break;
                    }
                    break;
                case 4:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 0;
                            shape[2][4] = 2;
                            break;
                        case 3:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 0;
                            shape[2][2] = 2;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 2;
                            shape[2][4] = 2;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 2;
                            shape[2][2] = 0;

                            shape[1][3] = 1;
                            shape[2][3] = 1;

                            shape[1][4] = 1;
                            shape[2][4] = 2;
                            break;
                    }
                    break;
                case 5:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 0;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 0;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                        case 3:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 0;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 0;

                            shape[1][4] = 2;
                            shape[2][4] = 1;
                            break;
                    }

                    break;
                case 6:
                    switch (rotation) {
                        case 1:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 3;
                            shape[2][4] = 1;
                            break;

                        case 2:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 1;
                            shape[2][4] = 3;
                            break;
                        case 3:
                            shape[1][1] = 0;
                            shape[2][1] = 1;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 2;
                            shape[2][3] = 1;

                            shape[1][4] = 3;
                            shape[2][4] = 1;
                            break;
                        case 4:
                            shape[1][1] = 1;
                            shape[2][1] = 0;

                            shape[1][2] = 1;
                            shape[2][2] = 1;

                            shape[1][3] = 1;
                            shape[2][3] = 2;

                            shape[1][4] = 1;
                            shape[2][4] = 3;
                            break;
                    }

                    break;
            }

            return shape;
        }

        // sets the new row for the tetromino
        public void moveDown() {
            row++;
        }

        // rotates the tetromino 90 degrees, clockwise or counterclockwise, depending on the parameter
        public void rotate(boolean clockwise) {

            // used to store the new shape for collision checking
            int[][] newShape = new int[3][5];

            // set the new rotation
            int newRotation;

            if (clockwise) {
                if (this.rotation == 4) {
                    newRotation = 1;
                } else {
                    newRotation = this.rotation + 1;
                }
            } else {
                if (this.rotation == 1) {
                    newRotation = 4;
                } else {
                    newRotation = this.rotation - 1;
                }
            }

            // getShape builds a new array on every call, so the copied row references are not
            // shared with any other piece.
            System.arraycopy(getShape(this.type, newRotation), 0, newShape, 0, newShape.length);

            // check to see if rotation is valid
            boolean rotationIsPossible = true;
            // A cell past the right edge shifts every cell of the new shape one column left, and a
            // cell past the left edge shifts it right. The shift is kept in the shape offsets,
            // while column itself is unchanged. The cells are tested against the board only after
            // every shift.
            for (int i = 1; i < 5; i++) {
                // if rotation would go off the right side of the screen
                if ((newShape[1][i] + this.column) > (columns - 1)) {
                    for (int j = 1; j < 5; j++) {
                        newShape[1][j]--;
                    }
                }

                // if rotation would go off the left side of the screen
                if ((newShape[1][i] + this.column) < 0) {
                    for (int j = 1; j < 5; j++) {
                        newShape[1][j]++;
                    }
                }
            }
            for (int i = 1; i < 5; i++) {
                // Cells above the board are not tested. A cell on the floor row or below it blocks
                // the rotation, as a filled cell does.
                if (newShape[2][i] + this.row >= 0 &&
                        ((newShape[1][i] + this.column) < columns) &&
                        ((newShape[2][i] + this.row) > rows ||
                        board[newShape[1][i] + this.column][newShape[2][i] + this.row])) {
                    rotationIsPossible = false;
                }
            }
            // shape and rotation change together, and only when no cell overlaps the board;
            // otherwise the piece keeps its old orientation.
            if (rotationIsPossible) {

                System.arraycopy(newShape, 0, shape, 0, shape.length);

                rotation = newRotation;
            }
        }

        // move to the left, if possible
        public void moveLeft() {
            boolean moveIsPossible = true;
            for (int i = 1; i < 5; i++) {
                // One cell leaving the field or landing on a filled cell blocks the whole move.
                // Cells above row 0 are checked only against the side edges.
                if ((shape[1][i] + column - 1) <= (columns - 1)
                        && shape[1][i] + column - 1 >= 0) {
                    // check the board to make sure no obstructions exist
                    if (shape[2][i] + row >= 0 && board[shape[1][i] + column - 1][shape[2][i] + row]) {
                        moveIsPossible = false;
                    }
                } else {
                    moveIsPossible = false;
                }
            }
            if (moveIsPossible) {
                this.column--;
            }
        }

        // move to the right, if possible
        public void moveRight() {
            boolean moveIsPossible = true;
            for (int i = 1; i < 5; i++) {
                if ((shape[1][i] + column + 1) <= (columns - 1) && (shape[1][i] + column + 1) >= 0) {
                    // check the board to make sure no obstructions exist
                    if (shape[2][i] + row >= 0 && board[shape[1][i] + column + 1][shape[2][i] + row]) {
                        moveIsPossible = false;
                    }
                } else {
                    moveIsPossible = false;
                }
            }
            if (moveIsPossible) {
                this.column++;
            }
        }
    }

    // timers for held keys, the line clear animation and the falling pieces
    private Timer inputTimer;
    private Timer clearTimer;
    private Timer fallTimer;
    private TimerTask fallTask;

    // the playfield
    private boolean[][] board;
    private boolean[][] display;

    // current piece being manipulated
    private Tetromino currentPiece;

    public TetrisGame(int columns, int rows, int garbageRows, int speed) {

        super();


        // set the parameters
        this.columns = columns;
        this.rows = rows;

        levelProgress = 0;
        // Rotation defaults to clockwise when the preference has not been set.
        rotateClockwise = BrickGameActivity.prefs.getBoolean("rotate_clockwise", true);

        // randomly generate the type of tetromino that will appear in the "next" grid
        Random random = new Random();
        nextPiece = random.nextInt(7);

        // create the board
        board = new boolean[this.columns][this.rows + 1];
        // Both grids get one extra row at index rows, which is filled below and never copied by
        // redraw or lock-in. It acts as a floor, so the fall check at row + y + 1 stays in bounds
        // when a piece rests on the bottom visible row.
        display = new boolean[this.columns][this.rows + 1];

        // create the bottom row, which is always filled in
        for (int i = 0; i < columns; i++) {
            // The floor row lies outside rows 0 to rows - 1, so it is never cleared or
            // overwritten.
            board[i][this.rows] = true;
            display[i][this.rows] = true;
        }

        // set the number of random garbage rows
        this.level = garbageRows;

        // set the speed
        this.speed = speed;

        // create the random garbage rows at the bottom of the board
        for (int i = 1; i < this.level + 1; i++) {
            // becomes true if there is an empty cell
            boolean rowHasEmpty = false;
            // populate the current "row" (boolean) if it is not already a filled row
            while (!rowHasEmpty) {
                // update for current row
                rowHasEmpty = false;
                for (int j = 0; j < this.columns; j++) {
                    // Garbage fills rows rows - 1 upward; with 20 rows and 3 garbage rows, rows
                    // 19, 18 and 17 are filled. Each row is redrawn at random until it has at
                    // least one empty cell, so no garbage row starts complete.
                    board[j][(this.rows - i)] = random.nextBoolean();
                    display[j][(this.rows - i)] = board[j][(this.rows - i)];
                    if (!board[j][this.rows - i]) {
                        rowHasEmpty = true;
                    }
                }
            }

        }

        // set the current piece
        currentPiece = new Tetromino();

        // redraw the display
        redraw();

        // begin the falling process
        fallTask = new FallTask();
        fallTimer = new Timer();
        // The period is 500 - speed * 40 ms: speed 0 gives 500 ms and speed 10 gives 100 ms.
        // scheduleAtFixedRate rejects a period of zero or less, so speed must stay at 12 or below;
        // level ups stop at 10.
        fallTimer.scheduleAtFixedRate(fallTask, 0, (500 - (this.speed * 40)));

    }

    // make the squares continuously fall one row
    class FallTask extends TimerTask {
        @Override
        public void run() {
            // While animating is true this tick is skipped without cancelling, so falling resumes
            // after a line clear. When the game is over, the task cancels its own timer.
            if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested) {
                if (!animating) {
                    if (BrickGameActivity.currentGame.getStateName() == "TETRIS" && !gameOver) {
                        tick();
                    } else {
                        // kill the timer if the game is over
                        fallTimer.cancel();
                        fallTimer.purge();
                    }
                }
            }
        }
    }

    // this fall task gets scheduled after a level up
    class LevelFallTask extends TimerTask {
        @Override
        public void run() {
            if (BrickGameActivity.currentGame != null && !BrickGameActivity.exitRequested) {
                if (!animating) {
                    if (BrickGameActivity.currentGame.getStateName() == "TETRIS" && !gameOver) {
                        tick();
                    } else {
                        // kill the timer if the game is over
                        fallTimer.cancel();
                    }
                }
            }
        }
    }

    // move the current piece to the left
    class MoveLeftTask extends TimerTask {
        @Override
        public void run() {
            // Each repeat checks the flag again; once it is false or the game is over, the task
            // cancels the shared input timer and the hold ends.
            if (BrickGameActivity.leftHeld && !gameOver) {
                if (!animating) {
                    currentPiece.moveLeft();
                    redraw();
                }
            } else {
                // shutdown the timer
                inputTimer.cancel();
                inputTimer.purge();
            }
        }
    }

    // move the current piece to the right
    class MoveRightTask extends TimerTask {
        @Override
        public void run() {
            if (BrickGameActivity.rightHeld && !gameOver) {
                if (!animating) {
                    currentPiece.moveRight();
                    redraw();
                }
            } else {
                // shutdown the timer
                inputTimer.cancel();
                inputTimer.purge();
            }
        }
    }

    // drop the current piece a row at a time while the user presses and holds the down arrow
    class SoftDropTask extends TimerTask {
        @Override
        public void run() {
            if (BrickGameActivity.downHeld && !gameOver) {
                if (!animating) {
                    tick();
                }
            } else {
                // shutdown the timer
                inputTimer.cancel();
                inputTimer.purge();
            }
        }
    }

    @Override
    public void onLeftPressed() {

        // The first step is immediate. The repeat begins 170 ms later and then runs every 100 ms
        // while the task's condition holds.
        currentPiece.moveLeft();
        redraw();

        if (BrickGameActivity.leftHeld) {
            MoveLeftTask moveLeftTask = new MoveLeftTask();

            // One inputTimer is shared by left, right and soft drop, so starting one hold cancels
            // any earlier one.
            if (inputTimer != null) {
                inputTimer.cancel();
                inputTimer.purge();
            }

            inputTimer = new Timer();

            int inputDelay = 170;
            int inputPeriod = 100;

            inputTimer.scheduleAtFixedRate(moveLeftTask, inputDelay, inputPeriod);
        }

    }

    @Override
    public void onRightPressed() {
        currentPiece.moveRight();
        redraw();

        if (BrickGameActivity.rightHeld) {
            MoveRightTask moveRightTask = new MoveRightTask();

            if (inputTimer != null) {
                inputTimer.cancel();
                inputTimer.purge();
            }

            inputTimer = new Timer();

            int inputDelay = 170;
            int inputPeriod = 100;

            inputTimer.scheduleAtFixedRate(moveRightTask, inputDelay, inputPeriod);
        }
    }

    @Override
    public void onUpPressed() {
        // the up button is not used in Tetris
    }

    @Override
    public void onActionPressed() {
        currentPiece.rotate(rotateClockwise);
        redraw();
    }

    @Override
    public void onStartPressed() {
        BrickGameActivity.toggleExitRequested();
    }

    @Override
    public void stop() {
        // Setting gameOver also makes any task still running cancel its own timer on its next run.
        gameOver = true;

        if (inputTimer != null) inputTimer.cancel();
        if (clearTimer != null) clearTimer.cancel();

        fallTimer.cancel();
    }

    @Override
    public void onDownPressed() {
        if (BrickGameActivity.downHeld) {
            SoftDropTask softDropTask = new SoftDropTask();

            if (inputTimer != null) {
                inputTimer.cancel();
                inputTimer.purge();
            }

            inputTimer = new Timer();

            int timerDelay = 0;
            int timerPeriod = 55;

            // Soft drop starts at once and calls tick every 55 ms, so it also runs the level and
            // lock-in logic.
            inputTimer.scheduleAtFixedRate(softDropTask, timerDelay, timerPeriod);
        }
    }

    // clear all completed lines or at least check for completed lines and handle all associated events
    public void clearLines() {

        // used to check to see if any rows were cleared
        int rowsCleared = 0;

        // keeps the falling pieces paused while lines are being cleared
        animating = true;

        // used to keep track of the row indexes to see if they are cleared
        int[] indexes = new int[4];

        // Only rows 0 to rows - 1 are scanned, so the permanent floor row is never counted as
        // cleared.
        for (int i = 0; i < rows; i++) {
            boolean clear = true;

            for (int j = 0; j < columns; j++) {

                if (!board[j][i]) {
                    clear = false;
                }

            }

            if (clear) {
                // store the index
                indexes[rowsCleared] = i;

                // indexes has room for four rows; a fifth full row in one scan would throw
                // ArrayIndexOutOfBoundsException.
                rowsCleared++;

            }

        }
        // handle animation

        if (rowsCleared <= 0) {
            animating = false;
        } else {

            // A final copy is needed because the anonymous TimerTask captures it.
            final int lineCount = rowsCleared;

            // runs TimerTask for animating the clear
            TimerTask anim = new TimerTask() {

                // frame represents the number of times the animation has run
                int frame = 0;

                @Override
                public void run() {

                    // if the animation has been running for 10 frames, handle removing lines
                    if (frame > 9) {
                        // Full rows are stored top to bottom, and each shift only moves rows above
                        // the index, so later indexes stay valid. For full rows 17 and 19,
                        // shifting at 17 moves rows 0 to 16 down and leaves 19 untouched for the
                        // next pass.
                        for (int i = 0; i < lineCount; i++) {
                            // move down all above lines
                            for (int j = indexes[i]; j > 0; j--) {
                                for (int k = 0; k < columns; k++) {
                                    // set the above row to the current row
                                    board[k][j] = board[k][j - 1];
                                }
                            }
                        }
                        // animating stays true from the start of clearLines until the rows are
                        // removed here, about 10 frames × 50 ms = 500 ms later, so the fall and
                        // input tasks skip their work meanwhile.
                        animating = false;
                        frame = 0;
                        clearTimer.cancel();
                        clearTimer.purge();
                    } else {

                        if (frame == 1) {
                            BrickGameActivity.playSound(7, true);
                        }

                        // block updates to the board while this is running
                        animating = true;

                        // even lines are cleared from the left, odd lines from the right
                        for (int i = 0; i < lineCount; i++) {
                            // Frame f clears column f for even entries and column columns - f - 1
                            // for odd ones; frames 0 to 9 cover a 10-column board before removal
                            // at frame 10.
                            if (i % 2 == 0) {
                                DisplayHelper.clearCell(frame, indexes[i]);
                            } else {
                                DisplayHelper.clearCell(columns - frame - 1, indexes[i]);
                            }
                        }
                        frame++;
                    }
                }
            };

            // begin the animation Timer
            if (clearTimer != null) {
                clearTimer.cancel();
                clearTimer.purge();
            }
            clearTimer = new Timer();
            clearTimer.scheduleAtFixedRate(anim, 0, 50);

        }

        // add the appropriate score
        int score = 0;
        // Score is added as soon as the piece locks, before the animation ends. linesCleared feeds
        // the 30-line level threshold in tick.
        switch (rowsCleared) {
            case 0:
                break;
            case 1:
                score = 100;
                linesCleared += 1;
                break;
            case 2:
                score = 300;
                linesCleared += 2;
                break;
            case 3:
                score = 600;
                linesCleared += 3;
                break;
            case 4:
                score = 1000;
                linesCleared += 4;
                break;
            default:
                score = rowsCleared;
                break;
        }

        // adds the score
        if (score != 0) {
            BrickGameActivity.addScore(score);
        }

    }

    // get the game's name
    @Override
    public String getStateName() {
        return stateName;
    }

    @Override
    public boolean isLost() {
        boolean topRowFilled = false;

        // check the top row for any filled cells
        for (int i = 0; i < columns; i++) {
            if (board[i][0]) {
                topRowFilled = true;
            }
        }

        // The flag is sticky; once set, the timer tasks stop themselves.
        if (topRowFilled) gameOver = true;

        return topRowFilled;
    }

    // redraws the board
    @Override
    public void redraw() {
        // update the display array
        for (int i = 0; i < columns; i++) {
            // The floor row at index rows is not copied, and the piece is drawn over a fresh copy
            // of board each time.
            for (int j = 0; j < rows; j++) {
                display[i][j] = board[i][j];
            }
        }

        if (currentPiece != null) {
            for (int i = 1; i < 5; i++) {
                // draw the current piece
                if (currentPiece.shape[2][i] + currentPiece.row >= 0) {
                    // Only cells already on the board are drawn; cells with a negative row stay
                    // hidden.
                    display[currentPiece.column + currentPiece.shape[1][i]][currentPiece.row + currentPiece.shape[2][i]] = true;
                }
            }
        }

        DisplayHelper.setBoard(display);
    }

    // handles everything for TETRIS for a single action
    public synchronized void tick() {

        // check to see if the game is over
        if (isLost() || gameOver) {

            // isLost runs first on every tick, so a filled cell in row 0 ends the game before
            // any movement.
            BrickGameActivity.gameOver();

        } else {

            // update the level

            // this checks for a level clear and handles the appropriate action
            if (linesCleared >= 30 && speed != 10) {
                // Once 30 lines are cleared and speed is not yet 10, each tick awards 100 points
                // and counts one bonus step instead of moving the piece; the 11th such tick raises
                // the speed. At speed 3 (380 ms period) this holds the piece for about 11 × 380 =
                // 4180 ms.
                if (levelProgress < 10) {
                    BrickGameActivity.addScore(100);
                    levelProgress++;
                    BrickGameActivity.playSound(8, true);
                } else {

                    // increase the speed
                    speed++;

                    // restart the timer with the new speed
                    fallTimer.cancel();
                    // Cancelling from inside a task running on this same timer lets the current
                    // run finish and stops later ones; a new timer and task are then needed
                    // because a cancelled Timer cannot be rescheduled.
                    fallTimer.purge();

                    // reset the level progress
                    levelProgress = 0;

                    // kill the previous fall task
                    fallTask.cancel();

                    // restart with the new speed
                    fallTask = new LevelFallTask();

                    // begin the falling process
                    fallTimer = new Timer();

                    // set the speed
                    fallTimer.scheduleAtFixedRate(fallTask, 0, (500 - (speed * 40)));

                    // reset the lines cleared
                    linesCleared = 0;

                }

            } else {
                // move the current piece "down" a row
                boolean canFall = true;

                // check the field to see where it can go
                for (int j = 1; j < 5; j++) {
                    if (currentPiece.shape[2][j] + currentPiece.row >= 0) {
                        // Cells still above the board (negative row) are skipped; every other cell
                        // checks the cell directly beneath it, and the floor row stops the piece
                        // at the bottom.
                        if (board[currentPiece.column + currentPiece.shape[1][j]][currentPiece.row + currentPiece.shape[2][j] + 1]) {
                            canFall = false;
                        }
                    }
                }

                // actually handle moving the shape down
                if (canFall) {
                    // redraw the display grid (this will update the active piece's location)
                    currentPiece.moveDown();
                    redraw();
                    DisplayHelper.setBoard(display);
                } else {

                    // if the piece landed, lock it in
                    for (int i = 0; i < columns; i++) {
                        // display already includes the piece at its last position from redraw, so
                        // copying it into board makes the piece's cells permanent. Only rows 0 to
                        // rows - 1 are copied.
                        for (int j = 0; j < rows; j++) {
                            board[i][j] = display[i][j];
                        }
                    }
                    // The lock must come before clearLines, which scans board, and before the next
                    // Tetromino, which draws into display.
                    DisplayHelper.setBoard(display);
                    // after the board has actually been updated, check to see if any rows have been cleared
                    clearLines();
                    // create the next piece
                    currentPiece = new Tetromino();
                    redraw();
                }
            }

            // refresh the screen
            DisplayHelper.startRedrawTask();

        }

    }


}
