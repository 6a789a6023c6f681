/*
 * Sets the view model factory of a CustomizeActivity and nothing else; no other field of the
 * activity is filled by this injector.
 */
package com.zenvanix.smartlocker.ui.customize;

import androidx.lifecycle.ViewModelProvider;

public final class CustomizeActivityMembersInjector {
  private CustomizeActivityMembersInjector() {
  }

  /**
   * Assigns the field directly, so viewModelFactory must be visible from this package.
   */
  public static void injectViewModelFactory(CustomizeActivity activity, ViewModelProvider.Factory viewModelFactory) {
    activity.viewModelFactory = viewModelFactory;
  }
}
