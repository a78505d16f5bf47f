/*
 * Fills the mPresenter field of an existing BottleGasActivity from a presenter provider. The field
 * is written directly from this class, so it must not be private.
 */
package com.fennefen.manager.ui.activity.lpg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BottleGasActivity_MembersInjector
    implements MembersInjector<BottleGasActivity> {
  private final Provider<BottleGasActivityPresenter> mPresenterProvider;

  public BottleGasActivity_MembersInjector(
      Provider<BottleGasActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<BottleGasActivity> create(
      Provider<BottleGasActivityPresenter> mPresenterProvider) {
    return new BottleGasActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(BottleGasActivity instance) {
    // A null activity is rejected up front with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant that skips the null check and uses the given provider rather than the stored
   * one.
   */
  public static void injectMPresenter(
      BottleGasActivity instance, Provider<BottleGasActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
