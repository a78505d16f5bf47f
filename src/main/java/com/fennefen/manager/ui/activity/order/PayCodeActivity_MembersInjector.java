package com.fennefen.manager.ui.activity.order;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayCodeActivity_MembersInjector implements MembersInjector<PayCodeActivity> {
  private final Provider<PayCodeActivityPresenter> mPresenterProvider;

  public PayCodeActivity_MembersInjector(Provider<PayCodeActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PayCodeActivity> create(Provider<PayCodeActivityPresenter> mPresenterProvider) {
    return new PayCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PayCodeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(PayCodeActivity instance, Provider<PayCodeActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
