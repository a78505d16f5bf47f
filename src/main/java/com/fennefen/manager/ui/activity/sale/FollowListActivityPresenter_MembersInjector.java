/*
 * Member injector for FollowListActivityPresenter whose only injection step is calling
 * setPresenter, which registers the presenter with its view.
 */
package com.fennefen.manager.ui.activity.sale;

import dagger.MembersInjector;

public final class FollowListActivityPresenter_MembersInjector
    implements MembersInjector<FollowListActivityPresenter> {

  public static MembersInjector<FollowListActivityPresenter> create() {
    return new FollowListActivityPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(FollowListActivityPresenter instance) {
    // A null instance fails here with a clear message instead of inside setPresenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.setPresenter();
  }

  public static void injectSetPresenter(FollowListActivityPresenter instance) {
    instance.setPresenter();
  }
}
