/*
 * The order summary presenter starts each request through the injected BaseService and passes the
 * callback's parsed result, or its error message, to the view. Both callbacks check that the view
 * is non-null before using it. taskType is not sent with the request; it is captured and handed
 * back to initPaperList together with the response.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class OrderSumActivityPresenter implements OrderSumActivityConstract.Presenter {

    @Inject
    public OrderSumActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // The injected BaseView is cast here, so whatever is bound as BaseView must implement the
        // order summary View, or construction throws ClassCastException.
        mView = (OrderSumActivityConstract.View) baseView;
    }

    private BaseService mBaseService;
    private OrderSumActivityConstract.View mView;

    @Override
    public void getPaperListByUserNameAndType(Map<String, String> map, final String taskType) {
        mBaseService.getPaperListByUserNameAndType(map, new NetworkCallBack<BaseDataBean<LinkedList<OrderItemBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<LinkedList<OrderItemBean>> response) {
                // This class never clears mView, so with a null view injected, results and errors
                // are dropped instead of throwing.
                if (mView != null) {
                    mView.initPaperList(response, taskType);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void getAreaByComp(String compCode) {
        // The caller supplies the paper-list map, but the area map is built here from the company
        // code and the fixed envir value "1".
        HashMap<String, String> map = new HashMap<>();
        map.put("compCode", compCode);
        map.put("envir", "1");
        mBaseService.getAreaByComp(map, new NetworkCallBack<BaseDataBean<List<AreaBean>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<AreaBean>> allData) {
                if (mView != null) {
                    mView.initAreaList(allData);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.showError(message);
                }
            }
        });
    }
}
