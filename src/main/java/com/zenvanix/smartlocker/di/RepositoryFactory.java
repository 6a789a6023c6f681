/*
 * Supplies a PhotoService by passing an OkHttpClient and the Application, both taken from
 * providers on each get, into NetworkModule.provideApiService. Nothing is cached here, so every
 * get repeats both provider calls and the module call; whether the client is shared depends only
 * on what the OkHttpClient provider returns.
 */
package com.zenvanix.smartlocker.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import com.zenvanix.smartlocker.model.PhotoService;

public final class RepositoryFactory implements Factory<PhotoService> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Application> applicationProvider;

  public RepositoryFactory(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PhotoService get() {
    return provideApiService(module, okHttpClientProvider.get(), applicationProvider.get());
  }

  public static RepositoryFactory create(NetworkModule module, Provider<OkHttpClient> okHttpClientProvider,
      Provider<Application> applicationProvider) {
    return new RepositoryFactory(module, okHttpClientProvider, applicationProvider);
  }

  public static PhotoService provideApiService(NetworkModule instance, OkHttpClient okHttpClient,
      Application application) {
    // A null from the module becomes a NullPointerException carrying this message instead of a
    // null PhotoService reaching dependents.
    return Preconditions.checkNotNull(instance.provideApiService(okHttpClient, application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
