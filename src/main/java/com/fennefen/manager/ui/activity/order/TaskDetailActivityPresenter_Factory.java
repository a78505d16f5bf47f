/*
 * Supplies TaskDetailActivityPresenter instances for dependency injection. get asks each provider
 * for a service and a view and calls the injected constructor, so every call builds a new
 * presenter. create is a static entry point that wraps the two providers.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDetailActivityPresenter_Factory implements Factory<TaskDetailActivityPresenter> {
  private final Provider<BaseService> baseServiceProvider;

  private final Provider<BaseView> baseViewProvider;

  public TaskDetailActivityPresenter_Factory(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and fails with NullPointerException in get.
    assert baseServiceProvider != null;
    this.baseServiceProvider = baseServiceProvider;
    assert baseViewProvider != null;
    this.baseViewProvider = baseViewProvider;
  }

  @Override
  public TaskDetailActivityPresenter get() {
    return new TaskDetailActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
  }

  public static Factory<TaskDetailActivityPresenter> create(
      Provider<BaseService> baseServiceProvider, Provider<BaseView> baseViewProvider) {
    return new TaskDetailActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
  }
}
