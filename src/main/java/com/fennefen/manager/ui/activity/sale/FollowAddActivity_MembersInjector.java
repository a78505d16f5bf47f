/*
 * Injects a FollowAddActivity by taking a FollowListActivityPresenter from the provider and
 * assigning it to mPresenter. Every injection calls the provider again, so whether activities
 * share a presenter depends on that provider.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowAddActivity_MembersInjector
    implements MembersInjector<FollowAddActivity> {
  private final Provider<FollowListActivityPresenter> mPresenterProvider;

  public FollowAddActivity_MembersInjector(
      Provider<FollowListActivityPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<FollowAddActivity> create(
      Provider<FollowListActivityPresenter> mPresenterProvider) {
    return new FollowAddActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(FollowAddActivity instance) {
    // Fails fast on a null activity instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that skips the null check on the instance.
   */
  public static void injectMPresenter(
      FollowAddActivity instance, Provider<FollowListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
