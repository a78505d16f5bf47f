/*
 * Sets PayStaffActivity.mPresenter from a provider. It can do this through injectMembers on an
 * instance made by create, or through the static injectMPresenter.
 */
package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PayStaffActivity_MembersInjector implements MembersInjector<PayStaffActivity> {
  private final Provider<PayStaffActivityPresenter> mPresenterProvider;

  public PayStaffActivity_MembersInjector(Provider<PayStaffActivityPresenter> mPresenterProvider) {
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PayStaffActivity> create(
      Provider<PayStaffActivityPresenter> mPresenterProvider) {
    return new PayStaffActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PayStaffActivity instance) {
    // Rejects a null activity with a descriptive message. The static injectMPresenter skips this
    // check, and the field write itself would throw instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Replaces any presenter already present with whatever the provider returns on this call.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      PayStaffActivity instance, Provider<PayStaffActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
