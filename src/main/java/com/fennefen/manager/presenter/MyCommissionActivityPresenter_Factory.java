/*
 * Supplies MyCommissionActivityPresenter instances. get() asks both stored providers for current
 * values and builds a new presenter from them on every call, so sharing of the service or view
 * depends only on the providers. create() wraps the constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCommissionActivityPresenter_Factory
    implements Factory<MyCommissionActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public MyCommissionActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and fails at its first use in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MyCommissionActivityPresenter get() {
    return new MyCommissionActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<MyCommissionActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MyCommissionActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
