package com.zenvanix.smartlocker.di

/**
 * Marker interface for fragments that need to be injected using Dagger Android.
 */
interface Injectable
