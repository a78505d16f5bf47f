/*
 * Produces BillCheckActivityPresenter instances by pulling a BaseService and a BaseView from their
 * providers on each get() and calling the constructor. No members injector is involved, so nothing
 * further runs on the new presenter. create wraps the two providers in a new factory.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillCheckActivityPresenter_Factory implements Factory<BillCheckActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public BillCheckActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // Enforced only when the JVM has assertions enabled.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public BillCheckActivityPresenter get() {
    return new BillCheckActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<BillCheckActivityPresenter> create(
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new BillCheckActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
