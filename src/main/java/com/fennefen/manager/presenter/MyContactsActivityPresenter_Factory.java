/*
 * Supplies MyContactsActivityPresenter instances. The constructor keeps the two providers, and
 * each get() call reads both and constructs a new presenter, so nothing is cached here. create()
 * is the static way to obtain the factory.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyContactsActivityPresenter_Factory
    implements Factory<MyContactsActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public MyContactsActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // The asserts take effect only with assertions enabled; without them a null provider surfaces
    // as a NullPointerException inside get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MyContactsActivityPresenter get() {
    return new MyContactsActivityPresenter(
        baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<MyContactsActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new MyContactsActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
