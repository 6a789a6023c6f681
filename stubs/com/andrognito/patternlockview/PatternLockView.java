/*
 * Stand-in replacement for the andrognito PatternLockView library, not served by any registry:
 * an N x N grid of dots (N = 3..6) taking a pattern drawn by touch, drawn in the colour of its view
 * mode (0 correct, 2 wrong), reporting started / progress / complete / cleared to its listeners.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    /** One dot of the grid, by row and column (both from 0). */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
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

    /** A dot counts as hit within this share of the smaller cell side from its centre. */
    private static final float HIT_RADIUS_FACTOR = 0.3f;
    /** The path colour in the wrong view mode. */
    private static final int WRONG_STATE_COLOR = 0xFFF4511E;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private boolean[][] selected;
    private int dotCount = 3;
    private boolean wrong;
    private boolean inputEnabled = true;
    private boolean hapticFeedback = true;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private final float dotRadius;
    private final float selectedDotRadius;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set reaches only the View superclass, so the XML attributes the library reads,
     * such as dot count and state colours, have no effect in this stub; they take effect only
     * through the setters below.
     */
    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = dp(5);
        selectedDotRadius = dp(12);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(dp(3));
        selected = new boolean[dotCount][dotCount];
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---- members the app calls ----

    public void addPatternLockListener(PatternLockViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    /** Clears the drawing, returns to the correct view mode and reports onCleared. */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    /** Grid size N (N x N dots), 3 to 6; clears the current drawing. */
    public void setDotCount(int dotCount) {
        this.dotCount = Math.max(3, Math.min(6, dotCount));
        selected = new boolean[this.dotCount][this.dotCount];
        resetPattern();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /** 0 shows the pattern in the correct-state colour, 2 in the wrong-state colour. */
    public void setViewMode(int viewMode) {
        // Any mode other than 2 is drawn as correct, so mode 1, the library's auto-draw mode, does
        // not animate the pattern in this stub.
        wrong = viewMode == 2;
        invalidate();
    }

    public void setEnableHapticFeedback(boolean enabled) {
        hapticFeedback = enabled;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        hapticFeedback = enabled;
    }

    /** Path width in pixels. */
    public void setPathWidth(int pathWidth) {
        pathPaint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    // ---- geometry ----

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The not yet selected dot within hit radius of (x, y), or null. */
    private Dot hitDot(float x, float y) {
        float radius = HIT_RADIUS_FACTOR * Math.min(cellWidth(), cellHeight());
        if (radius <= 0) return null;
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                if (selected[row][column]) continue;
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) return new Dot(row, column);
            }
        }
        return null;
    }

    /**
     * Follows the finger from the last point to (x, y) in small steps, so that a dot passed over
     * between two touch events is still hit.
     */
    private void trackTo(float x, float y) {
        float step = Math.max(1f, HIT_RADIUS_FACTOR * Math.min(cellWidth(), cellHeight()) / 2f);
        float dx = x - fingerX;
        float dy = y - fingerY;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy) / step);
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            hitAt(fingerX + dx * t, fingerY + dy * t);
        }
        fingerX = x;
        fingerY = y;
    }

    private void hitAt(float x, float y) {
        Dot dot = hitDot(x, y);
        if (dot == null) return;
        if (pattern.isEmpty()) {
            for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
        }
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        if (hapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(progress);
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) java.util.Arrays.fill(row, false);
        drawing = false;
        wrong = false;
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                fingerX = event.getX();
                fingerY = event.getY();
                hitAt(fingerX, fingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return true;
                for (int h = 0; h < event.getHistorySize(); h++) {
                    trackTo(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                trackTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) return true;
                trackTo(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    List<Dot> complete = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(complete);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) clearPattern();
                return true;
            default:
                return false;
        }
    }

    // ---- size and drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) dp(280);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec),
                resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wrong-state colour is fixed in this stub, unlike the library, which takes it from an
        // attribute or setWrongStateColor.
        int color = wrong ? WRONG_STATE_COLOR : correctStateColor;
        pathPaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1);
            Dot b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()),
                    centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), fingerX, fingerY,
                    pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean on = selected[row][column];
                dotPaint.setColor(on ? color : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row),
                        on ? selectedDotRadius : dotRadius, dotPaint);
            }
        }
    }
}
