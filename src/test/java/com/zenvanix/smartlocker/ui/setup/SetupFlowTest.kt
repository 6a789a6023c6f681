/*
 * Drives SetupActivity under Robolectric from its intro screen through pattern or PIN setup and
 * the recovery step. It then checks what AppPreferences holds and which activity and service the
 * activity starts. Every interaction goes through helpers that click and then idle the main
 * looper, so navigation and listener work posted by a click has run before the next assertion.
 * draw fakes finger movement over the PatternLockView, typePin clicks keypad buttons found by
 * their text, and openRecovery fixes the overlay and usage-access permissions before the activity
 * starts, then jumps straight to the recovery destination.
 */
package com.zenvanix.smartlocker.ui.setup

import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.andrognito.patternlockview.PatternLockView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.ui.main.MainActivity
import com.zenvanix.smartlocker.util.PatternHasher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class SetupFlowTest {
    /**
     * Set by start in each test. activity and prefs are getters, so they always read the current
     * controller and singleton.
     */
    private lateinit var controller: ActivityController<SetupActivity>
    private val activity get() = controller.get()
    private val prefs get() = AppPreferences.getInstance()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start() {
        // setup() creates, starts and resumes the activity; the idle then runs the navigation work
        // it posted.
        controller = Robolectric.buildActivity(SetupActivity::class.java).setup()
        idle()
    }

    private fun nav() = (activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * Id of the navigation graph's current destination; the !! fails the test if nothing has been
     * shown yet.
     */
    private fun at() = nav().currentDestination!!.id
    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun click(id: Int) = click(v<View>(id))
    /**
     * performClick returns true only when a click listener ran, so the assertion also catches a
     * view that has none.
     */
    private fun click(view: View) { assertTrue(view.performClick()); idle() }
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun str(id: Int) = activity.getString(id)

    /** Draws through the given dots, each written as row * 10 + column. */
    private fun draw(vararg dots: Int) {
        val view = v<PatternLockView>(R.id.pattern_lock_view)
        // A view that was never laid out has zero size, so it gets a 600 by 600 layout to give the
        // dots positions.
        if (view.width == 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
            view.measure(spec, spec)
            view.layout(0, 0, 600, 600)
        }
        // Each dot is touched in the middle of its cell of the padded area. With 600 px, no
        // padding and 4 dots a cell is 150 px, so dot 12 (row 1, column 2) is touched at x 375, y
        // 225.
        val cw = (view.width - view.paddingLeft - view.paddingRight) / view.dotCount.toFloat()
        val ch = (view.height - view.paddingTop - view.paddingBottom) / view.dotCount.toFloat()
        fun touch(action: Int, dot: Int) = view.dispatchTouchEvent(MotionEvent.obtain(
            0, 0, action, view.paddingLeft + (dot % 10 + 0.5f) * cw,
            view.paddingTop + (dot / 10 + 0.5f) * ch, 0))
        // DOWN on the first dot, MOVE through the others and UP at the last one make a single
        // drawing.
        touch(MotionEvent.ACTION_DOWN, dots.first())
        dots.drop(1).forEach { touch(MotionEvent.ACTION_MOVE, it) }
        touch(MotionEvent.ACTION_UP, dots.last())
        idle()
    }

    /**
     * The root and all its descendants, depth first, so keypad buttons are found however deeply
     * they are nested.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Each digit clicks the first Button below the PIN view labelled with that digit; first throws
     * if no such key exists.
     */
    private fun typePin(pin: String) = pin.forEach { d ->
        click(views(v(R.id.pin_lock_view)).first { it is Button && it.text == d.toString() })
    }

    private fun openPatternGrid(grid: Int) {
        start()
        click(R.id.btn_intro_pattern)
        click(grid)
    }

    private fun setUsageAccess(mode: Int) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Sets the shadow app-ops mode for usage stats for this app's uid and package, where the
        // setup code can read or watch it.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)
    }

    private fun openRecovery(overlay: Boolean, usageMode: Int) {
        // Both permissions are fixed before start, so the recovery step sees them from its first
        // check. Navigating directly skips the pattern and PIN steps.
        ShadowSettings.setCanDrawOverlays(overlay)
        setUsageAccess(usageMode)
        start()
        nav().navigate(R.id.setupRecoveryFragment)
        idle()
    }

    /** Picks the first question in the spinner's drop-down and types an answer. */
    private fun answerQuestion() {
        val spinner = v<MaterialSpinner>(R.id.spinner_reset_question)
        spinner.expand()
        // Position 0 of the drop-down is the question that the first recovery test expects to be
        // stored.
        spinner.listView.performItemClick(null, 0, 0)
        idle()
        v<TextView>(R.id.et_reset_answer).text = "Rex"
        idle()
    }

    /**
     * The most recent dialog Robolectric recorded, which must still be showing.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun assertFinished() {
        assertTrue(prefs.isLockerSetupComplete)
        // nextStartedService and nextStartedActivity take the intent off Robolectric's queue, so
        // each test calls this once, after any earlier intent has been taken.
        assertEquals("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION",
            shadowOf(activity).nextStartedService.action)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun introButtonsOpenPatternAndPinFlows() {
        start()
        click(R.id.btn_intro_pattern)
        assertEquals(R.id.preSetupPatternFragment, at())
        // Back returns to the intro so its PIN button can be clicked.
        activity.onBackPressed()
        idle()
        click(R.id.btn_intro_pin)
        assertEquals(R.id.setupPinFragment, at())
    }

    @Test
    fun patternSetupConfirmsSecondDrawingAndStoresHash() {
        // The four-by-four choice stores pattern size 4 and leads to a grid of 4 dots per side.
        openPatternGrid(R.id.four_by_four)
        assertEquals(4, prefs.getPatternSize())
        assertEquals(R.id.setupPatternFragment, at())
        assertEquals(4, v<PatternLockView>(R.id.pattern_lock_view).dotCount)

        draw(0, 1, 2, 3)
        assertEquals(str(R.string.pattern_complete_once), text(R.id.tv_pattern_status))
        // Next moves from the first drawing to the confirming one.
        click(R.id.btn_next)
        // Differs from the first drawing only in its last dot, (1,0) instead of (0,3).
        draw(0, 1, 2, 10)
        assertEquals(str(R.string.pattern_mismatch), text(R.id.tv_pattern_status))
        // A confirmation that differs keeps Next disabled until a matching drawing is made.
        assertFalse(v<Button>(R.id.btn_next).isEnabled)
        draw(0, 1, 2, 3)
        assertTrue(v<Button>(R.id.btn_next).isEnabled)
        assertEquals(str(R.string.confirm), text(R.id.btn_next))

        click(R.id.btn_next)
        // Dot takes row then column, so these are row 0, columns 0 to 3, the dots that draw(0, 1,
        // 2, 3) touched; the preference holds their hash.
        val first = listOf(0, 1, 2, 3).map { PatternLockView.Dot(0, it) }
        assertEquals(PatternHasher.getPatternHash(first), prefs.getPattern())
        // The pattern flow stores lock method 101, the PIN flow 102.
        assertEquals(101, prefs.getLockMethod())
        assertEquals(R.id.setupRecoveryFragment, at())
    }

    @Test
    fun patternUnderFourDotsIsRefusedAndClearStartsOver() {
        openPatternGrid(R.id.three_by_three)
        // Three dots are below the minimum, so the drawing is refused and Next stays off.
        draw(0, 1, 2)
        assertEquals(str(R.string.pattern_not_completed), text(R.id.tv_pattern_status))
        assertFalse(v<Button>(R.id.btn_next).isEnabled)

        // A valid four-dot drawing, made only so Clear has something to reset.
        draw(0, 1, 2, 12)
        click(R.id.btn_clear)
        assertEquals(str(R.string.pattern_unlock_message), text(R.id.tv_pattern_status))
        assertFalse(v<Button>(R.id.btn_next).isEnabled)
        // Clear hides itself once there is nothing to clear.
        assertEquals(View.INVISIBLE, v<View>(R.id.btn_clear).visibility)

        // After Clear, the new drawing is the one to confirm.
        draw(0, 10, 20, 21)
        assertEquals(str(R.string.pattern_complete_once), text(R.id.tv_pattern_status))
        click(R.id.btn_next)
        draw(0, 10, 20, 21)
        assertTrue(v<Button>(R.id.btn_next).isEnabled)
    }

    @Test
    fun pinSetupConfirmsSecondEntryAndStoresPin() {
        start()
        click(R.id.btn_intro_pin)
        typePin("1234")
        click(R.id.btn_next)
        // Next accepted 1234 and moved on to confirmation.
        assertEquals(str(R.string.pin_complete_once), text(R.id.pin_title))

        typePin("5678")
        assertEquals(str(R.string.pin_mismatch), text(R.id.pin_title))
        assertFalse(v<Button>(R.id.btn_next).isEnabled)
        // Long-clicking the first image button in the keypad must empty the 5678 entry, or the
        // 1234 typed next would not match.
        views(v(R.id.pin_lock_view)).first { it is ImageButton }.performLongClick()
        typePin("1234")
        assertTrue(v<Button>(R.id.btn_next).isEnabled)

        click(R.id.btn_next)
        assertEquals("1234", prefs.getPin())
        assertEquals(102, prefs.getLockMethod())
        assertEquals(R.id.setupRecoveryFragment, at())
    }

    @Test
    fun recoveryWithPermissionsCompletesSetup() {
        openRecovery(overlay = true, usageMode = AppOpsManager.MODE_ALLOWED)
        // Confirm stays disabled until a question is chosen and an answer typed.
        assertFalse(v<Button>(R.id.btn_confirm_recovery).isEnabled)
        answerQuestion()
        assertTrue(v<Button>(R.id.btn_confirm_recovery).isEnabled)

        click(R.id.btn_confirm_recovery)
        assertEquals("What was the name of your first pet?", prefs.getRecoveryQuestion())
        assertEquals("Rex", prefs.getRecoveryAnswer())
        assertFinished()
    }

    @Test
    fun missingOverlayShowsDialogAndSetupFinishesOnReturn() {
        // With overlay permission denied, confirming shows the overlay dialog instead of
        // finishing.
        openRecovery(overlay = false, usageMode = AppOpsManager.MODE_ALLOWED)
        answerQuestion()
        click(R.id.btn_confirm_recovery)
        val dialog = latestDialog()
        assertEquals(str(R.string.overlay_message), (dialog.findViewById<TextView>(R.id.label)).text.toString())
        assertFalse(prefs.isLockerSetupComplete)

        click(dialog.findViewById<View>(R.id.okBtn))
        // Taking this intent off the queue leaves MainActivity as the next started activity for
        // assertFinished.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        // Pause and resume stand for coming back from settings, when the permission is checked
        // again.
        controller.pause().resume()
        idle()
        assertFinished()
    }

    @Test
    fun missingUsageAccessDialogCancelStopsLockerAndGrantInSettingsFinishes() {
        openRecovery(overlay = true, usageMode = AppOpsManager.MODE_IGNORED)
        // Enabled first so that the Cancel button's effect of turning it off can be seen.
        prefs.setLockerEnabled(true)
        answerQuestion()
        click(R.id.btn_confirm_recovery)
        click(latestDialog().findViewById<View>(R.id.cancelBtn))
        assertFalse(prefs.isLockerEnabled)
        assertFalse(prefs.isLockerSetupComplete)

        // Confirming again brings the usage-access dialog back; this time it is closed with OK.
        click(R.id.btn_confirm_recovery)
        click(latestDialog().findViewById<View>(R.id.okBtn))
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(prefs.isLockerSetupComplete)
        // Granting access in settings finishes setup through the op-change watcher.
        setUsageAccess(AppOpsManager.MODE_ALLOWED)
        idle()
        assertFinished()
    }
}
