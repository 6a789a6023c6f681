/*
 * Runs as a WorkManager job that starts the locker service through startLockerServiceExternal when
 * preferences mark the locker as enabled.
 */
package com.zenvanix.smartlocker.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.startLockerServiceExternal

class ServiceWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        val TAG: String = ServiceWorker::class.java.name
    }

    override fun doWork(): Result {
        if (AppPreferences.getInstance().isLockerEnabled) {
            applicationContext.startLockerServiceExternal()
        }
        // Success is reported even when the locker is disabled, so WorkManager does not retry the
        // job.
        return Result.success()
    }
}
