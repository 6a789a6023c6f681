/*
 * Robolectric tests of MainActivity's navigation drawer, toolbar VIP item, back press and purchase
 * state. open() marks setup complete so MainActivity stays on the main screen. tap() fires a
 * drawer item through its menu and idles afterwards, so dialogs, toasts and started intents can be
 * checked. Fingerprint hardware and enrolment are set through the shadow FingerprintManager, and
 * owned purchases through IabHelper's test hooks. tearDown clears the hooks and the static
 * isRunning flag so no state carries into the next test.
 */
package com.zenvanix.smartlocker.ui.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.iap.IabHelper
import com.zenvanix.smartlocker.ui.setup.SetupActivity
import com.zenvanix.smartlocker.util.getBackgroundFile
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainDrawerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Fetched from AppPreferences.getInstance() on every read instead of being kept in a field.
     */
    private val prefs get() = AppPreferences.getInstance()
    /**
     * Shadow of the application's FingerprintManager. Tests set its hardware and enrolled
     * fingerprints before open(), so the activity reads them at start.
     */
    private val fingerprints get() = Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java))

    @After
    fun tearDown() {
        IabHelper.clearOwnedForTesting()
        AppLockService.isRunning = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): MainActivity {
        prefs.setLockerSetupComplete()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    private fun MainActivity.tap(id: Int) {
        // performIdentifierAction runs the item's selection handling as a tap would, without
        // opening the drawer.
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0); idle()
    }

    /**
     * The drawer switches live in the items' action views. Their checked state shows what the
     * activity applied.
     */
    private fun MainActivity.switch(id: Int) =
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(id).actionView as SwitchCompat

    private fun MainActivity.vipItem() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_vip)

    /**
     * Reads the label text of the latest dialog, a view the fingerprint and VIP dialogs both have.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.label).text.toString()

    @Test
    fun drawerSwitchesDriveLockerInstantLockAndFingerprint() {
        // Hardware present and one fingerprint enrolled, so the fingerprint switch can turn on.
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        val activity = open()

        // The first tap starts the locker service and stores enabled. The second tap sends a stop
        // only because isRunning is true, and it clears the preference.
        activity.tap(R.id.nav_enable_locker)
        assertEquals("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION", shadowOf(activity).nextStartedService.action)
        assertTrue(prefs.isLockerEnabled)
        AppLockService.isRunning = true // as the started service sets it
        activity.tap(R.id.nav_enable_locker)
        assertEquals("com.example.smartlocker.component.APP_LOCK_INTENT_ACTION", shadowOf(activity).nextStoppedService.action)
        assertFalse(prefs.isLockerEnabled)

        val events = EventCounter()
        EventBus.getDefault().register(events)
        try {
            // Turning instant lock on posts at least one PackageEvent. LockerTest shows such an
            // event making the running service forget unlocked apps.
            activity.tap(R.id.nav_enable_fast_locker)
        } finally {
            EventBus.getDefault().unregister(events)
        }
        assertTrue(prefs.isFastLockEnabled && events.count > 0)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.instant_lock_on_info_message)))

        activity.tap(R.id.nav_enable_fingerprint)
        assertTrue(prefs.isFingerprintEnabled && activity.switch(R.id.nav_enable_fingerprint).isChecked)
    }

    @Test
    fun fingerprintHiddenWithoutHardwareAndWithoutRegisteredOneGoesBackOffToSettings() {
        // The default shadow reports no fingerprint hardware, so the item is hidden.
        assertFalse(open().findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_enable_fingerprint).isVisible)

        fingerprints.setIsHardwareDetected(true)
        // Hardware is present but no fingerprint is enrolled, so the switch stays off and a dialog
        // leads to the security settings.
        val activity = open()
        activity.tap(R.id.nav_enable_fingerprint)
        assertFalse(prefs.isFingerprintEnabled || activity.switch(R.id.nav_enable_fingerprint).isChecked)
        assertEquals(activity.getString(R.string.finger_dialog_title), dialogText())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn).performClick()
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun drawerActionsResetWallpaperAndLockerRateAndPrivacy() {
        val activity = open()
        // A background file and a non-default color are set first, so the reset has both to undo.
        activity.getBackgroundFile().writeText("jpg")
        prefs.currentBackgroundColor = 1
        // The reset deletes the background file and restores color -1.
        activity.tap(R.id.nav_reset_wallpaper)
        assertFalse(activity.getBackgroundFile().exists())
        assertEquals(-1, prefs.currentBackgroundColor)

        activity.tap(R.id.nav_reset_locker)
        assertEquals(SetupActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.tap(R.id.nav_rate)
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing)

        activity.tap(R.id.nav_privacy)
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to activity.getString(R.string.privacy_policy), browse.action to browse.dataString)
        // checkActivities(true) makes startActivity fail for intents nothing can handle. The
        // second privacy tap therefore ends in the error toast.
        shadowOf(context).checkActivities(true) // no browser installed
        activity.tap(R.id.nav_privacy)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.privacy_policy_open_error)))
    }

    @Test
    fun backPressShowsRateDialogOnceWhenDueThenLeaves() {
        // The count is set one short of RATE_PROMPT_OPEN_COUNT, and the back press below expects
        // the prompt to be due after this open.
        repeat(AppPreferences.RATE_PROMPT_OPEN_COUNT - 1) { prefs.incrementOpenAppCount() }
        val activity = open()
        // The first back press shows the rate dialog and doesn't leave. Once the dialog is
        // dismissed, the second back press finishes the activity.
        activity.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true && !activity.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun consentItemShowsFormAndStoresChoice() {
        val activity = open()
        activity.tap(R.id.nav_consent)
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() // Personalized
        assertEquals(1, prefs.admobAdType)
    }

    @Test
    fun vipItemOpensDialogUnpaidChangesNothingPurchaseUnlocksAndHidesItem() {
        val activity = open()
        val toolbarMenu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Without an owned purchase, confirming the VIP dialog leaves ads on and the item visible.
        toolbarMenu.performIdentifierAction(R.id.action_vip, 0); idle()
        assertEquals(activity.getString(R.string.vip_dialog_title), dialogText())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn).performClick(); idle()
        assertTrue(prefs.isShowAds && activity.vipItem().isVisible)

        // Once no_ads is owned, the same confirmation shows the success dialog, turns ads off and
        // hides the VIP item.
        IabHelper.setOwnedForTesting("no_ads")
        toolbarMenu.performIdentifierAction(R.id.action_vip, 0); idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.okBtn).performClick(); idle()
        assertEquals(activity.getString(R.string.vip_dialog_success_title), dialogText())
        assertFalse(prefs.isShowAds || activity.vipItem().isVisible)
    }

    @Test
    fun ownedNoAdsInInventoryTurnsAdsOffAtStartAndOnPurchasesUpdated() {
        open()
        IabHelper.setOwnedForTesting("no_ads")
        // The billing update broadcast alone, with no purchase flow, turns ads off for an owned
        // no_ads.
        context.sendBroadcast(Intent("com.android.vending.billing.PURCHASES_UPDATED")); idle()
        assertFalse(prefs.isShowAds)

        // Ads are switched back on, and a freshly opened activity finds the owned no_ads at start
        // and turns them off again.
        prefs.isShowAds = true
        open()
        assertFalse(prefs.isShowAds)
    }
}
