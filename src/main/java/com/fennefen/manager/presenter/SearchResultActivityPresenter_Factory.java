/*
 * Creates SearchResultActivityPresenter objects on demand. get() pulls the current BaseService and
 * BaseView from their providers, calls the presenter's constructor and returns a new instance each
 * time. create is a static shorthand for the constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchResultActivityPresenter_Factory
    implements Factory<SearchResultActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public SearchResultActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // Checked only with assertions enabled; otherwise a null provider surfaces as a
    // NullPointerException in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public SearchResultActivityPresenter get() {
    return new SearchResultActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<SearchResultActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new SearchResultActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
