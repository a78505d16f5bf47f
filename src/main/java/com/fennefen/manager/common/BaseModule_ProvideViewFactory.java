/*
 * A Dagger Factory that returns BaseModule.provideView's result on every get, with no caching, and
 * turns a null result into a NullPointerException carrying the message shown.
 */
package com.fennefen.manager.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideViewFactory implements Factory<BaseView> {
  private final BaseModule module;

  public BaseModule_ProvideViewFactory(BaseModule module) {
    // The assert runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseView> create(BaseModule module) {
    return new BaseModule_ProvideViewFactory(module);
  }
}
