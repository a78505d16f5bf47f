/*
 * Dagger member injector for PersonPageActivity: it keeps a Provider of
 * PersonPageActivityPresenter and, on injectMembers, assigns the activity's mPresenter from it.
 * The static injectMPresenter does the same assignment without checking the instance for null.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.PersonPageActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonPageActivity_MembersInjector implements MembersInjector<PersonPageActivity> {
  private final Provider<PersonPageActivityPresenter> mPresenterProvider;

  public PersonPageActivity_MembersInjector(
      Provider<PersonPageActivityPresenter> mPresenterProvider) {
    // The assert runs only when Java assertions are enabled, so a null provider may go unnoticed
    // until get() is called.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<PersonPageActivity> create(
      Provider<PersonPageActivityPresenter> mPresenterProvider) {
    return new PersonPageActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(PersonPageActivity instance) {
    // A null instance is rejected with an explicit message before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection; whether a shared presenter is returned depends on the
    // provider.
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(PersonPageActivity instance,
      Provider<PersonPageActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
