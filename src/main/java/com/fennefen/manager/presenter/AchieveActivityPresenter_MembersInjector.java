/*
 * Runs member injection for AchieveActivityPresenter by calling setPresenter, and throws
 * NullPointerException when handed null. injectSetPresenter makes the same call directly with no
 * null check.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class AchieveActivityPresenter_MembersInjector
    implements MembersInjector<AchieveActivityPresenter> {
  @Override
  public void injectMembers(AchieveActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<AchieveActivityPresenter> create() {
    return new AchieveActivityPresenter_MembersInjector();
  }

  public static void injectSetPresenter(AchieveActivityPresenter instance) {
    instance.setPresenter();
  }
}
