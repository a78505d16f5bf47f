/*
 * Sets the presenter field of CustInfoListActivity from a Provider. injectMembers rejects a null
 * activity with a NullPointerException before assigning. The static injectMPresenter assigns
 * directly, without that check. Each call takes a fresh provider.get(), so whether activities
 * share a presenter depends on the provider.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.CustFileActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustInfoListActivity_MembersInjector
    implements MembersInjector<CustInfoListActivity> {
  private final Provider<CustFileActivityPresenter> mPresenterProvider;

  public CustInfoListActivity_MembersInjector(
      Provider<CustFileActivityPresenter> mPresenterProvider) {
    // This check runs only when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CustInfoListActivity> create(
      Provider<CustFileActivityPresenter> mPresenterProvider) {
    return new CustInfoListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CustInfoListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      CustInfoListActivity instance, Provider<CustFileActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
