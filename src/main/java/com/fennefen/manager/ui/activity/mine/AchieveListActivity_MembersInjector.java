/*
 * Fills the activity's presenter field from a provider. injectMembers rejects a null activity and
 * then assigns whatever provider.get() returns; the static injectMPresenter performs the same
 * assignment without the null check.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.AchieveListActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AchieveListActivity_MembersInjector implements MembersInjector<AchieveListActivity> {
  private final Provider<AchieveListActivityPresenter> mPresenterProvider;

  public AchieveListActivity_MembersInjector(Provider<AchieveListActivityPresenter> mPresenterProvider) {
    // The assert only runs when JVM assertions are enabled, so a null provider usually surfaces
    // later at get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AchieveListActivity> create(Provider<AchieveListActivityPresenter> mPresenterProvider) {
    return new AchieveListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AchieveListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so the provider's own scope decides whether
    // instances are shared.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(AchieveListActivity instance, Provider<AchieveListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
