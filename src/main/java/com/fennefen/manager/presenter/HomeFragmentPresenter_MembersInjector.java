/*
 * Completes injection of a HomeFragmentPresenter by invoking its setPresenter, which passes the
 * presenter to its view. injectMembers throws NullPointerException for a null instance, while the
 * static injectSetPresenter simply calls setPresenter.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class HomeFragmentPresenter_MembersInjector
    implements MembersInjector<HomeFragmentPresenter> {
  public HomeFragmentPresenter_MembersInjector() {}

  @Override
  public void injectMembers(HomeFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<HomeFragmentPresenter> create() {
    return new HomeFragmentPresenter_MembersInjector();
  }

  public static void injectSetPresenter(HomeFragmentPresenter instance) {
    instance.setPresenter();
  }
}
