package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Dagger factory producing a new QualCheckActivityPresenter on every get() call.
 */
public final class QualCheckActivityPresenter_Factory implements Factory<QualCheckActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public QualCheckActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider is kept and get() later
    // throws NullPointerException.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public QualCheckActivityPresenter get() {
    // Fetches the service and the view from their providers on each call, then constructs the
    // presenter.
    return new QualCheckActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * A static creator equivalent to calling the constructor.
   */
  public static Factory<QualCheckActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new QualCheckActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
