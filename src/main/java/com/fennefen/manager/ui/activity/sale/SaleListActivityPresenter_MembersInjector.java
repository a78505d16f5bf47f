/*
 * Performs the method injection for SaleListActivityPresenter, which here means calling
 * setPresenter so the presenter registers itself with its view.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

public final class SaleListActivityPresenter_MembersInjector implements MembersInjector<SaleListActivityPresenter> {
  public static MembersInjector<SaleListActivityPresenter> create() {
    return new SaleListActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(SaleListActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * Unlike injectMembers, this static variant has no null check, so a null instance throws from
   * the call itself.
   */
  public static void injectSetPresenter(SaleListActivityPresenter instance) {
    instance.setPresenter();
  }
}
