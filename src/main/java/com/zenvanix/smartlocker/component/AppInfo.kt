package com.zenvanix.smartlocker.component

import android.net.Uri

/**
 * A launcher app in the Apps tab. locked mirrors whether its package is in the locked-apps set.
 */
class AppInfo(val name: String, val packageName: String, val icon: Uri, var locked: Boolean)
