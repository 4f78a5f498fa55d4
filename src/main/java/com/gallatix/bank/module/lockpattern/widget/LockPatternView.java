/*
 * Draws a 3×3 grid of points and turns one touch gesture into an ordered list of cells. On touch
 * down the old pattern is cleared, each move hit-tests the touch and appends new cells (plus any
 * cell jumped over in a straight line), and on up a copy of the finished list goes to the
 * listener. selected and pattern hold the same cells, one as a grid of flags for lookup and
 * drawing, the other in order for the connecting lines, and resetPattern clears both together.
 * Cell size and centres are worked out from the current width, height and padding on every call,
 * so drawing follows layout changes.
 */
package com.gallatix.bank.module.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：手指划过的点连成图案，抬起时交给监听者校验
 */
public class LockPatternView extends View {

    /** 九宫格中的一个点 */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /** 显示方式：Wrong 时连线和选中点显示为红色 */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface LockPatternListener {
        /** 手指按下，上一次的图案已清除 */
        void onPatternCleared();

        /** 调用 clearPattern() 复位 */
        void onPatternReset();

        /** 绘制过程中每加入一个点 */
        void onPatternStart(List<Cell> pattern);

        /** 手指抬起，图案绘制完成 */
        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Filled once in the constructor, so the same Cell object stands for a position in every
     * pattern.
     */
    private final Cell[][] cells = new Cell[3][3];
    /**
     * Mirrors pattern: a cell is flagged exactly when it has been appended, which stops a cell
     * being added twice.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final List<Cell> pattern = new ArrayList<Cell>();
    private DisplayMode displayMode = DisplayMode.Correct;
    private LockPatternListener listener;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last touch point; it is only used for the trailing line while drawing is true.
     */
    private float touchX = -1, touchY = -1;
    /**
     * True from touch down until up or cancel; moves outside that span are ignored.
     */
    private boolean drawing = false;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new Cell(i, j);
            }
        }
        // Strokes are given in dp: at density 3 the ring stroke is 6 px and the line stroke 12 px.
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStrokeWidth(2 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(LockPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** 清除已画的图案 */
    public void clearPattern() {
        // clearPattern reports onPatternReset, whereas a touch down clears through resetPattern
        // and reports onPatternCleared instead.
        resetPattern();
        if (listener != null) {
            listener.onPatternReset();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                selected[i][j] = false;
            }
        }
        // Resetting to Correct keeps a red Wrong pattern from tinting the next attempt.
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    /** 加入一个点后调用，子类可做无障碍播报 */
    protected void onCellAdded(Cell cell) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view is square. With width 1080 and height 1500, both bounded, the side is 1080.
        int size = Math.min(width, height);
        // An unspecified height gives no usable size, so the width is used. If both modes are
        // unspecified, the width check runs last and the height's size wins.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Each cell is a third of the smaller padded side: a 900 px square with no padding gives
        // 300 px cells with centres at 150, 450 and 750.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** 触点落在某个点的圆内时返回该点 */
    private Cell hitCell(float x, float y) {
        // The touch radius is larger than the drawn ring (0.3 against 0.25 of a cell): with 300 px
        // cells, a touch within 90 px of a centre hits, while the ring is 75 px.
        float radius = cellSize() * 0.3f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                float dx = x - centerX(j), dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // 直线跨过的中间点一并选中
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.getRow() - last.getRow(), dc = cell.getColumn() - last.getColumn();
            // A jump of two rows and/or two columns has a middle cell. From (0,0) to (0,2), dr=0
            // and dc=2, so (0,1) is added first. A knight-like move such as (0,0) to (2,1) has
            // |dc|=1 and adds nothing.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                int r = last.getRow() + dr / 2, c = last.getColumn() + dc / 2;
                // An already selected middle cell is not appended again, so it only appears once
                // in the pattern.
                if (!selected[r][c]) {
                    selected[r][c] = true;
                    pattern.add(cells[r][c]);
                    onCellAdded(cells[r][c]);
                }
            }
        }
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        onCellAdded(cell);
        if (listener != null) {
            // The listener gets a copy, so changes it makes cannot reach the internal list.
            listener.onPatternStart(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and consumes no touches.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            // There is no break here: a down falls into the move case, so the cell under the
            // finger is selected immediately.
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
            case MotionEvent.ACTION_MOVE:
                // Moves after up or cancel are consumed but change nothing.
                if (!drawing) {
                    return true;
                }
                Cell cell = hitCell(x, y);
                if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
                    addCell(cell);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // An up with nothing in progress does nothing.
                if (drawing) {
                    drawing = false;
                    invalidate();
                    // A gesture that touched no cell produces no completion callback.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternComplete(new ArrayList<Cell>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the pattern without calling the listener.
                resetPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The red colour marks Wrong mode; every other mode uses the second colour.
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x19, 0x76, 0xD2);
        // Rings are a quarter of a cell: 75 px for 300 px cells, and a selected dot is a third of
        // that, 25 px.
        float radius = cellSize() * 0.25f;
        pathPaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
        }
        // While the finger is down, an extra line runs from the last cell to the finger.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (selected[i][j]) {
                    // Selected cells get a filled dot, then the style returns to STROKE so the
                    // outer ring below is drawn as an outline.
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(color);
                    canvas.drawCircle(centerX(j), centerY(i), radius / 3, circlePaint);
                    circlePaint.setStyle(Paint.Style.STROKE);
                } else {
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setColor(Color.GRAY);
                }
                canvas.drawCircle(centerX(j), centerY(i), radius, circlePaint);
            }
        }
    }
}
