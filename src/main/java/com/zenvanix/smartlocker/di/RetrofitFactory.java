package com.zenvanix.smartlocker.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import k.d0;
import k.h_2;

public final class RetrofitFactory implements Factory<d0> {
  private final NetworkModule module;

  private final Provider<h_2> clientProvider;

  public RetrofitFactory(NetworkModule module, Provider<h_2> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public d0 get() {
    // Each get asks clientProvider for a value and then calls the module anew. Nothing is cached
    // here.
    return provideRetrofit(module, clientProvider.get());
  }

  public static RetrofitFactory create(NetworkModule module, Provider<h_2> clientProvider) {
    return new RetrofitFactory(module, clientProvider);
  }

  public static d0 provideRetrofit(NetworkModule instance, h_2 client) {
    // A null from the module fails here with the given message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
