package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.PurchaseGasActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PurchaseGasActivity_MembersInjector implements MembersInjector<PurchaseGasActivity> {
  private final Provider<PurchaseGasActivityPresenter> mPresenterProvider;

  public PurchaseGasActivity_MembersInjector(Provider<PurchaseGasActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PurchaseGasActivity> create(Provider<PurchaseGasActivityPresenter> mPresenterProvider) {
    return new PurchaseGasActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PurchaseGasActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(PurchaseGasActivity instance, Provider<PurchaseGasActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
