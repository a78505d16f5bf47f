/*
 * Fills the injected presenter field of an AboutUsActivity from a provider. injectMembers rejects
 * a null activity and then assigns one provider value to mPresenter; the static injectMPresenter
 * makes the same assignment without the null check.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.AboutUsActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutUsActivity_MembersInjector implements MembersInjector<AboutUsActivity> {
  private final Provider<AboutUsActivityPresenter> mPresenterProvider;

  public AboutUsActivity_MembersInjector(
      Provider<AboutUsActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AboutUsActivity> create(
      Provider<AboutUsActivityPresenter> mPresenterProvider) {
    return new AboutUsActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AboutUsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so mPresenter must not become private while this class writes
    // it.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      AboutUsActivity instance, Provider<AboutUsActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
