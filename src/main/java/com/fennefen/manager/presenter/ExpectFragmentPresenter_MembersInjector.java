/*
 * Finishes injecting an ExpectFragmentPresenter after construction by calling its setPresenter
 * method, which hands the presenter to its view. injectMembers rejects a null instance with
 * NullPointerException; the static injectSetPresenter calls setPresenter directly without that
 * check.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class ExpectFragmentPresenter_MembersInjector
    implements MembersInjector<ExpectFragmentPresenter> {
  public ExpectFragmentPresenter_MembersInjector() {}

  @Override
  public void injectMembers(ExpectFragmentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<ExpectFragmentPresenter> create() {
    return new ExpectFragmentPresenter_MembersInjector();
  }

  public static void injectSetPresenter(ExpectFragmentPresenter instance) {
    instance.setPresenter();
  }
}
