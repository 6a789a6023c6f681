/*
 * Gives an activity the dispatching injector built for it, storing it in the field that
 * BaseActivity returns from androidInjector(). Both arguments are null-checked first, so a missing
 * injector fails here rather than later, when a fragment asks to be injected.
 */
package com.zenvanix.smartlocker.ui;

import dagger.android.DispatchingAndroidInjector;
import dagger.internal.Preconditions;

/**
 * Members injection for the activities: each receives the injector of its own subcomponent.
 */
public final class AndroidInjection {
  private AndroidInjection() {
  }

  /**
   * Stores the injector in the activity, whose androidInjector() then injects its fragments.
   */
  public static void inject(BaseActivity activity, DispatchingAndroidInjector<Object> injector) {
    Preconditions.checkNotNull(activity, "activity");
    activity.dispatchingAndroidInjector = Preconditions.checkNotNull(injector, "injector");
  }
}
