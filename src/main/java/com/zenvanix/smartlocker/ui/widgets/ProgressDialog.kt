/*
 * Wraps the platform's deprecated progress dialog so a caller can create and show one with a
 * message in a single call, keeping the result in order to dismiss it.
 */
package com.zenvanix.smartlocker.ui.widgets

import android.content.Context

/**
 * A spinner with a message, shown while something loads.
 */
@Suppress("DEPRECATION")
class ProgressDialog(context: Context) : android.app.ProgressDialog(context) {

    companion object {
        /** Builds the dialog and shows it at once. */
        @JvmStatic
        fun show(context: Context, message: CharSequence): ProgressDialog =
            ProgressDialog(context).apply { setMessage(message); show() }
    }
}
