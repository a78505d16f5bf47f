/*
 * Builds a new MoneyMeterActivityPresenter on each get() call from the two providers it holds. The
 * static create method does the same as the constructor and is the usual entry point for Dagger
 * code.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoneyMeterActivityPresenter_Factory implements Factory<MoneyMeterActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public MoneyMeterActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null provider is stored
    // and fails with NullPointerException at the first get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MoneyMeterActivityPresenter get() {
    // Each call asks both providers again, so whether presenters share a service or view depends
    // on how those providers are scoped.
    return new MoneyMeterActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<MoneyMeterActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MoneyMeterActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
