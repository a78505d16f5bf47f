/*
 * Supplies MyPaymentActivityPresenter instances. Every get() reads the two stored providers and
 * passes their values to a new presenter, so each call yields a distinct presenter. create() is
 * the static factory method around the constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyPaymentActivityPresenter_Factory
    implements Factory<MyPaymentActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public MyPaymentActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // The asserts are checked only when assertions are enabled; otherwise a null provider is kept
    // and fails at its first use in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MyPaymentActivityPresenter get() {
    return new MyPaymentActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<MyPaymentActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MyPaymentActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
