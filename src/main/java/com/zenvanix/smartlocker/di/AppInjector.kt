/*
 * Wires Dagger into the app. init builds the component, injects the application, and then
 * registers activity callbacks. Each created activity that has an Android injector is injected,
 * and every FragmentActivity gets fragment callbacks that inject fragments marked Injectable. init
 * has to run before any activity is created, because activities created earlier never reach these
 * callbacks.
 */
package com.zenvanix.smartlocker.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zenvanix.smartlocker.component.MainApplication
import dagger.android.AndroidInjection
import dagger.android.support.AndroidSupportInjection

object AppInjector {

    fun init(mainApplication: MainApplication) {
        DaggerAppComponent.builder().application(mainApplication)
            .build().inject(mainApplication)
        mainApplication.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Runs while the activity is being created, so its injected fields are set before the
            // rest of its onCreate uses them.
            AppInjector.inject(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            if (f is Injectable) {
                AndroidSupportInjection.inject(f)
            }
        }
    }

    private fun inject(activity: Activity) {
        // Activities without an injector are skipped here but still get fragment callbacks below.
        if (activity is dagger.android.HasAndroidInjector) {
            AndroidInjection.inject(activity)
        }
        if (activity is FragmentActivity) {
            // true also makes the callbacks fire for child fragments nested inside other
            // fragments, so nested Injectable fragments are injected too.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                FragmentCallbacks(), true
            )
        }
    }
}
