/*
 * Robolectric driver that boots the application, follows the chain of started activities from the
 * launcher intent, and prints the visible texts of the last screen and of any dialog still
 * showing. Preferences are seeded before launch so that activities see a finished setup. When a
 * package to lock is given, the locker service is built from the intent startLockerServiceExternal
 * recorded. The package is also installed into the shadow package manager, and a foreground usage
 * event gives the service's monitor something to react to.
 */
package com.zenvanix.smartlocker

import android.app.Activity
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.startLockerServiceExternal
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

/**
 * Not a test (surefire's default includes skip it): starts the app as Android would under
 * Robolectric, the application and then the manifest's launcher activity, follows the activities it
 * starts, and prints the texts the screen shows. Run it with the README's start command.
 * -Dstart.setup=done starts as a user who finished setup (PIN 1234); -Dstart.lock=PACKAGE also
 * locks that app, starts the locker and brings the app to the front.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun start() {
        val locked = System.getProperty("start.lock")
        // Locking implies a finished setup, so either property seeds PIN 1234, lock method 102 and
        // the setup-complete flag before any activity reads them.
        if (locked != null || System.getProperty("start.setup") == "done") {
            AppPreferences.getInstance().apply { setPin("1234"); setLockMethod(102); setLockerSetupComplete() }
        }
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var activity: Activity? = null
        // Each started activity is built and set up in turn. An intent with no component, such as
        // an implicit view intent, ends the chain, so activity holds the last screen reached.
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            // Two rounds of 100 ms let background loads post their results and the main looper run
            // them before the next started activity is read.
            idle(2)
            intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
        }
        println("== Screen: " + activity!!.javaClass.simpleName)
        printTexts(activity.window.decorView)
        // Locking runs after the screen texts are printed, so a lock dialog it raises shows up
        // only in the dialog section below.
        if (locked != null) bringLockedAppToFront(locked)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog")
            printTexts(it.window!!.decorView)
        }
    }

    private fun bringLockedAppToFront(locked: String) {
        // Overlay permission is granted first, since the lock dialog is drawn over the app in
        // front.
        ShadowSettings.setCanDrawOverlays(true)
        AppPreferences.getInstance().lockedApps = setOf(locked)
        // Installs the package with its name as label plus the default app icon, so the package
        // manager can resolve the locked app.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = locked
            applicationInfo = ApplicationInfo().apply { packageName = locked; nonLocalizedLabel = locked }
        })
        shadowOf(context.packageManager).setApplicationIcon(locked, context.getDrawable(android.R.drawable.sym_def_app_icon))
        // Under Robolectric the start call only records the intent, so the service is built from
        // that intent and created by hand.
        context.startLockerServiceExternal()
        Robolectric.buildService(AppLockService::class.java, shadowOf(context).nextStartedService).create()
        // A MOVE_TO_FOREGROUND usage event stamped with the current time is the input the
        // foreground monitor reads.
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addEvent(
            EventBuilder.buildEvent().setPackage(locked).setClass("$locked.Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build()
        )
        // Twenty rounds, about two seconds, give the polling thread time to pick up the event and
        // post the dialog.
        idle(20)
        println("== $locked came to the front")
    }

    /**
     * Sleeping lets background threads make progress between rounds, and idling then runs whatever
     * they posted to the main looper.
     */
    private fun idle(times: Int) = repeat(times) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Walks the view tree depth first and skips hidden subtrees. It prints the text of every
     * TextView with non-blank text, buttons included.
     */
    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
