package com.fennefen.manager.ui.activity.order;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayItemListActivity_MembersInjector implements MembersInjector<PayItemListActivity> {
  private final Provider<DisposeOrderActivityPresenter> mPresenterProvider;

  public PayItemListActivity_MembersInjector(Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PayItemListActivity> create(Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    return new PayItemListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PayItemListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(PayItemListActivity instance, Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
