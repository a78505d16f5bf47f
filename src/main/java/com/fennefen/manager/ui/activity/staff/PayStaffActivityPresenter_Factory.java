/*
 * Creates a fresh PayStaffActivityPresenter on each get() call, using the service and view
 * providers given at construction. The static create method does the same as the constructor.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayStaffActivityPresenter_Factory implements Factory<PayStaffActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public PayStaffActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts only run when Java assertions are enabled. Without them a null provider is
    // kept and fails with NullPointerException at get().
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public PayStaffActivityPresenter get() {
    // Both providers are asked again on each call, so sharing of the service and view depends on
    // how those providers are scoped.
    return new PayStaffActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<PayStaffActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new PayStaffActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
