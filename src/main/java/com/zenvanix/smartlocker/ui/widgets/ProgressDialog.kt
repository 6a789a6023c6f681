package com.zenvanix.smartlocker.ui.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A small dialog with a spinner and a message, built in code.
 */
class ProgressDialog(context: Context, message: CharSequence) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                setPadding(padding, 0, 0, 0)
            })
        }
        setContentView(content)
    }

    companion object {
        /** Builds the dialog and shows it at once. */
        @JvmStatic
        fun show(context: Context, message: CharSequence): ProgressDialog =
            ProgressDialog(context, message).apply { show() }
    }
}
