/*
 * Fills LeIssueActivity's presenter field from a Provider. injectMembers rejects a null activity
 * with a NullPointerException, while the static injectMPresenter does no null check. Each call
 * takes a new get() from the provider, so whether instances are shared depends on that provider.
 */
package com.fennefen.manager.ui.activity.card;

import com.fennefen.manager.ui.activity.staff.TradeInfoActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LeIssueActivity_MembersInjector implements MembersInjector<LeIssueActivity> {
  private final Provider<TradeInfoActivityPresenter> mPresenterProvider;

  public LeIssueActivity_MembersInjector(Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    // This assert is checked only when the JVM runs with assertions enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LeIssueActivity> create(
      Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    return new LeIssueActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LeIssueActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      LeIssueActivity instance, Provider<TradeInfoActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
