/*
 * Builds SearchActivityPresenter instances from two providers, one for the service and one for the
 * view. Each get() call asks both providers for a value at that moment and constructs a new
 * presenter, so whether presenters share a service or view depends on the providers.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchActivityPresenter_Factory implements Factory<SearchActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public SearchActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public SearchActivityPresenter get() {
    return new SearchActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<SearchActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new SearchActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
