package com.zenvanix.smartlocker.component

import android.app.Application
import android.app.Dialog
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.zenvanix.smartlocker.foreground.PollingThread
import com.zenvanix.smartlocker.ui.widgets.LockScreenDialog
import com.zenvanix.smartlocker.util.startLockerServiceExternal
import com.zenvanix.smartlocker.util.stopLockerService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder

@RunWith(RobolectricTestRunner::class)
class LockerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: ServiceController<AppLockService>

    @Before
    fun startLocker() {
        ShadowSettings.setCanDrawOverlays(true)
        AppPreferences.getInstance().lockedApps = setOf(LOCKED)
        AppPreferences.getInstance().setLockMethod(102)
        AppPreferences.getInstance().setPin("1234")
        app.startLockerServiceExternal()
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(AppLockService::class.java, intent).create().startCommand(0, 1)
    }

    @After
    fun stopLocker() {
        if (AppLockService.isRunning) service.destroy()
    }

    /** Brings [pkg] to the front; returns the lock dialog shown over it, or null. */
    private fun front(pkg: String): Dialog? {
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent(
            EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build()
        )
        repeat(if (pkg == LOCKED) 30 else 6) {
            Thread.sleep(80)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is LockScreenDialog && dialog.isShowing) return dialog
        }
        return null
    }

    private fun typePin(dialog: Dialog, pin: String) {
        for (digit in pin) click(dialog.window!!.decorView, digit.toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(view: View, text: String) {
        if (view is Button && view.text == text) view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) click(view.getChildAt(i), text)
    }

    @Test
    fun lockedAppIsLockedUntilUnlockedAndAgainAfterSettingsChange() {
        val dialog = front(LOCKED)!!
        assertTrue(AppLockService.isRunning)
        typePin(dialog, "1234")
        assertFalse(dialog.isShowing)

        assertEquals(null, front(OTHER))
        assertEquals(null, front(LOCKED))

        // A lock-list or instant-lock change (event without a name) forgets unlocked apps.
        AppPreferences.getInstance().setFastLockEnabled(true)
        EventBus.getDefault().post(AppLockService.PackageEvent())
        front(OTHER)
        typePin(front(LOCKED)!!, "1234")
        front(OTHER)
        assertTrue(front(LOCKED) != null)
    }

    @Test
    fun disablingTheLockerStopsServiceAndMonitor() {
        app.stopLockerService()
        val stopped = shadowOf(app).nextStoppedService
        assertEquals("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION", stopped.action)
        assertFalse(AppPreferences.getInstance().isLockerEnabled)
        service.destroy()
        assertFalse(AppLockService.isRunning)
        assertEquals(null, front(LOCKED))
        assertFalse(Thread.getAllStackTraces().keys.any { it is PollingThread && it.isAlive })
    }

    companion object {
        const val LOCKED = "com.locked.app"
        const val OTHER = "com.other.app"
    }
}
