/*
 * Presenter for the customer lookup screen that turns each query into one BaseService call and
 * passes the reply to the view. Success replies go to the matching init method. Errors reach
 * showError with the server message, except in findCustByCardNo, which shows a fixed text. The
 * view is checked for null before each delivery.
 */
package com.fennefen.manager.ui.activity.staff;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class QueryCodeActivityPresenter implements QueryCodeActivityConstract.Presenter {

    private BaseService mBaseService;
    private QueryCodeActivityConstract.View mView;
    @Inject
    public QueryCodeActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // Casts the injected BaseView to this screen's View. An object that does not implement it
        // fails here with a ClassCastException.
        mView = (QueryCodeActivityConstract.View) baseView;
    }

    @Override
    public void queryCustInfo(final String frontCode,final String backCode) {
        HashMap<String,String> map = new HashMap<>();
        // The two halves are joined into one customer code. For example, "12" + "3456" gives
        // "123456", and a null half becomes the text "null".
        map.put("custCode",frontCode + backCode);
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null){
                    // Echoes the two halves back so the view can pair the reply with its input.
                    mView.initCustInfo(response,frontCode,backCode);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void getEntrustStatus(Map<String, String> paraMap) {
        // The caller's map is sent as is.
        mBaseService.getEntrustStatus(paraMap, new NetworkCallBack<BaseDataBean<EntrustBean>>() {
            @Override
            public void onSuccess(BaseDataBean<EntrustBean> response) {
                if (mView != null){
                    mView.initEntrustStatus(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void findCustByCardNo(final String compCode, final String cardType, final String cardNo) {
        HashMap<String,String> map = new HashMap<>();
        // The company code goes under the lowercase key "compcode", while the other two keys use
        // camel case.
        map.put("cardNo",cardNo);
        map.put("compcode",compCode);
        map.put("cardType",cardType);
        mBaseService.findCustByCardNo(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null){
                    // Passes null for both code halves, because this lookup was by card number.
                    mView.initCustInfo(response,null,null);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                StringBuffer sbParam = new StringBuffer();
                sbParam.append("compcode=").append(compCode);
                sbParam.append(",cardType=").append(cardType);
                sbParam.append(",cardNo=").append(cardNo);

                if (mView != null){
                    // Drops the server's message and shows the fixed unrecognised-card text for
                    // every error.
                    mView.showError("不识别的卡。");
                }
            }
        });
    }

    @Override
    public void checkActive() {
        // The request carries an empty map, so the check takes no parameters from the caller.
        HashMap<String,String> map = new HashMap<>();
        mBaseService.activeIsIntime(map, new NetworkCallBack<BaseDataBean<PayLogBean>>() {
            @Override
            public void onSuccess(BaseDataBean<PayLogBean> response) {
                if (mView != null){
                    // Activity status comes back as a PayLogBean reply.
                    mView.initCheckActive(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null){
                    mView.showError(message);
                }
            }
        });
    }
}
