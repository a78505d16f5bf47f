/*
 * Builds LpgQRCodeActivityPresenter objects for dependency injection; each get() asks both
 * providers again and constructs a new presenter from the service and view they return.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LpgQRCodeActivityPresenter_Factory implements Factory<LpgQRCodeActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public LpgQRCodeActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later, at get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public LpgQRCodeActivityPresenter get() {
    return new LpgQRCodeActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<LpgQRCodeActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new LpgQRCodeActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
