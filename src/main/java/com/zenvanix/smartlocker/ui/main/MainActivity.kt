/*
 * Runs the app's main screen: a two-tab pager of app categories and wallpapers, a navigation
 * drawer of switches and actions, an ads-consent flow and an in-app purchase that turns ads off.
 * onCreate sends the user to SetupActivity and finishes if setup is incomplete. Otherwise it wires
 * the pager, the tabs and the drawer switches, then starts billing. Billing runs in order:
 * initBilling creates the IabHelper, the setup callback registers a BillingReceiver and queries
 * inventory, and inventoryListener or purchaseListener clear isShowAds once no_ads is owned or
 * bought. Consent results are stored in AppPreferences.admobAdType, and onDestroy undoes the tab
 * listener, the receiver and the helper.
 */
package com.zenvanix.smartlocker.ui.main

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppLockService
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.iap.BillingReceiver
import com.zenvanix.smartlocker.iap.BillingResult
import com.zenvanix.smartlocker.iap.IabHelper
import com.zenvanix.smartlocker.ui.BaseActivity
import com.zenvanix.smartlocker.ui.main.categories.CategoriesFragment
import com.zenvanix.smartlocker.ui.main.wallpapers.WallpaperFragment
import com.zenvanix.smartlocker.ui.setup.SetupActivity
import com.zenvanix.smartlocker.ui.widgets.dialog.RateDialog
import com.zenvanix.smartlocker.util.canDrawOverlay
import com.zenvanix.smartlocker.util.checkUsagePermission
import com.zenvanix.smartlocker.util.enableFingerprint
import com.zenvanix.smartlocker.util.isActivityAlive
import com.zenvanix.smartlocker.util.getBackgroundFile
import com.zenvanix.smartlocker.util.startLockerServiceExternal
import com.zenvanix.smartlocker.util.stopLockerService
import com.github.ajalt.reprint.core.Reprint
import org.greenrobot.eventbus.EventBus

import java.net.MalformedURLException
import java.net.URL

/**
 * Serves as its own drawer-item listener and as the BillingReceiver.BillingListener. The receiver
 * is built with this activity, and queryInventory is the listener member it is given.
 */
class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, BillingReceiver.BillingListener {

    /**
     * Created and registered only after a successful billing setup, so it stays null otherwise;
     * onDestroy checks it before unregistering.
     */
    private var billingReceiver: BillingReceiver? = null
    /**
     * Holds the most recently built consent form so onConsentFormLoaded can show it once loading
     * ends; each requestConsent call that builds a form replaces it.
     */
    private var consentForm: ConsentForm? = null

    /**
     * Null until initBilling and again after onDestroy; billing callbacks check it first, so one
     * arriving after dispose returns without effect.
     */
    private var billingHelper: IabHelper? = null

    private val consentFormListener = object : ConsentFormListener() {

        // Maps the closed form's choice to admobAdType: PERSONALIZED stores 1, NON_PERSONALIZED
        // stores 0, and any other status keeps the stored value.
        private fun handleConsentStatus(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
            when (consentStatus) {
                ConsentStatus.PERSONALIZED -> AppPreferences.getInstance().admobAdType = 1
                ConsentStatus.NON_PERSONALIZED -> AppPreferences.getInstance().admobAdType = 0
                else -> {
                }
            }
        }

        override fun onConsentFormLoaded() {
            // The form loads asynchronously, so the activity may be finishing or gone when it is
            // ready; showing is skipped in that case.
            if (isActivityAlive(this@MainActivity)) {
                consentForm?.show()
            }
        }

        override fun onConsentFormOpened() {
        }

        override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
            handleConsentStatus(consentStatus, userPrefersAdFree)
        }

        override fun onConsentFormError(errorDescription: String) {}
    }

    /**
     * Does nothing while ads are off. Otherwise it asks the consent SDK for the status under the
     * publisher id, and the answer arrives in the callback. For EEA-or-unknown users, showForm
     * true always loads the form. showForm false loads it only for UNKNOWN and otherwise copies a
     * known status into admobAdType, so NON_PERSONALIZED stores 0 with nothing shown.
     */
    private fun requestConsent(showForm: Boolean) {
        if (!AppPreferences.getInstance().isShowAds) return
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(arrayOf(getString(R.string.ad_mob_publisher_id)), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                // User's consent status successfully updated.
                val activity = this@MainActivity
                // True when the request comes from the EEA or the location can't be determined;
                // only then are the form or stored status touched.
                val isInEea = ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown
                if (isInEea) {
                    if (showForm) {
                        // If the string is not a valid URL, the exception is printed and the
                        // builder receives a null URL.
                        var privacyUrl: URL? = null
                        try {
                            privacyUrl = URL(getString(R.string.privacy_policy))
                        } catch (e: MalformedURLException) {
                            e.printStackTrace()
                        }
                        // Offers both the personalized and the non-personalized option; the shared
                        // listener shows the form once it has loaded and records the choice when
                        // it closes.
                        consentForm = ConsentForm.Builder(activity, privacyUrl)
                                .withListener(consentFormListener)
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build()
                        consentForm?.load()
                    } else {
                        when (consentStatus) {
                            ConsentStatus.NON_PERSONALIZED -> AppPreferences.getInstance().admobAdType = 0
                            ConsentStatus.PERSONALIZED -> AppPreferences.getInstance().admobAdType = 1
                            // An unknown status loads the same form as the forced path, so the
                            // user is asked even without opening the drawer item.
                            ConsentStatus.UNKNOWN -> {
                                var privacyUrl: URL? = null
                                try {
                                    privacyUrl = URL(getString(R.string.privacy_policy))
                                } catch (e: MalformedURLException) {
                                    e.printStackTrace()
                                }

                                consentForm = ConsentForm.Builder(activity, privacyUrl)
                                        .withListener(consentFormListener)
                                        .withPersonalizedAdsOption()
                                        .withNonPersonalizedAdsOption()
                                        .build()
                                consentForm?.load()
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    // Outside the EEA the consent drawer item is hidden; the null-aware calls let
                    // a missing view or item pass quietly.
                    val nav = findViewById<NavigationView>(ViewIds.NAV_VIEW)
                    val menu = nav?.menu
                    val consentNav = menu?.findItem(R.id.nav_consent)
                    consentNav?.isVisible = false
                }
            }

            // On failure nothing changes, and admobAdType keeps its previous value.
            override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                // User's consent status failed to update.
            }
        })

    }

    /**
     * Requests consent without forcing the form, and only once the locker is enabled and both
     * usage access and overlay drawing are granted.
     */
    fun maybeRequestConsent() {
        if (AppPreferences.getInstance().isLockerEnabled && checkUsagePermission() && canDrawOverlay()) {
            requestConsent(false)
        }
    }

    /**
     * Starts the no_ads purchase flow only after billing setup has finished; before that the tap
     * does nothing. The outcome comes back through onActivityResult into purchaseListener. An
     * IabAsyncInProgressException is only printed, and the purchase is then not started.
     */
    private fun launchNoAdsPurchase() {
        try {
            //on accepting the dialog proceed with purchase
            if (billingHelper != null && billingHelper!!.isSetupDone()) {
                billingHelper!!.launchPurchaseFlow(this, "no_ads", 1001, purchaseListener, "")

            }
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }
    }

    /**
     * Re-reads owned purchases into inventoryListener; if another async billing operation is
     * running, the exception is printed and this query is dropped.
     */
    override fun queryInventory() {
        try {
            if (billingHelper != null) {
                billingHelper?.queryInventoryAsync(inventoryListener)
            }
        } catch (e: IabHelper.IabAsyncInProgressException) {
            e.printStackTrace()
        }

    }

    /**
     * Only ever sets isShowAds to false, when no_ads appears in the inventory; a failed query or a
     * missing purchase leaves the flag as it was.
     */
    private val inventoryListener = IabHelper.QueryInventoryFinishedListener { result, inv ->
        if (billingHelper == null) return@QueryInventoryFinishedListener
        if (result.isFailure()) {
            //some error occurred
            return@QueryInventoryFinishedListener
        }

        // the user already owns the no-ads item
        if (inv.getPurchase("no_ads") != null) {
            AppPreferences.getInstance().isShowAds = false
        }

    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab) {}

        // Moves the pager to the tapped tab's index, e.g. tab 1 shows WallpaperFragment.
        override fun onTabSelected(tab: TabLayout.Tab) {
            val pager = findViewById<ViewPager>(ViewIds.PAGER)
            pager.currentItem = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}
    }

    /**
     * Reuses an existing helper. Setup is asynchronous, and its callback does the rest of the
     * billing work. An IllegalStateException thrown by startSetup is ignored, leaving billing
     * without a receiver or an inventory query.
     */
    private fun initBilling() {
        if (billingHelper == null) {
            billingHelper = IabHelper(this@MainActivity, resources.getString(R.string.license_key))
        }

        try {
            billingHelper?.startSetup(object : IabHelper.OnIabSetupFinishedListener {

                override fun onIabSetupFinished(result: BillingResult?) {
                    // A failed setup returns before the receiver is created, so billingReceiver
                    // stays null and no inventory query runs.
                    if (!result!!.isSuccess()) {
                        return
                    }
                    // Setup may finish after onDestroy has cleared the helper; this return stops
                    // the receiver from being registered on a destroyed activity.
                    if (billingHelper == null) return
                    //BroadcastReceiver for purchase updates
                    billingReceiver = BillingReceiver(this@MainActivity)

                    //Register broadcast receiver with intents
                    val broadcastFilter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
                    // Registered against this activity and unregistered in onDestroy.
                    registerReceiver(billingReceiver, broadcastFilter)

                    try {
                        if (billingHelper != null) {
                            // Acquire inventory
                            billingHelper!!.queryInventoryAsync(inventoryListener)
                        }
                    } catch (e: IabHelper.IabAsyncInProgressException) {
                        //Do nothing
                    }

                }

            })
        } catch (e: IllegalStateException) {
            //Do nothing
        }

    }

    /**
     * Every failure returns with no change, whatever the response code. Only a successful no_ads
     * purchase shows the unlock dialog, asks for the options menu to be rebuilt, where
     * onCreateOptionsMenu hides action_vip once isShowAds is false, and turns ads off.
     */
    private val purchaseListener = IabHelper.OnIabPurchaseFinishedListener { result, info ->
        if (billingHelper == null) return@OnIabPurchaseFinishedListener
        if (result.isFailure() && 7 == result.getResponse()) {
            return@OnIabPurchaseFinishedListener
        } else if (result.isFailure()) {
            return@OnIabPurchaseFinishedListener
        }
        when (info.getSku()) {
            "no_ads" ->
                // This item is REMOVE ADS.
                if (result.isSuccess()) {
                    showUnlockDialog()
                    invalidateOptionsMenu()
                    AppPreferences.getInstance().isShowAds = false
                }
        }
    }

    // Forward activity results to the billing helper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper sees the result of the purchase flow before the base class; with no helper
        // this step does nothing.
        billingHelper?.handleActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // This also runs after the early finish in onCreate. setContentView ran before that
        // return, so the tab layout exists and removing a listener that was never added is
        // harmless.
        findViewById<TabLayout>(ViewIds.TABS).removeOnTabSelectedListener(tabSelectedListener)
        // Unregistering a receiver that was never registered throws; any exception here is
        // ignored.
        try {
            if (billingReceiver != null) {
                //Unregister the receiver
                unregisterReceiver(billingReceiver)
            }
        } catch (e: Exception) {

        }

        if (billingHelper != null) {
            //Release instance of helper
            billingHelper?.dispose()
        }

        // Cleared so that billing callbacks arriving later return at their null checks.
        billingHelper = null

        super.onDestroy()
    }

    override fun onBackPressed() {
        // The first back press while isShowRate is true shows the rate dialog and clears the flag
        // instead of leaving; later presses go back normally.
        if (AppPreferences.getInstance().isShowRate) {
            RateDialog(this).create().show()
            AppPreferences.getInstance().isShowRate = false
        } else
            super.onBackPressed()
    }

    /**
     * Only the visible page's fragment is resumed; getItem creates the pages on demand.
     */
    inner class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The array's size sets the page count, 2, and its order matches the positions in getItem.
         */
        private val TITLES = arrayOf("Apps", "Wallpapers")

        override fun getCount(): Int {
            return TITLES.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return TITLES[position]
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // getCount returns 2, so the pager only asks for positions 0 and 1; any other
                // position throws.
                0 -> CategoriesFragment()
                1 -> WallpaperFragment()
                else -> throw IllegalStateException("Can't find position $position")
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // An incomplete setup opens SetupActivity and finishes. The early return skips all the
        // wiring and initBilling, so billingHelper stays null.
        if (!AppPreferences.getInstance().isLockerSetupComplete) {
            startActivity(Intent(this, SetupActivity::class.java)); finish(); return
        }
        setSupportActionBar(findViewById<Toolbar?>(ViewIds.TOOLBAR))
        title = getString(R.string.app_name)

        val pager = findViewById<ViewPager>(ViewIds.PAGER)
        pager.adapter = MainPagerAdapter(supportFragmentManager)
        // Links the tabs to the pager, so the tab titles come from getPageTitle.
        findViewById<TabLayout>(ViewIds.TABS).setupWithViewPager(findViewById(ViewIds.PAGER))
        findViewById<TabLayout>(ViewIds.TABS).addOnTabSelectedListener(tabSelectedListener)

        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(ViewIds.DRAWER),
                findViewById<Toolbar>(ViewIds.TOOLBAR), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(ViewIds.DRAWER).addDrawerListener(toggle)
        toggle.syncState()

        val nav = findViewById<NavigationView>(ViewIds.NAV_VIEW)
        // A null tint list makes the drawer icons keep their own colours.
        nav.itemIconTintList = null
        findViewById<NavigationView>(ViewIds.NAV_VIEW).setNavigationItemSelectedListener(this)

        val isLockerEnabled = AppPreferences.getInstance().isLockerEnabled
        val swMenu = nav.menu.findItem(R.id.nav_enable_locker)
        // The cast throws if the item or its action view is missing or is not a SwitchCompat.
        val swLocker = swMenu?.actionView as SwitchCompat
        swLocker.isChecked = isLockerEnabled
        // Tapping the drawer row also lands here, because onNavigationItemSelected only toggles
        // this switch.
        swLocker.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                startLockerServiceExternal()
            } else {
                stopLockerService()
            }
        }

        val isFastLockerEnabled = AppPreferences.getInstance().isFastLockEnabled
        val swfastMenu = nav.menu.findItem(R.id.nav_enable_fast_locker)
        val swFastLocker = swfastMenu?.actionView as SwitchCompat
        swFastLocker.isChecked = isFastLockerEnabled
        // Both branches store the new state; only turning it on also posts a PackageEvent on the
        // default EventBus for AppLockService.
        swFastLocker.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                AppPreferences.getInstance().setFastLockEnabled(isChecked)
                EventBus.getDefault().post(AppLockService.PackageEvent());
                Toast.makeText(this@MainActivity, getString(R.string.instant_lock_on_info_message), Toast.LENGTH_LONG).show()
            } else {
                AppPreferences.getInstance().setFastLockEnabled(isChecked)
                Toast.makeText(this@MainActivity, getString(R.string.instant_lock_off_info_message), Toast.LENGTH_LONG).show()
            }
        }

        if (Reprint.isHardwarePresent()) {
            // Shown as on only when the stored flag is set and a fingerprint is registered now, so
            // removing all fingerprints shows it as off.
            val isFingerprintEnabled = AppPreferences.getInstance().isFingerprintEnabled
                    && Reprint.hasFingerprintRegistered()
            val swfinMenu = nav.menu.findItem(R.id.nav_enable_fingerprint)
            val swFingerprint = swfinMenu?.actionView as SwitchCompat
            // Checked only when the stored flag and hasFingerprintRegistered() both hold.
            swFingerprint.isChecked = isFingerprintEnabled
            // Turning the switch on with no fingerprint registered sets it back off and calls
            // enableFingerprint. That unchecking runs this listener again with false, which stores
            // false.
            swFingerprint.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    if (Reprint.hasFingerprintRegistered()) {
                        AppPreferences.getInstance().isFingerprintEnabled = true
                    } else {
                        swFingerprint.isChecked = false
                        enableFingerprint()
                    }
                } else {
                    AppPreferences.getInstance().isFingerprintEnabled = false
                }
            }
        } else {
            val item = nav.menu.findItem(R.id.nav_enable_fingerprint)
            // Without fingerprint hardware the item is hidden and no listener is attached.
            item.isVisible = false
        }
        // With ads off there is nothing to consent to, so the consent item is hidden.
        if (!AppPreferences.getInstance().isShowAds) {
            val item = nav.menu.findItem(R.id.nav_consent)
            item.isVisible = false
        }

        AppPreferences.getInstance().incrementOpenAppCount()

        // Runs last, after the views exist, because the purchase callbacks touch the dialogs and
        // the options menu.
        initBilling()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Once ads are off the VIP action is hidden, so no second purchase can be started from the
        // action bar.
        if (!AppPreferences.getInstance().isShowAds)
            menu.findItem(R.id.action_vip)?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * OK dismisses the dialog and then starts the purchase, while cancel or a tap outside only
     * dismisses it.
     */
    private fun showVipDialog() {
        val dialog: Dialog?
        dialog = Dialog(this, R.style.CustomDialogStyle)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.dialog_vip)
        // The animation file is loaded from assets; !! throws if the layout lacks the view.
        dialog.findViewById<LottieAnimationView>(R.id.iv_logo)!!
                .setAnimation("premium.json")
        dialog.findViewById<TextView>(R.id.label)
                .setText(R.string.vip_dialog_title)
        val okBtn = dialog.findViewById<TextView>(R.id.okBtn)
        okBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                launchNoAdsPurchase()
            }
        })
        val cancelBtn = dialog.findViewById<TextView>(R.id.cancelBtn)
        cancelBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Reuses the VIP layout with the success title and the unlock animation; cancel is hidden, and
     * OK only dismisses.
     */
    private fun showUnlockDialog() {
        val dialog: Dialog?
        dialog = Dialog(this, R.style.CustomDialogStyle)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.dialog_vip)
        dialog.findViewById<LottieAnimationView>(R.id.iv_logo)!!
                .setAnimation("unlock.json")
        dialog.findViewById<TextView>(R.id.label)
                .setText(R.string.vip_dialog_success_title)
        val okBtn = dialog.findViewById<TextView>(R.id.okBtn)
        okBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        })
        val cancelBtn = dialog.findViewById<TextView>(R.id.cancelBtn)
        cancelBtn!!.visibility = View.GONE
        dialog.show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_enable_fast_locker -> {
                // toggle() runs the switch's listener set in onCreate, which saves the setting,
                // posts the event and shows a toast.
                val swFastLocker = item.actionView as SwitchCompat
                // The switch's listener saves the setting, posts the event and toasts.
                swFastLocker.toggle()
            }

            R.id.nav_reset_wallpaper -> {
                Toast.makeText(this, R.string.toast_reset_background, Toast.LENGTH_SHORT).show()
                // The colour -1 and the deleted background file reset the locker background;
                // delete's false result for a missing file is ignored.
                AppPreferences.getInstance().currentBackgroundColor = -1
                getBackgroundFile().delete()
            }
            R.id.nav_enable_locker -> {
                // toggle() runs the listener from onCreate, which starts or stops the locker
                // service.
                val swLocker = item.actionView as SwitchCompat
                // The switch's listener starts or stops the locker service.
                swLocker.toggle()
            }

            R.id.nav_enable_fingerprint -> {
                val nav = findViewById<NavigationView>(ViewIds.NAV_VIEW)
                val swfinMenu = nav.menu.findItem(R.id.nav_enable_fingerprint)
                val swFingerprint = swfinMenu?.actionView as SwitchCompat
                // toggle() flips the switch and runs its onCreate listener before the check below
                // reads the new state. Example: off with nothing registered, the listener resets
                // it and calls enableFingerprint, so isChecked reads false and false is stored.
                swFingerprint.toggle()

                if (swFingerprint.isChecked) {
                    if (Reprint.hasFingerprintRegistered()) {
                        AppPreferences.getInstance().isFingerprintEnabled = true
                    } else {
                        swFingerprint.isChecked = false
                        // With no fingerprint registered the switch goes back off and the user
                        // is sent to enableFingerprint instead.
                        enableFingerprint()
                    }
                } else {
                    AppPreferences.getInstance().isFingerprintEnabled = false
                }
            }

            R.id.nav_reset_locker -> {
                // Opens setup again without finishing this activity, so back returns here.
                startActivity(Intent(this, SetupActivity::class.java))
                findViewById<DrawerLayout>(ViewIds.DRAWER).closeDrawer(GravityCompat.START)
            }
            R.id.nav_rate -> {
                // Opening it from the drawer also clears isShowRate, so a later back press won't
                // show it again.
                RateDialog(this).create().show()
                findViewById<DrawerLayout>(ViewIds.DRAWER).closeDrawer(GravityCompat.START)
                AppPreferences.getInstance().isShowRate = false
            }
            R.id.nav_privacy -> {
                // With no app able to open the link, a toast is shown instead of a crash.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)))
                try {
                    startActivity(browserIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, getString(R.string.privacy_policy_open_error), Toast.LENGTH_SHORT).show()
                }
                findViewById<DrawerLayout>(ViewIds.DRAWER).closeDrawer(GravityCompat.START)
            }
            R.id.nav_consent -> {
                // Forces the consent form for EEA-or-unknown users even if a status was already
                // stored.
                requestConsent(true)
                findViewById<DrawerLayout>(ViewIds.DRAWER).closeDrawer(GravityCompat.START)
            }
        }

        // Returning true for every item, including ids not handled above, marks the item as
        // selected.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        // Only action_vip is handled here; every other item goes to the base class.
        if (id == R.id.action_vip) {
            showVipDialog()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
