/*
 * Dagger members injector that fills HomeFragment's mPresenter field from a Provider of
 * AboutUsActivityPresenter. create builds the injector, and injectMembers rejects a null fragment
 * before assigning. The static injectMPresenter assigns the same field without that null check.
 */
package com.fennefen.manager.ui.fragment;

import com.fennefen.manager.presenter.AboutUsActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<AboutUsActivityPresenter> mPresenterProvider;

  public HomeFragment_MembersInjector(Provider<AboutUsActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<AboutUsActivityPresenter> mPresenterProvider) {
    return new HomeFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether this returns a shared instance depends on the
    // provider's scope.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(HomeFragment instance, Provider<AboutUsActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
