/*
 * Fills the mPresenter field of an OrderSumActivity from a provider of OrderSumActivityPresenter,
 * and each call takes a new value from the provider. injectMembers rejects a null activity with an
 * explicit exception. The static injectMPresenter does no such check and writes the field the same
 * way.
 */
package com.fennefen.manager.ui.activity.order;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderSumActivity_MembersInjector implements MembersInjector<OrderSumActivity> {
    private final Provider<OrderSumActivityPresenter> mPresenterProvider;

    public OrderSumActivity_MembersInjector(
            Provider<OrderSumActivityPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<OrderSumActivity> create(
            Provider<OrderSumActivityPresenter> mPresenterProvider) {
        return new OrderSumActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(OrderSumActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The field is assigned directly, so mPresenter must be visible to this package and cannot
        // be private.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(
            OrderSumActivity instance, Provider<OrderSumActivityPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
