/*
 * Asks for dark status-bar icons on Marshmallow and later by adding the light-status-bar flag to
 * this view's existing system UI flags. Earlier versions are left unchanged.
 */
package com.zenvanix.smartlocker.util

import android.view.View

fun View.setLightStatusBar() {
    if (Compat.isMarshmallowOrLater) {
        @Suppress("DEPRECATION")
        systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
