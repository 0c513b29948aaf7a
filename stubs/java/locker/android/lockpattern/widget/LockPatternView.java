package locker.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the pattern lock view library's LockPatternView, written from the app's
 * callers: a 3x3 grid of cells the finger joins into a pattern. Each cell is painted through the
 * protected per-cell painter drawCircle(...), which subclasses override.
 */
public class LockPatternView extends View {

    /** One cell of the 3x3 grid; index = row * 3 + column. */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int index() {
            return row * 3 + column;
        }
    }

    /** Display mode of the drawn pattern. */
    public enum DisplayMode {Correct, Wrong}

    /** Pattern listener: started, cleared, cell added, pattern finished. */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[] selected = new boolean[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean displayPattern = true;
    private boolean tactileFeedback;
    private boolean soundFeedback;
    private float fingerX = -1, fingerY = -1;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setSoundFeedbackEnabled(boolean enabled) {
        soundFeedback = enabled;
    }

    /** With false the cells and path the finger draws are not shown (stealth mode). */
    public void setEnabledDisplayPattern(boolean enabled) {
        displayPattern = enabled;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    /** Clears the pattern. */
    public void clearPattern() {
        pattern.clear();
        java.util.Arrays.fill(selected, false);
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) listener.onPatternCleared();
    }

    /** Stops taking input. */
    public void disableInput() {
        inputEnabled = false;
    }

    /** Takes input again. */
    public void enableInput() {
        inputEnabled = true;
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell whose centre lies within a third of a cell of (x, y), or null. */
    private Cell cellAt(float x, float y) {
        float reach = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int index = 0; index < 9; index++) {
            int row = index / 3, column = index % 3;
            if (Math.hypot(x - centerX(column), y - centerY(row)) <= reach) return new Cell(row, column);
        }
        return null;
    }

    private void addCell(Cell cell) {
        selected[cell.index()] = true;
        pattern.add(cell);
        if (tactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (soundFeedback) playSoundEffect(SoundEffectConstants.CLICK);
        if (listener != null) listener.onPatternCellAdded(getPattern());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) listener.onPatternStart();
            case MotionEvent.ACTION_MOVE:
                Cell cell = cellAt(x, y);
                if (cell != null && !selected[cell.index()]) addCell(cell);
                fingerX = x;
                fingerY = y;
                break;
            case MotionEvent.ACTION_UP:
                fingerX = fingerY = -1;
                if (!pattern.isEmpty() && listener != null) listener.onPatternDetected(getPattern());
                break;
            case MotionEvent.ACTION_CANCEL:
                fingerX = fingerY = -1;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private int modeColor() {
        return displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10f;
        if (displayPattern && !pattern.isEmpty()) {
            paint.setColor(modeColor());
            paint.setAlpha(160);
            paint.setStrokeWidth(dotRadius / 2);
            for (int k = 1; k < pattern.size(); k++) {
                Cell from = pattern.get(k - 1), to = pattern.get(k);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
            }
            Cell last = pattern.get(pattern.size() - 1);
            if (fingerX >= 0) canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
        }
        for (int index = 0; index < 9; index++) {
            drawCircle(canvas, centerX(index % 3), centerY(index / 3), dotRadius, displayPattern && selected[index], 1f, index);
        }
    }

    /** Paints one cell: a dot, in the display mode's colour when the cell is part of the pattern. */
    protected void drawCircle(Canvas canvas, float cx, float cy, float cellSize, boolean partOfPattern, float alpha, int index) {
        paint.setColor(partOfPattern ? modeColor() : Color.WHITE);
        paint.setAlpha((int) (255 * alpha));
        canvas.drawCircle(cx, cy, partOfPattern ? cellSize * 1.5f : cellSize, paint);
    }
}
