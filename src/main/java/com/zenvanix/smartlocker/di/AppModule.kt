package com.zenvanix.smartlocker.di

import dagger.Module

/**
 * Named by AppComponent; the hand-written DaggerAppComponent provides everything itself.
 */
@Module
class AppModule
