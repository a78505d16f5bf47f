/*
 * Runs the method injection for ModifyPhoneActivityPresenter by calling setPresenter, which passes
 * the presenter to its view.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class ModifyPhoneActivityPresenter_MembersInjector
    implements MembersInjector<ModifyPhoneActivityPresenter> {
  public static MembersInjector<ModifyPhoneActivityPresenter> create() {
    return new ModifyPhoneActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(ModifyPhoneActivityPresenter instance) {
    // Guards against null so the failure points at the injection itself instead of surfacing
    // inside setPresenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * Calls setPresenter directly, with no null check.
   */
  public static void injectSetPresenter(ModifyPhoneActivityPresenter instance) {
    instance.setPresenter();
  }
}
