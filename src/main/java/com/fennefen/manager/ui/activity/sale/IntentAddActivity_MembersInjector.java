/*
 * Dagger member injector that assigns an AddItemActivityPresenter to IntentAddActivity's
 * package-visible mPresenter field, the same presenter type HistoryAddActivity receives.
 * injectMembers rejects a null activity and then takes one presenter from the provider.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntentAddActivity_MembersInjector implements MembersInjector<IntentAddActivity> {
  private final Provider<AddItemActivityPresenter> mPresenterProvider;

  public IntentAddActivity_MembersInjector(Provider<AddItemActivityPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later in
    // injectMembers.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<IntentAddActivity> create(Provider<AddItemActivityPresenter> mPresenterProvider) {
    return new IntentAddActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(IntentAddActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * This static variant skips the null check, so a null activity throws NullPointerException at
   * the field write.
   */
  public static void injectMPresenter(IntentAddActivity instance, Provider<AddItemActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
