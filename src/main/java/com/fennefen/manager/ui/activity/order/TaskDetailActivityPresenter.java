/*
 * Implements the task detail presenter by turning each call into a parameter map and an
 * asynchronous BaseService request. Every callback checks mView for null, then passes a success
 * response to the matching View init method or an error message to showError. Five of the seven
 * requests add "envir" set to "1"; the customer card lookup and the remark call do not. The view
 * arrives as a BaseView and is cast once in the constructor.
 */
package com.fennefen.manager.ui.activity.order;

import com.fennefen.manager.common.BaseView;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.BaseMeterialBean;
import com.fennefen.manager.model.CustInfoBean;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.networking.BaseService;
import com.fennefen.manager.networking.NetworkCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TaskDetailActivityPresenter implements TaskDetailActivityConstract.Presenter {

    /**
     * Assigned only in the constructor; the null checks in the callbacks guard against a null view
     * being injected.
     */
    private TaskDetailActivityConstract.View mView;
    private BaseService mBaseService;

    @Inject
    public TaskDetailActivityPresenter(BaseService baseService, BaseView baseView) {
        mBaseService = baseService;
        // Throws ClassCastException if the injected BaseView does not implement the task detail
        // View.
        mView = (TaskDetailActivityConstract.View) baseView;
    }


    @Override
    public void getMeterialDetail(String paperId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paperId", paperId);
        map.put("envir", "1");
        mBaseService.getMeterialDetail(map, new NetworkCallBack<BaseMeterialBean>() {
            @Override
            public void onSuccess(BaseMeterialBean response) {
                if (mView != null) {
                    mView.initMeterialDetail(response);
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
    public void getPaperInfo(String paperId) {
        HashMap<String, String> map = new HashMap<>();
        // This request uses the key "paperID" with capital ID, unlike the "paperId" key used by
        // the other calls.
        map.put("paperID", paperId);
        map.put("envir", "1");
        mBaseService.getPaperInfo(map, new NetworkCallBack<BaseDataBean<OrderItemBean>>() {
            @Override
            public void onSuccess(BaseDataBean<OrderItemBean> response) {
                if (mView != null) {
                    mView.initPaperInfo(response);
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
    public void getPaperLog(String paperId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paperId", paperId);
        map.put("envir", "1");
        mBaseService.getPaperLog(map, new NetworkCallBack<BaseDataBean<List<String>>>() {
            @Override
            public void onSuccess(BaseDataBean<List<String>> response) {
                if (mView != null) {
                    mView.initPaperLog(response);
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
    public void cancelPaper(String paperId, String cancelUser) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paperId", paperId);
        map.put("cancelUser", cancelUser);
        // The cancel reason is always the fixed text "重复" (duplicate); callers cannot choose it.
        map.put("cancelReason", "重复");
        map.put("envir", "1");
        mBaseService.cancelPaper(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.initCancelResult(response);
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
    public void changeDoPersonOfPapers(String paperId, String newDoPerson) {
        HashMap<String, String> map = new HashMap<>();
        map.put("paperId", paperId);
        map.put("newDoPerson", newDoPerson);
        map.put("envir", "1");
        mBaseService.changeDoPersonOfPapers(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.initChangeDoPerson(response);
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
    public void getCardInfoByCustCode(String custCode) {
        Map<String, String> map = new HashMap<>();
        // Only custCode is sent, with no "envir" entry.
        map.put("custCode", custCode);
        mBaseService.findCustBySerialNumber(map, new NetworkCallBack<BaseDataBean<CustInfoBean>>() {
            @Override
            public void onSuccess(BaseDataBean<CustInfoBean> response) {
                if (mView != null) {
                    mView.initCardInfo(response);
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
    public void addRemarkContent(Map<String, String> map) {
        // The caller's map is handed over unchanged; no "envir" or other key is added here.
        mBaseService.addRemarkContent(map, new NetworkCallBack<BaseDataBean>() {
            @Override
            public void onSuccess(BaseDataBean response) {
                if (mView != null) {
                    mView.initRemark(response);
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
