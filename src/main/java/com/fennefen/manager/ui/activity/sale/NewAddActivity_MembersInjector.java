/*
 * Dagger members injector that sets a NewAddActivity's mPresenter field from an
 * AddItemActivityPresenter provider; create wraps the provider, and injectMembers rejects a null
 * target before asking the provider for a presenter on each call.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("NullableProblems")
public final class NewAddActivity_MembersInjector implements MembersInjector<NewAddActivity> {
  private final Provider<AddItemActivityPresenter> mPresenterProvider;

  public NewAddActivity_MembersInjector(Provider<AddItemActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NewAddActivity> create(
      Provider<AddItemActivityPresenter> mPresenterProvider) {
    return new NewAddActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NewAddActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form of the same assignment, with no null check, so a null instance fails with a
   * NullPointerException when the field is written.
   */
  public static void injectMPresenter(
      NewAddActivity instance, Provider<AddItemActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
