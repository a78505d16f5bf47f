/*
 * Dagger members injector for WXBindActivity. It sets the activity's mPresenter field from the
 * given provider, calling the provider's get once for each injection.
 */
package com.fennefen.xls.wxapi;

import com.fennefen.manager.presenter.LoginPageActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WXBindActivity_MembersInjector implements MembersInjector<WXBindActivity> {
  private final Provider<LoginPageActivityPresenter> mPresenterProvider;

  public WXBindActivity_MembersInjector(Provider<LoginPageActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WXBindActivity> create(Provider<LoginPageActivityPresenter> mPresenterProvider) {
    return new WXBindActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WXBindActivity instance) {
    // A null activity is refused with a NullPointerException and a clear message, instead of
    // failing at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that writes the field directly, without the null check that injectMembers makes.
   */
  public static void injectMPresenter(WXBindActivity instance, Provider<LoginPageActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
