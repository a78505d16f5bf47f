/*
 * Builds LoginPageActivityPresenter instances for Dagger. get creates a new presenter from the
 * current BaseService and BaseView providers. It then runs the members injector, so setPresenter
 * has been called before the instance is returned. The static create method is a shorthand for the
 * constructor.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LoginPageActivityPresenter_Factory implements Factory<LoginPageActivityPresenter> {
  private final MembersInjector<LoginPageActivityPresenter> loginPageActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public LoginPageActivityPresenter_Factory(
      MembersInjector<LoginPageActivityPresenter> loginPageActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored here and fails later, inside get.
    assert loginPageActivityPresenterMembersInjector != null;
    this.loginPageActivityPresenterMembersInjector = loginPageActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public LoginPageActivityPresenter get() {
    // Each call constructs a fresh presenter. injectMembers runs the injector on it and returns
    // that same instance.
    return MembersInjectors.injectMembers(
        loginPageActivityPresenterMembersInjector,
        new LoginPageActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<LoginPageActivityPresenter> create(
      MembersInjector<LoginPageActivityPresenter> loginPageActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new LoginPageActivityPresenter_Factory(loginPageActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
