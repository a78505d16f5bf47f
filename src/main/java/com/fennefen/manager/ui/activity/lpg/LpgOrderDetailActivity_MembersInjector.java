/*
 * Dagger members injector that fills the activity's @Inject field mPresenter from its provider.
 * LpgOrderDetailActivity reads that field in loadData, so injection has to run first, as onCreate
 * does.
 */
package com.fennefen.manager.ui.activity.lpg;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LpgOrderDetailActivity_MembersInjector implements MembersInjector<LpgOrderDetailActivity> {
  private final Provider<LpgOrderDetailActivityPresenter> mPresenterProvider;

  public LpgOrderDetailActivity_MembersInjector(Provider<LpgOrderDetailActivityPresenter> mPresenterProvider) {  
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<LpgOrderDetailActivity> create(Provider<LpgOrderDetailActivityPresenter> mPresenterProvider) {
    return new LpgOrderDetailActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(LpgOrderDetailActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Sets only the presenter field, taking a fresh value from the given provider.
   */
  public static void injectMPresenter(LpgOrderDetailActivity instance, Provider<LpgOrderDetailActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
