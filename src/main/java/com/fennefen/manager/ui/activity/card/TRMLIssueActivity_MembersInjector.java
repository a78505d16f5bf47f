/*
 * Sets TRMLIssueActivity's presenter field from a Provider. create wraps the provider.
 * injectMembers rejects a null activity and then assigns provider.get(). The static
 * injectMPresenter does the same assignment without the null check.
 */
package com.fennefen.manager.ui.activity.card;

import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TRMLIssueActivity_MembersInjector implements MembersInjector<TRMLIssueActivity> {
  private final Provider<TradeInfoActivityPresenter> mPresenterProvider;

  public TRMLIssueActivity_MembersInjector(Provider<TradeInfoActivityPresenter> mPresenterProvider) {  
    // This check runs only when Java assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TRMLIssueActivity> create(
      Provider<TradeInfoActivityPresenter> mPresenterProvider) {  
    return new TRMLIssueActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TRMLIssueActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      TRMLIssueActivity instance, Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
