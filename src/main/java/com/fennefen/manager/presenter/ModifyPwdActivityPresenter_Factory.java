/*
 * Produces ModifyPwdActivityPresenter instances for Dagger. get builds a new presenter from the
 * BaseService and BaseView providers. It then passes the presenter through the members injector,
 * which calls setPresenter so the view holds the presenter before it is returned. create just
 * calls the constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ModifyPwdActivityPresenter_Factory
    implements Factory<ModifyPwdActivityPresenter> {
  private final MembersInjector<ModifyPwdActivityPresenter> modifyPwdActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public ModifyPwdActivityPresenter_Factory(
      MembersInjector<ModifyPwdActivityPresenter> modifyPwdActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These asserts take effect only with assertions enabled. Otherwise a null provider is stored
    // and fails on the first get.
    assert modifyPwdActivityPresenterMembersInjector != null;
    this.modifyPwdActivityPresenterMembersInjector = modifyPwdActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public ModifyPwdActivityPresenter get() {
    // Each call queries both providers and constructs a distinct presenter. injectMembers returns
    // that same instance after running setPresenter.
    return MembersInjectors.injectMembers(
        modifyPwdActivityPresenterMembersInjector,
        new ModifyPwdActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<ModifyPwdActivityPresenter> create(
      MembersInjector<ModifyPwdActivityPresenter> modifyPwdActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new ModifyPwdActivityPresenter_Factory(
        modifyPwdActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
