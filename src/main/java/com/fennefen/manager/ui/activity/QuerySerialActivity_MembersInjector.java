/*
 * Dagger members injector that sets QuerySerialActivity's mPresenter from a Provider, either
 * through injectMembers or through the static injectMPresenter. Each call asks the provider again,
 * so the provider's binding decides whether the presenter is shared or fresh.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.QuerySerialActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuerySerialActivity_MembersInjector implements MembersInjector<QuerySerialActivity> {
  private final Provider<QuerySerialActivityPresenter> mPresenterProvider;

  public QuerySerialActivity_MembersInjector(Provider<QuerySerialActivityPresenter> mPresenterProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails at get.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<QuerySerialActivity> create(Provider<QuerySerialActivityPresenter> mPresenterProvider) {
    return new QuerySerialActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(QuerySerialActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check, so a null instance throws on the field write.
   */
  public static void injectMPresenter(QuerySerialActivity instance, Provider<QuerySerialActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
