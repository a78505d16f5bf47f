package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Dagger factory that builds a fresh PurchaseGasActivityPresenter from its providers each time
 * get() is called.
 */
public final class PurchaseGasActivityPresenter_Factory implements Factory<PurchaseGasActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public PurchaseGasActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // This null check runs only when assertions are enabled. Without them, a null provider fails
    // only later, when get() dereferences it.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PurchaseGasActivityPresenter get() {
    // Each call builds a new presenter; nothing is cached here.
    return new PurchaseGasActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * A static alternative to the constructor that takes the same providers.
   */
  public static Factory<PurchaseGasActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new PurchaseGasActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
