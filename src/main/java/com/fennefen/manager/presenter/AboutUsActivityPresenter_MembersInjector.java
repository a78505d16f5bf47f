/*
 * Performs the member-injection step for AboutUsActivityPresenter, which is just a call to its
 * setPresenter method; a null instance throws NullPointerException. The static injectSetPresenter
 * makes the same call without the null check.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class AboutUsActivityPresenter_MembersInjector
    implements MembersInjector<AboutUsActivityPresenter> {
  @Override
  public void injectMembers(AboutUsActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<AboutUsActivityPresenter> create() {
    return new AboutUsActivityPresenter_MembersInjector();
  }

  public static void injectSetPresenter(AboutUsActivityPresenter instance) {
    instance.setPresenter();
  }
}
