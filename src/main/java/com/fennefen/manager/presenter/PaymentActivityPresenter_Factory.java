/*
 * Builds PaymentActivityPresenter instances in two steps. get() constructs the presenter from
 * fresh provider values, then passes it through the members injector so its injected method runs
 * before the instance is returned. create() wraps the constructor, and the asserts check the three
 * dependencies only when assertions are enabled.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PaymentActivityPresenter_Factory
    implements Factory<PaymentActivityPresenter> {
  /**
   * This injector runs setPresenter on each new instance; it is what links the presenter back to
   * its view.
   */
  private final MembersInjector<PaymentActivityPresenter> paymentActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public PaymentActivityPresenter_Factory(
      MembersInjector<PaymentActivityPresenter> paymentActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    assert paymentActivityPresenterMembersInjector != null;
    this.paymentActivityPresenterMembersInjector = paymentActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PaymentActivityPresenter get() {
    // Order matters here. setPresenter reads mView, which the constructor assigns, so injection
    // must follow construction. Returning the bare constructor result would leave the view without
    // its presenter.
    return MembersInjectors.injectMembers(
        paymentActivityPresenterMembersInjector,
        new PaymentActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<PaymentActivityPresenter> create(
      MembersInjector<PaymentActivityPresenter> paymentActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new PaymentActivityPresenter_Factory(
        paymentActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
