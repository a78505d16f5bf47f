package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayCodeActivityPresenter_Factory implements Factory<PayCodeActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public PayCodeActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PayCodeActivityPresenter get() {
    return new PayCodeActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<PayCodeActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new PayCodeActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
