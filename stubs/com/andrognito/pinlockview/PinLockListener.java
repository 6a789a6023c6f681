/*
 * Stand-in replacement for the andrognito PinLockView library, not served by any registry:
 * the listener a PinLockView reports PIN entry to. Written from this app's callers.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    /** The PIN reached its full length. */
    void onComplete(String pin);

    /** The PIN was deleted back to empty. */
    void onEmpty();

    /** A digit was added or deleted; {@code intermediatePin} is the PIN so far. */
    void onPinChange(int pinLength, String intermediatePin);
}
