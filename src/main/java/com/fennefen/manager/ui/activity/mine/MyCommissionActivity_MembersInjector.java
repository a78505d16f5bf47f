/*
 * Dagger MembersInjector for MyCommissionActivity: each injectMembers call asks the stored
 * Provider for a presenter and writes it into the activity's mPresenter field.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.MyCommissionActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyCommissionActivity_MembersInjector implements MembersInjector<MyCommissionActivity> {
  private final Provider<MyCommissionActivityPresenter> mPresenterProvider;

  public MyCommissionActivity_MembersInjector(
      Provider<MyCommissionActivityPresenter> mPresenterProvider) {
    // This check runs only when assertions are enabled, which the JVM does not do by default.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MyCommissionActivity> create(
      Provider<MyCommissionActivityPresenter> mPresenterProvider) {
    return new MyCommissionActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyCommissionActivity instance) {
    // Rejects a null activity with an explicit message instead of a bare field-write failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Same field write as injectMembers, but with the provider passed in and no null check.
   */
  public static void injectMPresenter(
      MyCommissionActivity instance, Provider<MyCommissionActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
