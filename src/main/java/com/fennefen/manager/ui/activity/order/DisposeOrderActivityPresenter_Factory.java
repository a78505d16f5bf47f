/*
 * Dagger factory for DisposeOrderActivityPresenter. It holds one provider per constructor argument
 * and asks both for values on every get call.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DisposeOrderActivityPresenter_Factory implements Factory<DisposeOrderActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public DisposeOrderActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise null providers are
    // stored and fail with a NullPointerException in get.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public DisposeOrderActivityPresenter get() {
    // Nothing is cached: each call builds a new presenter.
    return new DisposeOrderActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<DisposeOrderActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new DisposeOrderActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
