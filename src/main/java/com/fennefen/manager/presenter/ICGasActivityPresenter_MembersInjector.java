/*
 * Finishes injecting an ICGasActivityPresenter by calling its setPresenter, which registers the
 * presenter with its view. injectMembers throws NullPointerException on a null instance; the
 * static injectSetPresenter calls setPresenter with no such check.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class ICGasActivityPresenter_MembersInjector
    implements MembersInjector<ICGasActivityPresenter> {
  public ICGasActivityPresenter_MembersInjector() {}

  @Override
  public void injectMembers(ICGasActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<ICGasActivityPresenter> create() {
    return new ICGasActivityPresenter_MembersInjector();
  }

  public static void injectSetPresenter(ICGasActivityPresenter instance) {
    instance.setPresenter();
  }
}
