package com.zenvanix.smartlocker.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Cache;

public final class RetrofitFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> clientProvider;

  public RetrofitFactory(NetworkModule module, Provider<Cache> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get asks clientProvider for a value and then calls the module anew. Nothing is cached
    // here.
    return provideRetrofit(module, clientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, Provider<Cache> clientProvider) {
    return new RetrofitFactory(module, clientProvider);
  }

  public static OkHttpClient provideRetrofit(NetworkModule instance, Cache client) {
    // A null from the module fails here with the given message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
