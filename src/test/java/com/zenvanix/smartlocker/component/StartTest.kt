/*
 * Checks start-up from the manifest's launcher intent. A fresh install finishes MainActivity and
 * forwards to SetupActivity, with the unique ServiceWorker job already registered. A finished
 * setup keeps MainActivity open with its two tabs. launch() asserts that the launcher intent
 * targets MainActivity before building it, so a manifest change fails here first.
 */
package com.zenvanix.smartlocker.component

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkManager
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.ui.main.MainActivity
import com.zenvanix.smartlocker.ui.setup.SetupActivity
import com.zenvanix.smartlocker.worker.ServiceWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The application starts, builds its graph and schedules its worker; the launcher opens. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: MainApplication = ApplicationProvider.getApplicationContext()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun freshInstallIsSentToSetup() {
        val activity = launch()
        assertEquals(SetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Exactly one job is registered under the unique name ServiceWorker.TAG by the time the
        // first activity has been set up.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(ServiceWorker.TAG).get()
        assertEquals(1, work.size)
    }

    @Test
    fun completedSetupOpensTheMainScreenWithInjectedTabs() {
        AppPreferences.getInstance().setLockerSetupComplete()
        val activity = launch()
        // Idling lets the pager adapter and its fragments attach before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        val pager = activity.findViewById<ViewPager>(ViewIds.PAGER)
        assertEquals(listOf("Apps", "Wallpapers"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // The page fragments get their view-model factory from the graph through the activity.
        val fragments = activity.supportFragmentManager.fragments
        // Every attached fragment must be a BaseFragment, and the cast fails the test for any
        // other. Each one must also hold a factory.
        assertTrue(fragments.isNotEmpty() && fragments.all { (it as com.zenvanix.smartlocker.ui.BaseFragment).viewModelFactory != null })
    }
}
