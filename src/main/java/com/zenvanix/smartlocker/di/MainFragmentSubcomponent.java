/*
 * Declares the injector for CategoriesFragment and the factory type the activity subcomponents
 * register for that class.
 */
package com.zenvanix.smartlocker.di;

import com.zenvanix.smartlocker.ui.main.categories.CategoriesFragment;

import dagger.android.AndroidInjector;

public interface MainFragmentSubcomponent extends AndroidInjector<CategoriesFragment> {
    interface Factory extends AndroidInjector.Factory<CategoriesFragment> {
    }
}
