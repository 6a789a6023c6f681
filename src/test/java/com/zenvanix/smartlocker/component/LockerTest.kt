/*
 * Robolectric tests of the locking path: AppLockService started through
 * startLockerServiceExternal, ForegroundMonitor reading shadow usage events, and a
 * LockScreenDialog over locked apps. Every test starts from the same state: one locked package,
 * PIN 1234, a created and started service, and a listener recording the last package the monitor
 * reported. front() injects a MOVE_TO_FOREGROUND event and waits on that listener, so the dialog
 * check runs only after the monitor has handled the event or the wait has run out.
 */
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
import androidx.work.Data
import androidx.work.WorkerParameters
import com.zenvanix.smartlocker.foreground.ForegroundMonitor
import com.zenvanix.smartlocker.foreground.PollingThread
import com.zenvanix.smartlocker.foreground.listener.AppChangeListener
import com.zenvanix.smartlocker.ui.widgets.LockScreenDialog
import com.zenvanix.smartlocker.util.startLockerServiceExternal
import com.zenvanix.smartlocker.util.stopLockerService
import com.zenvanix.smartlocker.worker.ServiceWorker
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
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class LockerTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var service: ServiceController<AppLockService>
    private var seen: String? = null
    /**
     * Holds the last package the monitor reported. front() polls it, and the disable test expects
     * it to stay null.
     */
    private val watcher = AppChangeListener { seen = it.packageName }

    @Before
    fun startLocker() {
        // Seeds the same PIN and lock method that AppStart uses, plus one locked package, before
        // the service starts and reads them.
        ShadowSettings.setCanDrawOverlays(true)
        AppPreferences.getInstance().lockedApps = setOf(LOCKED)
        AppPreferences.getInstance().setLockMethod(102)
        AppPreferences.getInstance().setPin("1234")
        // Under Robolectric the start call only records the intent. Building the service from it
        // and calling startCommand runs its real onCreate and onStartCommand.
        app.startLockerServiceExternal()
        val intent = shadowOf(app).nextStartedService
        service = Robolectric.buildService(AppLockService::class.java, intent).create().startCommand(0, 1)
        ForegroundMonitor.addListener(watcher)
    }

    @After
    fun stopLocker() {
        ForegroundMonitor.removeListener(watcher)
        // Guarded because two tests destroy the service themselves, and destroying it twice isn't
        // needed.
        if (AppLockService.isRunning) service.destroy()
    }

    /** Brings [pkg] to the front, waits till the monitor reports it; returns the lock dialog shown, or null. */
    private fun front(pkg: String): Dialog? {
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent(
            EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
                .setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build()
        )
        // Waits at most 40 rounds of 50 ms, two seconds in all. If pkg is never reported, the loop
        // simply ends and the dialog check decides the result.
        for (i in 0 until 40) {
            if (seen == pkg) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only a LockScreenDialog that is still showing counts. An earlier dialog that was
        // dismissed by the PIN gives null.
        val dialog = ShadowDialog.getLatestDialog()
        return if (dialog is LockScreenDialog && dialog.isShowing) dialog else null
    }

    private fun typePin(dialog: Dialog, pin: String) {
        // Presses, for each digit, every keypad Button labelled with it. The final idle lets the
        // dialog act on the complete PIN.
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

        // Once unlocked, neither another app nor a return to the unlocked app brings up a lock
        // dialog.
        assertEquals(null, front(OTHER))
        assertEquals(null, front(LOCKED))

        // A lock-list or instant-lock change (event without a name) forgets unlocked apps.
        AppPreferences.getInstance().setFastLockEnabled(true)
        EventBus.getDefault().post(AppLockService.PackageEvent())
        // With instant lock on, leaving the app after unlocking relocks it. So after OTHER,
        // unlock, OTHER, the last front(LOCKED) shows the dialog again.
        front(OTHER)
        typePin(front(LOCKED)!!, "1234")
        front(OTHER)
        assertTrue(front(LOCKED) != null)
    }

    @Test
    fun disablingTheLockerStopsServiceAndMonitor() {
        // The stop is seen through the intent Robolectric records. The service is then destroyed
        // by hand, as the system would do after stopService.
        app.stopLockerService()
        val stopped = shadowOf(app).nextStoppedService
        assertEquals(ACTION, stopped.action)
        assertFalse(AppPreferences.getInstance().isLockerEnabled)
        service.destroy()
        assertFalse(AppLockService.isRunning)
        // The poller ends after its current round (it polls every 100 ms).
        val polling = { Thread.getAllStackTraces().keys.any { it is PollingThread && it.isAlive } }
        // Waits up to 20 times 50 ms for every PollingThread to end.
        for (i in 0 until 20) if (polling()) Thread.sleep(50)
        assertFalse(polling())
        // With the monitor stopped, a locked app in front gets no dialog and the listener never
        // hears of any package.
        assertEquals(null, front(LOCKED))
        assertEquals(null, seen)
    }

    @Test
    fun serviceWorkerRestartsTheServiceOnlyWhileEnabled() {
        // Starts with no service running, so isRunning is false. The parameters come from the
        // first declared WorkerParameters constructor, called reflectively with a random id, empty
        // data and tags, default extras, attempt count 0 and nulls for the rest.
        service.destroy()
        // Only the context is read; the parameters WorkManager would fill are left empty.
        val params = WorkerParameters::class.java.constructors[0].newInstance(
            UUID.randomUUID(), Data.EMPTY, emptyList<String>(), WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null
        ) as WorkerParameters
        // With the locker disabled the worker sends nothing. Once it is enabled, the same worker
        // sends the locker action intent.
        AppPreferences.getInstance().setLockerEnabled(false)
        ServiceWorker(app, params).doWork()
        assertEquals(null, shadowOf(app).nextStartedService)
        AppPreferences.getInstance().setLockerEnabled(true)
        ServiceWorker(app, params).doWork()
        assertEquals(ACTION, shadowOf(app).nextStartedService.action)
    }

    companion object {
        const val ACTION = "com.example.smartlocker.component.APP_LOCK_INTENT_ACTION"
        const val LOCKED = "com.locked.app"
        const val OTHER = "com.other.app"
    }
}
