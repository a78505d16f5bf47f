/*
 * Supplies MoreMeterActivityPresenter instances to the injection graph. The constructor keeps two
 * providers, and each get() call pulls a fresh BaseService and BaseView from them and passes both
 * to the presenter constructor. create() is the static entry point that wraps construction.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreMeterActivityPresenter_Factory
    implements Factory<MoreMeterActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public MoreMeterActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when the JVM enables assertions; otherwise a null provider is stored
    // and fails with NullPointerException the first time get() calls it.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MoreMeterActivityPresenter get() {
    return new MoreMeterActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<MoreMeterActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MoreMeterActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
