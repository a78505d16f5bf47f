/*
 * Completes injection of an AchieveListActivityPresenter by calling its setPresenter method, after
 * rejecting a null instance with NullPointerException. The static injectSetPresenter calls
 * setPresenter straight away without that check.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class AchieveListActivityPresenter_MembersInjector
    implements MembersInjector<AchieveListActivityPresenter> {
  @Override
  public void injectMembers(AchieveListActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<AchieveListActivityPresenter> create() {
    return new AchieveListActivityPresenter_MembersInjector();
  }

  public static void injectSetPresenter(AchieveListActivityPresenter instance) {
    instance.setPresenter();
  }
}
