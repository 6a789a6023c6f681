/*
 * Keeps the locker's settings in one private SharedPreferences file behind typed properties and
 * get/set pairs. Every setter writes through apply(), so the next read sees the new value at once
 * while the disk write happens in the background. Defaults are chosen per key: ads on, locker and
 * fast lock off, pattern grid size 3, PIN empty, and a locked-apps set that is empty rather than
 * null. Everything goes through the singleton, and getInstance() throws until init() has run.
 */
package com.zenvanix.smartlocker.component

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in one SharedPreferences file. MainApplication calls init() first;
 * everyone else reads and writes through getInstance().
 */
class AppPreferences private constructor(context: Context) {

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Ad request type chosen through the consent form. */
    var admobAdType: Int
        get() = prefs.getInt(KEY_ADMOB_AD_TYPE, 0)
        set(value) = prefs.edit().putInt(KEY_ADMOB_AD_TYPE, value).apply()

    /** Lock-screen text theme of the saved wallpaper: -1 none saved, 0 dark, 1 light. */
    var currentBackgroundColor: Int
        get() = prefs.getInt(KEY_BACKGROUND_COLOR, -1)
        set(value) = prefs.edit().putInt(KEY_BACKGROUND_COLOR, value).apply()

    /** How many unlocks have shown the unlock info toast. */
    var lockCount: Int
        get() = prefs.getInt(KEY_LOCK_COUNT, 0)
        set(value) = prefs.edit().putInt(KEY_LOCK_COUNT, value).apply()

    /** 101 pattern, 102 PIN; 0 until setup has saved one. */
    fun getLockMethod(): Int = prefs.getInt(KEY_LOCK_METHOD, 0)

    /**
     * The value is stored exactly as passed; only 101 and 102 are meaningful to the getter's
     * readers.
     */
    fun setLockMethod(method: Int) = prefs.edit().putInt(KEY_LOCK_METHOD, method).apply()

    /** The hash of the pattern, null until one is saved. */
    fun getPattern(): String? = prefs.getString(KEY_PATTERN, null)

    /**
     * Passing null removes the key, so getPattern returns null again.
     */
    fun setPattern(pattern: String?) = prefs.edit().putString(KEY_PATTERN, pattern).apply()

    /** Dots per side of the pattern grid, 3 to 6. */
    fun getPatternSize(): Int = prefs.getInt(KEY_PATTERN_SIZE, 3)

    /**
     * The size is stored without checking that it lies between 3 and 6.
     */
    fun setPatternSize(size: Int) = prefs.edit().putInt(KEY_PATTERN_SIZE, size).apply()

    /** Empty, never null, when no PIN is saved. */
    fun getPin(): String = prefs.getString(KEY_PIN, null) ?: ""

    /**
     * Passing null removes the key, after which getPin returns the empty string.
     */
    fun setPin(pin: String?) = prefs.edit().putString(KEY_PIN, pin).apply()

    /**
     * Null until a question has been saved.
     */
    fun getRecoveryQuestion(): String? = prefs.getString(KEY_RECOVERY_QUESTION, null)

    fun setRecoveryQuestion(question: String?) =
        prefs.edit().putString(KEY_RECOVERY_QUESTION, question).apply()

    /**
     * Null until an answer has been saved, and stored exactly as given.
     */
    fun getRecoveryAnswer(): String? = prefs.getString(KEY_RECOVERY_ANSWER, null)

    fun setRecoveryAnswer(answer: String?) =
        prefs.edit().putString(KEY_RECOVERY_ANSWER, answer).apply()

    /** Counts app opens; the open that reaches RATE_PROMPT_OPEN_COUNT makes the rate prompt due, once. */
    fun incrementOpenAppCount() {
        // The count is read, incremented and written through one editor, so the count and the rate
        // flag land in the same apply.
        val count = prefs.getInt(KEY_OPEN_APP_COUNT, 0) + 1
        val editor = prefs.edit().putInt(KEY_OPEN_APP_COUNT, count)
        // Only an exact match sets the flag: the fifth open makes the prompt due, and once the
        // prompt clears it, the sixth and later opens never set it again.
        if (count == RATE_PROMPT_OPEN_COUNT) {
            editor.putBoolean(KEY_SHOW_RATE, true)
        }
        editor.apply()
    }

    /** Instant lock: a locked app asks again every time, unlocks are not remembered. */
    val isFastLockEnabled: Boolean
        get() = prefs.getBoolean(KEY_FAST_LOCK, false)

    fun setFastLockEnabled(enabled: Boolean) =
        prefs.edit().putBoolean(KEY_FAST_LOCK, enabled).apply()

    var isFingerprintEnabled: Boolean
        get() = prefs.getBoolean(KEY_FINGERPRINT, false)
        set(value) = prefs.edit().putBoolean(KEY_FINGERPRINT, value).apply()

    /**
     * Defaults to false, so the locker counts as off until something enables it.
     */
    val isLockerEnabled: Boolean
        get() = prefs.getBoolean(KEY_LOCKER_ENABLED, false)

    fun setLockerEnabled(enabled: Boolean) =
        prefs.edit().putBoolean(KEY_LOCKER_ENABLED, enabled).apply()

    /** Ads are shown until the no-ads purchase turns them off. */
    var isShowAds: Boolean
        get() = prefs.getBoolean(KEY_SHOW_ADS, true)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_ADS, value).apply()

    /** The rate prompt is due (set by incrementOpenAppCount, cleared once shown). */
    var isShowRate: Boolean
        get() = prefs.getBoolean(KEY_SHOW_RATE, false)
        set(value) = prefs.edit().putBoolean(KEY_SHOW_RATE, value).apply()

    /** Package names of the locked apps; a copy, so editing it changes nothing until set back. */
    var lockedApps: Set<String>?
        get() = prefs.getStringSet(KEY_LOCKED_APPS, null)?.toSet() ?: emptySet()
        set(value) = prefs.edit().putStringSet(KEY_LOCKED_APPS, value?.let { HashSet(it) }).apply()

    /**
     * Only ever turns from false to true; nothing in this class resets it.
     */
    val isLockerSetupComplete: Boolean
        get() = prefs.getBoolean(KEY_SETUP_COMPLETE, false)

    fun setLockerSetupComplete() = prefs.edit().putBoolean(KEY_SETUP_COMPLETE, true).apply()

    companion object {
        /** The open count at which the rate prompt becomes due. */
        const val RATE_PROMPT_OPEN_COUNT = 5

        // Renaming the file or any key below loses whatever users already have stored under the
        // old name.
        private const val PREFS_NAME = "app_preferences"
        private const val KEY_ADMOB_AD_TYPE = "admob_ad_type"
        private const val KEY_BACKGROUND_COLOR = "current_background_color"
        private const val KEY_LOCK_COUNT = "lock_count"
        private const val KEY_LOCK_METHOD = "lock_method"
        private const val KEY_PATTERN = "pattern"
        private const val KEY_PATTERN_SIZE = "pattern_size"
        private const val KEY_PIN = "pin"
        private const val KEY_RECOVERY_QUESTION = "recovery_question"
        private const val KEY_RECOVERY_ANSWER = "recovery_answer"
        private const val KEY_OPEN_APP_COUNT = "open_app_count"
        private const val KEY_FAST_LOCK = "fast_lock_enabled"
        private const val KEY_FINGERPRINT = "fingerprint_enabled"
        private const val KEY_LOCKER_ENABLED = "locker_enabled"
        private const val KEY_SHOW_ADS = "show_ads"
        private const val KEY_SHOW_RATE = "show_rate"
        private const val KEY_LOCKED_APPS = "locked_apps"
        private const val KEY_SETUP_COMPLETE = "locker_setup_complete"

        // @Volatile makes an instance written by init() on one thread visible to getInstance() on
        // another.
        @Volatile
        private var instance: AppPreferences? = null

        /** Called by MainApplication.onCreate; a new Application replaces the instance. */
        @JvmStatic
        fun init(context: Context) {
            // The application context is kept instead of the one passed, so the singleton never
            // holds on to an activity.
            instance = AppPreferences(context.applicationContext)
        }

        // Throws IllegalStateException for any caller that runs before init().
        @JvmStatic
        fun getInstance(): AppPreferences =
            instance ?: throw IllegalStateException("AppPreferences.init(context) has not been called")
    }
}
