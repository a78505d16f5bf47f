/*
 * Dagger factory that builds a new MarketFeeActivityPresenter on each get() from the current
 * service and view providers. It takes no members injector because the presenter has no injected
 * methods or fields, so construction is its whole setup.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MarketFeeActivityPresenter_Factory implements Factory<MarketFeeActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public MarketFeeActivityPresenter_Factory(Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts check only when Java assertions are enabled.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MarketFeeActivityPresenter get() {
    return new MarketFeeActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * Static creator with no caching, so repeated get() calls still return separate presenters.
   */
  public static Factory<MarketFeeActivityPresenter> create(Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MarketFeeActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
