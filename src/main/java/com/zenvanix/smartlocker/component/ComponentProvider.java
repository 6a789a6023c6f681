/*
 * Supplies AppExecutors through one shared factory object; get calls the static creator, which
 * builds a fresh AppExecutors on every call instead of caching one.
 */
package com.zenvanix.smartlocker.component;

import dagger.internal.Factory;

public final class ComponentProvider implements Factory<AppExecutors> {

  private static final class SingletonHolder {
    private static final ComponentProvider instance = new ComponentProvider();
  }

  public static ComponentProvider getInstance() {
    return ComponentProvider.SingletonHolder.instance;
  }

  public static AppExecutors createAppExecutors() {
    return new AppExecutors();
  }

  @Override
  public AppExecutors get() {
    return createAppExecutors();
  }
}
