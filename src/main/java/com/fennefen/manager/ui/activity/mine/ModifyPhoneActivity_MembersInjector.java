/*
 * Fills ModifyPhoneActivity's presenter field from a provider. injectMembers throws on a null
 * activity before assigning provider.get(); the static injectMPresenter assigns directly without
 * checking.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.ModifyPhoneActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModifyPhoneActivity_MembersInjector implements MembersInjector<ModifyPhoneActivity> {
  private final Provider<ModifyPhoneActivityPresenter> mPresenterProvider;

  public ModifyPhoneActivity_MembersInjector(Provider<ModifyPhoneActivityPresenter> mPresenterProvider) {
    // The assert only runs when JVM assertions are enabled, so a null provider usually fails later
    // at get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<ModifyPhoneActivity> create(Provider<ModifyPhoneActivityPresenter> mPresenterProvider) {
    return new ModifyPhoneActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(ModifyPhoneActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so its scope decides whether presenters are
    // shared.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(ModifyPhoneActivity instance,
      Provider<ModifyPhoneActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
