/*
 * Supplies CustomizeViewModel instances to the graph. get() asks each Provider for its current
 * value and passes both values to the constructor, so every call yields a new view model. Whether
 * the executors and the service are shared depends only on the providers given to create().
 * newInstance builds a view model directly from ready values.
 */
package com.zenvanix.smartlocker.ui.customize;

import com.zenvanix.smartlocker.component.AppExecutors;
import com.zenvanix.smartlocker.model.PhotoService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CustomizeViewModel on every get().
 */
public final class CustomizeViewModelFactory implements Factory<CustomizeViewModel> {
    private final Provider<AppExecutors> appExecutorsProvider;
    private final Provider<PhotoService> photoServiceProvider;

    /**
     * The providers themselves are stored, not their values, so nothing is resolved until get() is
     * called.
     */
    public CustomizeViewModelFactory(Provider<AppExecutors> appExecutorsProvider, Provider<PhotoService> photoServiceProvider) {
        this.appExecutorsProvider = appExecutorsProvider;
        this.photoServiceProvider = photoServiceProvider;
    }

    public static CustomizeViewModelFactory create(Provider<AppExecutors> appExecutorsProvider, Provider<PhotoService> photoServiceProvider) {
        return new CustomizeViewModelFactory(appExecutorsProvider, photoServiceProvider);
    }

    public static CustomizeViewModel newInstance(AppExecutors appExecutors, PhotoService photoService) {
        return new CustomizeViewModel(appExecutors, photoService);
    }

    @Override
    public CustomizeViewModel get() {
        return newInstance(this.appExecutorsProvider.get(), this.photoServiceProvider.get());
    }
}
