/*
 * Supplies an OkHttpClient that NetworkModule.provideOkHttpClient builds from a Cache taken from
 * its provider, so it sits between the Cache factory and the PhotoService factory in the chain
 * Application to Cache to client to service.
 */
package com.zenvanix.smartlocker.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.Cache;

public final class RetrofitFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  public RetrofitFactory(NetworkModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get asks cacheProvider for a value and then calls the module anew. Nothing is cached
    // here.
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, Provider<Cache> cacheProvider) {
    return new RetrofitFactory(module, cacheProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance, Cache cache) {
    // Throws a NullPointerException with this message if the module returns null, so dependents
    // never receive a null client.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
