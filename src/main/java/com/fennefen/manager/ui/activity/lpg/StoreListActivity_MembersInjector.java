/*
 * Fills the injected presenter field of a StoreListActivity from a provider. injectMembers rejects
 * a null activity and then assigns one provider value to mPresenter; the static injectMPresenter
 * makes the same assignment without the null check.
 */
package com.fennefen.manager.ui.activity.lpg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoreListActivity_MembersInjector implements MembersInjector<StoreListActivity> {
  private final Provider<StoreListActivityPresenter> mPresenterProvider;

  public StoreListActivity_MembersInjector(
      Provider<StoreListActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StoreListActivity> create(
      Provider<StoreListActivityPresenter> mPresenterProvider) {
    return new StoreListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StoreListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so mPresenter must not become private while this class writes
    // it.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      StoreListActivity instance, Provider<StoreListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
