/*
 * Pairs the city-gas view and presenter, where no data travels: getCityGasData takes no arguments
 * and initCityGasInfo receives none.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;

public interface CityGasActivityConstract {

    interface View extends BaseView<Presenter>{

        void startLoading();

        void stopLoading();

        void initCityGasInfo();
    }

    interface  Presenter extends BasePresenter{

        void getCityGasData();
    }
}
