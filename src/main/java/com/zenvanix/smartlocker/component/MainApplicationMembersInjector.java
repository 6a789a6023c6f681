/*
 * Assigns a dispatching injector straight into the given application's dispatcher field, with no
 * null check, so a null argument is stored as is.
 */
package com.zenvanix.smartlocker.component;

import dagger.android.DispatchingAndroidInjector;

public final class MainApplicationMembersInjector {
  public static void injectDispatcher(MainApplication application, DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    application.dispatcher = dispatchingAndroidInjector;
  }
}
