/*
 * Supplies HomeFragmentPresenter instances to Dagger. get draws a BaseService and a BaseView from
 * the two providers, builds the presenter, and passes it through the supplied members injector.
 * That step calls setPresenter so the view knows its presenter before get returns it. Because the
 * providers are queried on each call, sharing of service or view objects depends entirely on how
 * those providers are bound.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HomeFragmentPresenter_Factory implements Factory<HomeFragmentPresenter> {
  private final MembersInjector<HomeFragmentPresenter> homeFragmentPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public HomeFragmentPresenter_Factory(
      MembersInjector<HomeFragmentPresenter> homeFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // The asserts only guard against nulls when assertions are enabled; without -ea a null
    // provider is kept and the failure surfaces on the first get.
    assert homeFragmentPresenterMembersInjector != null;
    this.homeFragmentPresenterMembersInjector = homeFragmentPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public HomeFragmentPresenter get() {
    return MembersInjectors.injectMembers(
        homeFragmentPresenterMembersInjector,
        new HomeFragmentPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<HomeFragmentPresenter> create(
      MembersInjector<HomeFragmentPresenter> homeFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new HomeFragmentPresenter_Factory(
        homeFragmentPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
