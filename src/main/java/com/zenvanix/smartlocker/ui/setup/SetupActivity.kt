/*
 * Shows the setup screen by inflating activity_setup as its content view, with no other logic of
 * its own.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ui.BaseActivity

class SetupActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
    }
}
