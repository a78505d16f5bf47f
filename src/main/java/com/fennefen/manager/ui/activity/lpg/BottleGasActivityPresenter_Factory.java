/*
 * Lets Dagger build a BottleGasActivityPresenter on demand. The two providers are stored at
 * construction, and each get() call pulls a BaseService and a BaseView from them and passes both
 * to the presenter's constructor, so every call creates a new presenter.
 */
package com.fennefen.manager.ui.activity.lpg;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BottleGasActivityPresenter_Factory
    implements Factory<BottleGasActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public BottleGasActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider shows up
    // later, in get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public BottleGasActivityPresenter get() {
    return new BottleGasActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<BottleGasActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new BottleGasActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
