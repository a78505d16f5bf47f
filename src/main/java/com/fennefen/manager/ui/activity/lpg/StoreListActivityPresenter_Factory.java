/*
 * Builds StoreListActivityPresenter instances for Dagger from two providers, one for the service
 * and one for the view. Each get call pulls a fresh value from both providers and constructs a new
 * presenter from them. The static create method is a shorthand for the constructor.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreListActivityPresenter_Factory implements Factory<StoreListActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public StoreListActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later, inside get.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public StoreListActivityPresenter get() {
    return new StoreListActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<StoreListActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new StoreListActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
