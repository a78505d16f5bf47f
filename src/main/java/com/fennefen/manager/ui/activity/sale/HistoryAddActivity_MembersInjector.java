/*
 * Dagger member injector that gives HistoryAddActivity an AddItemActivityPresenter through its
 * package-visible mPresenter field. IntentAddActivity receives the same presenter type, so both
 * add screens share one presenter class.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HistoryAddActivity_MembersInjector implements MembersInjector<HistoryAddActivity> {
  private final Provider<AddItemActivityPresenter> mPresenterProvider;

  public HistoryAddActivity_MembersInjector(Provider<AddItemActivityPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled; otherwise a null provider surfaces later in
    // injectMembers.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<HistoryAddActivity> create(Provider<AddItemActivityPresenter> mPresenterProvider) {
    return new HistoryAddActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(HistoryAddActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fetches a value from the provider on each injection, after rejecting a null activity.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(HistoryAddActivity instance, Provider<AddItemActivityPresenter> mPresenterProvider) {
    // This static variant skips the null check on the activity.
    instance.mPresenter = mPresenterProvider.get();
  }
}
