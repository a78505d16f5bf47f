/*
 * Fills SearchResultActivity's mPresenter field from a Provider, one instance per injection call.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.SearchResultActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchResultActivity_MembersInjector implements MembersInjector<SearchResultActivity> {
  private final Provider<SearchResultActivityPresenter> mPresenterProvider;

  public SearchResultActivity_MembersInjector(
      Provider<SearchResultActivityPresenter> mPresenterProvider) {
    // Checked only when assertions are enabled.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchResultActivity> create(
      Provider<SearchResultActivityPresenter> mPresenterProvider) {
    return new SearchResultActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultActivity instance) {
    // A null target fails early with a clear message instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form that writes just this field, for callers that hold a provider but no injector.
   */
  public static void injectMPresenter(
      SearchResultActivity instance,
      Provider<SearchResultActivityPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
