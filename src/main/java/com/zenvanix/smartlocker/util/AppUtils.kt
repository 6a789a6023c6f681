/*
 * Context helpers that list launcher-visible apps with their labels, locate the saved lock-screen
 * background, check usage-stats access, and start or stop the locker service. getInstalledApps
 * drives the listing. getLauncherActivities queries MAIN/LAUNCHER activities, a label resource is
 * picked for each activity, getAppsString resolves it, and each entry becomes an AppInfo with an
 * android.resource icon URI. The three service helpers always write the enabled flag to
 * AppPreferences first. They send the locker intent only when AppLockService.isRunning doesn't
 * already match the wanted state.
 */
package com.zenvanix.smartlocker.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.zenvanix.smartlocker.component.AppInfo
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import java.io.File
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * Installs or updates the security provider through Play services. The repairable and
 * not-available failures are only printed, so the caller carries on with the provider the platform
 * already has.
 */
fun Context.initializeSSL() {
    try {
        SSLContext.getInstance("TLSv1.2")
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    try {
        ProviderInstaller.installIfNeeded(applicationContext)
    } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
    } catch (e: GooglePlayServicesNotAvailableException) {
        e.printStackTrace()
    }
}

/**
 * Resolves a display name in two steps: first the label resource labelRes of packageName, then,
 * only when labelRes is 0, the application label from its ApplicationInfo. Returns an empty string
 * when neither step yields a name. Examples are a nonzero labelRes that getText can't resolve, or
 * a label lookup for a package that isn't installed.
 */
fun Context.getAppsString(packageName: String, labelRes: Int): String {
    val appContext = applicationContext
    val packageManager = appContext.packageManager
    val appName = packageManager.getText(packageName, labelRes, null)
    if (appName != null) {
        return appName.toString()
    }
    if (labelRes == 0) {
        try {
            val applicationInfo = packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            return packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
    return ""
}

/**
 * Returns an empty list for a null context. Otherwise it returns every activity that answers
 * ACTION_MAIN with CATEGORY_LAUNCHER, and this app's own launcher entry is included.
 */
fun getLauncherActivities(context: Context?): List<ResolveInfo> {
    return if (context == null) {
        ArrayList()
    } else {
        val appContext = context.applicationContext
        val packageManager = appContext.packageManager
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        packageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA)
    }
}

/**
 * Fixed path in the app's private files directory for the chosen lock-screen background. The file
 * may not exist yet, and the drawer's wallpaper reset deletes it.
 */
fun Context.getBackgroundFile(): File {
    return File(filesDir.toString() + File.separator + "background.jpg")
}

fun Context.getInstalledApps(): List<AppInfo> {
    val result = ArrayList<AppInfo>()
    val launcherActivities = getLauncherActivities(this)
    for (info in launcherActivities) {
        val activityInfo = info.activityInfo
        val app = activityInfo.applicationInfo
        // The label resource falls back from the resolve entry to the activity to the application.
        // When all three are 0, getAppsString reads the application label instead, which is where
        // a nonLocalizedLabel comes from.
        var labelRes = info.labelRes
        if (labelRes == 0) {
            labelRes = activityInfo.labelRes
        }
        if (labelRes == 0) {
            labelRes = app.labelRes
        }
        val iconUri = Uri.parse(
            StringBuilder()
                .append("android.resource://")
                .append(app.packageName)
                .append("/")
                .append(app.icon)
                .toString()
        )

        val newInfo = AppInfo(
            getAppsString(activityInfo.packageName, labelRes), activityInfo
                .packageName, iconUri, false
        )
        // This app's own launcher entry is dropped, so the locker never lists itself. With no
        // other launcher apps the result is empty.
        if (activityInfo.packageName != packageName)
            result.add(newInfo)
    }
    return result
}

/**
 * Checks whether the AppOps Service allows usage stats access for our package.
 * Without the usage stats API there is nothing to grant, so access counts as enabled.
 */
fun Context.isUserStatsPermissionEnabled(): Boolean {
    if (!Compat.isLollipopOrLater) {
        return true
    }
    try {
        val packageManager = this.packageManager
        val applicationInfo = packageManager
            .getApplicationInfo(this.packageName, 0)
        // A missing AppOps service gives mode -1. Only MODE_ALLOWED counts as enabled, so -1,
        // MODE_DEFAULT and MODE_IGNORED all return false.
        val appOpsManager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        val mode = appOpsManager
            ?.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,
                applicationInfo.packageName
            ) ?: -1
        return mode == AppOpsManager.MODE_ALLOWED
    } catch (e: PackageManager.NameNotFoundException) {
    }

    // Reached only when this package's own ApplicationInfo can't be found.
    return false
}

/**
 * Marks the locker enabled even when the service is already running. It then starts the service as
 * a foreground service on Oreo and later, where background service starts are restricted.
 * setPackage keeps the action intent inside this app.
 */
fun Context.startLockerServiceExternal() {
    AppPreferences.getInstance().setLockerEnabled(true)
    if (!AppLockService.isRunning) {
        try {
            val intent = Intent("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION")
            intent.setPackage(packageName)
            if (Compat.isAtLeastOreo) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/**
 * Same as startLockerServiceExternal, except that the intent also carries the boolean extra
 * com.example.newsmartlockerFIRST_LAUNCH_FLAG set to true.
 */
fun Context.startLockerServiceInternal() {
    AppPreferences.getInstance().setLockerEnabled(true)
    if (!AppLockService.isRunning) {
        try {
            val intent = Intent("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION")
            intent.putExtra("com.example.newsmartlockerFIRST_LAUNCH_FLAG", true)
            intent.setPackage(packageName)
            if (Compat.isAtLeastOreo) {
                startForegroundService(intent)
            } else {
            startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/**
 * Clears the enabled flag first, so the preference reads off even when no service is running. The
 * stop intent is sent only while isRunning is true.
 */
fun Context.stopLockerService() {
    AppPreferences.getInstance().setLockerEnabled(false)
    if (AppLockService.isRunning) {
        try {
            val intent = Intent("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION")
            intent.setPackage(packageName)
            stopService(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
