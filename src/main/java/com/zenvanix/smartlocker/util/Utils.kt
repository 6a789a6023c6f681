/*
 * Two fixed sets of package names, matched by exact, case-sensitive string equality. A package in
 * neither set falls into the Other Apps group, as AppsTabTest shows with its Alpha and Zed
 * entries.
 */
package com.zenvanix.smartlocker.util

/**
 * Package names that put an app in the Social or Messaging group of the Apps tab.
 */
object Utils {
    val socialApps: Set<String> = setOf(
        "com.facebook.katana",
        "com.facebook.lite",
        "com.instagram.android",
        "com.twitter.android",
        "com.snapchat.android",
        "com.pinterest",
        "com.linkedin.android",
        "com.zhiliaoapp.musically",
        "com.reddit.frontpage",
        "com.tumblr"
    )

    val messagingApps: Set<String> = setOf(
        "com.whatsapp",
        "com.facebook.orca",
        "org.telegram.messenger",
        "com.viber.voip",
        "com.skype.raider",
        "com.google.android.apps.messaging",
        "com.tencent.mm",
        "jp.naver.line.android",
        "com.discord",
        "org.thoughtcrime.securesms",
        "com.kakao.talk"
    )
}
