/*
 * Runs a foreground service that watches which app is in front and covers a locked one with the
 * lock dialog. ForegroundMonitor calls onAppChanged, which checks the locked set from
 * AppPreferences and the in-memory unlockedApps set, then shows at most one LockScreenDialog.
 * EventBus events link the dialog and the settings back to the service: PackageEvent adds to or
 * clears unlockedApps, and AdEvent reloads the single AdView that every dialog reuses. onCreate
 * registers with the bus and then with the monitor, and onDestroy undoes those steps in reverse
 * order.
 */
package com.zenvanix.smartlocker.component

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.foreground.ForegroundMonitor
import com.zenvanix.smartlocker.foreground.listener.AppChangeListener
import com.zenvanix.smartlocker.foreground.model.AppInfo
import com.zenvanix.smartlocker.ui.widgets.LockScreenDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The locker itself. It listens to [ForegroundMonitor] and shows [LockScreenDialog] over a locked
 * app that comes to the front. Started and stopped by action
 * "com.example.smartlocker.component.APP_LOCK_INTENT_ACTION" (see AppUtils.kt); the
 * "FIRST_LAUNCH_FLAG" extra the setup passes is not read.
 */
class AppLockService : Service(), AppChangeListener {
    companion object {
        /** True from onCreate until onDestroy; the start / stop helpers read it. */
        @JvmStatic
        var isRunning = false

        private const val NOTIFICATION_ID = 1
        private const val CHANNEL_ID = "app_lock_service"
    }

    /** Packages unlocked by the user, left unlocked until a [PackageEvent] without a name. */
    private val unlockedApps = HashSet<String>()

    /** The lock dialog on screen, if any: at most one is shown at a time. */
    private var lockDialog: LockScreenDialog? = null

    /** The banner handed to the next dialog while ads are on. */
    private var adView: AdView? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        // startForeground runs before the other setup work, so it still arrives within the time
        // the system allows after startForegroundService even when the banner load or the monitor
        // start is slow.
        startInForeground()
        // EventBus refuses to register the same subscriber twice, so the isRegistered check keeps
        // a repeated onCreate path from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // When ads are off no banner is built, adView stays null, and every dialog is shown
        // without a banner.
        if (AppPreferences.getInstance().isShowAds) {
            loadBanner()
        }
        // The listener is added before the monitor starts, so the first change the monitor reports
        // is not missed.
        ForegroundMonitor.addListener(this)
        ForegroundMonitor.start(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each startForegroundService call must be answered by startForeground.
        startInForeground()
        // START_STICKY has the system recreate the service after it is killed; the intent is not
        // read here, so a null intent on restart does no harm.
        return START_STICKY
    }

    override fun onDestroy() {
        isRunning = false
        ForegroundMonitor.removeListener(this)
        ForegroundMonitor.stop()
        // Unregister first: the dialog posts an AdEvent when it leaves the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Dismissing the dialog here keeps its window from outliving the service that created it.
        lockDialog?.let { if (it.isShowing) it.dismiss() }
        lockDialog = null
        // Only Oreo and later were put in the foreground, because startInForeground returns early
        // before Oreo, so only they have a notification to remove.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        }
        super.onDestroy()
    }

    /**
     * Called on the main thread whenever another package comes to the front. The poller passes
     * the same [AppInfo] instance every time, so the values are copied before they are kept.
     */
    override fun onAppChanged(appInfo: AppInfo) {
        val packageName = appInfo.packageName ?: return
        val lockedApps = AppPreferences.getInstance().lockedApps ?: return
        // Returns early when the package is not locked, or when it was unlocked earlier and no
        // nameless PackageEvent has cleared it since. Example: with locked {a, b} and unlocked
        // {a}, a coming to the front shows nothing and b shows the dialog.
        if (!lockedApps.contains(packageName) || unlockedApps.contains(packageName)) {
            return
        }
        // While a dialog is up, every further change is ignored, even one to another locked app,
        // so dialogs never stack.
        if (lockDialog?.isShowing == true) {
            return
        }

        val lockedApp = AppInfo()
        lockedApp.packageName = packageName
        lockedApp.className = appInfo.className
        // The preference is read again here, so turning ads off drops the banner from the next
        // dialog even though adView was already built.
        val banner = if (AppPreferences.getInstance().isShowAds) adView else null
        val dialog = LockScreenDialog(this, lockedApp, banner)
        try {
            // lockDialog is set only after show() returns, so a refused window leaves no dialog
            // recorded as showing, and the next change tries again.
            dialog.show()
            lockDialog = dialog
        } catch (e: Exception) {
            // No overlay permission: the window is refused. Keep the service alive.
            e.printStackTrace()
            lockDialog = null
        }
    }

    /**
     * With a package name: that app was unlocked, leave it unlocked. Without one: the lock list
     * or the instant lock setting changed, so forget every unlocked app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPackageEvent(event: PackageEvent) {
        val packageName = event.packageName
        // A null name and an empty name both clear the whole set.
        if (packageName.isNullOrEmpty()) {
            unlockedApps.clear()
        } else {
            unlockedApps.add(packageName)
        }
    }

    /** Sent by the dialog when it closes: load a fresh banner for the next one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEvent(event: AdEvent) {
        // An event with enabled false, sent while the banner is still loading, leaves that load
        // alone.
        if (event.enabled && AppPreferences.getInstance().isShowAds) {
            loadBanner()
        }
    }

    private fun loadBanner() {
        // One AdView is created on first use and kept; later calls only load a fresh ad into it.
        val banner = adView ?: AdView(this).also {
            it.setAdSize(AdSize.BANNER)
            it.setAdUnitId(getString(R.string.ad_mob_banner_id))
            adView = it
        }
        banner.loadAd(AdRequest.Builder().build())
    }

    /** On Oreo and later the service must run in the foreground, with a notification. */
    private fun startInForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Creating a channel whose id already exists changes at most its name, so running this on
        // every start command adds no new channels.
        val manager = getSystemService(NotificationManager::class.java)
        manager?.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW
            )
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_lock_closed)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        // The id stays the same, so repeated calls replace the one notification instead of adding
        // more.
        startForeground(NOTIFICATION_ID, notification)
    }

    /** Posted by the dialog on unlock (with a name) or by the settings (without one). */
    class PackageEvent {
        var packageName: String? = null
    }

    /** Posted by the dialog when it closes; enabled is false while its banner is still loading. */
    class AdEvent {
        var enabled: Boolean = false
    }
}
