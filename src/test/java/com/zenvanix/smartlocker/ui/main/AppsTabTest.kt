/*
 * Robolectric tests of the Apps tab on a tall screen (h2000dp), so every row is laid out at once.
 * install() registers a package and a launcher activity in the shadow package manager, which is
 * what getInstalledApps reads. openAppsTab marks setup complete, opens MainActivity, and polls
 * until the list has an adapter or the load-failed toast has appeared. Rows are read from the
 * RecyclerView's attached children: headers by tv_header, apps by tv_app_name.
 */
package com.zenvanix.smartlocker.ui.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Counts the AppLockService.PackageEvent posts it receives while registered on the default
 * EventBus. The tests register it only around the action under test.
 */
class EventCounter {
    var count = 0

    @Subscribe
    fun on(event: AppLockService.PackageEvent) { count++ }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class AppsTabTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun install(pkg: String, label: String) {
        // The label goes into nonLocalizedLabel. Every label resource stays 0, so getAppsString
        // falls back to getApplicationLabel, which returns this label.
        val app = ApplicationInfo().apply { packageName = pkg; name = label; nonLocalizedLabel = label }
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = app })
        // The resolve entry is keyed by the exact MAIN/LAUNCHER intent that getLauncherActivities
        // queries, so that query finds it.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = app } })
    }

    /**
     * Advances the main looper's clock by 50 ms instead of only running ready tasks, so short
     * delayed posts also run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Opens the main screen and waits (bounded) for the Apps tab's list or its toast. */
    private fun openAppsTab(): RecyclerView {
        AppPreferences.getInstance().setLockerSetupComplete()
        val rv = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv_installed_apps)
        // Up to 200 rounds of about 60 ms each. Whichever outcome comes first ends the wait. On a
        // timeout the list is returned as it stands and the caller's asserts fail.
        repeat(200) {
            idle()
            if (rv.adapter != null || ShadowToast.showedToast(context.getString(R.string.load_install_apps_failed))) return rv
            Thread.sleep(10)
        }
        return rv
    }

    /**
     * Maps every attached row to its header or app text in on-screen order.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { i ->
        val row = rv.getChildAt(i)
        (row.findViewById<TextView>(R.id.tv_header) ?: row.findViewById(R.id.tv_app_name)).text.toString()
    }

    private fun row(rv: RecyclerView, text: String) = (0 until rv.childCount).map { rv.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_app_name)?.text == text || it.findViewById<TextView>(R.id.tv_header)?.text == text }

    /**
     * Gives the drawable resource id the row's lock icon was created from.
     */
    private fun lockIcon(rv: RecyclerView, name: String) =
        shadowOf(row(rv, name).findViewById<ImageView>(R.id.iv_app_lock).drawable).createdFromResId

    @Test
    fun appsShowGroupedAndSortedHeadersToggleAndTapLocksApp() {
        install("com.zed.tool", "Zed")
        install("com.whatsapp", "WhatsApp")
        install("com.instagram.android", "Instagram")
        install("org.telegram.messenger", "Telegram")
        install("com.alpha.app", "Alpha")
        install("com.facebook.katana", "Facebook")
        val rv = openAppsTab()
        // Groups appear in the order Social, Messaging, Other Apps, each sorted by label whatever
        // the install order. So Facebook comes before Instagram, Telegram before WhatsApp, and
        // Alpha before Zed.
        val all = listOf("Social", "Facebook", "Instagram", "Messaging", "Telegram", "WhatsApp", "Other Apps", "Alpha", "Zed")
        assertEquals(all, rows(rv))

        // Tapping a header collapses its group and leaves the header itself. A second tap brings
        // the apps back in the same order.
        row(rv, "Social").performClick(); idle()
        assertEquals(listOf("Social", "Messaging", "Telegram", "WhatsApp", "Other Apps", "Alpha", "Zed"), rows(rv))
        row(rv, "Social").performClick(); idle()
        assertEquals(all, rows(rv))

        val events = EventCounter()
        EventBus.getDefault().register(events)
        try {
            // One tap on an app row does three things, checked below: it closes the lock icon,
            // stores the package as locked, and posts exactly one PackageEvent.
            row(rv, "Alpha").performClick()
        } finally {
            EventBus.getDefault().unregister(events)
        }
        assertEquals(R.drawable.ic_lock_closed, lockIcon(rv, "Alpha"))
        assertEquals(setOf("com.alpha.app"), AppPreferences.getInstance().lockedApps)
        assertEquals(1, events.count)
        assertTrue(ShadowToast.showedToast("Alpha Locked "))
    }

    @Test
    fun storedLockedAppShowsLockedAndTapUnlocksIt() {
        install("com.alpha.app", "Alpha")
        install("com.beta.app", "Beta")
        // Both packages are stored as locked before the tab opens, so the icons must come from the
        // stored set.
        AppPreferences.getInstance().lockedApps = setOf("com.alpha.app", "com.beta.app")
        val rv = openAppsTab()
        assertEquals(R.drawable.ic_lock_closed, lockIcon(rv, "Alpha"))

        // Unlocking removes only the tapped package from the stored set.
        row(rv, "Alpha").performClick()
        assertEquals(R.drawable.ic_lock_open, lockIcon(rv, "Alpha"))
        assertEquals(setOf("com.beta.app"), AppPreferences.getInstance().lockedApps)
        assertTrue(ShadowToast.showedToast("Alpha Unlocked "))
    }

    @Test
    fun noInstalledAppsGivesLoadFailedToast() {
        // Here only this app has a launcher activity, and getInstalledApps drops it. The list
        // comes out empty and the tab shows the failure toast.
        openAppsTab()
        assertTrue(ShadowToast.showedToast(context.getString(R.string.load_install_apps_failed)))
    }
}
