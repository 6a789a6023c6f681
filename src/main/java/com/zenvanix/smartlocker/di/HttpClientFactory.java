/*
 * Supplies an HTTP response Cache: each get takes the Application from its provider and hands it
 * to NetworkModule.provideCache, failing with a NullPointerException if the module returns null.
 * The static create and provideCache methods let callers build the factory or reach the module
 * without keeping an instance.
 */
package com.zenvanix.smartlocker.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.Cache;

public final class HttpClientFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  public HttpClientFactory(NetworkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Cache get() {
    return provideCache(module, applicationProvider.get());
  }

  public static HttpClientFactory create(NetworkModule module, Provider<Application> applicationProvider) {
    return new HttpClientFactory(module, applicationProvider);
  }

  public static Cache provideCache(NetworkModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideCache(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
