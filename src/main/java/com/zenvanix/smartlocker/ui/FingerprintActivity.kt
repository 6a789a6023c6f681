/*
 * Runs fingerprint authentication while the activity is visible and reports each outcome on the
 * default EventBus: a failure posts a FingerprintEvent carrying its reason, and a success posts an
 * UnlockEvent. Every instance sits in a shared static list from onCreate to onDestroy, so
 * finishActivities can close all live ones at once.
 */
package com.zenvanix.smartlocker.ui

import android.app.Activity
import android.os.Bundle
import com.github.ajalt.reprint.core.AuthenticationFailureReason
import com.github.ajalt.reprint.core.AuthenticationListener
import com.github.ajalt.reprint.core.Reprint
import com.zenvanix.smartlocker.ui.widgets.LockScreenDialog
import org.greenrobot.eventbus.EventBus

class FingerprintActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activities.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        activities.remove(this)
    }

    override fun onStart() {
        super.onStart()
        Reprint.authenticate(FingerprintCallback())
    }

    override fun onStop() {
        // Cancelling before super.onStop stops the scan, and its events, once the activity is
        // hidden; onStart begins a fresh one each time it returns.
        Reprint.cancelAuthentication()
        super.onStop()
    }

    companion object {
        private val activities = ArrayList<Activity>()

        @JvmStatic
        fun finishActivities() {
            for (activity in activities) {
                activity.finish()
            }
        }
    }

    class FingerprintCallback : AuthenticationListener {
        override fun onFailure(failureReason: AuthenticationFailureReason, isUnrecoverableError: Boolean, errorMessage: CharSequence?, helpMessage: Int, helpCode: Int) {
            val event = LockScreenDialog.FingerprintEvent()
            event.error = failureReason
            EventBus.getDefault().post(event)
        }

        override fun onSuccess(helpCode: Int) {
            val event = LockScreenDialog.UnlockEvent()
            EventBus.getDefault().post(event)
        }
    }
}
