/*
 * Supplies SplashActivityPresenter instances: every get() reads the service and view from their
 * providers and constructs a fresh presenter, and create wraps the constructor as a static method.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashActivityPresenter_Factory implements Factory<SplashActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public SplashActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // Asserts fire only when assertions are enabled, so with them off a null provider is kept and
    // fails only when get() dereferences it.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public SplashActivityPresenter get() {
    return new SplashActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<SplashActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new SplashActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
