package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QueryCodeActivity_MembersInjector implements MembersInjector<QueryCodeActivity> {
  private final Provider<QueryCodeActivityPresenter> mPresenterProvider;

  public QueryCodeActivity_MembersInjector(Provider<QueryCodeActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QueryCodeActivity> create(Provider<QueryCodeActivityPresenter> mPresenterProvider) {
    return new QueryCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QueryCodeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(QueryCodeActivity instance, Provider<QueryCodeActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
