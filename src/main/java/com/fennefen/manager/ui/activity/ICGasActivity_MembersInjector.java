/*
 * Fills the mPresenter field of ICGasActivity with an ICGasActivityPresenter taken from the held
 * Provider. The instance method throws NullPointerException for a null activity. The static
 * injectMPresenter skips that check and writes the field straight away. The value comes from
 * provider.get() on every call.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.ICGasActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ICGasActivity_MembersInjector implements MembersInjector<ICGasActivity> {
  private final Provider<ICGasActivityPresenter> mPresenterProvider;

  public ICGasActivity_MembersInjector(Provider<ICGasActivityPresenter> mPresenterProvider) {
    // Enforced only when assertions are enabled; otherwise a null provider fails later, at get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ICGasActivity> create(
      Provider<ICGasActivityPresenter> mPresenterProvider) {
    return new ICGasActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ICGasActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      ICGasActivity instance, Provider<ICGasActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
