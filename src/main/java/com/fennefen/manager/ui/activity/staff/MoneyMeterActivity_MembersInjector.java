/*
 * Fills the mPresenter field of a MoneyMeterActivity from a presenter provider. It can do this
 * through a MembersInjector instance or through the static injectMPresenter helper.
 */
package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoneyMeterActivity_MembersInjector implements MembersInjector<MoneyMeterActivity> {
  private final Provider<MoneyMeterActivityPresenter> mPresenterProvider;

  public MoneyMeterActivity_MembersInjector(
      Provider<MoneyMeterActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MoneyMeterActivity> create(
      Provider<MoneyMeterActivityPresenter> mPresenterProvider) {
    return new MoneyMeterActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MoneyMeterActivity instance) {
    // Fails fast with a clear message when the activity is null. injectMPresenter has no such
    // check and would fail with a bare NullPointerException on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Overwrites any presenter already set, so injecting twice leaves whatever the provider
    // returned on the second call.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      MoneyMeterActivity instance,
      Provider<MoneyMeterActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
