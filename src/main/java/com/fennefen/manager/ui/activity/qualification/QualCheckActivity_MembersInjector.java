package com.fennefen.manager.ui.activity.qualification;

import com.fennefen.manager.presenter.QualCheckActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QualCheckActivity_MembersInjector implements MembersInjector<QualCheckActivity> {
  private final Provider<QualCheckActivityPresenter> mPresenterProvider;

  public QualCheckActivity_MembersInjector(Provider<QualCheckActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QualCheckActivity> create(Provider<QualCheckActivityPresenter> mPresenterProvider) {
    return new QualCheckActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QualCheckActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(QualCheckActivity instance, Provider<QualCheckActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
