/*
 * Fills the injected presenter field of an AchieveActivity from a provider. injectMembers rejects
 * a null activity and then assigns one provider value to mPresenter; the static injectMPresenter
 * makes the same assignment without the null check.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.AchieveActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AchieveActivity_MembersInjector implements MembersInjector<AchieveActivity> {
  private final Provider<AchieveActivityPresenter> mPresenterProvider;

  public AchieveActivity_MembersInjector(
      Provider<AchieveActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AchieveActivity> create(
      Provider<AchieveActivityPresenter> mPresenterProvider) {
    return new AchieveActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AchieveActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so mPresenter must not become private while this class writes
    // it.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      AchieveActivity instance, Provider<AchieveActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
