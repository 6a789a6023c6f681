/*
 * Assigns the shared factory straight to a fragment's viewModelFactory field, so that field in
 * BaseFragment must stay visible to this package.
 */
package com.zenvanix.smartlocker.ui;

import androidx.lifecycle.ViewModelProvider;

/**
 * Members injection for the fragments: sets the shared view model factory.
 */
public final class FragmentInjector {
  private FragmentInjector() {
  }

  public static void injectViewModelFactory(BaseFragment fragment, ViewModelProvider.Factory factory) {
    fragment.viewModelFactory = factory;
  }
}
