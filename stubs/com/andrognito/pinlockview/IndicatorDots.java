/*
 * Stand-in replacement for the andrognito PinLockView library, not served by any registry:
 * the row of indicator dots beside a PinLockView, one dot per PIN digit, filled up to the number
 * of digits entered. Own code written from this app's callers, members they call only.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    private int pinLength = 4;
    private int filled;
    private int dotColor;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes the library reads (dot diameter, spacing, filled and empty backgrounds,
     * indicator type) are ignored in this stub; every dot is a 14 dp circle with an 8 dp margin.
     */
    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Until a style is picked, the dots take the theme's primary text colour.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        dotColor = a.getColor(0, Color.BLACK);
        a.recycle();
        rebuild();
    }

    /** Light dots, for a dark background. */
    public void setLightDots() {
        dotColor = Color.WHITE;
        refresh();
    }

    /** Dark dots, for a light background. */
    public void setDarkDots() {
        dotColor = Color.BLACK;
        refresh();
    }

    /** Number of dots shown (the PIN length); set by the PinLockView it is attached to. */
    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        filled = Math.min(filled, pinLength);
        rebuild();
    }

    /** Fills the first {@code length} dots; called by the PinLockView on every change. */
    void updateDot(int length) {
        filled = Math.max(0, Math.min(length, pinLength));
        refresh();
    }

    private void rebuild() {
        removeAllViews();
        int size = dp(14);
        int margin = dp(8);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(dot, lp);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = i < filled;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setStroke(dp(1), dotColor);
            shape.setColor(on ? dotColor : Color.TRANSPARENT);
            View dot = getChildAt(i);
            dot.setBackground(shape);
            dot.setSelected(on);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
