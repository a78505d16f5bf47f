/*
 * Gives MoreMeterActivity its presenter from a Provider kept in a final field, and create wraps
 * the constructor. injectMembers refuses a null activity with a NullPointerException, then writes
 * mPresenter from provider.get(). The static injectMPresenter does the same write with a provider
 * passed in and no null guard.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.MoreMeterActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoreMeterActivity_MembersInjector implements MembersInjector<MoreMeterActivity> {
  private final Provider<MoreMeterActivityPresenter> mPresenterProvider;

  public MoreMeterActivity_MembersInjector(
      Provider<MoreMeterActivityPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MoreMeterActivity> create(
      Provider<MoreMeterActivityPresenter> mPresenterProvider) {
    return new MoreMeterActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MoreMeterActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      MoreMeterActivity instance, Provider<MoreMeterActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
