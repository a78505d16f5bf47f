/*
 * Hosts a web page in an embedded web view and links it to native screens through named JavaScript
 * bridge handlers. updateView takes the URL from the host activity's "data" extra and adds the
 * login token when there is one. It loads the URL if it is non-empty, binds to WebviewService and
 * registers the handlers. Each handler parses the page's JSON and then starts an activity, closes
 * the host, updates the title or menu views, or sends a SceneEventMessage to the bound service.
 * "updateToken" runs a POST re-login whose success reloads the page through UIHandler.
 * "shareProducts" opens a grid share dialog whose clicks build share links from the product stock
 * and the signed-in sales user.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.GoodsListShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.aidl.WebviewMessange;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.MemberActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.controller.ShareActivityActivity;
import com.brivinex.eke.activity.controller.goods.GoodsMultiShareEditFragment;
import com.brivinex.eke.activity.controller.tasks.BossAddOrEditTaskFragment;
import com.brivinex.eke.activity.controller.tasks.SaleTaskPictureUploadFragment;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SelectGoodsBean;
import com.brivinex.eke.activity.model.vo.ShareItemInfo;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.Store;
import com.brivinex.eke.activity.service.WebviewService;
import com.brivinex.eke.activity.view.widget.NewGoodsCasherOrOrderDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.jsbridge.BridgeHandler;
import com.fennonix.lib.manager.common.jsbridge.CallBackFunction;
import com.fennonix.lib.manager.common.jsbridge.DefaultHandler;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.mq.SceneEventMessage;
import com.fennonix.lib.manager.view.wbcontainer.WebViewFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常规x5 webview封装，增加分享界面。
 */
public class NormalWebViewFragment extends WebViewFragment<GuideAppLike> {

    /**
     * Request code for the task editor opened by "editTaskUrl"; onActivityResult reloads the page
     * only when this code comes back with RESULT_OK.
     */
    private static final int EDIT_TASK_REQUEST = 2;
    /**
     * Value of Message.what that refreshToken posts to mUIHandler after a successful re-login;
     * UIHandler ignores every other value.
     */
    private static final int UPDATE_TOKEN_SUCCESS = 3;

    private static final String TAG = NormalWebViewFragment.class.getSimpleName();
    /**
     * Bundle key under which newInstance stores the allowed-URL list and onAttach reads it back.
     */
    private static final String ARG_WEB_CAN_LOAD_URL = "web_can_load_url";
    /**
     * Reloads the web view on the UI thread after the token has been refreshed
     */
    private UIHandler mUIHandler;
    /**
     * Dialog built by the most recent sharePage call; each call creates a new one and overwrites
     * this field.
     */
    private DialogPlus mShareDialog;
    /**
     * Pack from the latest "shareProducts" call. onShareMenuClicked and the customer dialog read
     * it, so it must be set before the share dialog appears, which sharePage does first.
     */
    private ProductSkuListPack mClickProductPack;
    /**
     * Name of a page-side bridge handler, set by "setMenu"; clicking the right text view calls it.
     * Null or empty makes the click do nothing.
     */
    private String mRightMenuAction;
    /**
     * Left, right and bottom margin of the share dialog in pixels, read once in onCreate.
     */
    private int mSharePadding;
    /**
     * Proxy to the bound WebviewService, written by the connection and death callbacks and read
     * from bridge handlers. Readers copy it into a local before the null check, so it cannot
     * become null between the check and the call.
     */
    private volatile WebviewMessange mWebviewService;
    /**
     * Set when the page delivers a phone number through "deliverPhoneEv"; onBackPressed then
     * checks the title to decide whether to close the host.
     */
    private boolean mIsBackToNative = false;


    /**
     * When the service's binder dies, drops the dead proxy and binds again. mServiceConnection
     * then stores the new proxy and links this recipient to the new binder.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            WebviewMessange service = mWebviewService;
            // The proxy may already be cleared, so there is nothing to unlink or rebind.
            if (service == null) {
                return;
            }
            // Unlinks from the dead binder before the field is cleared, so this recipient does not
            // stay registered on it.
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            mWebviewService = null;

            Activity activity = getActivity();
            // If the fragment is already detached, no rebind happens and the proxy stays null, so
            // sendToService drops later messages.
            if (activity == null) {
                return;
            }
            Intent web = new Intent(mContext, WebviewService.class);
            activity.bindService(web, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    /**
     * Stores the proxy when binding completes and registers deathRecipient on its binder. A
     * RemoteException from linkToDeath is only printed, and the proxy is kept.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWebviewService = WebviewMessange.Stub.asInterface(service);
            try {
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The proxy is not cleared here; only deathRecipient clears it.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * 更新Webview中的token
     */
    private void updateWebviewToken(Message msg) {
        if (msg != null) {
            mX5WebView.reload();
        }
    }

    /**
     * Sends a scene event to the bound service. Before onServiceConnected, or after the binder
     * died, the message is dropped without an error. A RemoteException from the call goes to the
     * caller.
     */
    private void sendToService(SceneEventMessage message) throws RemoteException {
        WebviewMessange service = mWebviewService;
        if (service != null) {
            service.sendMessages(message);
        }
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a destroyed
     * fragment alive. Messages that arrive after the fragment is collected are ignored.
     */
    private static class UIHandler extends Handler {
        private WeakReference<NormalWebViewFragment> wrFragment;

        public UIHandler(NormalWebViewFragment fragment) {
            wrFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrFragment.get() != null) {
                switch (msg.what) {
                    case UPDATE_TOKEN_SUCCESS:
                        wrFragment.get().updateWebviewToken(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 创建实例
     *
     * @param canLoadUrl 允许加载的url列表
     */
    public static NormalWebViewFragment newInstance(ArrayList<String> canLoadUrl) {
        NormalWebViewFragment normalWebViewFragment = new NormalWebViewFragment();
        Bundle args = new Bundle();
        // Read back in onAttach and added to the inherited mCanLoadUrlList, which updateView later
        // gives to the web view.
        args.putStringArrayList(ARG_WEB_CAN_LOAD_URL, canLoadUrl);
        normalWebViewFragment.setArguments(args);
        return normalWebViewFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Expects the arguments set by newInstance; the entries are added to the inherited list
        // rather than replacing it.
        ArrayList<String> list = getArguments().getStringArrayList(ARG_WEB_CAN_LOAD_URL);
        mCanLoadUrlList.addAll(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so refreshToken's success path has a handler to post UPDATE_TOKEN_SUCCESS
        // to.
        mUIHandler = new UIHandler(this);
        mSharePadding = mContext.getResources().getDimensionPixelSize(R.dimen.medium_large_space_size);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The page URL comes only from the host activity's "data" extra; when the extra is
        // missing, webUrl is still null at this point.
        Intent intent = getActivity().getIntent();
        String webUrl = null;
        if (intent.hasExtra("data")) {
            webUrl = intent.getStringExtra("data");
        }
        ImageView finishView = (ImageView) mView.findViewById(R.id.finish_image_view);
        finishView.setOnClickListener(this);
        mX5WebView.setDefaultHandler(new DefaultHandler());
        finishView.setVisibility(View.VISIBLE);
        finishView.setImageResource(R.drawable.ic_close);
        GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
        // With a token, it is written both as a web view cookie and into the URL by Util. Without
        // one, the URL is loaded as given.
        if (!TextUtils.isEmpty(app.getToken())) {
            Util.setWebviewCookieToken(mContext, app.getToken());
            webUrl = Util.fennonixWebUrlAddToken(webUrl, app);
        }
        app.initializeImageLoader();
        mRightImageView.setImageResource(R.drawable.ic_menu_black);
        mRightImageView.setOnClickListener(this);
        // Gives the web view the allowed list gathered in onAttach before the first load.
        mX5WebView.setCanLoadUrlList(mCanLoadUrlList);
        if (!TextUtils.isEmpty(webUrl)) {
            mX5WebView.loadUrl(webUrl);
        }
        // Binding here lets bridge handlers reach the service through sendToService. Until
        // onServiceConnected runs, those messages are dropped.
        Intent webviewService = new Intent(mContext, WebviewService.class);
        getActivity().bindService(webviewService, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Each handler below receives the page's raw string. Most parse it with fastjson and act
        // only when the expected key is present and non-empty. None of them reply through the
        // CallBackFunction.
        mX5WebView.registerHandler("gotoOrderDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("orderId")) {
                    String orderId = jsonObject.getString("orderId");
                    if (!TextUtils.isEmpty(orderId)) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id_key", orderId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Opens the task editor in edit mode for the given taskId. Because it is started for
        // EDIT_TASK_REQUEST, a RESULT_OK return reloads this page.
        mX5WebView.registerHandler("editTaskUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        Intent it = new Intent(mContext, BossTasksActivity.class);
                        it.putExtra("name", BossAddOrEditTaskFragment.class.getSimpleName());
                        it.putExtra("add_or_edit", false);
                        it.putExtra("task_id", taskId);
                        startActivityForResult(it, EDIT_TASK_REQUEST);
                    }
                }
            }
        });

        // A non-empty taskId only closes the host activity; nothing else is done with the id.
        mX5WebView.registerHandler("deleteTaskUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        getActivity().finish();
                    }
                }
            }
        });
        // Both branches build the next page URL by appending callbackUrl to a fixed base. With
        // uploadPic true, it opens the picture upload screen with salesTaskId and that URL, then
        // closes the host. Otherwise it loads the URL in place only when callbackUrl is non-empty.
        mX5WebView.registerHandler("submitTaskUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        boolean upLoadPic = jsonObject.getBoolean("uploadPic");
                        String url = jsonObject.getString("callbackUrl");
                        String salesTaskId = jsonObject.getString("salesTaskId");
                        StringBuilder stringBuilder = new StringBuilder("https://mall.shop.example/");
                        stringBuilder.append(url);
                        if (upLoadPic) {
                            Intent it = new Intent(mContext, SaleTasksActivity.class);
                            it.putExtra("task_id", salesTaskId);
                            it.putExtra("web_url", stringBuilder.toString());
                            it.putExtra("name", SaleTaskPictureUploadFragment.class.getSimpleName());
                            mContext.startActivity(it);
                            getActivity().finish();
                        } else {
                            GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
                            // Logs only whether a token exists, never its value.
                            Logger.v(TAG, "GuideApp token present: " + !TextUtils.isEmpty(app.getLoginBean().getToken()));
                            if (!TextUtils.isEmpty(url)) {
                                mX5WebView.loadUrl(stringBuilder.toString());
                            }
                        }
                    }
                }
            }
        });
        mX5WebView.registerHandler("doOtherTaskUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                getActivity().finish();
            }
        });

        // Shows the subtitle with the page's "title", or hides the subtitle when the key is
        // missing.
        mX5WebView.registerHandler("setTitleAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("title")) {
                    String title = jsonObject.getString("title");
                    mSubTitleTextView.setText(title);
                    mSubTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mSubTitleTextView.setVisibility(View.GONE);
                }
            }
        });

        // "text" shows the right text button and "action" names the page handler that onClick
        // calls. Without "action", the stored action is cleared and onClick ignores the button.
        // Without "text", the button is hidden.
        mX5WebView.registerHandler("setMenu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("text")) {
                    String title = jsonObject.getString("text");
                    if (jsonObject.containsKey("action")) {
                        mRightMenuAction = jsonObject.getString("action");
                        mRightTextView.setOnClickListener(NormalWebViewFragment.this);
                    } else {
                        mRightMenuAction = null;
                    }
                    mRightTextView.setText(title);
                    mRightTextView.setVisibility(View.VISIBLE);
                } else {
                    mRightTextView.setVisibility(View.GONE);
                }
            }
        });

        // Ignores the payload and starts the re-login in refreshToken; the page reloads only after
        // it succeeds.
        mX5WebView.registerHandler("updateToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                refreshToken();
            }
        });

        // Sets the return flag for onBackPressed, then sends the phone number to the service in a
        // Bundle under "data" with event type 1054. The flag stays set even if sending fails.
        mX5WebView.registerHandler("deliverPhoneEv", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("phone")) {
                    String phone = jsonObject.getString("phone");
                    mIsBackToNative = true;
                    try {
                        SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                        sceneEventMessage.eventType = 1054;
                        Bundle bundle = new Bundle();
                        bundle.putString("data", phone);
                        sceneEventMessage.setData(bundle);
                        sendToService(sceneEventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Opens the share activity screen with no data from the payload.
        mX5WebView.registerHandler("hrefToShareActivity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mContext, ShareActivityActivity.class);
                startActivity(intent);
            }
        });

        // Opens the member screen with no data from the payload.
        mX5WebView.registerHandler("hrefToConnectCutomer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(mContext, MemberActivity.class);
                startActivity(intent);
            }
        });

        // The payload's "productInfo" field holds JSON text, so it is parsed a second time into
        // ProductSkuListPack. A null result opens no dialog.
        mX5WebView.registerHandler("shareProducts", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    ProductSkuListPack pack = JSONObject.parseObject(
                            JSONObject.parseObject(data).getString("productInfo"),
                            ProductSkuListPack.class);
                    sharePage(pack);
                }
            }
        });

        // Closes the host activity without setting a result.
        mX5WebView.registerHandler("returnToHomePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getActivity().finish();
            }
        });

        // Copies the whole raw payload string, not a parsed field.
        mX5WebView.registerHandler("copyMessageText", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Util.copyLink(mContext, data);
            }
        });

        // This handler, "linkToAccount" and "linkToBankCard" all close the host with RESULT_OK, so
        // the caller that started it receives a success result.
        mX5WebView.registerHandler("appLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        // When telephony is unavailable, shows a toast instead of dialing. Otherwise ACTION_DIAL
        // opens the dialer with the number filled in, and the user still places the call.
        mX5WebView.registerHandler("phoneToCustomer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                if (!PhoneUtil.isTelephonyEnabled(mContext)) {
                    ToastUtil.showToast(mContext, R.string.forbid_dial_hint);
                } else {
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject.containsKey("phone")) {
                        String phone = jsonObject.getString("phone");
                        if (!TextUtils.isEmpty(phone)) {
                            Uri uri = Uri.parse("tel:" + phone);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Sends event type 1056 with no Bundle; it reaches the service only while one is bound.
        mX5WebView.registerHandler("dataRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                    sceneEventMessage.eventType = 1056;
                    sendToService(sceneEventMessage);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reads customerId as a long and passes it under "customer_id" to the customer detail
        // screen.
        mX5WebView.registerHandler("deliverCustomerId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("customerId")) {
                    long customerId = jsonObject.getLong("customerId");
                    Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    startActivity(intent);
                }
            }
        });

        mX5WebView.registerHandler("linkToAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        mX5WebView.registerHandler("linkToBankCard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
    }

    /**
     * Undoes the bind made in updateView. mServiceConnection is never reassigned in this class, so
     * the check always passes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceConnection != null) {
            getActivity().unbindService(mServiceConnection);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the task editor started by "editTaskUrl" can trigger this reload, and only when it
        // reports RESULT_OK.
        if (requestCode == EDIT_TASK_REQUEST && resultCode == Activity.RESULT_OK) {
            mX5WebView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for every view; this switch adds handling only for the right
        // text view.
        switch (v.getId()) {
            case R.id.right_text_view:
                if (!TextUtils.isEmpty(mRightMenuAction)) {
                    // Calls the page handler named by "setMenu" with the fixed payload "test"; the
                    // page's reply is only logged.
                    mX5WebView.callHandler(mRightMenuAction, "test", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Logger.v(TAG, "popUpMenu: " + data);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Keeps the right text view visible for three specific page titles and hides it for every
        // other title, so each title change shows or hides the button again.
        if (!"商品数据".equals(title) && !"门店数据".equals(title) && !"客户经理数据".equals(title)) {
            mRightTextView.setVisibility(View.GONE);
        } else {
            mRightTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs in again with the account and password saved in shared preferences under
     * "current_user_info". On status "0" it saves the new login through Util.onLoginSuccess,
     * writes the new token as a web view cookie and posts UPDATE_TOKEN_SUCCESS so UIHandler
     * reloads the page. Errors, other statuses and parse failures are only logged.
     */
    private void refreshToken() {

        RequestManager requestManager = RequestManager.getInstance(mContext);

        StringRequest request = new StringRequest(Request.Method.POST,
                UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.d("onResponse",
                                "requestWithHttp-onResponse received");
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = JSONObject.parseObject(response);
                                // A status other than "0", or a missing status, keeps the old
                                // token and does not reload the page.
                                if (object != null && !object.isEmpty() && object.containsKey("status")) {
                                    String status = object.getString("status");
                                    if ("0".equals(status)) {
                                        String result = object.getString("result");
                                        String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                                        // Needs the saved login to pass account, password and sign
                                        // to onLoginSuccess; without it the successful response is
                                        // ignored.
                                        if (!TextUtils.isEmpty(loginBeanStr)) {
                                            LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                                            GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
                                            Util.onLoginSuccess(mContext, app, result, loginBean.getAccount(), loginBean.getPassword(), loginBean.getSign(), 0);
                                            Util.setWebviewCookieToken(mContext, app.getToken());
                                            // The reload runs in UIHandler, which checks through
                                            // its weak reference that the fragment still exists.
                                            Message msg = mUIHandler.obtainMessage(UPDATE_TOKEN_SUCCESS);
                                            msg.obj = app.getToken();
                                            msg.sendToTarget();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("onErrorResponse",
                        "requestWithHttp-onErrorResponse: " + error.toString());
            }
        }) {
            // Form fields for the login POST, all read from shared preferences. With no saved
            // login the map is empty and the request is still sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(loginBeanStr)) {
                    LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                    params.put("username", loginBean.getAccount());
                    params.put("password", loginBean.getPassword());
                    params.put("enc", String.valueOf(false));
                    params.put("clientType", String.valueOf(Util.getPushType(mContext)));
                    params.put("ver", PhoneUtil.getVersionName(mContext));
                    params.put("androidToken", SharedUtil.getString(mContext, "push_token_id"));
                    params.put("loginRole", String.valueOf(SharedUtil.getInt(mContext, "current_login_role")));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };

        // Sets a 10 s timeout, one retry and backoff multiplier 1.0. Volley grows the timeout by
        // timeout times multiplier, so the retry waits 20 s, and the error listener can fire after
        // about 30 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        requestManager.doRequest(request);
    }

    @Override
    public void onBackPressed() {
        // After a phone number has been delivered and the title matches one fixed text, pops this
        // class's back-stack entry inclusively and closes the host. Every other case hides the
        // right text view and lets the base class handle back.
        if (mIsBackToNative && mTitleTextView != null) {
            if (mTitleTextView.getText().toString().equals("会员卡信息")) {
                // Pops by this class's simple name, so only entries added under that name are
                // removed.
                getActivity().getSupportFragmentManager()
                        .popBackStackImmediate(getClass().getSimpleName(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getActivity().finish();
            } else {
                mRightTextView.setVisibility(View.GONE);
                super.onBackPressed();
            }
        } else {
            mRightTextView.setVisibility(View.GONE);
            super.onBackPressed();
        }
    }

    /**
     * Builds seven share targets in a fixed order and shows them in a grid with a header holding
     * the cancel button. The pack is stored first because item clicks read mClickProductPack. A
     * null pack shows nothing.
     */
    public void sharePage(ProductSkuListPack pack) {
        if (pack != null) {
            mClickProductPack = pack;
            List<ShareItemInfo> listData = new ArrayList<>(8);
            ShareItemInfo shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.ic_wx_hy;
            shareItemInfo.titleResId = R.string.weixin_friends;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.ic_wx_pyq;
            shareItemInfo.titleResId = R.string.friends_circle;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.qq;
            shareItemInfo.titleResId = R.string.qq_friends;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.ic_qq_kj;
            shareItemInfo.titleResId = R.string.qq_space;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.ic_my_kh;
            shareItemInfo.titleResId = R.string.my_customer;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.share_link;
            shareItemInfo.titleResId = R.string.copy_link;
            listData.add(shareItemInfo);

            shareItemInfo = new ShareItemInfo();
            shareItemInfo.imgResId = R.drawable.share_wwk;
            shareItemInfo.titleResId = R.string.company_wechat;
            listData.add(shareItemInfo);

            GoodsListShareAdapter adapter = new GoodsListShareAdapter(
                    mContext, true, listData);
            // Four columns, so the seven items fill two rows of four and three.
            Holder holder = new GridHolder(4);
            DialogPlusBuilder builder = DialogPlus
                    .newDialog(mContext)
                    .setFooter(R.layout.goodslist_social_share_header)
                    .setContentHolder(holder)
                    .setMargin(mSharePadding, 0, mSharePadding, mSharePadding)
                    .setOnItemClickListener(mOnSocialShareItemClick)
                    .setAdapter(adapter).setExpanded(false).setCancelable(true);
            // Set as the dialog header below; the cancel_bt it contains is handled by the
            // OnClickListener, which dismisses the dialog.
            View header = LayoutInflater.from(mContext).inflate(R.layout.button_footer, null);
            builder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    if (view.getId() == R.id.cancel_bt) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setHeader(header);
            mShareDialog = builder.create();
            mShareDialog.show();
        }
    }

    /**
     * The item objects are the ShareItemInfo entries from sharePage's list, which is why the cast
     * holds.
     */
    private OnItemClickListener mOnSocialShareItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(DialogPlus libMessageDialog, Object object,
                                View v, int position) {
            onShareMenuClicked(libMessageDialog, (ShareItemInfo) object);
        }
    };

    /**
     * 分享界面中选中项点击的处理事件
     *
     * @param dialog   分享选项菜单
     * @param tag      选中的分享按钮
     */
    private void onShareMenuClicked(DialogPlus dialog, ShareItemInfo tag) {
        // Share link template; the two %s take the stock id and then the signed-in sales user's
        // id.
        String url = "http://mall.shop.example//mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s&share=true";
        SalesBean user = Util.getSalesBean(mContext);

        // Without a signed-in sales user the method does nothing, and the dialog stays open.
        if (user != null) {
            Store mStore = user.getStore();
            String shareUrl = null;
            String sharePicUrl = null;
            final Stock stock = mClickProductPack.getStock();
            // Every target except R.string.my_customer needs the stock for its link, so without
            // stock those targets close the dialog and stop.
            if (stock == null && tag.titleResId != R.string.my_customer) {
                dialog.dismiss();
                return;
            }

            // Fills the template. For example, stock id 12 and sales id 7 give stockId=12 and
            // salesId=7 in the link.
            if (stock != null) {
                shareUrl = String.format(url, stock.getId(), user.getSales().getId());
            }
            switch (tag.titleResId) {
                case R.string.weixin_friends:

                    sharePicUrl = null;
                    // Uses the first entry of the comma-separated picture list; for example
                    // "a.jpg,b.jpg" gives "a.jpg". With no picture, the store logo is used.
                    if (mClickProductPack.getStock() != null
                            && !TextUtils.isEmpty(mClickProductPack.getStock()
                            .getProductPicUrl())) {
                        sharePicUrl = mClickProductPack.getStock()
                                .getProductPicUrl().split(",")[0];
                    }

                    if (TextUtils.isEmpty(sharePicUrl)) {
                        sharePicUrl = mStore.getLogo();
                    }
                    // Sends event type 1055 with msgId set to the chosen title resource id, and
                    // the link, image, store name and product name in the Bundle.
                    try {
                        SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                        sceneEventMessage.eventType = 1055;
                        sceneEventMessage.msgId = tag.titleResId;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", shareUrl);
                        bundle.putString("imageUrl", Util.getShareImageUrl(sharePicUrl));
                        bundle.putString("title", mStore.getName());
                        bundle.putString("content", stock.getProductName());
                        sceneEventMessage.setData(bundle);
                        sendToService(sceneEventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.string.friends_circle:

                    sharePicUrl = null;
                    if (mClickProductPack.getStock() != null
                            && !TextUtils.isEmpty(mClickProductPack.getStock()
                            .getProductPicUrl())) {
                        sharePicUrl = mClickProductPack.getStock()
                                .getProductPicUrl().split(",")[0];
                    }

                    if (TextUtils.isEmpty(sharePicUrl)) {
                        sharePicUrl = mStore.getLogo();
                    }
                    try {
                        SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                        sceneEventMessage.eventType = 1055;
                        sceneEventMessage.msgId = tag.titleResId;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", shareUrl);
                        bundle.putString("imageUrl", Util.getShareImageUrl(sharePicUrl));
                        bundle.putString("title", mStore.getName());
                        bundle.putString("content", stock.getProductName());
                        sceneEventMessage.setData(bundle);
                        sendToService(sceneEventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                // Opens the customer picker for the pack. Its send button is handled by
                // mNewGoodsCasherOrOrderItemClickListener.
                case R.string.my_customer:
                    GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
                    NewGoodsCasherOrOrderDialog casherDialog = new NewGoodsCasherOrOrderDialog(
                            mContext, R.style.pop_window_dialog, mClickProductPack,
                            app.getDaoSession());
                    casherDialog.setItemCliclkListener(mNewGoodsCasherOrOrderItemClickListener);
                    casherDialog.showDialog(3, true);
                    break;
                // Copies the same link the other targets share.
                case R.string.copy_link:
                    Util.copyLink(mContext, shareUrl);
                    break;
                case R.string.qq_friends:
                case R.string.qq_space:
                    sharePicUrl = null;
                    if (mClickProductPack.getStock() != null
                            && !TextUtils.isEmpty(mClickProductPack.getStock()
                            .getProductPicUrl())) {
                        sharePicUrl = mClickProductPack.getStock()
                                .getProductPicUrl().split(",")[0];
                    }

                    if (TextUtils.isEmpty(sharePicUrl)) {
                        sharePicUrl = mStore.getLogo();
                    }
                    // The two QQ targets also append the ids again as stock and owner parameters;
                    // with ids 12 and 7 this adds &stock=12&owner=7.
                    shareUrl += "&stock=" + stock.getId() + "&owner=" + user.getSales()
                            .getId();
                    try {
                        SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                        sceneEventMessage.eventType = 1055;
                        sceneEventMessage.msgId = tag.titleResId;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", shareUrl);
                        bundle.putString("imageUrl", Util.getShareImageUrl(sharePicUrl));
                        bundle.putString("title", mStore.getName());
                        bundle.putString("content", stock.getProductName());
                        sceneEventMessage.setData(bundle);
                        sendToService(sceneEventMessage);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.string.company_wechat:
                    sharePicUrl = null;
                    if (mClickProductPack.getStock() != null
                            && !TextUtils.isEmpty(mClickProductPack.getStock()
                            .getProductPicUrl())) {
                        sharePicUrl = mClickProductPack.getStock()
                                .getProductPicUrl().split(",")[0];
                    }
                    if (TextUtils.isEmpty(sharePicUrl)) {
                        sharePicUrl = mStore.getLogo();
                    }

                    // Shared directly through SnsShareService rather than the bound service. The
                    // label argument is the string form of the app label's resource id, not the
                    // label text.
                    SnsShareService.sharePagetoCompanyWeixinFriend(shareUrl,
                            Util.getShareImageUrl(sharePicUrl), mStore
                                    .getName(), stock.getProductName(), mContext.getPackageName(),
                            String.valueOf(mContext.getApplicationInfo().labelRes), mContext);
                    break;
                // Opens the multi-share editor with the whole pack under "data".
                case R.string.multi_share:
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("name",
                            GoodsMultiShareEditFragment.class.getSimpleName());
                    intent.putExtra("data", mClickProductPack);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // Every path that reaches the switch closes the share dialog afterwards, including
            // right after the customer picker is opened.
            dialog.dismiss();
        }
    }

    /**
     * Handles the customer picker's send button. It builds a SelectGoodsBean from the pack's stock
     * and its min and max SKU prices, turns it into message content with SendMsgUtils and passes
     * that to Util.shareToMoreCustomer with type 1002.
     */
    private NewGoodsCasherOrOrderDialog.ItemClickListener
            mNewGoodsCasherOrOrderItemClickListener = new NewGoodsCasherOrOrderDialog
            .ItemClickListener() {

        @Override
        public void onItemClickListener(View view,
                                        ProductSkuListPack productSkuListPack) {
            switch (view.getId()) {
                case R.id.send_goods_size_bt:
                    final SelectGoodsBean goodsBean = new SelectGoodsBean();
                    Stock stock = productSkuListPack.getStock();
                    // Without stock, the bean keeps none of the product fields or prices and is
                    // still sent.
                    if (stock != null) {
                        goodsBean.setProductName(stock.getProductName());
                        goodsBean.setProductPicUrl(stock.getProductPicUrl());
                        goodsBean.setPrice(productSkuListPack.getMinSkuPrice());
                        goodsBean.setMaxPrice(productSkuListPack.getMaxSkuPrice());
                        goodsBean.setStockId(stock.getId());
                    }
                    GuideAppLike app = (GuideAppLike) TinkerManager.getTinkerApplicationLike();
                    Map<String, Object> content = SendMsgUtils.buildGoodsMsgContentMap(app,
                            mContext, goodsBean);
                    Util.shareToMoreCustomer(mContext, 1002, content);
                    break;
                default:
                    break;
            }
        }
    };
}
