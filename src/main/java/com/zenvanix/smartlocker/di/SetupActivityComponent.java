package com.zenvanix.smartlocker.di;

import com.zenvanix.smartlocker.ui.setup.SetupActivity;

import dagger.android.AndroidInjector;

/**
 * Sub component for injecting into {@link SetupActivity SetupActivity}.
 */
public interface SetupActivityComponent extends AndroidInjector<SetupActivity> {

    /**
     * Builds this subcomponent for a given SetupActivity instance.
     */
    interface Builder extends AndroidInjector.Factory<SetupActivity> {}
}
