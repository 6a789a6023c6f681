package com.zenvanix.smartlocker.ui

import android.app.Activity
import android.os.Bundle
import com.zenvanix.smartlocker.ui.widgets.LockScreenDialog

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
        h.c.a.b.a.c.a(FingerprintCallback())
    }

    override fun onStop() {
        h.c.a.b.a.c.c()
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

    class FingerprintCallback : h.c.a.b.a.b {
        override fun a(failureReason: h.c.a.b.a.a, isUnrecoverableError: Boolean, errorMessage: CharSequence?, helpMessage: Int, helpCode: Int) {
            val event = LockScreenDialog.FingerprintEvent()
            event.error = failureReason
            org.greenrobot.eventbus.c.c().l(event)
        }

        override fun b(helpCode: Int) {
            val event = LockScreenDialog.UnlockEvent()
            org.greenrobot.eventbus.c.c().l(event)
        }
    }
}
