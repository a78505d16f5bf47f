/*
 * Hosts a task-management web page in a bridged web view and turns the page's bridge calls into
 * native actions: opening order, customer, task and chat screens, completing a sales task, sharing
 * a flash-sale item and renewing the login token. Handlers registered in updateView store ids and
 * share data in fields. They then either start an activity at once or queue a request through
 * addHttpRequest. Responses for those request actions are picked up in onReceiveHttpResponseEvent,
 * which branches on action and status, reads the fields the handler left behind and continues the
 * flow. Token renewal instead uses its own Volley request, whose success posts to UIHandler so the
 * web view reloads.
 */
package com.brivinex.eke.activity.controller.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SocialShareAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.SendMsgUtils;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.BossTasksActivity;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.SaleTasksActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.TaskHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.LoginBean;
import com.brivinex.eke.activity.model.vo.ShareItem;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.fennonix.lib.manager.app.TinkerManager;
import com.fennonix.lib.manager.common.jsbridge.BridgeHandler;
import com.fennonix.lib.manager.common.jsbridge.CallBackFunction;
import com.fennonix.lib.manager.common.jsbridge.DefaultHandler;
import com.fennonix.lib.manager.common.sns.SnsShareService;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.http.RequestManager;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.wbcontainer.WebViewHttpEventFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mContext, mView, mX5WebView, mRightImageView and mCanLoadUrlList are not declared here, so they
 * come from WebViewHttpEventFragment.
 */
public class TaskWebViewFragment extends WebViewHttpEventFragment<com.brivinex.eke.activity.app.GuideAppLike> {

    private final static String TAG = TaskWebViewFragment.class.getSimpleName();

    /**
     * Key under which newInstance stores the allowed-URL list and onAttach reads it back.
     */
    private final static String ARG_WEB_CAN_LOAD_URL = "web_can_load_url";
    /**
     * Message what-code posted by refreshToken after a new token is stored; UIHandler only acts on
     * this value.
     */
    private final static int UPDATE_TOKEN_SUCCESS = 3;

    /**
     * Page to load after a task-complete request succeeds; set only by submitTaskUrl on its
     * no-picture path.
     */
    private String mWebUrl;

    /**
     * Set by contactHimUrl and submitTaskUrl, sent as salesTaskId by postTaskComplete and put into
     * the completion broadcast.
     */
    private String mSalesTaskId;
    /**
     * Sent as customerIds by getCustomerInfoByCustomerId; String.valueOf turns a null id into the
     * text "null".
     */
    private String mCustomerId;
    /**
     * First customer from the latest detail response; chatToCustomer does nothing while this is
     * null.
     */
    private CustomerVo mCustomerVo;
    /**
     * Shared by the flash-sale and customer-detail lookups; each response branch dismisses it and
     * sets it back to null.
     */
    private MaterialDialog mProgressDialog;

    private String mShareUrl;
    private String mShareTitle;
    private String mSharePicture;
    private String mShareDesc;
    /**
     * Stock id whose product name is cached in mShareTitle. It starts at 0, so with ids 12, 12, 15
     * the first call clears the title and fetches, the second shares at once from the cache, and
     * the third clears and fetches again.
     */
    private long mShareStockId;
    /**
     * Built in onCreate and handed to every SnsShareService call in the share dialog.
     */
    private PlatformActionListener mPlatformActionListener = null;

    private DialogPlus mShareDialogPlus;
    private UIHandler mUIHandler;

    /**
     * Position is the tile index in the adapter built by sharePage, so this switch must stay in
     * step with the order of items returned by Util.getShareMenuItem.
     */
    private OnItemClickListener mOnSocialShareItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            switch (position) {
                case 0:
                    SnsShareService.sharePagetoWeixinFriend(mShareUrl,
                            mSharePicture, mShareTitle, mShareDesc,
                            mPlatformActionListener);
                    break;
                case 1:
                    SnsShareService.sharePagetoWeixinFriendCircle(
                            mShareUrl, mSharePicture, mShareDesc, mShareTitle,
                            mPlatformActionListener);
                    break;
                case 2:
                    SnsShareService.sharePagetoQQ(mShareUrl,
                            mSharePicture, mShareTitle, mShareDesc,
                            mPlatformActionListener);
                    break;
                case 3:
                    SnsShareService.sharePagetoQZone(
                            mShareUrl, mSharePicture, mShareTitle, mShareDesc,
                            mPlatformActionListener);
                    break;
                case 4:
                    // Position 4 sends the same title, description, picture and link as an
                    // image-text message through Util.shareToMoreCustomer instead of a social
                    // platform.
                    Map<String, Object> content = SendMsgUtils.buildImageTextContentMap(
                            mShareTitle, mShareDesc, mSharePicture, mShareUrl, 0);
                    Util.shareToMoreCustomer(mContext, 1002,
                            content);
                    break;
                case 5:
                    // Position 5 only copies the link; title and picture are not used.
                    Util.copyLink(mContext, mShareUrl);
                    break;
                case 6:
                    // Unlike the other platform calls this one also needs the package name, the
                    // label resource id as a string and the context.
                    SnsShareService.sharePagetoCompanyWeixinFriend(mShareUrl, mSharePicture, mShareTitle, mShareDesc, mContext.getPackageName(), String.valueOf(mContext.getApplicationInfo().labelRes), mContext);
                    break;
            }
            // Runs for every position, including any with no case, so a tap always closes the
            // dialog.
            dialog.dismiss();
        }
    };

    /**
     * The whitelist travels in the fragment arguments so it is there again if the system recreates
     * the fragment; onAttach calls addAll on it, so it must not be null.
     */
    public static TaskWebViewFragment newInstance(ArrayList<String> canLoadUrl) {
        TaskWebViewFragment normalWebViewFragment = new TaskWebViewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_WEB_CAN_LOAD_URL, canLoadUrl);
        normalWebViewFragment.setArguments(args);
        return normalWebViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so refreshToken's response can post the reload back through it; a
        // no-argument Handler binds to the looper of the thread running onCreate.
        mUIHandler = new UIHandler(this);
        mPlatformActionListener = new SharePlatformActionListener(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Copies the whitelist into the base list on every attach; attaching the same instance
        // again appends the entries a second time.
        ArrayList<String> list = getArguments().getStringArrayList(ARG_WEB_CAN_LOAD_URL);
        mCanLoadUrlList.addAll(list);
    }

    /**
     * Reads the start URL from the host activity's "data" extra, sets the token cookie, wires the
     * close and menu buttons, applies the whitelist, loads the page and then registers every
     * bridge handler by name.
     */
    @Override
    protected void updateView() {
        super.updateView();
        Intent intent = getActivity().getIntent();
        String webUrl = null;
        if (intent.hasExtra("data")) {
            webUrl = intent.getStringExtra("data");
        }
        GuideAppLike app = (GuideAppLike)
                TinkerManager.getTinkerApplicationLike();
        // The cookie is written before loadUrl below, so the first page request already carries
        // the current token.
        Util.setWebviewCookieToken(mContext, app.getToken());
        ImageView finishView = (ImageView) mView.findViewById(R.id.finish_image_view);
        finishView.setOnClickListener(this);

        mX5WebView.setDefaultHandler(new DefaultHandler());

        finishView.setVisibility(View.VISIBLE);
        finishView.setImageResource(R.drawable.ic_close);
        mRightImageView.setImageResource(R.drawable.ic_menu_black);
        mRightImageView.setOnClickListener(this);
        mX5WebView.setCanLoadUrlList(mCanLoadUrlList);
        // With no "data" extra, or an empty one, nothing is loaded and only the handlers are set
        // up.
        if (!TextUtils.isEmpty(webUrl)) {
            mX5WebView.loadUrl(webUrl);
        }

        //销售任务列表，查看订单详情
        mX5WebView.registerHandler("gotoOrderDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                // Both a present key and a non-empty value are needed; otherwise the call is
                // ignored silently.
                if (jsonObject.containsKey("orderId")){
                    String orderId = jsonObject.getString("orderId");
                    if (!TextUtils.isEmpty(orderId)){
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id_key", orderId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        //任务管理-更改任务
        mX5WebView.registerHandler("editTaskUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        Intent it = new Intent(mContext, BossTasksActivity.class);
                        // Opens the edit form by passing false for add_or_edit together with
                        // task_id.
                        it.putExtra("name", BossAddOrEditTaskFragment.class.getSimpleName());
                        it.putExtra("add_or_edit", false);
                        it.putExtra("task_id", taskId);
                        mContext.startActivity(it);
                    }
                }
            }
        });

        //任务管理-删除任务
        mX5WebView.registerHandler("deleteTaskUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("taskId")) {
                    String taskId = jsonObject.getString("taskId");
                    // The taskId only gates the navigation; the task center is opened without it.
                    if (!TextUtils.isEmpty(taskId)) {
                        Intent it = new Intent(mContext, BossTasksActivity.class);
                        it.putExtra("name", BossTaskCenterFragment.class.getSimpleName());
                        mContext.startActivity(it);
                    }
                }
            }
        });

        //任务汇总-联系Ta
        mX5WebView.registerHandler("contactHimUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("salesTaskId")){
                    // mSalesTaskId is overwritten even when empty, while customerId is read only
                    // after the check, so an empty salesTaskId leaves mCustomerId as it was.
                    mSalesTaskId = jsonObject.getString("salesTaskId");
                    if (!TextUtils.isEmpty(mSalesTaskId)){
                        mCustomerId = jsonObject.getString("customerId");
                        // The detail lookup's success branch is what opens the chat screen.
                        getCustomerInfoByCustomerId();
                    }
                }
            }
        });

        //联系客户
        mX5WebView.registerHandler("contactCustomer", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("customerId")){
                    // Starts the same lookup-then-chat flow as contactHimUrl but leaves
                    // mSalesTaskId unchanged.
                    mCustomerId = jsonObject.getString("customerId");
                    getCustomerInfoByCustomerId();
                }
            }
        });

        //提交任务页面->已完成任务、(非上传图片场景下)去完成任务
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
                        mSalesTaskId = jsonObject.getString("salesTaskId");
                        // The page's callbackUrl is appended straight after a fixed prefix with no
                        // separator added, so it must be a relative path.
                        StringBuilder stringBuilder = new StringBuilder("https://mall.example/");
                        stringBuilder.append(url);
                        // Picture tasks go to the upload screen with the salesTaskId, not the
                        // taskId, under task_id, and this activity is closed.
                        if (upLoadPic) {
                            Intent it = new Intent(mContext, SaleTasksActivity.class);
                            it.putExtra("task_id", mSalesTaskId);
                            it.putExtra("web_url", stringBuilder.toString());
                            it.putExtra("name", SaleTaskPictureUploadFragment.class.getSimpleName());
                            mContext.startActivity(it);
                            getActivity().finish();
                        } else {
                            // The URL is only stored here; it loads in the SALES_COMPLETE_TASK
                            // success branch, so a failed request leaves the current page in
                            // place.
                            mWebUrl = stringBuilder.toString();
                            postTaskComplete();
                        }
                    }
                }
            }
        });

        //其他类型的任务->去完成任务
        mX5WebView.registerHandler("doOtherTaskUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                // The payload is only logged; the call just closes the host activity.
                getActivity().finish();
            }
        });

        //打开客户详情页面
        mX5WebView.registerHandler("jumpCustomerInfoAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("customerId")) {
                    String customerId = jsonObject.getString("customerId");
                    if (!TextUtils.isEmpty(customerId)) {
                        Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                        // customerId must be a decimal number string, because Long.valueOf throws
                        // NumberFormatException on anything else.
                        intent.putExtra("customer_id", Long.valueOf(customerId));
                        startActivity(intent);
                    }
                }
            }
        });

        //分享活动
        mX5WebView.registerHandler("shareActivityAction", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.v(TAG, "data " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.containsKey("shareUrl")) {
                    mShareUrl = jsonObject.getString("shareUrl");
                    // Only a changed stock id clears the cached title, so one page can share the
                    // same item again without another request.
                    long flashsaleStockId = jsonObject.getLong("flashsaleStockId");
                    if (flashsaleStockId != mShareStockId) {
                        mShareTitle = null;
                        mShareStockId = flashsaleStockId;
                    }
                    if (TextUtils.isEmpty(mShareTitle)) {
                        // The lookup's success branch fills title and picture and then opens the
                        // dialog itself.
                        getFlashSaleForCustomer(flashsaleStockId);
                    } else {
                        sharePage();
                    }
                }
            }
        });

        mX5WebView.registerHandler("updateToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Payload and callback are ignored; the page only triggers a new sign-on.
                refreshToken();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    //完成任务
    private void postTaskComplete(){
        GuideAppLike app = (GuideAppLike)
                TinkerManager.getTinkerApplicationLike();
        // Uses the mSalesTaskId left by the last submitTaskUrl call; no progress dialog is shown
        // for this request.
        Map<String, String> params = new HashMap<>();
        params.put("salesTaskId", mSalesTaskId);
        params.put("token", app.getToken());
        addHttpRequest(params, TaskHttpAction.SALES_COMPLETE_TASK);
    }

    //获取拼团/秒杀信息
    private void getFlashSaleForCustomer(long stockId) {
        // The dialog stays up until the flash-sale response branch dismisses it, whatever the
        // outcome.
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0).progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        GuideAppLike app = (GuideAppLike)
                TinkerManager.getTinkerApplicationLike();
        Map<String, String> params = new HashMap<>();
        // The stock id is sent as its decimal string, so 12 becomes "12".
        params.put("stockId", String.valueOf(stockId));
        params.put("token", app.getToken());
        addHttpRequest(params, TaskHttpAction.SALES_GET_FLASH_SALE_FOR_CUSTOMER);
    }

    private void getCustomerInfoByCustomerId() {
        mProgressDialog = new MaterialDialog.Builder(mContext)
                .content(R.string.loading_data)
                .progress(true, 0).progressIndeterminateStyle(false)
                .build();
        mProgressDialog.show();
        GuideAppLike app = (GuideAppLike)
                TinkerManager.getTinkerApplicationLike();
        Map<String, String> params = new HashMap<>();
        params.put("token", app.getToken());
        params.put("customerIds", String.valueOf(mCustomerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    /**
     * Passes the whole customer object as a Serializable extra under customer_info.
     */
    private void chatToCustomer(){
        if (mCustomerVo != null) {
            Intent intent = new Intent(mContext, ChatCustomerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("customer_info", mCustomerVo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage
                                                      httpResponseEventMessage) {
        // This fragment only looks at the event when the base class did not consume it.
        boolean flag = super.onReceiveHttpResponseEvent(httpResponseEventMessage);
        if (!flag) {
            if (TaskHttpAction.SALES_COMPLETE_TASK.equals(
                    httpResponseEventMessage.actionEnum)) {
                if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.SUCCESS.ordinal()) {
                    // Loads the page built from callbackUrl, then sends a local broadcast carrying
                    // the sales task id so other screens in the app can react to the completion.
                    mX5WebView.loadUrl(mWebUrl);

                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setAction("com.fennonix.guide.task_complete_sales");
                    bundle.putSerializable("broad_intent_key", mSalesTaskId);
                    intent.putExtras(bundle);
                    mLocalBroadcastManager.sendBroadcast(intent);

                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.NOT_ZERO.ordinal()) {
                    // For this status the body is parsed and its errmsg is shown if present; a
                    // body without errmsg shows nothing.
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (null!=object && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.ERROR.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                }
            } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(httpResponseEventMessage.actionEnum)) {
                // The dialog is dismissed before the status check, so every outcome, error
                // included, closes it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.ERROR.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (null!=object && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (null != resultObject && !resultObject.isEmpty() && resultObject.containsKey("customerInfoList")) {
                        // Only the first customer in the list is used; an empty or missing list
                        // leaves mCustomerVo as it was and opens no chat.
                        List<CustomerBean> customerList = JSONArray.parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                        if (customerList != null && customerList.size() > 0) {
                            mCustomerVo = customerList.get(0).getCustomerVo();
                            chatToCustomer();
                        }
                    }
                }
            } else if (TaskHttpAction.SALES_GET_FLASH_SALE_FOR_CUSTOMER.equals(httpResponseEventMessage.actionEnum)){
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.ERROR.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_try_again_later, Toast.LENGTH_SHORT).show();
                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (null != object && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    }
                } else if (httpResponseEventMessage.eventType ==
                        EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) httpResponseEventMessage.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    // Each level, flashsaleVo then flashsaleStock, arrives as a JSON string and is
                    // parsed again before productName and productPicUrl are read.
                    if (null != resultObject && !resultObject.isEmpty() && resultObject.containsKey("flashsaleVo")) {
                        String flashsaleVoStr = resultObject.getString("flashsaleVo");
                        if (!TextUtils.isEmpty(flashsaleVoStr)){
                            JSONObject flashsaleStockJson = JSONObject.parseObject(flashsaleVoStr);
                            if (flashsaleStockJson.containsKey("flashsaleStock")) {
                                JSONObject stockJson = JSONObject.parseObject(flashsaleStockJson.getString("flashsaleStock"));
                                // Without productName the title stays null, so no dialog opens and
                                // the next share call for this stock asks the server again.
                                if (stockJson.containsKey("productName")){
                                    mShareTitle = stockJson.getString("productName");
                                    mSharePicture = Util.getShareImageUrl(stockJson.getString("productPicUrl"));
                                    sharePage();
                                }
                            }
                        }

                    }
                }
            }
        }
        // The return value is true for every event, handled here or not.
        return true;
    }

    /**
     * Builds a new share dialog on each call from the current mShare fields, so they must be set
     * before it runs.
     */
    private void sharePage() {
        boolean isGrid = true;
        boolean showDelete = false;
        int type = 2;
        List<ShareItem> shareItemList = Util.getShareMenuItem(type);

        SocialShareAdapter adapter = new SocialShareAdapter(mContext, shareItemList, isGrid, showDelete);
        // Four tiles per row.
        Holder holder = new GridHolder(4);
        mShareDialogPlus = DialogPlus.newDialog(mContext)
                .setFooter(R.layout.dialog_plus_social_share_header)
                .setContentHolder(holder)
                .setOnItemClickListener(mOnSocialShareItemClick)
                .setAdapter(adapter)
                .setExpanded(false)
                .setCancelable(true)
                .create();
        mShareDialogPlus.show();
    }

    /**
     * Holds the fragment through a WeakReference so a pending message does not keep a closed
     * fragment in memory.
     */
    private static class UIHandler extends Handler {
        private WeakReference<TaskWebViewFragment> wrFragment;

        public UIHandler(TaskWebViewFragment fragment){
            wrFragment = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the fragment has been collected is dropped.
            if (wrFragment.get() != null){
                switch (msg.what){
                    case UPDATE_TOKEN_SUCCESS:
                        wrFragment.get().updateWebviewToken(msg);
                        break;
                }
            }
        }
    }

    /**
     * The token in msg.obj is not read; the reload relies on the cookie that refreshToken already
     * rewrote.
     */
    private void updateWebviewToken(Message msg){
        if (msg != null){
            mX5WebView.reload();
        }
    }

    /**
     * 重新单点登录，刷新token
     */
    private void refreshToken() {
        // POSTs the saved credentials to the single sign-on URL. On status "0" it hands the result
        // to Util.onLoginSuccess, rewrites the web view cookie and posts UPDATE_TOKEN_SUCCESS so
        // the page reloads. Network errors are only logged.
        RequestManager requestManager = RequestManager.getInstance(mContext);
        StringRequest request = new StringRequest(Request.Method.POST, UserHttpAction.ROLE_SINGLE_SIGN_ON_LOGIN.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Logger.d("onResponse", "requestWithHttp-onResponse received");
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject object = JSONObject.parseObject(s);
                                if (object != null && !object.isEmpty()) {
                                    if (object.containsKey("status")) {
                                        String status = object.getString("status");
                                        // Only status "0" goes on; any other status ends the
                                        // refresh with no message to the user.
                                        if ("0".equals(status)) {
                                            String result = object.getString("result");
                                            String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                                            // Without saved user info the new result is not
                                            // applied and the page is not reloaded.
                                            if (!TextUtils.isEmpty(loginBeanStr)) {
                                                LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                                                GuideAppLike app = (GuideAppLike)
                                                        TinkerManager.getTinkerApplicationLike();
                                                Util.onLoginSuccess(mContext, app, result, loginBean.getAccount(), loginBean.getPassword(), loginBean.getSign(), 0);
                                                Util.setWebviewCookieToken(mContext, app.getToken());
                                                Message msg = mUIHandler.obtainMessage(UPDATE_TOKEN_SUCCESS);
                                                msg.obj = app.getToken();
                                                // The reload is queued on mUIHandler as its own
                                                // message rather than done here, so it runs after
                                                // this callback has finished.
                                                msg.sendToTarget();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or login failure is only printed, and the page keeps
                                // its old token.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d("onErrorResponse", "requestWithHttp-onErrorResponse: " + volleyError.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when the request is sent, so it reads the user info as stored
                // at that moment; with none saved the POST body is empty.
                String loginBeanStr = SharedUtil.getString(mContext, "current_user_info");
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(loginBeanStr)) {
                    LoginBean loginBean = JSONObject.parseObject(loginBeanStr, LoginBean.class);
                    params.put("username", loginBean.getAccount());
                    params.put("password", loginBean.getPassword());
                    // The password is sent as stored, with enc set to false.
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
        // Waits ten seconds per attempt and keeps Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestManager.doRequest(request);
    }
}
