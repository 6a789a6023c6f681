/*
 * Shows LockScreenDialog for a locked package on the application context and checks each way it
 * can end: PIN, pattern, fingerprint, recovery answer and the back key. It also checks the title
 * colour on a dark background. Between setUp and tearDown the test object is subscribed to the
 * default EventBus, so every AppLockService.PackageEvent posted on unlock adds its package name to
 * unlocked. setUp stores PIN 1234 with lock method 102, and tests that need the pattern or
 * fingerprint path change this before calling show.
 */
package com.zenvanix.smartlocker.ui.widgets

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.andrognito.patternlockview.PatternLockView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.foreground.model.AppInfo
import com.zenvanix.smartlocker.ui.FingerprintActivity
import com.zenvanix.smartlocker.ui.setup.SetupActivity
import com.zenvanix.smartlocker.util.PatternHasher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager

@RunWith(RobolectricTestRunner::class)
class LockScreenDialogTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs get() = AppPreferences.getInstance()
    /**
     * Package names from unlock events; an empty list means the dialog let nothing through.
     */
    private val unlocked = ArrayList<String?>()

    @Subscribe
    fun onPackageEvent(event: AppLockService.PackageEvent) {
        // A plain @Subscribe runs on the posting thread, so the name is recorded as soon as the
        // dialog posts the event.
        unlocked.add(event.packageName)
    }

    @Before
    fun setUp() {
        // The default EventBus is shared by the whole process. Registering here and unregistering
        // after each test keeps old test instances from receiving events.
        EventBus.getDefault().register(this)
        prefs.setPin("1234")
        prefs.setLockMethod(102)
    }

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private fun show(): LockScreenDialog {
        val info = AppInfo().apply { packageName = "com.locked.app" }
        // show() is followed by idle, so work the dialog posts while opening has run before the
        // test looks at its views.
        return LockScreenDialog(app, info, null).also { it.show(); idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun typePin(dialog: LockScreenDialog, pin: String) {
        val keys = dialog.findViewById<ViewGroup>(R.id.pin_lock_view)
        for (digit in pin) click(keys, digit.toString())
        idle()
    }

    private fun click(view: View, text: String) {
        // Clicks every matching Button in the tree, not just the first, and recurses through all
        // groups.
        if (view is Button && view.text == text) view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) click(view.getChildAt(i), text)
    }

    private fun message(dialog: LockScreenDialog) = dialog.findViewById<TextView>(R.id.tv_message).text.toString()

    @Test
    fun rightPinUnlocksAndTellsTheService() {
        val dialog = show()
        // Lock method 102 builds only the PIN keypad.
        assertNull(dialog.findViewById(R.id.pattern_lock_view))
        typePin(dialog, "1234")
        assertFalse(dialog.isShowing)
        assertEquals(listOf("com.locked.app"), unlocked)
    }

    @Test
    fun patternMethodDrawsAndChecksThePattern() {
        val dots = listOf(PatternLockView.Dot(0, 0), PatternLockView.Dot(1, 0), PatternLockView.Dot(2, 0), PatternLockView.Dot(2, 1))
        prefs.setPattern(PatternHasher.getPatternHash(dots))
        prefs.setLockMethod(101)
        val dialog = show()
        val view = dialog.findViewById<PatternLockView>(R.id.pattern_lock_view)
        assertNull(dialog.findViewById(R.id.pin_lock_view))
        // Three of the four stored dots must not unlock.
        draw(view, dots.take(3))
        assertEquals(app.getString(R.string.pattern_unlock_failed), message(dialog))
        draw(view, dots)
        assertFalse(dialog.isShowing)
        assertEquals(listOf("com.locked.app"), unlocked)
    }

    private fun draw(view: PatternLockView, dots: List<PatternLockView.Dot>) {
        val t = SystemClock.uptimeMillis()
        dots.forEachIndexed { i, dot ->
            val x = view.width / 3f * (dot.column + 0.5f)
            val y = view.height / 3f * (dot.row + 0.5f)
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
            // UP at the last dot's position ends the drawing.
            if (i == dots.lastIndex) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        }
        idle()
    }

    @Test
    fun wrongPinsShowFailureThenRecoveryLeadsToSetup() {
        prefs.setRecoveryAnswer("blue")
        val dialog = show()
        typePin(dialog, "1111")
        assertEquals(app.getString(R.string.pin_unlock_failed), message(dialog))
        val recovery = dialog.findViewById<View>(R.id.iv_recovery)
        // One failure leaves the recovery icon hidden; it shows after the third.
        assertEquals(View.INVISIBLE, recovery.visibility)
        typePin(dialog, "1111")
        typePin(dialog, "1111")
        assertEquals(View.VISIBLE, recovery.visibility)
        assertTrue(unlocked.isEmpty())

        recovery.performClick()
        val reset = dialog.findViewById<Button>(R.id.btn_reset)
        val answer = dialog.findViewById<EditText>(R.id.et_reset_answer)
        // Reset stays disabled while the answer is empty, and a wrong answer keeps the dialog
        // open.
        assertFalse(reset.isEnabled)
        answer.setText("red")
        assertTrue(reset.isEnabled)
        reset.performClick()
        assertTrue(dialog.isShowing)
        answer.setText("blue")
        reset.performClick()
        assertFalse(dialog.isShowing)
        // The right answer closes the dialog and starts SetupActivity from the application
        // context.
        assertEquals(SetupActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun backGoesHome() {
        val dialog = show()
        // Only the key-down event is sent; it alone closes the dialog and sends the user to the
        // home screen.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(dialog.isShowing)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun darkWallpaperMakesTextWhite() {
        // With the stored background colour set to 0, the title is drawn in white.
        prefs.currentBackgroundColor = 0
        val dialog = show()
        assertEquals(Color.WHITE, dialog.findViewById<TextView>(R.id.tv_title).currentTextColor)
    }

    @Test
    fun fingerprintScanUnlocksOrShowsFailure() {
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        // A detected sensor with one enrolled fingerprint, plus the app setting turned on, makes
        // show start FingerprintActivity.
        sensor.setDefaultFingerprints(1)
        prefs.isFingerprintEnabled = true
        val dialog = show()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FingerprintActivity::class.java.name, started.component!!.className)
        // The started intent is turned into a running activity, so the shadow sensor's results
        // reach it.
        Robolectric.buildActivity(FingerprintActivity::class.java, started).setup()

        sensor.authenticationFails()
        idle()
        // A failed scan puts this text in the message view; a later success closes the dialog.
        assertEquals("Authentication failed", message(dialog))
        sensor.authenticationSucceeds()
        idle()
        assertFalse(dialog.isShowing)
    }
}
