/*
 * Activity extensions that guide the user through the locker's permissions: overlay drawing,
 * usage-stats access and fingerprint setup. Each one uses the same permission dialog layout, whose
 * OK button opens a system settings screen. checkUsagePermission starts the locker service when
 * access is already held, or before Lollipop. Otherwise it watches the usage-stats app op so that
 * finishLockerSetup runs once the mode becomes allowed. The file-level listener holds only the
 * watcher from the latest tap. Java callers see these functions on the class PermissionUtils.
 */
@file:JvmName("PermissionUtils")

package com.zenvanix.smartlocker.util

import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.ui.main.MainActivity
import com.zenvanix.smartlocker.ui.widgets.CustomToast

/**
 * Returns true at once below Marshmallow or when the overlay permission is held. Otherwise it
 * shows the dialog and returns false without waiting, so the result reflects only the state at
 * call time.
 */
fun Activity.canDrawOverlay(): Boolean {
    val activity = this
    val canDraw: Boolean
    // canDrawOverlays exists only from Marshmallow on, and the version check short-circuits before
    // it is called on older systems.
    if (Compat.isMarshmallowOrLater && !Settings.canDrawOverlays(activity)) {
        canDraw = false
        // Touching outside the dialog does not close it.
        val dialog = Dialog(activity, R.style.CustomDialogStyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_permission_view)
        val title: TextView = dialog.findViewById(R.id.label)
        title.setText(R.string.overlay_message)
        val iv: AppCompatImageView = dialog.findViewById(R.id.iv_logo)
        iv.setImageResource(R.drawable.ic_overlay)
        val okBtn: TextView = dialog.findViewById(R.id.okBtn)
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps that arrive after the activity is finishing or destroyed do nothing, so
                // settings are never started from a dead activity.
                if (isActivityAlive(activity)) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.packageName)
                    )
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // When no activity handles the overlay action, a toast tells the user what
                        // to enable.
                        Toast.makeText(activity, "Please enable overlay in settings", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        val cancelBtn: TextView = dialog.findViewById(R.id.cancelBtn)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isActivityAlive(activity) && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    } else {
        canDraw = true
    }
    return canDraw
}

/** The usage-access watcher of the last tap, still waiting for access. */
private var usageOpListener: AppOpsManager.OnOpChangedListener? = null

/**
 * Returns true when the service was started, either before Lollipop or with access already
 * granted. Returns false after showing the dialog. In that case setup completes later through the
 * op watcher, not through this return value.
 */
fun Activity.checkUsagePermission(): Boolean {
    val activity = this
    if (!Compat.isLollipopOrLater) {
        activity.startLockerServiceInternal()
    } else if (!activity.isUserStatsPermissionEnabled()) {
        val dialog = Dialog(activity, R.style.CustomDialogStyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.dialog_permission_view)
        val okBtn: TextView = dialog.findViewById(R.id.okBtn)
        okBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only isFinishing is checked here, unlike the overlay dialog, which also checks
                // for a destroyed activity.
                if (!activity.isFinishing && dialog.isShowing) {
                    dialog.dismiss()
                    val appOps: AppOpsManager? =
                        activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?

                    if (appOps != null) {
                        // Watches the usage-stats op so setup finishes as soon as access is
                        // granted in settings. A watcher from an earlier tap is stopped first.
                        usageOpListener?.let { appOps.stopWatchingMode(it) }
                        // The watcher fires on every mode change of the op for this package,
                        // including a revoke, so the callback checks the current mode itself.
                        appOps.startWatchingMode(
                            AppOpsManager.OPSTR_GET_USAGE_STATS,
                            activity.packageName,
                            object : AppOpsManager.OnOpChangedListener {
                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                override fun onOpChanged(op: String?, packageName: String?) {
                                    // Checks the mode for this process's uid. Any mode other than
                                    // MODE_ALLOWED returns early and keeps the watcher active for
                                    // the next change.
                                    if (appOps.checkOpNoThrow(
                                            AppOpsManager.OPSTR_GET_USAGE_STATS,
                                            Process.myUid(),
                                            activity.packageName
                                        ) != AppOpsManager.MODE_ALLOWED
                                    ) {
                                        return
                                    }
                                    // Stops watching and clears the field before finishing setup,
                                    // so a later mode change cannot run finishLockerSetup a second
                                    // time.
                                    appOps.stopWatchingMode(this)
                                    usageOpListener = null
                                    activity.finishLockerSetup()
                                }
                            }.also { usageOpListener = it })
                    }
                    val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    // Opens usage-access settings in a new task that is cleared first.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    try {
                        activity.startActivity(intent)
                        val textTip: String =
                            activity.getText(R.string.tip_select_service).toString()
                        val appName = activity.getString(R.string.app_name)
                        // Plain text replacement fills every literal %s in the tip with the app
                        // name, without String.format.
                        val tip = textTip.replace("%s", appName)
                        CustomToast.makeText(activity, tip, Toast.LENGTH_LONG, true)
                            .show()
                    } catch (e: Exception) {
                        // A missing handler or a security error falls back to the general settings
                        // screen plus a toast. Any other exception is dropped without a message.
                        if (e is ActivityNotFoundException || e is SecurityException) {
                            try {
                                activity.startActivity(Intent("android.settings.SETTINGS"))
                            } catch (e1: ActivityNotFoundException) {
                                e1.printStackTrace()
                            }
                            CustomToast.makeText(
                                activity,
                                "Open usage access and enable " + activity.getString(R.string.app_name),
                                Toast.LENGTH_LONG,
                                true
                            ).show()
                        }
                    }
                }
            }
        })
        val cancelBtn: TextView = dialog.findViewById(R.id.cancelBtn)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                // Cancel also stops the locker service, so declining usage access turns the locker
                // off.
                activity.stopLockerService()
            }
        })
        val iv: AppCompatImageView = dialog.findViewById(R.id.iv_logo)
        iv.setImageResource(R.drawable.ic_usage)
        dialog.show()

        // The op watcher registered on OK completes setup, not the caller.
        return false
    } else {
        activity.startLockerServiceInternal()
    }
    return true
}

/**
 * Always shows the dialog and does not check for an enrolled fingerprint. OK opens security
 * settings. Cancel, and a failed settings launch, both show the same toast.
 */
fun Activity.enableFingerprint() {
    val activity = this
    val dialog = Dialog(activity, R.style.CustomDialogStyle)
    dialog.setCanceledOnTouchOutside(false)
    dialog.setContentView(R.layout.dialog_permission_view)
    val title: TextView = dialog.findViewById(R.id.label)
    title.setText(R.string.finger_dialog_title)

    val okBtn: TextView = dialog.findViewById(R.id.okBtn)
    okBtn.setOnClickListener(object : View.OnClickListener {

        override fun onClick(view: View?) {
            if (isActivityAlive(activity)) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                val intent = Intent(Settings.ACTION_SECURITY_SETTINGS)
                // Security settings open in a new task that is cleared first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        activity,
                        "Please register fingerprint before",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    })
    val cancelBtn: TextView = dialog.findViewById(R.id.cancelBtn)
    cancelBtn.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            Toast.makeText(
                activity,
                "Please register fingerprint before",
                Toast.LENGTH_SHORT
            ).show()
        }
    })
    dialog.show()
}

/**
 * Marks setup complete, then starts the service, then relaunches MainActivity as the root of a
 * cleared new task and finishes this activity.
 */
fun Activity.finishLockerSetup() {
    val activity = this
    AppPreferences.getInstance().setLockerSetupComplete()
    activity.startLockerServiceInternal()
    val intent = Intent(activity, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
    activity.finish()
}

fun isActivityAlive(activity: Activity?): Boolean {
    // A null activity counts as not alive. Otherwise the activity must be neither finishing nor
    // destroyed.
    return if (activity == null) false else !activity.isFinishing && !activity.isDestroyed()
}
