/*
 * Fills the activity's package-visible mPresenter field from a Dagger Provider. injectMembers
 * throws NullPointerException for a null activity, while the static injectMPresenter does the same
 * assignment without that check.
 */
package com.fennefen.manager.ui.activity.mine;

import com.fennefen.manager.presenter.MyContactsActivityPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyContactsActivity_MembersInjector implements MembersInjector<MyContactsActivity> {
    private final Provider<MyContactsActivityPresenter> mPresenterProvider;

    public MyContactsActivity_MembersInjector(Provider<MyContactsActivityPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<MyContactsActivity> create(Provider<MyContactsActivityPresenter> mPresenterProvider) {
        return new MyContactsActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(MyContactsActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each call asks the provider afresh, so its scope decides whether activities share
            // one presenter.
            instance.mPresenter = this.mPresenterProvider.get();
        }
    }

    public static void injectMPresenter(MyContactsActivity instance, Provider<MyContactsActivityPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
