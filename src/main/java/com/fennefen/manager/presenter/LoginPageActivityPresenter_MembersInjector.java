/*
 * Performs the method injection for LoginPageActivityPresenter, which here means calling
 * setPresenter so the presenter registers itself with its view.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class LoginPageActivityPresenter_MembersInjector implements MembersInjector<LoginPageActivityPresenter> {

  public static MembersInjector<LoginPageActivityPresenter> create() {
    return new LoginPageActivityPresenter_MembersInjector();  }

  @Override
  public void injectMembers(LoginPageActivityPresenter instance) {
    // A null instance is rejected with an explicit NullPointerException message rather than
    // failing inside setPresenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * Static form that calls setPresenter directly, without the null check done by injectMembers.
   */
  public static void injectSetPresenter(LoginPageActivityPresenter instance) {
    instance.setPresenter();
  }
}
