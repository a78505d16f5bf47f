package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Dagger factory that creates a new QRCodePayActivityPresenter per get() call from a service
 * provider and a view provider.
 */
public final class QRCodePayActivityPresenter_Factory implements Factory<QRCodePayActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public QRCodePayActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // The assert is checked only when assertions are enabled; otherwise a null provider surfaces
    // as NullPointerException in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public QRCodePayActivityPresenter get() {
    // Providers are queried on every call, and a new presenter instance is returned each time.
    return new QRCodePayActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * Returns a new factory over the given providers, typed as Factory.
   */
  public static Factory<QRCodePayActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new QRCodePayActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
