/*
 * Supplies ExpectFragment with its presenter. The constructor keeps a Provider, and injectMembers
 * rejects a null fragment, then writes the Provider's get() result into the fragment's mPresenter
 * field. The static create factory wraps a Provider, and injectMPresenter sets the same field but
 * skips the null check.
 */
package com.fennefen.manager.ui.fragment;

import com.fennefen.manager.presenter.ExpectFragmentPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExpectFragment_MembersInjector implements MembersInjector<ExpectFragment> {
    private final Provider<ExpectFragmentPresenter> mPresenterProvider;

    public ExpectFragment_MembersInjector(Provider<ExpectFragmentPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<ExpectFragment> create(
            Provider<ExpectFragmentPresenter> mPresenterProvider) {
        return new ExpectFragment_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(ExpectFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injectMembers call calls get() once. Whether that returns a shared or a new
        // presenter depends on the Provider's binding.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(
            ExpectFragment instance, Provider<ExpectFragmentPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
