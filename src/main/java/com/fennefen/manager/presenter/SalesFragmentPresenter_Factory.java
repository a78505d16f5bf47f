package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Unlike the plain presenter factories, this one must also run method injection. Construction
 * alone would leave the view without its presenter.
 */
public final class SalesFragmentPresenter_Factory implements Factory<SalesFragmentPresenter> {
  /**
   * Runs the injected method setPresenter on each new instance.
   */
  private final MembersInjector<SalesFragmentPresenter> salesFragmentPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public SalesFragmentPresenter_Factory(
      MembersInjector<SalesFragmentPresenter> salesFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // assert checks take effect only when assertions are enabled. Otherwise null dependencies are
    // stored and fail later, when get() uses them.
    assert salesFragmentPresenterMembersInjector != null;
    this.salesFragmentPresenterMembersInjector = salesFragmentPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public SalesFragmentPresenter get() {
    // The constructor runs first, then injectMembers calls setPresenter on the same instance,
    // which is returned. Reversing this order would be impossible, since setPresenter needs a
    // constructed presenter whose mView is already set.
    return MembersInjectors.injectMembers(
        salesFragmentPresenterMembersInjector,
        new SalesFragmentPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  /**
   * A static creator that takes the members injector along with both providers.
   */
  public static Factory<SalesFragmentPresenter> create(
      MembersInjector<SalesFragmentPresenter> salesFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new SalesFragmentPresenter_Factory(
        salesFragmentPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
