/*
 * Provides ICGasActivityPresenter instances to Dagger. get fetches a BaseService and a BaseView
 * from their providers and calls the presenter's constructor. It then runs the given members
 * injector on the new object, whose setPresenter links the presenter to its view before get
 * returns it. Each get call goes back to both providers, so the providers decide whether any
 * object is reused.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ICGasActivityPresenter_Factory implements Factory<ICGasActivityPresenter> {
  private final MembersInjector<ICGasActivityPresenter> iCGasActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public ICGasActivityPresenter_Factory(
      MembersInjector<ICGasActivityPresenter> iCGasActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These null checks take effect only with assertions enabled; otherwise a null reference is
    // stored and the error appears when get first uses it.
    assert iCGasActivityPresenterMembersInjector != null;
    this.iCGasActivityPresenterMembersInjector = iCGasActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public ICGasActivityPresenter get() {
    return MembersInjectors.injectMembers(
        iCGasActivityPresenterMembersInjector,
        new ICGasActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<ICGasActivityPresenter> create(
      MembersInjector<ICGasActivityPresenter> iCGasActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new ICGasActivityPresenter_Factory(
        iCGasActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
