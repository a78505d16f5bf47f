/*
 * Supplies a PayStatusActivity with its presenter through Dagger's MembersInjector contract: the
 * constructor or create stores a Provider, and each injectMembers call asks it for one presenter
 * and assigns it to the activity's mPresenter field. The static injectMPresenter does the same
 * assignment without the null check.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.PayStatusActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayStatusActivity_MembersInjector
    implements MembersInjector<PayStatusActivity> {
  private final Provider<PayStatusActivityPresenter> mPresenterProvider;

  public PayStatusActivity_MembersInjector(
      Provider<PayStatusActivityPresenter> mPresenterProvider) {
    // A plain assert only runs when assertions are enabled, so otherwise a null provider fails
    // later, at the first get call.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PayStatusActivity> create(
      Provider<PayStatusActivityPresenter> mPresenterProvider) {
    return new PayStatusActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PayStatusActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      PayStatusActivity instance, Provider<PayStatusActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
