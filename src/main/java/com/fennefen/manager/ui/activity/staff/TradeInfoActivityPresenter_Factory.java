package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TradeInfoActivityPresenter_Factory implements Factory<TradeInfoActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public TradeInfoActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public TradeInfoActivityPresenter get() {
    return new TradeInfoActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<TradeInfoActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new TradeInfoActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
