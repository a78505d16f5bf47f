/*
 * Performs the method injection for SalesFragmentPresenter by calling setPresenter on an instance
 * that already exists.
 */
package com.fennefen.manager.presenter;

import dagger.MembersInjector;

public final class SalesFragmentPresenter_MembersInjector implements MembersInjector<SalesFragmentPresenter> {
  @Override
  public void injectMembers(SalesFragmentPresenter instance) {
    // Rejects null with NullPointerException before calling setPresenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static MembersInjector<SalesFragmentPresenter> create() {
    return new SalesFragmentPresenter_MembersInjector();
  }

  /**
   * The static variant calls setPresenter directly and does not check for null first.
   */
  public static void injectSetPresenter(SalesFragmentPresenter instance) {
    instance.setPresenter();
  }
}
