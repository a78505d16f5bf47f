/*
 * Fills the mPresenter field of a DisposeOrderActivity from a Provider. create wraps the provider
 * in an injector. Each injectMembers call asks the provider for a presenter and stores it in the
 * activity.
 */
package com.fennefen.manager.ui.activity.order;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisposeOrderActivity_MembersInjector implements MembersInjector<DisposeOrderActivity> {
  private final Provider<DisposeOrderActivityPresenter> mPresenterProvider;

  public DisposeOrderActivity_MembersInjector(
      Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<DisposeOrderActivity> create(
      Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    return new DisposeOrderActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(DisposeOrderActivity instance) {
    // A null activity fails at once with a NullPointerException instead of failing later at the
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Sets the same field from the given provider without building an injector object first.
   */
  public static void injectMPresenter(
      DisposeOrderActivity instance, Provider<DisposeOrderActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
