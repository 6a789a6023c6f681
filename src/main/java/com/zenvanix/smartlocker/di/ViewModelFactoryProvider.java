/*
 * Creates ViewModelFactory instances from a provider of the class-to-provider view model map; the
 * app component wraps it in DoubleCheck, so only one factory is built per component.
 */
package com.zenvanix.smartlocker.di;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
    private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider;

    public ViewModelFactoryProvider(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
        this.mapProvider = mapProvider;
    }

    public static ViewModelFactoryProvider create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapProvider) {
        return new ViewModelFactoryProvider(mapProvider);
    }

    public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> map) {
        return new ViewModelFactory(map);
    }

    @Override
    public ViewModelFactory get() {
        // Reads the map provider on every get, so used unwrapped it returns a new ViewModelFactory
        // each call.
        return newInstance(this.mapProvider.get());
    }
}
