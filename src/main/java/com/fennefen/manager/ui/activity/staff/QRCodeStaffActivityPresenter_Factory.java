/*
 * Dagger factory that builds a new presenter on each get() from a service provider and a view
 * provider. The create method and the constructor are interchangeable ways to obtain it.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.networking.BaseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QRCodeStaffActivityPresenter_Factory implements Factory<QRCodeStaffActivityPresenter> {

    private final Provider<BaseService> baseServiceProvider;
    private final Provider<BaseView> baseViewProvider;

    public QRCodeStaffActivityPresenter_Factory(Provider<BaseService> baseServiceProvider,
                                                Provider<BaseView> baseViewProvider) {
        // Java assert statements run only when assertions are enabled, so otherwise a null
        // provider is stored without any check.
        assert baseServiceProvider != null;
        this.baseServiceProvider = baseServiceProvider;
        assert baseViewProvider != null;
        this.baseViewProvider = baseViewProvider;
    }

    @Override
    public QRCodeStaffActivityPresenter get() {
        // Both providers are asked again on every call. Whether the service and the view are
        // shared between presenters depends on how those providers are scoped.
        return new QRCodeStaffActivityPresenter(baseServiceProvider.get(), baseViewProvider.get());
    }

    public static Factory<QRCodeStaffActivityPresenter> create(
                                                               Provider<BaseService> baseServiceProvider,
                                                               Provider<BaseView> baseViewProvider) {
        return new QRCodeStaffActivityPresenter_Factory(baseServiceProvider, baseViewProvider);
    }
}
