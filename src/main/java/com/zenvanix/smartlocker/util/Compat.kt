/*
 * Reads the SDK level once, when the object is first used, and exposes the results as static
 * fields for Java and Kotlin callers. It also supplies the photo API client id from a system
 * property.
 */
package com.zenvanix.smartlocker.util

import android.os.Build

/**
 * Android version checks, and the photo API settings.
 */
object Compat {
    @JvmField
    val isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    @JvmField
    val isMarshmallowOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmField
    val isAtLeastOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * The photo API client id, sent as "Client-ID <id>". Read from the system property
     * photoapi.clientId; the default is a placeholder, not a key.
     */
    @JvmStatic
    fun getClientId(): String = System.getProperty("photoapi.clientId", "photo-api-client-id-placeholder")
}
