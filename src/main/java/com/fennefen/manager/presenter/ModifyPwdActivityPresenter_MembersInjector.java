/*
 * Performs ModifyPwdActivityPresenter's method injection, which consists of calling setPresenter
 * so the presenter registers with its view.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class ModifyPwdActivityPresenter_MembersInjector
    implements MembersInjector<ModifyPwdActivityPresenter> {
  public static MembersInjector<ModifyPwdActivityPresenter> create() {
    return new ModifyPwdActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(ModifyPwdActivityPresenter instance) {
    // Null is rejected up front with a descriptive NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * Static helper that calls setPresenter with no null check.
   */
  public static void injectSetPresenter(ModifyPwdActivityPresenter instance) {
    instance.setPresenter();
  }
}
