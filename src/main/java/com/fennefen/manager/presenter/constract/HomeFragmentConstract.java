/*
 * Pairs the home fragment's view and presenter: getWeatherInfo takes no parameters, and
 * initWeatherInfo receives an untyped BaseDataBean.
 */
package com.fennefen.manager.presenter.constract;

import com.fennefen.manager.common.BasePresenter;
import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;

public interface HomeFragmentConstract {

    interface View extends BaseView<Presenter>{

        void initWeatherInfo(BaseDataBean weatherData);
    }

    interface  Presenter extends BasePresenter{

        void getWeatherInfo();

    }
}
