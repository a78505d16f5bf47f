/*
 * Injects a MarketFeeActivityPresenter into the activity's mPresenter field. The field is assigned
 * directly, so it must be visible to this package.
 */
package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketFeeActivity_MembersInjector implements MembersInjector<MarketFeeActivity> {
  private final Provider<MarketFeeActivityPresenter> mPresenterProvider;

  public MarketFeeActivity_MembersInjector(Provider<MarketFeeActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MarketFeeActivity> create(Provider<MarketFeeActivityPresenter> mPresenterProvider) {
    return new MarketFeeActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MarketFeeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call draws from the provider, so a new presenter is set whenever the provider is
    // MarketFeeActivityPresenter_Factory.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant with no null check on the instance.
   */
  public static void injectMPresenter(MarketFeeActivity instance, Provider<MarketFeeActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
