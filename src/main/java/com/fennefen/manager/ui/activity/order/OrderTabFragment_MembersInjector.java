/*
 * A Dagger member injector that copies a presenter from its provider into OrderTabFragment's
 * mPresenter field. Because it writes that field directly, the field must stay non-private and in
 * this package.
 */
package com.fennefen.manager.ui.activity.order;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderTabFragment_MembersInjector implements MembersInjector<OrderTabFragment> {
  private final Provider<OrderSumActivityPresenter> mPresenterProvider;

  public OrderTabFragment_MembersInjector(Provider<OrderSumActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<OrderTabFragment> create(
      Provider<OrderSumActivityPresenter> mPresenterProvider) {
    return new OrderTabFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(OrderTabFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every call, so whether fragments share one presenter depends
    // on the provider's scope.
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * A static form of the same assignment, without the null check.
   */
  public static void injectMPresenter(
      OrderTabFragment instance, Provider<OrderSumActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
