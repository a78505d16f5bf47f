/*
 * Member injection for CityGasActivityPresenter consists of the single setPresenter call.
 * injectMembers guards against null with NullPointerException, while injectSetPresenter makes the
 * call directly.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class CityGasActivityPresenter_MembersInjector
    implements MembersInjector<CityGasActivityPresenter> {
  @Override
  public void injectMembers(CityGasActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<CityGasActivityPresenter> create() {
    return new CityGasActivityPresenter_MembersInjector();
  }

  public static void injectSetPresenter(CityGasActivityPresenter instance) {
    instance.setPresenter();
  }
}
