package com.zenvanix.smartlocker.di;

import com.zenvanix.smartlocker.ui.main.MainActivity;

import dagger.android.AndroidInjector;

/**
 * Sub component for injecting into {@link MainActivity MainActivity}.
 */
public interface MainActivityComponent extends AndroidInjector<MainActivity> {

    /**
     * Builds this subcomponent for a given MainActivity instance.
     */
    interface Builder extends AndroidInjector.Factory<MainActivity> {
    }
}
