/*
 * Dagger MembersInjector for ModifyPwdActivity: it fills the activity's mPresenter field from a
 * Provider, calling get() once on each injection.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.ModifyPwdActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModifyPwdActivity_MembersInjector implements MembersInjector<ModifyPwdActivity> {
  private final Provider<ModifyPwdActivityPresenter> mPresenterProvider;

  public ModifyPwdActivity_MembersInjector(
      Provider<ModifyPwdActivityPresenter> mPresenterProvider) {
    // Assertions are off by default on the JVM, so this null check usually does not run.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ModifyPwdActivity> create(
      Provider<ModifyPwdActivityPresenter> mPresenterProvider) {
    return new ModifyPwdActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ModifyPwdActivity instance) {
    // A null activity is rejected with an explicit message before the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant that writes the field without the null check of injectMembers.
   */
  public static void injectMPresenter(
      ModifyPwdActivity instance, Provider<ModifyPwdActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
