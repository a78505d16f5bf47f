/*
 * Supplies PayStatusActivityPresenter instances. get() pulls a BaseService and a BaseView from the
 * stored providers and constructs a new presenter from them on each call. create() wraps the
 * constructor for callers that want a Factory.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayStatusActivityPresenter_Factory
    implements Factory<PayStatusActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public PayStatusActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These null checks are asserts and run only with assertions enabled; otherwise a null
    // provider fails with NullPointerException at get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PayStatusActivityPresenter get() {
    return new PayStatusActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<PayStatusActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new PayStatusActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
