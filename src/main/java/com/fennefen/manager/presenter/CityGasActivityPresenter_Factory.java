/*
 * Hands Dagger ready CityGasActivityPresenter objects. get() fetches a BaseService and a BaseView
 * from the providers and runs the constructor. It then routes the new object through the members
 * injector, so setPresenter links it to its view. create is the static way to build the factory
 * from the injector and both providers.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CityGasActivityPresenter_Factory implements Factory<CityGasActivityPresenter> {
  private final MembersInjector<CityGasActivityPresenter>
      cityGasActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public CityGasActivityPresenter_Factory(
      MembersInjector<CityGasActivityPresenter> cityGasActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // Null arguments are rejected here only when assertions are enabled.
    assert cityGasActivityPresenterMembersInjector != null;
    this.cityGasActivityPresenterMembersInjector = cityGasActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public CityGasActivityPresenter get() {
    // Every get() yields a distinct presenter, bound to whatever view the provider returns at that
    // moment.
    return MembersInjectors.injectMembers(
        cityGasActivityPresenterMembersInjector,
        new CityGasActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<CityGasActivityPresenter> create(
      MembersInjector<CityGasActivityPresenter> cityGasActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new CityGasActivityPresenter_Factory(
        cityGasActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
