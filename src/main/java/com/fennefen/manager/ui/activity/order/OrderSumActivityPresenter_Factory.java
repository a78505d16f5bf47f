/*
 * Builds a new OrderSumActivityPresenter on each get() call and draws a BaseService and a BaseView
 * from the two providers it holds every time. The static create method wraps the two providers in
 * a new factory.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderSumActivityPresenter_Factory implements Factory<OrderSumActivityPresenter> {
    private final Provider<BaseService> baseServiceProvider;

    private final Provider<BaseView> baseViewProvider;

    public OrderSumActivityPresenter_Factory(
            Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
        // These asserts check for null providers only when Java assertions are enabled. Otherwise
        // a null provider fails later, in get().
        assert baseServiceProvider != null;
        this.baseServiceProvider = baseServiceProvider;
        assert baseViewProvider != null;
        this.baseViewProvider = baseViewProvider;
    }

    @Override
    public OrderSumActivityPresenter get() {
        return new OrderSumActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
    }

    public static Factory<OrderSumActivityPresenter> create(
            Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
        return new OrderSumActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
    }
}
