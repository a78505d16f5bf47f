/*
 * Builds CustFileActivityPresenter instances by asking the two providers for a BaseService and a
 * BaseView on every get() and passing them to the constructor. No members-injection step follows.
 * create is a static shortcut that wraps both providers in a new factory.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustFileActivityPresenter_Factory implements Factory<CustFileActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public CustFileActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // Checked only when JVM assertions are enabled.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public CustFileActivityPresenter get() {
    return new CustFileActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<CustFileActivityPresenter> create(
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new CustFileActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
