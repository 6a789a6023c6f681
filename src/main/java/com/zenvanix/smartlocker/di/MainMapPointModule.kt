package com.zenvanix.smartlocker.di

import dagger.Module

/**
 * Named by AppComponent; the activity and fragment injector maps live in DaggerAppComponent.
 */
@Module
class MainMapPointModule
