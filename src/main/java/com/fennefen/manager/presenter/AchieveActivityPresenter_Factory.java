/*
 * Supplies AchieveActivityPresenter objects to Dagger. get() asks the two providers for a
 * BaseService and a BaseView and constructs the presenter with them. It then passes the presenter
 * through the members injector, so its setPresenter hook links it to the view before it is handed
 * out. create builds a factory from the three dependencies.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AchieveActivityPresenter_Factory implements Factory<AchieveActivityPresenter> {
  private final MembersInjector<AchieveActivityPresenter>
      achieveActivityPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public AchieveActivityPresenter_Factory(
      MembersInjector<AchieveActivityPresenter> achieveActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These null checks take effect only with JVM assertions enabled; with them off, a null
    // provider surfaces later as an exception inside get().
    assert achieveActivityPresenterMembersInjector != null;
    this.achieveActivityPresenterMembersInjector = achieveActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public AchieveActivityPresenter get() {
    // A new presenter is built on every call; this factory keeps no instance of its own.
    return MembersInjectors.injectMembers(
        achieveActivityPresenterMembersInjector,
        new AchieveActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<AchieveActivityPresenter> create(
      MembersInjector<AchieveActivityPresenter> achieveActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new AchieveActivityPresenter_Factory(
        achieveActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
