/*
 * Dagger members injector for CustFileActivity. injectMembers rejects a null activity, then writes
 * a presenter taken fresh from the provider into the package-visible mPresenter field. The static
 * injectMPresenter makes the same write without the null check, so renaming or privatizing that
 * field breaks this class.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.CustFileActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustFileActivity_MembersInjector
        implements MembersInjector<CustFileActivity> {
    private final Provider<CustFileActivityPresenter> mPresenterProvider;

    public CustFileActivity_MembersInjector(
            Provider<CustFileActivityPresenter> mPresenterProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails later,
        // in injectMembers.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<CustFileActivity> create(
            Provider<CustFileActivityPresenter> mPresenterProvider) {
        return new CustFileActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(CustFileActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(
            CustFileActivity instance, Provider<CustFileActivityPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
