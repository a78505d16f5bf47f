/*
 * Dagger members injector that sets the activity's mPresenter field from a provider. The field is
 * written directly, so it must not be private.
 */
package com.fennefen.manager.ui.activity.staff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodeStaffActivity_MembersInjector implements MembersInjector<QRCodeStaffActivity> {

    private final Provider<QRCodeStaffActivityPresenter> mPresenterProvider;

    public QRCodeStaffActivity_MembersInjector(Provider<QRCodeStaffActivityPresenter> mPresenterProvider) {
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<QRCodeStaffActivity> create(
                                                              Provider<QRCodeStaffActivityPresenter> mPresenterProvider) {
        return new QRCodeStaffActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(QRCodeStaffActivity instance) {
        // A null activity fails here with a NullPointerException that carries a message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mPresenter = mPresenterProvider.get();
    }

    /**
     * A static form of the same assignment, with no null check on the instance.
     */
    public static void injectMPresenter(QRCodeStaffActivity instance,
                                        Provider<QRCodeStaffActivityPresenter> mPresenterProvider) {
        instance.mPresenter = mPresenterProvider.get();
    }
}
