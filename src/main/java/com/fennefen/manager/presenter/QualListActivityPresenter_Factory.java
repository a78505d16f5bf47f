package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A Dagger factory that constructs a new QualListActivityPresenter from two providers per get()
 * call.
 */
public final class QualListActivityPresenter_Factory implements Factory<QualListActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public QualListActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // The check runs only with assertions enabled; without them, a null provider causes
    // NullPointerException later in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public QualListActivityPresenter get() {
    // Nothing is cached here; each call yields a new presenter.
    return new QualListActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * A static creator that mirrors the constructor.
   */
  public static Factory<QualListActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new QualListActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
