/*
 * Wraps ServiceApi endpoints in asynchronous methods. Each method takes request parameters and a
 * NetworkCallBack, enqueues a fresh Retrofit Call, and turns the outcome into an onSuccess or
 * onError call. Most methods pass the reply through handleResponse. It accepts a reply only when
 * HTTP succeeded and the BaseDataBean reports success, maps status 255 to an authentication error,
 * and otherwise surfaces the server's message. Transport failures go through handleNetWorkError
 * with code -1, while server-side rejections use code 1. Some endpoints use their own inline
 * checks instead, and the only shared state is the ServiceApi proxy built once in the constructor.
 */
package com.fennefen.manager.networking;

import android.text.TextUtils;

import com.fennefen.kfapp.entity.InsuranceBean;
import com.fennefen.manager.model.AchieveOrderBean;
import com.fennefen.manager.model.AchieveUserBean;
import com.fennefen.manager.model.AreaBean;
import com.fennefen.manager.model.AwardBean;
import com.fennefen.manager.model.AwardInfoBean;
import com.fennefen.manager.model.BaseCostBean;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseMeterialBean;
import com.fennefen.manager.model.BaseOrgBean;
import com.fennefen.manager.model.BaseSaleBean;
import com.fennefen.manager.model.BillCheckBean;
import com.fennefen.manager.model.CheckJFBean;
import com.fennefen.manager.model.CommissionBean;
import com.fennefen.manager.model.CompInfoBean;
import com.fennefen.manager.model.CustFileBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.CustListBean;
import com.fennefen.manager.model.DataListBean;
import com.fennefen.manager.model.EntrustBean;
import com.fennefen.manager.model.ExpectBean;
import com.fennefen.manager.model.FollowItemBean;
import com.fennefen.manager.model.GasInfoBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.LoginInfoBean;
import com.fennefen.manager.model.LpgOrderBean;
import com.fennefen.manager.model.LpgPaymentBean;
import com.fennefen.manager.model.MarketOrderBean;
import com.fennefen.manager.model.MaterialInfoBean;
import com.fennefen.manager.model.MeterFacBean;
import com.fennefen.manager.model.MeterInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.model.PayLogBean;
import com.fennefen.manager.model.PayResultBean;
import com.fennefen.manager.model.PaySupportBean;
import com.fennefen.manager.model.PaymentLogBean;
import com.fennefen.manager.model.PosPayBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.model.QualItemBean;
import com.fennefen.manager.model.RealNameBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.model.StepGasPriceBean;
import com.fennefen.manager.model.StoreBean;
import com.fennefen.manager.model.SupportWXBean;
import com.fennefen.manager.model.TotalPriceBean;
import com.fennefen.manager.model.UserHeaderBean;
import com.fennefen.manager.model.VersionBean;
import com.fennefen.manager.model.WriteCardLogBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state. Every public method builds a new Call from mApi, so requests can be
 * issued independently and in any order. Each anonymous callback refers only to the
 * NetworkCallBack passed to its own invocation.
 */
public class BaseService {
    /**
     * Proxy returned by the RestClient for ServiceApi. It is assigned once in the constructor and
     * only read afterwards, so every request in this class goes through this single object.
     */
    private ServiceApi mApi;

    /**
     * The RestClient must be able to create services when this constructor runs. The ServiceApi it
     * returns is stored and reused for the life of this object, so a BaseService stays bound to
     * the client it was built with.
     */
    public BaseService(RestClient client) {
        mApi = client.create(ServiceApi.class);
    }

    /**
     * Shared outcome mapper for endpoints whose body type is BaseDataBean. The raw Response and
     * NetworkCallBack types let one method serve every generic variant, at the cost of an
     * unchecked cast, so a response whose body is another class would throw ClassCastException
     * here. Branches are tested in order: full success, then status 255, then the message
     * fallback.
     */
    private void handleResponse(Response response, NetworkCallBack callBack) {
        // All three conditions must hold: a 2xx status, a parsed body, and isSucceed() on that
        // body. For example, an HTTP 200 reply whose bean says not succeeded falls through to the
        // branches below instead of reaching onSuccess.
        if (response.isSuccessful() && response.body() != null && ((BaseDataBean) response.body()).isSucceed()) {
            callBack.onSuccess(response.body());
        } else if (response.body() != null && ((BaseDataBean) response.body()).getStatus() == 255) {
            callBack.onError(1, "认证失败，请重新登录");
        } else {
            // Default text used when nothing better exists. This covers every non-2xx reply,
            // because body() is null there, and any 2xx reply whose bean carries neither message
            // field.
            String errString = "服务器异常";
            // getMessage() takes precedence over getMsg(), and TextUtils.isEmpty treats both null
            // and "" as absent. For example, a bean with message "" and msg "x" reports "x", and a
            // bean with both empty keeps the default text.
            if (response.body() != null && !TextUtils.isEmpty(((BaseDataBean) response.body()).getMessage())) {
                errString = ((BaseDataBean) response.body()).getMessage();
            } else if (response.body() != null && !TextUtils.isEmpty(((BaseDataBean) response.body()).getMsg())) {
                errString = ((BaseDataBean) response.body()).getMsg();
            }
            callBack.onError(1, errString);
        }
    }

    /**
     * Used from onFailure, when no HTTP response was obtained or its body could not be converted.
     * Code -1 separates this case from the code 1 used for server-side rejections, and the
     * Throwable itself is not passed on.
     */
    private void handleNetWorkError(NetworkCallBack callBack) {
        callBack.onError(-1, "网络异常");
    }

    /**
     * Forwards the parameter map unchanged to ServiceApi.login. On success the callback receives
     * the whole BaseDataBean wrapper, and the caller reads the LoginInfoBean from it. Nothing is
     * stored in this class, so keeping any session data is the caller's job.
     */
    public void login(Map<String, String> map, final NetworkCallBack<BaseDataBean<LoginInfoBean>> callBack) {
        Call<BaseDataBean<LoginInfoBean>> loginCall = mApi.login(map);
        // enqueue returns at once and delivers the result later on Retrofit's callback executor.
        // The anonymous Callback captures callBack, which is why the parameter is final and must
        // stay usable until the reply arrives. A Call can be executed only once, so every method
        // creates a fresh one.
        loginCall.enqueue(new Callback<BaseDataBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LoginInfoBean>> call, Response<BaseDataBean<LoginInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LoginInfoBean>> call, Throwable t) {
                // onFailure covers transport and conversion errors only. An HTTP error status
                // still arrives in onResponse and is mapped there by handleResponse.
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Uses the raw BaseDataBean type, so no typed payload is parsed. A success carries only what
     * BaseDataBean itself holds, and a refusal reaches onError with the server's message when one
     * is present.
     */
    public void authUser(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.authUser(map);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }


    /**
     * Same result handling as login, but the request goes to ServiceApi.pinlogin. A 2xx reply
     * whose bean is not succeeded is reported through onError rather than handed over, so callers
     * never receive a failed LoginInfoBean through onSuccess.
     */
    public void pinLogin(Map<String, String> map, final NetworkCallBack<BaseDataBean<LoginInfoBean>> callBack) {
        Call<BaseDataBean<LoginInfoBean>> loginCall = mApi.pinlogin(map);
        loginCall.enqueue(new Callback<BaseDataBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LoginInfoBean>> call, Response<BaseDataBean<LoginInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LoginInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Takes a prebuilt okhttp RequestBody instead of a map, so the caller decides the content and
     * media type of what is sent. The body is passed unchanged to uploadUserInfo, and the reply is
     * parsed as a BaseDataBean holding a UserHeaderBean.
     */
    public void modifyUserInfo(RequestBody body, final NetworkCallBack<BaseDataBean<UserHeaderBean>> callBack) {
        Call<BaseDataBean<UserHeaderBean>> loginCall = mApi.uploadUserInfo(body);
        loginCall.enqueue(new Callback<BaseDataBean<UserHeaderBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<UserHeaderBean>> call, Response<BaseDataBean<UserHeaderBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<UserHeaderBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * The map is forwarded unchanged to uploadGenderNick. The result has no typed payload, so
     * onSuccess signals only that the server marked the update as succeeded.
     */
    public void updateGenderNick(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.uploadGenderNick(map);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Nothing is checked locally before sending. If the server refuses, for example because
     * isSucceed() is false and its message field is set, the callback gets onError(1, that
     * message), so the server's own explanation can be shown.
     */
    public void getLoginCode(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.getLoginCode(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * No field of the map is validated here. Any input rule is enforced by the server, and its
     * rejection surfaces through handleResponse's message fallback with code 1.
     */
    public void updateUserPwd(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.updateUserPwd(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Follows the standard pattern: the map goes to ServiceApi.updateUserPhone, and the reply is
     * judged only by HTTP status, body presence and isSucceed().
     */
    public void updateUserPhone(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.updateUserPhone(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getCodeById rather than a method of the same name. The payload is a
     * list of GasInfoBean. An empty list still counts as success, because handleResponse checks
     * only the wrapper and never the data.
     */
    public void getGasIdByCust(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<GasInfoBean>>> callBack) {
        Call<BaseDataBean<List<GasInfoBean>>> loginCall = mApi.getCodeById(map);
        loginCall.enqueue(new Callback<BaseDataBean<List<GasInfoBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<GasInfoBean>>> call, Response<BaseDataBean<List<GasInfoBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<GasInfoBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.findCustInfoByCode. A lookup the server marks as not succeeded ends
     * in onError, so onSuccess always carries a wrapper the server reported as successful.
     */
    public void findCustBySerialNumber(Map<String, String> map, final NetworkCallBack<BaseDataBean<CustInfoBean>> callBack) {
        Call<BaseDataBean<CustInfoBean>> loginCall = mApi.findCustInfoByCode(map);
        loginCall.enqueue(new Callback<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustInfoBean>> call, Response<BaseDataBean<CustInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * No price is computed locally: ServiceApi.getPriceByGasCount returns a TotalPriceBean
     * parameterized by StepGasPriceBean. getTierByAmount further down yields the same response
     * shape, so code that displays one result can handle the other.
     */
    public void calculatePrice(Map<String, String> map, final NetworkCallBack<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> callBack) {
        Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> loginCall = mApi.getPriceByGasCount(map);
        loginCall.enqueue(new Callback<BaseDataBean<TotalPriceBean<StepGasPriceBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> call, Response<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Asks ServiceApi.getWxPayMsg and returns a SupportWXBean. Responses go through
     * handleResponse, but transport failures are handled differently from the rest of the class,
     * as noted below.
     */
    public void isWxPaySupport(Map<String, String> map, final NetworkCallBack<BaseDataBean<SupportWXBean>> callBack) {
        Call<BaseDataBean<SupportWXBean>> loginCall = mApi.getWxPayMsg(map);
        loginCall.enqueue(new Callback<BaseDataBean<SupportWXBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<SupportWXBean>> call, Response<BaseDataBean<SupportWXBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<SupportWXBean>> call, Throwable t) {
                // A transport failure here is reported with code 1 and no message text instead of
                // going through handleNetWorkError. A caller that checks for -1 therefore sees no
                // network errors from this endpoint.
                callBack.onError(1, "");
            }
        });
    }

    /**
     * Delegates to ServiceApi.getUnionPaySeriNum and returns a PayResultBean. Any failure flag in
     * the wrapper becomes onError with the server's message or the default text.
     */
    public void getUnionPayTn(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.getUnionPaySeriNum(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getWXPayInfo. It uses the same PayResultBean payload type as
     * getUnionPayTn, getWxQRCode and getAliPayCode, so callers can handle these replies with one
     * code path.
     */
    public void getWXPayInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.getWXPayInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getWXPayQRCode. Handling is the standard handleResponse path, and
     * the result is a PayResultBean wrapper.
     */
    public void getWxQRCode(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.getWXPayQRCode(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Queries ServiceApi.getPayResultInfo for a PayLogBean. The response check is written inline
     * and is looser than handleResponse, as described below.
     */
    public void getPayResultInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayLogBean>>callBack) {
        Call<BaseDataBean<PayLogBean>> loginCall = mApi.getPayResultInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayLogBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayLogBean>> call, Response<BaseDataBean<PayLogBean>> response) {
                // Skips the isSucceed() test, so any 2xx reply with a parsed body goes to
                // onSuccess. For example, HTTP 200 with isSucceed() false is still delivered as
                // success, and status 255 gets no special branch, so the caller must inspect the
                // bean itself.
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayLogBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Uses the same lenient check as getPayResultInfo: delivery depends only on HTTP status and
     * body presence. A caller can therefore read the PaySupportBean even when the wrapper reports
     * failure, and must check the status itself.
     */
    public void getPaySupport(Map<String,String>map,final NetworkCallBack<BaseDataBean<PaySupportBean>> callBack) {
        Call<BaseDataBean<PaySupportBean>>loginCall = mApi.getPayMethodSupport(map);
        loginCall.enqueue(new Callback<BaseDataBean<PaySupportBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PaySupportBean>> call, Response<BaseDataBean<PaySupportBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<PaySupportBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getAliPayMsg. Results are filtered by handleResponse, so only a
     * wrapper the server marked as succeeded reaches onSuccess.
     */
    public void getAliPayCode(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.getAliPayMsg(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Lenient check with the raw BaseDataBean type. Any parsed 2xx reply reaches onSuccess, so
     * whether the payment actually succeeded has to be read from the bean by the caller.
     */
    public void checkPayStatus(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.checkPayStatus(map);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Lenient check: an EntrustBean wrapper reaches onSuccess whenever HTTP succeeded and the body
     * parsed, whatever its own success flag says.
     */
    public void getEntrustStatus(Map<String, String> map, final NetworkCallBack<BaseDataBean<EntrustBean>> callBack) {
        Call<BaseDataBean<EntrustBean>> loginCall = mApi.getEntrustStatus(map);
        loginCall.enqueue(new Callback<BaseDataBean<EntrustBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<EntrustBean>> call, Response<BaseDataBean<EntrustBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<EntrustBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getGasShopForMgr. The reply is a list of StoreBean, and an empty
     * list is delivered as an ordinary success.
     */
    public void getStoreListByOrgId(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean<List<StoreBean>>> callBack) {
        Call<BaseDataBean<List<StoreBean>>> loginCall = mApi.getGasShopForMgr(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean<List<StoreBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<StoreBean>>> call, Response<BaseDataBean<List<StoreBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<StoreBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Sends the map to ServiceApi.wxScanPayForLPG and returns a PayResultBean through the standard
     * handleResponse path.
     */
    public void wxScanPayForLPG(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.wxScanPayForLPG(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.zfbScanPayForLPG. Handling is identical to wxScanPayForLPG, so the
     * two can be swapped by payment channel without changing the caller's callback logic.
     */
    public void zfbScanPayForLPG(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>>callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.zfbScanPayForLPG(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Calls ServiceApi.getPayLogForLPG with the lenient inline check. A PayLogBean wrapper that
     * reports failure still reaches onSuccess when HTTP succeeded.
     */
    public void getPayResultForLPG(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayLogBean>>callBack) {
        Call<BaseDataBean<PayLogBean>> loginCall = mApi.getPayLogForLPG(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayLogBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayLogBean>> call, Response<BaseDataBean<PayLogBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }

            }

            @Override
            public void onFailure(Call<BaseDataBean<PayLogBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * The result nests LpgOrderBean three levels deep: an outer bean holding a list of beans, each
     * holding a list of raw LpgOrderBean. Retrofit passes the declared generic type to its
     * converter, so this signature must match ServiceApi.getLpgOrderList for nested data to parse
     * into these classes.
     */
    public void getLpgOrderData(Map<String, String> map, final NetworkCallBack<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> callBack) {
        Call<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> loginCall = mApi.getLpgOrderList(map);
        loginCall.enqueue(new Callback<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> call, Response<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LpgOrderBean<List<LpgOrderBean<List<LpgOrderBean>>>>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.checkLpgPayment and returns an LpgPaymentBean. Results go through
     * handleResponse, so a status-255 reply becomes the authentication error.
     */
    public void checkLpgPayment(Map<String, String> map, final NetworkCallBack<BaseDataBean<LpgPaymentBean>> callBack) {
        Call<BaseDataBean<LpgPaymentBean>> loginCall = mApi.checkLpgPayment(map);
        loginCall.enqueue(new Callback<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LpgPaymentBean>> call, Response<BaseDataBean<LpgPaymentBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LpgPaymentBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Builds a JSONObject from three fixed literal fields and sends its string form to
     * ServiceApi.findByCardNo. The callback always receives response.body() directly, with no
     * status or success check.
     */
    public void getTestData(String cityName, final NetworkCallBack<BaseDataBean> callBack) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", "34");
            jsonObject.put("cardNo", "0755000356666724");
            jsonObject.put("envir", "1");
            Call<BaseDataBean> loginCall = mApi.findByCardNo(jsonObject.toString());
            // Writes the request JSON to standard output between marker characters before the call
            // is enqueued.
            System.out.print("=====" + jsonObject.toString() + "*****");
            loginCall.enqueue(new Callback<BaseDataBean>() {
                @Override
                public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                    callBack.onSuccess(response.body());
                }

                @Override
                public void onFailure(Call<BaseDataBean> call, Throwable t) {
                    handleNetWorkError(callBack);
                }
            });
        } catch (JSONException e) {
            // If building the JSON throws, the stack trace is printed and no request is sent.
            // Neither onSuccess nor onError is called in that case.
            e.printStackTrace();
        }


    }

    /**
     * Delegates to ServiceApi.findCustCodeInfoByCardNo. It returns the same CustInfoBean shape as
     * findCustBySerialNumber, so both lookups can feed the same display code.
     */
    public void findCustByCardNo(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean<CustInfoBean>> callBack) {
        Call<BaseDataBean<CustInfoBean>> loginCall = mApi.findCustCodeInfoByCardNo(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustInfoBean>> call, Response<BaseDataBean<CustInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.checkCardPayment and returns a CheckJFBean through the standard
     * handleResponse path.
     */
    public void checkCardPayment(Map<String, String> map, final NetworkCallBack<BaseDataBean<CheckJFBean>> callBack) {
        Call<BaseDataBean<CheckJFBean>> loginCall = mApi.checkCardPayment(map);
        loginCall.enqueue(new Callback<BaseDataBean<CheckJFBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CheckJFBean>> call, Response<BaseDataBean<CheckJFBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CheckJFBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.isActiveTime. The payload is parsed as a PayLogBean, the same type
     * as the payment-result queries above.
     */
    public void activeIsIntime(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayLogBean>> callBack) {
        Call<BaseDataBean<PayLogBean>> loginCall = mApi.isActiveTime(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayLogBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayLogBean>> call, Response<BaseDataBean<PayLogBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayLogBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getPosPayOrder for a PosPayBean. skPayForMarket later uses the same
     * payload type.
     */
    public void getPosPayOrder(Map<String, String> map, final NetworkCallBack<BaseDataBean<PosPayBean>> callBack) {
        Call<BaseDataBean<PosPayBean>> loginCall = mApi.getPosPayOrder(map);
        loginCall.enqueue(new Callback<BaseDataBean<PosPayBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PosPayBean>> call, Response<BaseDataBean<PosPayBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PosPayBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }


    /**
     * The payload type is LinkedList rather than List, so the converter builds a LinkedList.
     * Callers can rely on that concrete type, for example to add items at either end.
     */
    public void getPaperListByUserNameAndType(Map<String, String> map, final NetworkCallBack<BaseDataBean<LinkedList<OrderItemBean>>> callBack) {
        Call<BaseDataBean<LinkedList<OrderItemBean>>> loginCall = mApi.getPaperListByUserNameAndType(map);
        loginCall.enqueue(new Callback<BaseDataBean<LinkedList<OrderItemBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LinkedList<OrderItemBean>>> call, Response<BaseDataBean<LinkedList<OrderItemBean>>> response) {
                // Tests code() == 200 exactly rather than isSuccessful(). Other 2xx codes such as
                // 201 or 204 therefore go to onError with the default text. Like the lenient
                // methods, it ignores isSucceed().
                if (response.code() == 200 && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<LinkedList<OrderItemBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.queryOrderPayLog. Unlike getPayResultInfo, which has the same
     * payload type, this method requires isSucceed() before calling onSuccess.
     */
    public void queryOrderPayLog(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayLogBean>> callBack) {
        Call<BaseDataBean<PayLogBean>> loginCall = mApi.queryOrderPayLog(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayLogBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayLogBean>> call, Response<BaseDataBean<PayLogBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayLogBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getPaperInfo for a single OrderItemBean. This is the same item type
     * that getPaperListByUserNameAndType returns in a list.
     */
    public void getPaperInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<OrderItemBean>> callBack) {
        Call<BaseDataBean<OrderItemBean>> loginCall = mApi.getPaperInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<OrderItemBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<OrderItemBean>> call, Response<BaseDataBean<OrderItemBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<OrderItemBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * The body type is BaseMeterialBean and the check is written inline. handleResponse, with its
     * BaseDataBean cast and status-255 branch, is not used. Any parsed 2xx reply is delivered
     * through onSuccess.
     */
    public void getMeterialDetail(Map<String, String> map, final NetworkCallBack<BaseMeterialBean> callBack) {
        Call<BaseMeterialBean> loginCall = mApi.getMeterialDetail(map);
        loginCall.enqueue(new Callback<BaseMeterialBean>() {
            @Override
            public void onResponse(Call<BaseMeterialBean> call, Response<BaseMeterialBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseMeterialBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }


    /**
     * Delegates to ServiceApi.cancelPaper. A refusal reaches onError with the server's message, or
     * with the default text when the bean has none.
     */
    public void cancelPaper(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> cancelCall = mApi.cancelPaper(map);
        cancelCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.createPaper with the raw BaseDataBean type. Success means only that
     * the server flagged the request as succeeded, because no created object is parsed.
     */
    public void createPaper(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> createCall = mApi.createPaper(map);
        createCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Uses the lenient inline check, unlike cancelPaper and createPaper. A 2xx reply reaches
     * onSuccess even if the bean reports failure, so the caller must read its status.
     */
    public void changeDoPersonOfPapers(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> turnCall = mApi.changeDoPersonOfPapers(map);
        turnCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.addRemarkContent through handleResponse, so a success here has
     * passed the isSucceed() check.
     */
    public void addRemarkContent(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> commitCall = mApi.addRemarkContent(map);
        commitCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getWxTnForOrder and returns a PayResultBean. This parallels
     * getZFBTnForOrder, which handles results the same way.
     */
    public void getWxTnForOrder(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> getTnCall = mApi.getWxTnForOrder(map);
        getTnCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getZFBTnForOrder. Handling is identical to getWxTnForOrder.
     */
    public void getZFBTnForOrder(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> getTnCall = mApi.getZFBTnForOrder(map);
        getTnCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * This is the only method here that takes Map<String, Object>, so the values need not be
     * strings. How each value is encoded is decided by ServiceApi.finishPaper and the converter
     * behind it.
     */
    public void finishPaper(Map<String, Object> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> orderCall = mApi.finishPaper(map);
        orderCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }


    /**
     * Payload type is BaseCostBean, so handleResponse's cast does not apply and the check is
     * inline.
     */
    public void getMaterialsByPaperId(Map<String, String> map, final NetworkCallBack<BaseCostBean<List<MaterialInfoBean>>> callBack) {
        Call<BaseCostBean<List<MaterialInfoBean>>> coastCall = mApi.getMaterialsByPaperId(map);
        coastCall.enqueue(new Callback<BaseCostBean<List<MaterialInfoBean>>>() {
            @Override
            public void onResponse(Call<BaseCostBean<List<MaterialInfoBean>>> call, Response<BaseCostBean<List<MaterialInfoBean>>> response) {
                // Requires isSucceed() like handleResponse, but there is no status-255 branch and
                // no server message.
                if (response.isSuccessful() && response.body() != null && response.body().isSucceed()) {
                    callBack.onSuccess(response.body());
                } else {
                    // Every failure, authentication included, reports only the fixed default text
                    // with code 1.
                    callBack.onError(1, "服务器异常");
                }
            }

            @Override
            public void onFailure(Call<BaseCostBean<List<MaterialInfoBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getMeterSpecInfo. The payload is a plain list of strings, and an
     * empty list is still a success.
     */
    public void getMeterSpecInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<String>>> callBack) {
        Call<BaseDataBean<List<String>>> loginCall = mApi.getMeterSpecInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<List<String>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<String>>> call, Response<BaseDataBean<List<String>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<String>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getMeterFacInfo for a list of MeterFacBean through the standard
     * handleResponse path.
     */
    public void getMeterFacInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<MeterFacBean>>> callBack) {
        Call<BaseDataBean<List<MeterFacBean>>> loginCall = mApi.getMeterFacInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<List<MeterFacBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<MeterFacBean>>> call, Response<BaseDataBean<List<MeterFacBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<MeterFacBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getRealNameByUserName. The body is a RealNameBean rather than a
     * BaseDataBean, so the lenient inline check is used: any parsed 2xx reply goes to onSuccess.
     */
    public void getOrderRealName(Map<String, String> map, final NetworkCallBack<RealNameBean> callBack) {
        Call<RealNameBean> netCall = mApi.getRealNameByUserName(map);
        netCall.enqueue(new Callback<RealNameBean>() {
            @Override
            public void onResponse(Call<RealNameBean> call, Response<RealNameBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<RealNameBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getFlowUserByPaperID, not a method named getPaperLog. The payload is
     * a list of strings checked through handleResponse.
     */
    public void getPaperLog(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<String>>> callBack) {
        Call<BaseDataBean<List<String>>> flowCall = mApi.getFlowUserByPaperID(map);
        flowCall.enqueue(new Callback<BaseDataBean<List<String>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<String>>> call, Response<BaseDataBean<List<String>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<String>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Lenient inline check: a list of BillCheckBean reaches onSuccess whenever HTTP succeeded and
     * the body parsed, even if the wrapper flags failure.
     */
    public void getBillLog(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<BillCheckBean>>> callBack) {
        Call<BaseDataBean<List<BillCheckBean>>> billCall = mApi.getBillLog(map);
        billCall.enqueue(new Callback<BaseDataBean<List<BillCheckBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<BillCheckBean>>> call, Response<BaseDataBean<List<BillCheckBean>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<BillCheckBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Lenient inline check with the raw BaseDataBean type. The caller must read the returned bean
     * to learn whether the server applied the change.
     */
    public void fixBill(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> foxCall = mApi.fixBill(map);
        foxCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1,errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.querySqUser. The payload is a CustListBean of LoginInfoBean, and the
     * wrapper must report success before onSuccess is called.
     */
    public void queryUserList(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean<CustListBean<LoginInfoBean>>> callBack) {
        Call<BaseDataBean<CustListBean<LoginInfoBean>>> loginCall = mApi.querySqUser(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean<CustListBean<LoginInfoBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<LoginInfoBean>>> call, Response<BaseDataBean<CustListBean<LoginInfoBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<LoginInfoBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.findMyRecord for a CustListBean of PaymentLogBean, handled by the
     * standard success and 255 rules.
     */
    public void findMyRecord(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean<CustListBean<PaymentLogBean>>> callBack) {
        Call<BaseDataBean<CustListBean<PaymentLogBean>>> loginCall = mApi.findMyRecord(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean<CustListBean<PaymentLogBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<PaymentLogBean>>> call, Response<BaseDataBean<CustListBean<PaymentLogBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<PaymentLogBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.findWriteCardRecord. It uses the same CustListBean wrapper as
     * findMyRecord, with WriteCardLogBean items.
     */
    public void findWriteCardRecord(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean<CustListBean<WriteCardLogBean>>> callBack) {
        Call<BaseDataBean<CustListBean<WriteCardLogBean>>> loginCall = mApi.findWriteCardRecord(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean<CustListBean<WriteCardLogBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<WriteCardLogBean>>> call, Response<BaseDataBean<CustListBean<WriteCardLogBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<WriteCardLogBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.findLpgOrderDetail. The CustListBean of LpgPaymentBean shape is also
     * used by findMarketOrderDetail, so both detail screens can share parsing code.
     */
    public void findLpgOrderDetail(Map<String, String> map, final NetworkCallBack<BaseDataBean<CustListBean<LpgPaymentBean>>> callBack) {
        Call<BaseDataBean<CustListBean<LpgPaymentBean>>> orderCall = mApi.findLpgOrderDetail(map);
        orderCall.enqueue(new Callback<BaseDataBean<CustListBean<LpgPaymentBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<LpgPaymentBean>>> call, Response<BaseDataBean<CustListBean<LpgPaymentBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<LpgPaymentBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getMoreMeterInfo. The payload is a list of MeterInfoBean, and an
     * empty list is delivered as success.
     */
    public void getUserMeters(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<MeterInfoBean>>> callBack) {
        Call<BaseDataBean<List<MeterInfoBean>>> loginCall = mApi.getMoreMeterInfo(map);
        loginCall.enqueue(new Callback<BaseDataBean<List<MeterInfoBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<MeterInfoBean>>> call, Response<BaseDataBean<List<MeterInfoBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<MeterInfoBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * The payload type InsuranceBean comes from the kfapp entity package rather than
     * manager.model. The lenient inline check passes any parsed 2xx reply to onSuccess.
     */
    public void getUserInsurance(Map<String, String> map, final NetworkCallBack<BaseDataBean<InsuranceBean>> callBack) {
        Call<BaseDataBean<InsuranceBean>> loginCall = mApi.queryCustInsurance(map);
        loginCall.enqueue(new Callback<BaseDataBean<InsuranceBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<InsuranceBean>> call, Response<BaseDataBean<InsuranceBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    String errString = "服务器异常";
                    if (response.body() != null) {
                        errString = response.body().getMessage();
                    }
                    callBack.onError(1, errString);
                }
            }

            @Override
            public void onFailure(Call<BaseDataBean<InsuranceBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getWxPaymentForApplet and returns a PayResultBean through
     * handleResponse.
     */
    public void getPayONForApplet(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        Call<BaseDataBean<PayResultBean>> loginCall = mApi.getWxPaymentForApplet(map);
        loginCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getAreaByComp for a list of AreaBean, using the standard
     * handleResponse rules.
     */
    public void getAreaByComp(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<AreaBean>>>callBack) {
        Call<BaseDataBean<List<AreaBean>>> netCall = mApi.getAreaByComp(map);
        netCall.enqueue(new Callback<BaseDataBean<List<AreaBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<AreaBean>>> call, Response<BaseDataBean<List<AreaBean>>> response) {
                handleResponse(response,callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<AreaBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Writes into the caller's map before sending, so the map must be mutable. An unmodifiable map
     * would throw UnsupportedOperationException, and any existing flag entry is overwritten.
     */
    public void getAppVersion(Map<String, String> map, final NetworkCallBack<BaseDataBean<VersionBean>> callBack) {
        // The caller's map keeps this entry after the call returns. Reusing the same map for
        // another request therefore also sends flag=android.
        map.put("flag","android");
        Call<BaseDataBean<VersionBean>> loginCall = mApi.getAppVersion(map);
        loginCall.enqueue(new Callback<BaseDataBean<VersionBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<VersionBean>> call, Response<BaseDataBean<VersionBean>> response) {
                handleResponse(response,callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<VersionBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * The reply is a BaseOrgBean, not a BaseDataBean, so it goes through handleOrgResponse instead
     * of handleResponse.
     */
    public void getOrgByCompCode(Map<String, String> map, final NetworkCallBack<BaseOrgBean<CompInfoBean>> callBack) {
        Call<BaseOrgBean<CompInfoBean>> loginCall = mApi.getOrgByCompCode(map);
        loginCall.enqueue(new Callback<BaseOrgBean<CompInfoBean>>() {
            @Override
            public void onResponse(Call<BaseOrgBean<CompInfoBean>> call, Response<BaseOrgBean<CompInfoBean>> response) {
                // handleOrgResponse casts to BaseOrgBean, so it must only receive responses of
                // that type.
                handleOrgResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseOrgBean<CompInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }
    /**
     * Simpler counterpart of handleResponse for BaseOrgBean bodies. It has no status-255 branch,
     * and no server message is read.
     */
    private void handleOrgResponse(Response response, NetworkCallBack callBack) {
        // As in handleResponse, a 2xx status, a non-null body and isSucceed() must all hold before
        // onSuccess is called.
        if (response.isSuccessful() && response.body() != null && ((BaseOrgBean) response.body()).isSucceed()) {
            callBack.onSuccess(response.body());
        } else {
            // Every failure, whether HTTP or business-level, produces this one fixed text with
            // code 1.
            String errString = "服务器异常";
            callBack.onError(1, errString);
        }
    }

    /**
     * Delegates to ServiceApi.getCommissionList. The callback parameter is not declared final but
     * is never reassigned, so the anonymous class can capture it.
     */
    public void getCommissionList(Map<String, String> map, NetworkCallBack<BaseDataBean<CustListBean<CommissionBean>>> callBack) {
        Call<BaseDataBean<CustListBean<CommissionBean>>> loginCall = mApi.getCommissionList(map);
        loginCall.enqueue(new Callback<BaseDataBean<CustListBean<CommissionBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<CommissionBean>>> call, Response<BaseDataBean<CustListBean<CommissionBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<CommissionBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Returns the raw okhttp ResponseBody without any parsing. The receiver owns that body and
     * must read or close it to release the connection.
     */
    public void authCode(Map<String, String> map, final NetworkCallBack<ResponseBody> callBack) {
        Call<ResponseBody>loginCall = mApi.authCode(map);
        loginCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Passes body() with no status check. For a non-2xx reply, Retrofit's body() is
                // null, so onSuccess can receive null.
                callBack.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is reported as code 1 with the default text, not as -1
                // through handleNetWorkError.
                callBack.onError(1,"服务器异常");
            }
        });
    }

    /**
     * Delegates to ServiceApi.sendsms3 with the raw BaseDataBean type. Success only means the
     * server flagged the request as succeeded.
     */
    public void sendSms3(Map<String, String> paraMap, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> loginCall = mApi.sendsms3(paraMap);
        loginCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }


    /**********************************商超接口**********************************/

    /**
     * 微信支付码
     */
    public void wxCodeForMarket(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        // Delegates to ServiceApi.wxScanforMarket. The reply has the PayResultBean shape used by
        // the other code-payment methods.
        Call<BaseDataBean<PayResultBean>> marketCall = mApi.wxScanforMarket(map);
        marketCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 支付宝支付码
     */
    public void zfbCodeForMarket(Map<String, String> map, final NetworkCallBack<BaseDataBean<PayResultBean>> callBack) {
        // Delegates to ServiceApi.zfbScanforMarket. Handling mirrors wxCodeForMarket, so callers
        // can choose the channel without changing result handling.
        Call<BaseDataBean<PayResultBean>> marketCall = mApi.zfbScanforMarket(map);
        marketCall.enqueue(new Callback<BaseDataBean<PayResultBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PayResultBean>> call, Response<BaseDataBean<PayResultBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PayResultBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 刷卡支付
     */
    public void skPayForMarket(Map<String, String> map, final NetworkCallBack<BaseDataBean<PosPayBean>> callBack) {
        // Delegates to ServiceApi.skPayforMarket. The payload is a PosPayBean, the same type
        // getPosPayOrder returns.
        Call<BaseDataBean<PosPayBean>> marketCall = mApi.skPayforMarket(map);
        marketCall.enqueue(new Callback<BaseDataBean<PosPayBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<PosPayBean>> call, Response<BaseDataBean<PosPayBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<PosPayBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 查询支付结果
     */
    public void getPayResultForMarket(Map<String, String> map, final NetworkCallBack<BaseDataBean<LpgPaymentBean>> callBack) {
        // Delegates to ServiceApi.checkMarketPayState. The reply is an LpgPaymentBean, the type
        // also used by checkLpgPayment.
        Call<BaseDataBean<LpgPaymentBean>> marketCall = mApi.checkMarketPayState(map);
        marketCall.enqueue(new Callback<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LpgPaymentBean>> call, Response<BaseDataBean<LpgPaymentBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LpgPaymentBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 补单接口
     */
    public void checkPaymentForMarket(Map<String, String> map, final NetworkCallBack<BaseDataBean<LpgPaymentBean>> callBack) {
        // Delegates to ServiceApi.fixMarketPayState, although the method name says check. The
        // result is an LpgPaymentBean checked through handleResponse.
        Call<BaseDataBean<LpgPaymentBean>> marketCall = mApi.fixMarketPayState(map);
        marketCall.enqueue(new Callback<BaseDataBean<LpgPaymentBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LpgPaymentBean>> call, Response<BaseDataBean<LpgPaymentBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LpgPaymentBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Mirrors getLpgOrderData's three-level nesting with MarketOrderBean. The declared generic
     * type must match ServiceApi.marketOrderStatistics for nested items to be built as
     * MarketOrderBean.
     */
    public void getMarketOrderData(Map<String, String> map, final NetworkCallBack<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> callBack) {
        Call<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> loginCall = mApi.marketOrderStatistics(map);
        loginCall.enqueue(new Callback<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> call, Response<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<MarketOrderBean<List<MarketOrderBean<List<MarketOrderBean>>>>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.marketOrderInfo and returns the same CustListBean of LpgPaymentBean
     * as findLpgOrderDetail.
     */
    public void findMarketOrderDetail(Map<String, String> map, final NetworkCallBack<BaseDataBean<CustListBean<LpgPaymentBean>>> callBack) {
        Call<BaseDataBean<CustListBean<LpgPaymentBean>>> orderCall = mApi.marketOrderInfo(map);
        orderCall.enqueue(new Callback<BaseDataBean<CustListBean<LpgPaymentBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<CustListBean<LpgPaymentBean>>> call, Response<BaseDataBean<CustListBean<LpgPaymentBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<CustListBean<LpgPaymentBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**********************************星标达成接口**********************************/

    public void achieveUser(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<AchieveUserBean>>> callBack) {
        // Delegates to ServiceApi.achieveUserInfo for a list of AchieveUserBean. An empty list
        // still counts as success.
        Call<BaseDataBean<List<AchieveUserBean>>> marketCall = mApi.achieveUserInfo(map);
        marketCall.enqueue(new Callback<BaseDataBean<List<AchieveUserBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<AchieveUserBean>>> call, Response<BaseDataBean<List<AchieveUserBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<AchieveUserBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 预测佣金接口
     * @param map
     * @param callBack
     */
    public void saleInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<SaleBean>>> callBack) {
        // Delegates to ServiceApi.saleInfo. Results are a list of SaleBean accepted only when
        // isSucceed() holds.
        Call<BaseDataBean<List<SaleBean>>> marketCall = mApi.saleInfo(map);
        marketCall.enqueue(new Callback<BaseDataBean<List<SaleBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<SaleBean>>> call, Response<BaseDataBean<List<SaleBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<SaleBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 阶梯预测接口
     * @param map
     * @param callBack
     */
    public void expectComm(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<ExpectBean>>> callBack) {
        // Delegates to ServiceApi.expectComm for a list of ExpectBean through the standard
        // handleResponse rules.
        Call<BaseDataBean<List<ExpectBean>>> marketCall = mApi.expectComm(map);
        marketCall.enqueue(new Callback<BaseDataBean<List<ExpectBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<ExpectBean>>> call, Response<BaseDataBean<List<ExpectBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<ExpectBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.achieveOrderInfo for a list of AchieveOrderBean. Errors carry the
     * server's message when one is present.
     */
    public void achieveOrderInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<AchieveOrderBean>>> callBack) {
        Call<BaseDataBean<List<AchieveOrderBean>>> marketCall = mApi.achieveOrderInfo(map);
        marketCall.enqueue(new Callback<BaseDataBean<List<AchieveOrderBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<AchieveOrderBean>>> call, Response<BaseDataBean<List<AchieveOrderBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<AchieveOrderBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 根据等级id和金额获取燃气费
     * @param map
     * @param callBack
     */
    public void getTierByAmount(Map<String, String> map, final NetworkCallBack<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> callBack) {
        // Delegates to ServiceApi.gasTierByAmount. It returns the same TotalPriceBean of
        // StepGasPriceBean shape as calculatePrice, so both price paths can share parsing and
        // display code.
        Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> marketCall = mApi.gasTierByAmount(map);
        marketCall.enqueue(new Callback<BaseDataBean<TotalPriceBean<StepGasPriceBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> call, Response<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<TotalPriceBean<StepGasPriceBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**********************************成交跟进**********************************/

    public void getFollowList(Map<String, String> map, final NetworkCallBack<BaseDataBean<BaseSaleBean<FollowItemBean>>> callBack) {
        // Delegates to ServiceApi.getFollowList. The payload is a BaseSaleBean holding
        // FollowItemBean, the same wrapper getSaleList uses with ProSaleItemBean.
        Call<BaseDataBean<BaseSaleBean<FollowItemBean>>> marketCall = mApi.getFollowList(map);
        marketCall.enqueue(new Callback<BaseDataBean<BaseSaleBean<FollowItemBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<BaseSaleBean<FollowItemBean>>> call, Response<BaseDataBean<BaseSaleBean<FollowItemBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<BaseSaleBean<FollowItemBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.addFollowData with the raw BaseDataBean type. No created record is
     * returned on success.
     */
    public void addFollowData(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        Call<BaseDataBean> marketCall = mApi.addFollowData(map);
        marketCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**********************************工程销售**********************************/
    public void getSaleList(Map<String, String> map, final NetworkCallBack<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> callBack) {
        // Delegates to ServiceApi.getSaleList and returns a BaseSaleBean of ProSaleItemBean
        // through handleResponse.
        Call<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> saleCall = mApi.getSaleList(map);
        saleCall.enqueue(new Callback<BaseDataBean<BaseSaleBean<ProSaleItemBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> call, Response<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<BaseSaleBean<ProSaleItemBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取地区中心
     * @param map
     * @param callBack
     */
    public void getRegionList(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<RegionCenterBean>>> callBack) {
        // Delegates to ServiceApi.getAllRegionalCenter. The list of RegionCenterBean it returns
        // has the same element type as getOrgListByRegionId.
        Call<BaseDataBean<List<RegionCenterBean>>> saleCall = mApi.getAllRegionalCenter(map);
        saleCall.enqueue(new Callback<BaseDataBean<List<RegionCenterBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<RegionCenterBean>>> call, Response<BaseDataBean<List<RegionCenterBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<RegionCenterBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取地区中心子分公司
     */
    public void getOrgListByRegionId(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<RegionCenterBean>>> callBack) {
        // Delegates to ServiceApi.getOrgListByRegionId. Its items are RegionCenterBean too, so one
        // adapter can show both lists.
        Call<BaseDataBean<List<RegionCenterBean>>> saleCall = mApi.getOrgListByRegionId(map);
        saleCall.enqueue(new Callback<BaseDataBean<List<RegionCenterBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<RegionCenterBean>>> call, Response<BaseDataBean<List<RegionCenterBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<RegionCenterBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取工程销售分类
     */
    public void getCategoryList(Map<String, String> map, final NetworkCallBack<BaseDataBean<List<SaleTypeBean>>> callBack) {
        // Delegates to ServiceApi.getCategoryList for a list of SaleTypeBean, using the standard
        // success and 255 rules.
        Call<BaseDataBean<List<SaleTypeBean>>> saleCall = mApi.getCategoryList(map);
        saleCall.enqueue(new Callback<BaseDataBean<List<SaleTypeBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<SaleTypeBean>>> call, Response<BaseDataBean<List<SaleTypeBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<SaleTypeBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 添加工程销售
     */
    public void addProjectSales(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        // Delegates to ServiceApi.addProjectSales with the raw BaseDataBean type. A server refusal
        // reaches onError with the server's message.
        Call<BaseDataBean> saleCall = mApi.addProjectSales(map);
        saleCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 修改工程销售
     */
    public void updateProjectSales(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        // Delegates to ServiceApi.updateProjectSales. Handling matches addProjectSales, so create
        // and edit screens can share the same callback.
        Call<BaseDataBean> saleCall = mApi.updateProjectSales(map);
        saleCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }
    /**
     * 批量上传图片
     */
    public void multiImageUpload(List<MultipartBody.Part> map, final NetworkCallBack<BaseDataBean<List<ImageUploadBean>>> callBack) {
        // The parameter is a list of multipart parts, not a map, despite its name. Each part is
        // built by the caller and forwarded unchanged. The reply lists one ImageUploadBean per
        // uploaded item as the server returns them.
        Call<BaseDataBean<List<ImageUploadBean>>> saleCall = mApi.multiImageUpload(map);
        saleCall.enqueue(new Callback<BaseDataBean<List<ImageUploadBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<List<ImageUploadBean>>> call, Response<BaseDataBean<List<ImageUploadBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<List<ImageUploadBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 删除工程销售接口
     */
    public void deleteProjectSales(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        // Delegates to ServiceApi.deleteProjectSales. Success means the server flagged the request
        // as succeeded, and no data is returned.
        Call<BaseDataBean> saleCall = mApi.deleteProjectSales(map);
        saleCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * Delegates to ServiceApi.getStaffByCode. It returns a LoginInfoBean, the same type that login
     * and pinLogin produce.
     */
    public void getStaffByCode(Map<String, String> map, final NetworkCallBack<BaseDataBean<LoginInfoBean>> callBack) {
        Call<BaseDataBean<LoginInfoBean>> saleCall = mApi.getStaffByCode(map);
        saleCall.enqueue(new Callback<BaseDataBean<LoginInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<LoginInfoBean>> call, Response<BaseDataBean<LoginInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<LoginInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 物联网开卡
     */
    public void iotCardOpen(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        // Delegates to ServiceApi.iotImeiInit, not a method named iotCardOpen. The raw
        // BaseDataBean result carries only the success flag and message.
        Call<BaseDataBean> saleCall = mApi.iotImeiInit(map);
        saleCall.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /****************
     * 客服差错处理接口调用
     ********************************/

    public void findCustFiles(Map<String, String> map, final NetworkCallBack<BaseDataBean<ArrayList<CustFileBean>>> callBack) {
        // Delegates to ServiceApi.findCustFiles. The payload type is ArrayList rather than List,
        // so callers get a concrete ArrayList.
        Call<BaseDataBean<ArrayList<CustFileBean>>> call = mApi.findCustFiles(map);
        call.enqueue(new Callback<BaseDataBean<ArrayList<CustFileBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<ArrayList<CustFileBean>>> call, Response<BaseDataBean<ArrayList<CustFileBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<ArrayList<CustFileBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取奖励详单基础信息
     */
    public void getAwardInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<AwardInfoBean>> callBack) {
        // Delegates to ServiceApi.getAwardInfo and returns an AwardInfoBean through the standard
        // handleResponse path.
        Call<BaseDataBean<AwardInfoBean>> call = mApi.getAwardInfo(map);
        call.enqueue(new Callback<BaseDataBean<AwardInfoBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<AwardInfoBean>> call, Response<BaseDataBean<AwardInfoBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<AwardInfoBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取奖励金额
     */
    public void getAwardAmount(Map<String, String> map, final NetworkCallBack<BaseDataBean<AwardBean>> callBack) {
        // Delegates to ServiceApi.getAwardAmount for an AwardBean. A refusal yields onError with
        // code 1 and the server's message or the default text.
        Call<BaseDataBean<AwardBean>> call = mApi.getAwardAmount(map);
        call.enqueue(new Callback<BaseDataBean<AwardBean>>() {
            @Override
            public void onResponse(Call<BaseDataBean<AwardBean>> call, Response<BaseDataBean<AwardBean>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<AwardBean>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 获取待验证上岗证信息
     */
    public void qualQueryInfo(Map<String, String> map, final NetworkCallBack<BaseDataBean<DataListBean<QualItemBean>>> callBack) {
        // Delegates to ServiceApi.qualQueryInfo. The payload is a DataListBean of QualItemBean,
        // and the only paging or filtering is whatever the map asks the server for.
        Call<BaseDataBean<DataListBean<QualItemBean>>> call = mApi.qualQueryInfo(map);
        call.enqueue(new Callback<BaseDataBean<DataListBean<QualItemBean>>>() {
            @Override
            public void onResponse(Call<BaseDataBean<DataListBean<QualItemBean>>> call, Response<BaseDataBean<DataListBean<QualItemBean>>> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean<DataListBean<QualItemBean>>> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }

    /**
     * 验证上岗证
     */
    public void verifyGasQual(Map<String, String> map, final NetworkCallBack<BaseDataBean> callBack) {
        // Delegates to ServiceApi.verifyGasQual with the raw BaseDataBean type. As with every
        // handleResponse caller, status 255 becomes the authentication-failure error.
        Call<BaseDataBean> call = mApi.verifyGasQual(map);
        call.enqueue(new Callback<BaseDataBean>() {
            @Override
            public void onResponse(Call<BaseDataBean> call, Response<BaseDataBean> response) {
                handleResponse(response, callBack);
            }

            @Override
            public void onFailure(Call<BaseDataBean> call, Throwable t) {
                handleNetWorkError(callBack);
            }
        });
    }
}
