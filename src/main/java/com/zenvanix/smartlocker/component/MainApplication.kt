/*
 * Sets up the app process: the preferences singleton, the fingerprint library and the injection
 * graph in that order, then schedules the periodic service worker under a unique name. 15 minutes
 * is the shortest period WorkManager accepts for periodic work. It also hands the framework the
 * application-level injector and a default WorkManager configuration.
 */
package com.zenvanix.smartlocker.component

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.github.ajalt.reprint.core.Reprint
import com.zenvanix.smartlocker.di.AppInjector
import com.zenvanix.smartlocker.worker.ServiceWorker
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.concurrent.TimeUnit

class MainApplication : Application(), HasAndroidInjector, Configuration.Provider {

    /**
     * Set by MainApplicationMembersInjector when AppInjector builds the graph. A lateinit
     * property's backing field is public to Java, which assigns it directly.
     */
    lateinit var dispatcher: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        // Goes first because settings are read through getInstance(), which throws until this
        // runs.
        AppPreferences.init(this)
        Reprint.initialize(this)
        AppInjector.init(this)

        // Nothing else schedules the worker; it restarts the locker service while the locker is
        // enabled. KEEP leaves an already scheduled one alone.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            ServiceWorker.TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(ServiceWorker::class.java, 15, TimeUnit.MINUTES).build()
        )
    }

    /**
     * Works only after AppInjector.init has set dispatcher; an earlier call throws
     * UninitializedPropertyAccessException.
     */
    override fun androidInjector(): AndroidInjector<Any> = dispatcher

    /**
     * Lets WorkManager initialise itself on first use when its startup provider has not run
     * (library manifests are not merged by this build).
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
