package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LpgOrderActivityPresenter_Factory implements Factory<LpgOrderActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public LpgOrderActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public LpgOrderActivityPresenter get() {
    return new LpgOrderActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<LpgOrderActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new LpgOrderActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
