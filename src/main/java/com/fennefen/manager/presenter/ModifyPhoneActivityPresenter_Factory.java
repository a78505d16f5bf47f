/*
 * Creates ModifyPhoneActivityPresenter objects for Dagger. get pulls a BaseService and BaseView
 * from the providers and constructs the presenter. It then runs the members injector, so
 * setPresenter links the presenter to its view before it is handed out. create is a static wrapper
 * around the constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ModifyPhoneActivityPresenter_Factory
    implements Factory<ModifyPhoneActivityPresenter> {
  private final MembersInjector<ModifyPhoneActivityPresenter>
      modifyPhoneActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public ModifyPhoneActivityPresenter_Factory(
      MembersInjector<ModifyPhoneActivityPresenter> modifyPhoneActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These checks are skipped unless assertions are enabled. With them off, a null dependency
    // surfaces only when get calls it.
    assert modifyPhoneActivityPresenterMembersInjector != null;
    this.modifyPhoneActivityPresenterMembersInjector = modifyPhoneActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public ModifyPhoneActivityPresenter get() {
    // A new presenter is constructed on every get. injectMembers returns that same instance after
    // injection.
    return MembersInjectors.injectMembers(
        modifyPhoneActivityPresenterMembersInjector,
        new ModifyPhoneActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<ModifyPhoneActivityPresenter> create(
      MembersInjector<ModifyPhoneActivityPresenter> modifyPhoneActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new ModifyPhoneActivityPresenter_Factory(
        modifyPhoneActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
