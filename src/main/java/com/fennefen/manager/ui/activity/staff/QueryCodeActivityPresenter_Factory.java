package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryCodeActivityPresenter_Factory implements Factory<QueryCodeActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public QueryCodeActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public QueryCodeActivityPresenter get() {
    return new QueryCodeActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<QueryCodeActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new QueryCodeActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
