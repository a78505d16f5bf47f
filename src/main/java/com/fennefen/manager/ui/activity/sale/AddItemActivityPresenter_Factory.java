/*
 * Builds an AddItemActivityPresenter on demand. get() takes a service and a view from their
 * providers, constructs a new presenter, and then runs the members injector on it, which triggers
 * setPresenter. The providers and the injector are fixed at construction, and create is a static
 * shortcut to the constructor.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AddItemActivityPresenter_Factory implements Factory<AddItemActivityPresenter> {
  private final MembersInjector<AddItemActivityPresenter> addItemActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public AddItemActivityPresenter_Factory(
      MembersInjector<AddItemActivityPresenter> addItemActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These asserts reject null only when the JVM runs with assertions enabled; otherwise a null
    // provider fails later inside get().
    assert addItemActivityPresenterMembersInjector != null;
    this.addItemActivityPresenterMembersInjector = addItemActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public AddItemActivityPresenter get() {
    // A fresh presenter is built on every call, and the injector runs after construction so that
    // setPresenter sees a fully built object.
    return MembersInjectors.injectMembers(
        addItemActivityPresenterMembersInjector,
        new AddItemActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<AddItemActivityPresenter> create(
      MembersInjector<AddItemActivityPresenter> addItemActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new AddItemActivityPresenter_Factory(
        addItemActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
