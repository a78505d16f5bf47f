/*
 * Supplies MineFragmentPresenter instances to Dagger. On each call, get builds a new presenter
 * from the BaseService and BaseView providers. It then passes the presenter through the members
 * injector, which calls setPresenter before the presenter is returned. create simply wraps the
 * constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MineFragmentPresenter_Factory implements Factory<MineFragmentPresenter> {
  private final MembersInjector<MineFragmentPresenter> mineFragmentPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public MineFragmentPresenter_Factory(
      MembersInjector<MineFragmentPresenter> mineFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These checks run only when assertions are enabled at runtime. With them off, a null provider
    // is accepted here and fails on the first get.
    assert mineFragmentPresenterMembersInjector != null;
    this.mineFragmentPresenterMembersInjector = mineFragmentPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public MineFragmentPresenter get() {
    // The providers are queried on every call, so each get yields a distinct presenter instance
    // with setPresenter already applied.
    return MembersInjectors.injectMembers(
        mineFragmentPresenterMembersInjector,
        new MineFragmentPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<MineFragmentPresenter> create(
      MembersInjector<MineFragmentPresenter> mineFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new MineFragmentPresenter_Factory(
        mineFragmentPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
