/*
 * Creates AchieveListActivityPresenter instances. Each get() draws a BaseService and a BaseView
 * from the providers and constructs the presenter. The members injector then calls setPresenter on
 * it before it is returned. The static create method assembles the factory from the injector and
 * both providers, which are kept for the factory's lifetime and consulted again on every get().
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AchieveListActivityPresenter_Factory
    implements Factory<AchieveListActivityPresenter> {
  private final MembersInjector<AchieveListActivityPresenter>
      achieveListActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public AchieveListActivityPresenter_Factory(
      MembersInjector<AchieveListActivityPresenter> achieveListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // Null dependencies are caught here only when assertions are on; with them off, the failure
    // moves to get().
    assert achieveListActivityPresenterMembersInjector != null;
    this.achieveListActivityPresenterMembersInjector = achieveListActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public AchieveListActivityPresenter get() {
    // injectMembers hands back the instance it was given, so construction and view registration
    // happen in one expression.
    return MembersInjectors.injectMembers(
        achieveListActivityPresenterMembersInjector,
        new AchieveListActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<AchieveListActivityPresenter> create(
      MembersInjector<AchieveListActivityPresenter> achieveListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new AchieveListActivityPresenter_Factory(
        achieveListActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
