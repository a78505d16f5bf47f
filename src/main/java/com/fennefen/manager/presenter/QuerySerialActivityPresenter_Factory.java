package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Dagger factory that returns a new QuerySerialActivityPresenter from its providers each time
 * get() is called.
 */
public final class QuerySerialActivityPresenter_Factory implements Factory<QuerySerialActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public QuerySerialActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // Validated only when assertions are enabled; a null provider otherwise fails in get() with
    // NullPointerException.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public QuerySerialActivityPresenter get() {
    // Both providers are consulted on each call.
    return new QuerySerialActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * A static creator matching the constructor.
   */
  public static Factory<QuerySerialActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new QuerySerialActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
