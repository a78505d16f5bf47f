/*
 * Fills the mPresenter field of a SaleListActivity from a presenter provider. The field is written
 * directly, so it must be non-private and in this package.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SaleListActivity_MembersInjector implements MembersInjector<SaleListActivity> {
  private final Provider<SaleListActivityPresenter> mPresenterProvider;

  public SaleListActivity_MembersInjector(Provider<SaleListActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SaleListActivity> create(
      Provider<SaleListActivityPresenter> mPresenterProvider) {
    return new SaleListActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SaleListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether this is a new or shared presenter depends on the provider; with
    // SaleListActivityPresenter_Factory each call builds a new one.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form of the same field injection; it skips the null check done in injectMembers.
   */
  public static void injectMPresenter(
      SaleListActivity instance, Provider<SaleListActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
