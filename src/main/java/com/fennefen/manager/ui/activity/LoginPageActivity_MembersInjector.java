/*
 * Assigns LoginPageActivity's mPresenter from a Provider stored at construction, and create is a
 * static factory for that constructor. injectMembers guards against a null activity with a
 * NullPointerException. injectMPresenter takes its provider as an argument and writes the field
 * with no guard.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.LoginPageActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPageActivity_MembersInjector implements MembersInjector<LoginPageActivity> {
  private final Provider<LoginPageActivityPresenter> mPresenterProvider;

  public LoginPageActivity_MembersInjector(
      Provider<LoginPageActivityPresenter> mPresenterProvider) {
    // An assert, so a null provider is caught here only when assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LoginPageActivity> create(
      Provider<LoginPageActivityPresenter> mPresenterProvider) {
    return new LoginPageActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LoginPageActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      LoginPageActivity instance, Provider<LoginPageActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
