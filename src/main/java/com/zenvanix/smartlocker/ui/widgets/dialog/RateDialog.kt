/*
 * Builds the rate prompt as an AlertDialog.Builder that comes with its texts and both buttons, and
 * callers still call show() on it. The positive button opens the app's store page by package name,
 * trying the store app first, then the web page, and showing a toast when neither can be opened.
 */
package com.zenvanix.smartlocker.ui.widgets.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to rate the app. "Rate" opens the app's store page (the store app, else the web
 * page); "Later" just closes the dialog.
 */
class RateDialog(context: Context) : AlertDialog.Builder(context) {

    init {
        setTitle("Rate this app")
        setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!")
        setPositiveButton("Rate") { _, _ -> openStorePage(context) }
        setNegativeButton("Later", null)
    }

    /**
     * Each fallback runs only when the previous startActivity finds no activity for the intent.
     * The package name comes from the context, so a build with another application id opens its
     * own page.
     */
    private fun openStorePage(context: Context) {
        val packageName = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (noStoreApp: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                )
            } catch (noBrowser: ActivityNotFoundException) {
                Toast.makeText(context, "No app found to open the store page", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
