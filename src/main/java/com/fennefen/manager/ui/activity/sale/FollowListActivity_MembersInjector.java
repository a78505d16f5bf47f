/*
 * Dagger member injector that fills the package-visible mPresenter field of FollowListActivity
 * from a presenter provider. The activity must already exist, and mPresenter stays null until
 * injectMembers has run on it.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowListActivity_MembersInjector implements MembersInjector<FollowListActivity> {
  private final Provider<FollowListActivityPresenter> mPresenterProvider;

  public FollowListActivity_MembersInjector(Provider<FollowListActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FollowListActivity> create(Provider<FollowListActivityPresenter> mPresenterProvider) {
    return new FollowListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FollowListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on every call; whether the same presenter comes back depends on how the
    // provider was bound.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * This static variant takes the provider as an argument and skips the null check, so a null
   * instance throws NullPointerException at the field write.
   */
  public static void injectMPresenter(FollowListActivity instance, Provider<FollowListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
