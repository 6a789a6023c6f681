/*
 * Declares the injector for WallpaperFragment and the factory type the activity subcomponents
 * register for that class.
 */
package com.zenvanix.smartlocker.di;

import com.zenvanix.smartlocker.ui.main.wallpapers.WallpaperFragment;

import dagger.android.AndroidInjector;

public interface MainDetailFragmentSubcomponent extends AndroidInjector<WallpaperFragment> {
    interface Factory extends AndroidInjector.Factory<WallpaperFragment> {
    }
}
