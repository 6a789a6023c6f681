/*
 * Supplies CategoryViewModel instances. get() resolves the AppExecutors provider anew and builds a
 * new view model each time, and the provider stays unresolved until then. newInstance builds one
 * directly from an AppExecutors.
 */
package com.zenvanix.smartlocker.ui.main.categories;

import com.zenvanix.smartlocker.component.AppExecutors;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CategoryViewModel on every get().
 */
public final class MainViewModelFactoryModule implements Factory<CategoryViewModel> {
    private final Provider<AppExecutors> appExecutorsProvider;

    public MainViewModelFactoryModule(Provider<AppExecutors> appExecutorsProvider) {
        this.appExecutorsProvider = appExecutorsProvider;
    }

    public static MainViewModelFactoryModule create(Provider<AppExecutors> appExecutorsProvider) {
        return new MainViewModelFactoryModule(appExecutorsProvider);
    }

    public static CategoryViewModel newInstance(AppExecutors appExecutors) {
        return new CategoryViewModel(appExecutors);
    }

    @Override
    public CategoryViewModel get() {
        // A new view model on every call; any sharing has to come from the provider.
        return newInstance(this.appExecutorsProvider.get());
    }
}
