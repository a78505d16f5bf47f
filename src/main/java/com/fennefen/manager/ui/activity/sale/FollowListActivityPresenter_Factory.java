package com.fennefen.manager.ui.activity.sale;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FollowListActivityPresenter_Factory implements Factory<FollowListActivityPresenter> {
  private final MembersInjector<FollowListActivityPresenter> followListActivityPresenterMembersInjector;
  private final Provider<BaseService> baseServiceProvider;
  private final Provider<BaseView> baseViewProvider;

  public FollowListActivityPresenter_Factory(
      MembersInjector<FollowListActivityPresenter> followListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null argument
    // is stored and only fails later in get().
    assert followListActivityPresenterMembersInjector != null;
    this.followListActivityPresenterMembersInjector = followListActivityPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public FollowListActivityPresenter get() {
    // Member injection runs after construction so that setPresenter sees the service and view
    // already assigned; injectMembers returns that same presenter.
    return MembersInjectors.injectMembers(
        followListActivityPresenterMembersInjector,
        new FollowListActivityPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<FollowListActivityPresenter> create(
      MembersInjector<FollowListActivityPresenter> followListActivityPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new FollowListActivityPresenter_Factory(
        followListActivityPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
