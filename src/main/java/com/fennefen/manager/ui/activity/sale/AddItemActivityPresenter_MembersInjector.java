/*
 * Completes a constructed AddItemActivityPresenter by calling its setPresenter, which hands the
 * presenter to its view.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

public final class AddItemActivityPresenter_MembersInjector
    implements MembersInjector<AddItemActivityPresenter> {

  public static MembersInjector<AddItemActivityPresenter> create() {
    return new AddItemActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(AddItemActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * Static variant without the null check, so a null instance fails with a plain
   * NullPointerException from the call itself.
   */
  public static void injectSetPresenter(AddItemActivityPresenter instance) {
    instance.setPresenter();
  }
}
