/*
 * Dagger factory that builds a new LpgOrderDetailActivityPresenter on each get(), taking a
 * BaseService and a BaseView from its two providers at that moment. The constructor asserts that
 * both providers are non-null, which only has effect when Java assertions are enabled.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LpgOrderDetailActivityPresenter_Factory implements Factory<LpgOrderDetailActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public LpgOrderDetailActivityPresenter_Factory(Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {  
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public LpgOrderDetailActivityPresenter get() {  
    return new LpgOrderDetailActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<LpgOrderDetailActivityPresenter> create(Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new LpgOrderDetailActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
