/*
 * Loads the installed apps off the main thread, marks those whose package is in the saved locked
 * set, and publishes the list through LiveData for the fragment to observe.
 */
package com.zenvanix.smartlocker.ui.main.categories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvanix.smartlocker.component.AppExecutors
import com.zenvanix.smartlocker.component.AppInfo
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.getInstalledApps

class CategoryViewModel(private val appExecutors: AppExecutors) : ViewModel()
{
    private val appsLiveData: MutableLiveData<List<AppInfo>> = MutableLiveData()

    fun getAppsLiveData() : LiveData<List<AppInfo>>
    {
        return appsLiveData
    }

    fun loadApps(context: Context?)
    {
        if (context != null)
        {
            // Returns at once; the loaded list arrives later through postValue from the background
            // executor.
            appExecutors.backgroundExecutor().execute(LoadAppsRunnable(context))
            return
        }

        // Without a context nothing can be loaded, so an empty list is set directly, and the
        // fragment treats it as a load failure.
        appsLiveData.value = listOf()
    }

    private inner class LoadAppsRunnable(private val context: Context) : Runnable
    {
        override fun run()
        {
            val installedApps = context.getInstalledApps()
            val lockedApps = AppPreferences.getInstance().lockedApps?.let { HashSet(it) } ?: HashSet()

            // Each app is compared with every locked package. A match sets locked to true; other
            // apps keep the locked value that getInstalledApps gave them.
            for (app in installedApps)
                for (lockedAppPackage in lockedApps)
                    if (app.packageName == lockedAppPackage) app.locked = true

            // postValue is used because run executes on a background thread, where assigning value
            // directly would throw.
            appsLiveData.postValue(installedApps)
        }
    }
}
