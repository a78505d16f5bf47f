/*
 * A Dagger factory that builds a new PersonPageActivityPresenter on each get() call, using a
 * service provider and a view provider.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonPageActivityPresenter_Factory implements Factory<PersonPageActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public PersonPageActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // assert runs only when assertions are enabled. Otherwise a null provider is stored, and the
    // later get() throws NullPointerException.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PersonPageActivityPresenter get() {
    // Both providers are asked again on every call, so whether the service and view are shared
    // depends on how those providers are scoped.
    return new PersonPageActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  /**
   * Does the same as the constructor, but returns the result typed as the Factory interface.
   */
  public static Factory<PersonPageActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new PersonPageActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
