package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.QRCodePayActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodePayActivity_MembersInjector implements MembersInjector<QRCodePayActivity> {
  private final Provider<QRCodePayActivityPresenter> mPresenterProvider;

  public QRCodePayActivity_MembersInjector(Provider<QRCodePayActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QRCodePayActivity> create(Provider<QRCodePayActivityPresenter> mPresenterProvider) {
    return new QRCodePayActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QRCodePayActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(QRCodePayActivity instance, Provider<QRCodePayActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
