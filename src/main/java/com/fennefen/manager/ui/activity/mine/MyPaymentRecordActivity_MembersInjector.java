/*
 * Dagger member injector for MyPaymentRecordActivity: it is built with a Provider of
 * MyPaymentActivityPresenter, and injectMembers sets the activity's mPresenter field from that
 * provider. Only this field is written, so mPresenter stays null until an injection runs.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.MyPaymentActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPaymentRecordActivity_MembersInjector implements MembersInjector<MyPaymentRecordActivity> {
  private final Provider<MyPaymentActivityPresenter> mPresenterProvider;

  public MyPaymentRecordActivity_MembersInjector(
      Provider<MyPaymentActivityPresenter> mPresenterProvider) {
    // The assert runs only when Java assertions are enabled; otherwise a null provider fails
    // later, at get().
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MyPaymentRecordActivity> create(
      Provider<MyPaymentActivityPresenter> mPresenterProvider) {
    return new MyPaymentRecordActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MyPaymentRecordActivity instance) {
    // A null instance is rejected with an explicit message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() once per injection; whether the same presenter comes back each time depends on
    // the provider's binding.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(MyPaymentRecordActivity instance,
      Provider<MyPaymentActivityPresenter> mPresenterProvider) {
    // The static form sets the field without the null-instance check.
    instance.mPresenter = mPresenterProvider.get();
  }
}
