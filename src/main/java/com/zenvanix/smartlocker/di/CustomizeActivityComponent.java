package com.zenvanix.smartlocker.di;

import com.zenvanix.smartlocker.ui.customize.CustomizeActivity;

import dagger.android.AndroidInjector;

/**
 * Sub component for injecting into {@link CustomizeActivity CustomizeActivity}.
 */
public interface CustomizeActivityComponent extends AndroidInjector<CustomizeActivity> {

    /**
     * Builds this subcomponent for a given CustomizeActivity instance.
     */
    interface Builder extends AndroidInjector.Factory<CustomizeActivity> {}
}
