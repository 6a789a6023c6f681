/*
 * Gives every activity one place to keep its DispatchingAndroidInjector, so the fragments attached
 * to it can be injected. Because the field is lateinit, calling androidInjector() before
 * AndroidInjection.inject has run throws UninitializedPropertyAccessException.
 */
package com.zenvanix.smartlocker.ui

import androidx.appcompat.app.AppCompatActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

/**
 * Holds the activity's injector, through which AndroidSupportInjection injects its fragments.
 */
open class BaseActivity : AppCompatActivity(), HasAndroidInjector {

    /**
     * Set by AndroidInjection.inject when the activity is created (AppInjector). A lateinit
     * property's backing field is public to Java, which assigns it directly.
     */
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
}
