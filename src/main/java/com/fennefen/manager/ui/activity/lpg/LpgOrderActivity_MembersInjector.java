package com.fennefen.manager.ui.activity.lpg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LpgOrderActivity_MembersInjector implements MembersInjector<LpgOrderActivity> {
  private final Provider<LpgOrderActivityPresenter> mPresenterProvider;

  public LpgOrderActivity_MembersInjector(Provider<LpgOrderActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LpgOrderActivity> create(Provider<LpgOrderActivityPresenter> mPresenterProvider) {
    return new LpgOrderActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LpgOrderActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(LpgOrderActivity instance, Provider<LpgOrderActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
