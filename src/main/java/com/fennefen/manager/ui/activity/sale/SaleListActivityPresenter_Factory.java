/*
 * Dagger factory for SaleListActivityPresenter. It holds providers for the service and the view,
 * plus a members injector. Each get() builds a new presenter from the current provider values and
 * then runs member injection on it. Member injection is what calls setPresenter, so a presenter
 * built any other way would not be registered with its view.
 */
package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SaleListActivityPresenter_Factory implements Factory<SaleListActivityPresenter> {
  private final MembersInjector<SaleListActivityPresenter> saleListActivityPresenterMembersInjector;
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public SaleListActivityPresenter_Factory(
      MembersInjector<SaleListActivityPresenter> saleListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null argument is
    // stored and fails later, on first use.
    assert saleListActivityPresenterMembersInjector != null;
    this.saleListActivityPresenterMembersInjector = saleListActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public SaleListActivityPresenter get() {
    // The order matters: construct first, then inject members, because setPresenter needs mView,
    // which the constructor sets.
    return MembersInjectors.injectMembers(
        saleListActivityPresenterMembersInjector,
        new SaleListActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  /**
   * Static entry point used instead of the constructor; it adds no caching, so each get() still
   * yields a new instance.
   */
  public static Factory<SaleListActivityPresenter> create(
      MembersInjector<SaleListActivityPresenter> saleListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new SaleListActivityPresenter_Factory(
        saleListActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
