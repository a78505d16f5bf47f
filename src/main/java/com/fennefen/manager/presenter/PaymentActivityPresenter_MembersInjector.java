/*
 * Performs method injection for PaymentActivityPresenter by calling its setPresenter, either
 * through the MembersInjector interface or through the static injectSetPresenter helper.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class PaymentActivityPresenter_MembersInjector
    implements MembersInjector<PaymentActivityPresenter>{

  public static MembersInjector<PaymentActivityPresenter> create() {
    return new PaymentActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(PaymentActivityPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  /**
   * There is no explicit null check here, so a null instance fails with a plain
   * NullPointerException from the call.
   */
  public static void injectSetPresenter(PaymentActivityPresenter instance) {
    instance.setPresenter();
  }

}
