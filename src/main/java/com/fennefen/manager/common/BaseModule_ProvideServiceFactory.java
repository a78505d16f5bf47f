/*
 * Factory that produces BaseService values for injection by calling BaseModule.provideService with
 * a RestClient taken from its provider.
 */
package com.fennefen.manager.common;

import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.RestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseModule_ProvideServiceFactory implements Factory<BaseService> {
  private final BaseModule module;

  private final Provider<RestClient> restClientProvider;

  public BaseModule_ProvideServiceFactory(BaseModule module, Provider<RestClient> restClientProvider) {
    // The asserts run only with assertions enabled; otherwise null arguments are stored unchecked.
    assert module != null;
    this.module = module;
    assert restClientProvider != null;
    this.restClientProvider = restClientProvider;
  }

  @Override
  public BaseService get() {
    // Takes a RestClient on every call and throws a NullPointerException with this message if the
    // module returns null.
    return Preconditions.checkNotNull(
        module.provideService(restClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BaseService> create(BaseModule module, Provider<RestClient> restClientProvider) {
    return new BaseModule_ProvideServiceFactory(module, restClientProvider);
  }
}
