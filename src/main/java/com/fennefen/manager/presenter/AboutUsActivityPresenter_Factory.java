/*
 * Builds AboutUsActivityPresenter instances for Dagger. Each get() pulls a BaseService and a
 * BaseView from their providers and constructs the presenter. It then runs the members injector on
 * it, so setPresenter is called before the presenter is returned. The static create method wires
 * the three dependencies into a new factory.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AboutUsActivityPresenter_Factory implements Factory<AboutUsActivityPresenter> {
  private final MembersInjector<AboutUsActivityPresenter>
      aboutUsActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public AboutUsActivityPresenter_Factory(
      MembersInjector<AboutUsActivityPresenter> aboutUsActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These asserts reject null dependencies only when the JVM runs with assertions enabled;
    // otherwise a null is stored and fails later in get().
    assert aboutUsActivityPresenterMembersInjector != null;
    this.aboutUsActivityPresenterMembersInjector = aboutUsActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public AboutUsActivityPresenter get() {
    // MembersInjectors.injectMembers returns the same instance it injected, so the caller gets a
    // presenter already registered with its view.
    return MembersInjectors.injectMembers(
        aboutUsActivityPresenterMembersInjector,
        new AboutUsActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<AboutUsActivityPresenter> create(
      MembersInjector<AboutUsActivityPresenter> aboutUsActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new AboutUsActivityPresenter_Factory(
        aboutUsActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
