/*
 * Touch events flow through hit(), which maps a point to a dot, and add(), which appends the dot
 * to pattern and marks it in drawn; those two fields together are the drawn gesture. onDraw paints
 * lines between the dots in order, a trailing line to the finger while drawing, and each dot in
 * the path colour or grey. A press clears the old pattern and starts a new one; lifting the finger
 * reports the pattern and a cancel discards it. Listeners always receive copies of the list, and
 * clearPattern also resets the display mode to Correct.
 */
package com.branoro.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws the lock gesture by dragging from dot to dot. The
 * listener hears when drawing starts, each dot added, and the finished pattern.
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown: while drawing or right, or as a wrong one. */
    public enum DisplayMode {
        /**
         * Only Wrong changes what onDraw paints (red); Correct and Animate both use the blue path
         * colour.
         */
        Correct, Animate, Wrong
    }

    /** One dot of the grid. */
    public static final class Cell {
        private final int row;
        private final int column;
        /**
         * The nine cells are built once, so of() returns the same object for the same dot and
         * cells can be compared by identity.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // row and column must each be 0..2; any other value throws
            // ArrayIndexOutOfBoundsException.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * pattern keeps the dots in the order they were drawn, while drawn marks them by row and
     * column so that each dot joins at most once.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;
    private boolean drawing;
    /**
     * The last touch point, which is the end of the trailing line.
     */
    private float touchX = -1;
    private float touchY = -1;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStrokeWidth(8f);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /** The pattern drawn last (empty after clearPattern). */
    public List<Cell> getPattern() {
        // Returns a read-only copy, so callers cannot change the view's list and later drawing
        // does not change what they hold.
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        // The mode goes back to Correct so that a wrong mark does not carry over into the next
        // attempt.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // A third of the padded width: width 330 with padding 15 on each side gives cells 100
        // wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With the cells above, column 1 is centred at 15 + 100 + 50 = 165.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The dot under the point, when the point is within a third of a cell of its centre. */
    private Cell hit(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        // Before layout the size is 0, and no point hits a dot.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The cast truncates toward zero, so a point up to one cell left of the padding still
        // gives column 0; the distance test below then rejects it.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // Only the middle part of a cell counts: for a cell 100 wide, points from about 17 to 83
        // across it hit, so sliding through the gaps between dots adds nothing.
        if (Math.abs(x - centerX(column)) > w / 3f || Math.abs(y - centerY(row)) > h / 3f) {
            return null;
        }
        return Cell.of(row, column);
    }

    private void add(Cell cell) {
        // Passing over a dot again does not add it a second time.
        if (drawn[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A dot passed over on a straight line between two dots joins the pattern too.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Both steps are even and neither is 1, so the move is 0 or 2 along each axis, e.g.
            // from (0,0) to (0,2): the middle dot (0,1) joins first. Moves such as (1,2) have no
            // dot in between.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                // A middle dot already in the pattern is not added again; the line just crosses
                // it.
                if (!drawn[middle.row][middle.column]) {
                    drawn[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            // The vibration runs once per add, even when a middle dot joined with the new dot.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // A copy is passed, so the listener's list is not changed by later dots.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view does not consume the gesture.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press wipes the old pattern and any Wrong mark; the listener hears
                // cleared, then start, then possibly the first dot.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                Cell first = hit(x, y);
                if (first != null) {
                    add(first);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last move are checked too, so a fast swipe across a dot
                // between two events still adds it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    Cell passed = hit(event.getHistoricalX(i), event.getHistoricalY(i));
                    if (passed != null) {
                        add(passed);
                    }
                }
                Cell cell = hit(x, y);
                if (cell != null) {
                    add(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A gesture that hit no dot reports nothing; the pattern stays on screen until the
                // next press or clearPattern.
                if (listener != null && !pattern.isEmpty()) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                // A cancelled gesture is discarded and reported as cleared.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        // Every event stores the point and requests a redraw, so the trailing line follows the
        // finger.
        touchX = x;
        touchY = y;
        invalidate();
        // Returning true for each action keeps the move and up events coming to this view after
        // the press.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0xFF2196F3 is opaque blue; the same colour is used for the lines and the drawn dots.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : 0xFF2196F3;
        pathPaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
        }
        // The trailing line shows only while the finger is down and at least one dot is in the
        // pattern.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }
        // The radius is an eighth of the smaller cell side: cells of 100 by 100 give dots of
        // radius 12.5.
        float radius = Math.min(cellWidth(), cellHeight()) / 8f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Dots in the pattern take the path colour; all other dots are grey.
                dotPaint.setColor(drawn[row][column] ? color : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
            }
        }
    }
}
