package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TradeInfoActivity_MembersInjector implements MembersInjector<TradeInfoActivity> {
  private final Provider<TradeInfoActivityPresenter> mPresenterProvider;

  public TradeInfoActivity_MembersInjector(Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TradeInfoActivity> create(Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    return new TradeInfoActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TradeInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(TradeInfoActivity instance, Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
