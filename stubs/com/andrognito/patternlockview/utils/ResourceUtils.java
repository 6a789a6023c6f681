/*
 * Stand-in replacement for the andrognito PatternLockView library, not served by any registry:
 * its resource helper, holding only what this app calls.
 */
package com.andrognito.patternlockview.utils;

import android.content.Context;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The dimension resource {@code dimenRes} in pixels for the context's display. */
    public static float getDimensionInPx(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }
}
