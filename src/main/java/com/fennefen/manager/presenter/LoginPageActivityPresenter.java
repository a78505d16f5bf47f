/*
 * Drives the login screen's network calls. Each method builds or forwards a parameter map, calls
 * one BaseService endpoint, and passes the result or error message back to the view through an
 * anonymous NetworkCallBack. The view arrives as a generic BaseView and is cast once to the login
 * contract's View. After construction, the injected setPresenter hands this presenter to that
 * view. Password login, SMS-code requests and PIN login are wrapped in startLoading and
 * stopLoading. The real-name, version, image-code and image-based SMS calls run without a loading
 * indicator.
 */
package com.fennefen.manager.presenter;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;
import com.fennefen.manager.presenter.constract.LoginPageActivityConstract;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class LoginPageActivityPresenter implements LoginPageActivityConstract.Presenter {

    /**
     * Every callback checks this field for null before using it, so a null view means results and
     * errors are dropped without notice.
     */
    private LoginPageActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public LoginPageActivityPresenter(BaseService baseService, BaseView baseView) {
        this.mBaseService = baseService;
        // The cast throws ClassCastException if the supplied BaseView does not implement the login
        // contract's View.
        this.mView = (LoginPageActivityConstract.View) baseView;
    }

    /**
     * Dagger runs this method injection right after the constructor, so the view receives its
     * presenter before any request is made.
     */
    @Inject
    void setPresenter() {
        mView.setPresenter(this);
    }

    @Override
    public void login(Map<String, String> map) {
        // Loading starts before the request is sent. Both callback branches call stopLoading, so
        // the indicator is cleared whether the call succeeds or fails.
        mView.startLoading();
        mBaseService.login(map, new NetworkCallBack<BaseDataBean<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<LoginInfoBean> response) {
                if (mView != null) {
                    mView.stopLoading();
                    // The view gets the whole BaseDataBean wrapper rather than only the
                    // LoginInfoBean inside it.
                    mView.loginReturn(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(message);
                }
            }
        });
    }

    /**
     * Requests a login verification code for the given mobile number. The map is built here, so
     * callers supply only the number.
     */
    @Override
    public void getLoginCode(String mobile) {
        mView.startLoading();
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("mobile", mobile);
        // The purpose tag and the two source values are fixed strings, sent unchanged with every
        // code request from this screen.
        paraMap.put("useFor", "sqPinLogin");
        paraMap.put("sendfrom", "5");
        paraMap.put("clientfrom", "5");
        mBaseService.getLoginCode(paraMap, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.stopLoading();
                    // Success goes to codeReturn, the same view method that smsByImageLogin uses
                    // for its result.
                    mView.codeReturn(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(message);
                }
            }
        });
    }

    @Override
    public void pinLogin(Map<String, String> map) {
        mView.startLoading();
        // Same flow as login but against the pinLogin endpoint. Both report through loginReturn,
        // so the view handles either kind of login with one method.
        mBaseService.pinLogin(map, new NetworkCallBack<BaseDataBean<LoginInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<LoginInfoBean> response) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.loginReturn(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.stopLoading();
                    mView.showError(message);
                }
            }
        });
    }

    /**
     * Looks up real-name data for a user and company without a loading indicator. envir is always
     * sent as "1" from here.
     */
    @Override
    public void getOrderRealName(String userName, String compCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("compCode", compCode);
        map.put("envir", "1");
        mBaseService.getOrderRealName(map, new NetworkCallBack<RealNameBean>() {
            @Override
            public void onSuccess(RealNameBean response) {
                if (mView != null) {
                    mView.initRealName(response);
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
    public void getVersionData(Map<String, String> paraMap) {
        // The caller's parameter map is passed through as given. The view receives the
        // VersionBean, still wrapped in BaseDataBean, via initVersionData.
        mBaseService.getAppVersion(paraMap, new NetworkCallBack<BaseDataBean<VersionBean>>() {
            @Override
            public void onSuccess(BaseDataBean<VersionBean> response) {
                if (mView != null) {
                    mView.initVersionData(response);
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
    public void getAuthImage(Map<String, String> map) {
        // The response is the raw okhttp ResponseBody, handed to the view without being read, so
        // reading the image content is left to the view.
        mBaseService.authCode(map, new NetworkCallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (mView != null) {
                    mView.authImage(response);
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
    public void smsByImageLogin(Map<String, String> map) {
        // Success still goes to codeReturn. Unlike every other call here, an error goes to
        // codeReturnError instead of showError, which lets the view treat a failed image-verified
        // SMS request on its own.
        mBaseService.sendSms3(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.codeReturn(response);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (mView != null) {
                    mView.codeReturnError(message);
                }
            }
        });
    }
}
