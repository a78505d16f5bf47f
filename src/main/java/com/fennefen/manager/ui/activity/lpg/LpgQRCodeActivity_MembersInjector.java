/*
 * Fills the activity's injected mPresenter field from a presenter provider. injectMembers checks
 * the target for null, and the static injectMPresenter makes the same assignment without that
 * check.
 */
package com.fennefen.manager.ui.activity.lpg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LpgQRCodeActivity_MembersInjector
    implements MembersInjector<LpgQRCodeActivity> {
  private final Provider<LpgQRCodeActivityPresenter> mPresenterProvider;

  public LpgQRCodeActivity_MembersInjector(
      Provider<LpgQRCodeActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LpgQRCodeActivity> create(
      Provider<LpgQRCodeActivityPresenter> mPresenterProvider) {
    return new LpgQRCodeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LpgQRCodeActivity instance) {
    // A null target gets an explicit NullPointerException with its own message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      LpgQRCodeActivity instance, Provider<LpgQRCodeActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
