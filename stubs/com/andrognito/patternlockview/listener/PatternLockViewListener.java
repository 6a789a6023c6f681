/*
 * Stand-in replacement for the andrognito PatternLockView library, not served by any registry:
 * the listener a PatternLockView reports a drawing to. Written from this app's callers.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** The first dot of a new drawing was hit. */
    void onStarted();

    /** A dot was added; the list holds the dots drawn so far, in order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list holds the whole drawing, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The drawing was cleared. */
    void onCleared();
}
