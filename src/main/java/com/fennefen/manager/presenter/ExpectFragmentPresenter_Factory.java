/*
 * Supplies ExpectFragmentPresenter instances to Dagger. get pulls a BaseService and a BaseView
 * from their providers and constructs the presenter. It then runs the supplied members injector on
 * it, so the presenter's @Inject setPresenter registers it with the view before it is returned.
 * Every get call asks both providers again, so whether instances are shared is decided by those
 * providers, not here.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ExpectFragmentPresenter_Factory implements Factory<ExpectFragmentPresenter> {
  private final MembersInjector<ExpectFragmentPresenter> expectFragmentPresenterMembersInjector;

  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public ExpectFragmentPresenter_Factory(
      MembersInjector<ExpectFragmentPresenter> expectFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    // These null checks run only when the JVM has assertions enabled with -ea; otherwise a null
    // argument is stored and fails later, inside get.
    assert expectFragmentPresenterMembersInjector != null;
    this.expectFragmentPresenterMembersInjector = expectFragmentPresenterMembersInjector;
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public ExpectFragmentPresenter get() {
    return MembersInjectors.injectMembers(
        expectFragmentPresenterMembersInjector,
        new ExpectFragmentPresenter(baseServiceProvider.get(), baseViewProvider.get()));
  }

  public static Factory<ExpectFragmentPresenter> create(
      MembersInjector<ExpectFragmentPresenter> expectFragmentPresenterMembersInjector,
      Provider<BaseService> baseServiceProvider,
      Provider<BaseView> baseViewProvider) {
    return new ExpectFragmentPresenter_Factory(
        expectFragmentPresenterMembersInjector, baseServiceProvider, baseViewProvider);
  }
}
