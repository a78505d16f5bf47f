package com.fennefen.manager.ui.activity.qualification;

import com.fennefen.manager.presenter.QualListActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QualListActivity_MembersInjector implements MembersInjector<QualListActivity> {
  private final Provider<QualListActivityPresenter> mPresenterProvider;

  public QualListActivity_MembersInjector(Provider<QualListActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QualListActivity> create(Provider<QualListActivityPresenter> mPresenterProvider) {
    return new QualListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QualListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(QualListActivity instance, Provider<QualListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
