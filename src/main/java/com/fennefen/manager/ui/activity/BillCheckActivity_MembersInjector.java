/*
 * Dagger members injector that writes a presenter from its Provider into BillCheckActivity's
 * mPresenter field, so that field must stay non-private and in this package. Each injectMembers
 * call asks the provider again, so whether activities share a presenter depends on the provider.
 * The static injectMPresenter does the same write without the null check.
 */
package com.fennefen.manager.ui.activity;

import com.fennefen.manager.presenter.BillCheckActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillCheckActivity_MembersInjector
        implements MembersInjector<BillCheckActivity> {
    private final Provider<BillCheckActivityPresenter> mPresenterProvider;

    public BillCheckActivity_MembersInjector(
            Provider<BillCheckActivityPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<BillCheckActivity> create(
            Provider<BillCheckActivityPresenter> mPresenterProvider) {
        return new BillCheckActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(BillCheckActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
    }

    public static void injectMPresenter(
            BillCheckActivity instance,
            Provider<BillCheckActivityPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
