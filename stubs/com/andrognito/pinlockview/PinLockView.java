/*
 * Stand-in replacement for the andrognito PinLockView library, not served by any registry: a
 * keypad (digit Buttons and a delete key) that builds a PIN up to its length, fills the attached
 * IndicatorDots and reports change / complete / empty to its listener.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {

    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {null, "0", "delete"}};

    private final List<Button> digitButtons = new ArrayList<>();
    private ImageButton deleteButton;
    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML attributes the library reads, such as pin length and keypad text colour, are ignored
     * in this stub, and the keypad is plain Buttons in LinearLayout rows rather than the library's
     * RecyclerView grid.
     */
    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        buildKeypad();
    }

    private void buildKeypad() {
        Context context = getContext();
        int keyHeight = dp(64);
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                View cell;
                if (key == null) {
                    cell = new Space(context);
                } else if (key.equals("delete")) {
                    deleteButton = new ImageButton(context);
                    deleteButton.setImageResource(android.R.drawable.ic_input_delete);
                    deleteButton.setContentDescription("Delete");
                    deleteButton.setBackground(null);
                    deleteButton.setOnClickListener(v -> deleteDigit());
                    deleteButton.setOnLongClickListener(v -> {
                        clearDigits();
                        return true;
                    });
                    cell = deleteButton;
                } else {
                    Button button = new Button(context);
                    button.setText(key);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    button.setGravity(Gravity.CENTER);
                    button.setBackground(null);
                    button.setOnClickListener(v -> addDigit(key));
                    digitButtons.add(button);
                    cell = button;
                }
                row.addView(cell, new LayoutParams(0, keyHeight, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    /** The dots that show how many digits are entered; they take this view's PIN length. */
    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        if (dots != null) {
            dots.setPinLength(pinLength);
            dots.updateDot(pin.length());
        }
    }

    /** Digits in a complete PIN (default 4); clears the PIN entered so far. */
    public void setPinLength(int pinLength) {
        this.pinLength = Math.max(1, pinLength);
        pin.setLength(0);
        if (indicatorDots != null) indicatorDots.setPinLength(this.pinLength);
        updateDots();
    }

    /** Text colour of the keypad (digits and delete key). */
    public void setTextColor(int color) {
        for (Button button : digitButtons) button.setTextColor(color);
        deleteButton.setColorFilter(color);
    }

    /** Clears the PIN entered so far and empties the dots, without calling the listener. */
    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }

    private void addDigit(String digit) {
        if (pin.length() >= pinLength) return;
        pin.append(digit);
        updateDots();
        String value = pin.toString();
        if (listener != null) {
            listener.onPinChange(value.length(), value);
            if (value.length() == pinLength) listener.onComplete(value);
        }
    }

    private void deleteDigit() {
        if (pin.length() == 0) return;
        pin.setLength(pin.length() - 1);
        updateDots();
        notifyShortened();
    }

    private void clearDigits() {
        if (pin.length() == 0) return;
        pin.setLength(0);
        updateDots();
        notifyShortened();
    }

    private void notifyShortened() {
        if (listener == null) return;
        String value = pin.toString();
        listener.onPinChange(value.length(), value);
        if (value.isEmpty()) listener.onEmpty();
    }

    private void updateDots() {
        if (indicatorDots != null) indicatorDots.updateDot(pin.length());
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
