/*
 * Supplies SalesFragment with its presenter. The constructor keeps a Provider, and injectMembers
 * rejects a null fragment, then writes the Provider's get() result into the fragment's mPresenter
 * field. The static create factory wraps a Provider, and injectMPresenter sets the same field but
 * skips the null check.
 */
package com.fennefen.manager.ui.fragment;

import com.fennefen.manager.presenter.SalesFragmentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SalesFragment_MembersInjector implements MembersInjector<SalesFragment> {
    private final Provider<SalesFragmentPresenter> mPresenterProvider;

    public SalesFragment_MembersInjector(Provider<SalesFragmentPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<SalesFragment> create(
            Provider<SalesFragmentPresenter> mPresenterProvider) {
        return new SalesFragment_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(SalesFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injectMembers call calls get() once. Whether that returns a shared or a new
        // presenter depends on the Provider's binding.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(
            SalesFragment instance, Provider<SalesFragmentPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
