/*
 * Lists the sales staff with their online status and lets a manager open one's customer list in a
 * web page, edit their details, or run a dismissal flow. Requests go out through addHttpRequest,
 * and responses arrive in onReceiveHttpResponseEvent keyed by action. Each response becomes a
 * Message handed straight to SalesListHandler, which updates mData and the wrapped adapter or
 * starts the next step. Dismissal is a chain: a confirmation dialog, a bound-customer count
 * request, then either a fan-transfer prompt or a dismissal request whose response removes the
 * row. updateView must run before any response arrives, since it creates the handler, list and
 * adapters.
 */
package com.brivinex.eke.activity.view.fragment.salesManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.base.BaseRecyclerAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.controller.manage.ManageSalesActivity;
import com.brivinex.eke.activity.controller.manage.TransferFansActivity;
import com.brivinex.eke.activity.http.SalesManageHttpAction;
import com.brivinex.eke.activity.model.vo.SalesWorkStatus;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.CircleImageView;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesListFragment extends BaseHttpEventDispatchFragment<GuideAppLike> {

    private RefreshNestedRecyclerViewLayout mSalesListView;
    private BaseRecyclerAdapter<SalesWorkStatus> mAdapter;
    private WrapRecyclerAdapter<BaseRecyclerAdapter<SalesWorkStatus>> mWrapRecyclerAdapter;
    /**
     * Backing list shared with mAdapter by reference. The handler replaces or removes entries in
     * place and then notifies mWrapRecyclerAdapter, so this field must not be reassigned after
     * updateView.
     */
    private List<SalesWorkStatus> mData;
    private SalesListHandler mHandler;

    /**
     * The what codes that tell SalesListHandler which of the three response kinds a Message
     * carries.
     */
    private static final int MSG_GET_DATA_SUCCESS = 1;
    private static final int GET_FANS_COUNT_SUCCESS=2;
    private static final int SALES_LEVEL_WORK=3;

    /**
     * Both Hint and TransferFans assign their dialog here, so it holds whichever was built last.
     */
    private MaterialDialog mHintDialog;
    private MaterialDialog mTransferDialog;

    public SalesListFragment() {
        super();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sales_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mSalesListView = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_list_view);


    }


    @Override
    protected void updateView() {
        // The handler, list and adapters are created here, so any response handled before
        // updateView would find them null.
        mHandler = new SalesListHandler(this);

        mData = new ArrayList<>();

        mAdapter = new BaseRecyclerAdapter<SalesWorkStatus>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_sales_edit_list;
            }

            @Override
            public void fillingData(BaseViewHolder holder, final SalesWorkStatus sales, int position) {
                CircleImageView mAvatar = (CircleImageView) holder.getView(R.id.iv_sales_portrait);
                TextView name = (TextView) holder.getView(R.id.tv_sales_name);
                TextView status = (TextView) holder.getView(R.id.tv_online_status);
                View level = holder.getView(R.id.tv_sales_level_office);
                View edit = holder.getView(R.id.tv_edit_sales_info);
                View check = holder.getView(R.id.tv_check_sales_chat);

                ImageView self = (ImageView) holder.getView(R.id.iv_self_flag);

                // Marks the signed-in user's own row by comparing sales ids.
                if (sales.getSalesId() == mApp.getSalesId()) {
                    self.setVisibility(View.VISIBLE);
                } else {
                    self.setVisibility(View.GONE);
                }

                mImageLoader.displayImage(sales.getAvatar(), mAvatar, ImageDisplayOptionEnum.AVATAR_L.getImageOption());
                name.setText(sales.getSalesName());
                if (sales.getOnLine()) {
                    status.setText(getString(R.string.online));
                    status.setTextColor(getResources().getColor(R.color.dominant_color));
                } else {
                    status.setText(getString(R.string.offline));
                    status.setTextColor(getResources().getColor(R.color.grey_i));
                }

                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The customer list page gets the row's sales id and the current token as
                        // query parameters.
                        String targetUrl="https://shop.example//mall5/appshare.html#/customerList?id="+sales.getSalesId()+"&token="+mApp.getToken();
                        Intent intent = new Intent(mContext,WebViewUIActivity.class);
                        intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
                        intent.putExtra("data", targetUrl);
                        startActivity(intent);
                    }
                });
                level.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal is refused with a toast on the signed-in user's own row; any
                        // other row goes to the confirmation dialog.
                        if(sales.getSalesId()==mApp.getSalesId()){
                            ToastUtil.showToast(mContext,"不能给自己办理离职");
                        }else{
                            Hint(sales.getSalesId());
                        }

                    }
                });
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes data_type 1 and the row's sales id to ManageSalesActivity.
                        Intent intent = new Intent(mContext, ManageSalesActivity.class);
                        intent.putExtra("data_type", 1);
                        intent.putExtra("data", sales.getSalesId());
                        startActivity(intent);
                    }
                });


            }
        };

        // The adapter reads mData directly, and the wrapper is what the refresh layout displays,
        // so the handler sends its change notifications through mWrapRecyclerAdapter.
        mAdapter.setData(mData);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mAdapter);
        mSalesListView.setAdapter(mWrapRecyclerAdapter);

        mSalesListView.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSalesList();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on each resume, but only while the fragment is marked visible to the
        // user.
        if(getUserVisibleHint())
            getSalesList();
    }

    /**
     * Needs only the token; its response comes back under GET_SALES_WORK_LIST.
     */
    public void getSalesList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, SalesManageHttpAction.GET_SALES_WORK_LIST);
    }
    /**
     * Second step of dismissal, started from the confirm button in Hint: asks how many customers
     * are bound to the given salesperson.
     */
    public void getBindCountCustomer(int salesId){
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(salesId));
        addHttpRequest(params, SalesManageHttpAction.COUNT_BIND_CUSTOMER);
    }
    /**
     * Final dismissal request, called by the handler when the bound-customer count is zero or
     * absent.
     */
    public void levelWork(int salesId){

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesId", String.valueOf(salesId));
        addHttpRequest(params, SalesManageHttpAction.DI_MISSION_SALES);

    }
    /**
     * First step of dismissal: confirming calls getBindCountCustomer with the row's id, and
     * cancelling does nothing.
     */
    public void Hint(final int SalesId) {
        mHintDialog = new MaterialDialog.Builder(mContext).backgroundColor(Color.WHITE)
                .content("您正在操作客户经理离职，是否继续操作？").positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text).negativeText(com.tw.ixlaren.R.string.cancel).cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                       getBindCountCustomer(SalesId);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).build();
        mHintDialog.show();
    }
    /**
     * Shown when the count is positive. Confirming opens TransferFansActivity with the name, id,
     * store and count taken from the count response; it does not send the dismissal request
     * itself.
     */
    public void TransferFans(final String realName,final int salesId,final String storeName, final int count){
        mHintDialog = new MaterialDialog.Builder(mContext).backgroundColor(Color.WHITE)
                .content("该客户经理还粉丝需要转移，需要进行转移粉丝操作").positiveColorRes(R.color.dominant_color).positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text).negativeText(com.tw.ixlaren.R.string.cancel).cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent(mContext, TransferFansActivity.class);
                        intent.putExtra("realName", realName);
                        intent.putExtra("salesId", salesId);
                        intent.putExtra("storeName",storeName);
                        intent.putExtra("count",count);
                        startActivity(intent);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).build();
        mHintDialog.show();;
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the message first. Only messages it leaves unhandled are routed here
        // by action, and the method returns true either way.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (SalesManageHttpAction.GET_SALES_WORK_LIST.equals(message.actionEnum)) {
                // With ThreadMode.POSTING this runs on the thread that posted the event. Because
                // handleMessage is called directly rather than queued, the handler's work also
                // runs synchronously on that thread.
                Message msg = mHandler.obtainMessage(MSG_GET_DATA_SUCCESS);

                // msg.obj stays null on failure or when the body parses to null. The handler
                // treats that like an empty list: rows stay as they are and only the refresh
                // animation is stopped.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonResult = JSONObject.parseObject(result);
                    if (jsonResult != null) {
                        if (jsonResult.containsKey("salesWorkList")) {
                            msg.obj = JSONArray.parseArray(jsonResult.getString("salesWorkList"), SalesWorkStatus.class);
                            mHandler.handleMessage(msg);
                        }
                    }else {
                        mHandler.handleMessage(msg);
                    }
                } else {
                    mHandler.handleMessage(msg);
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if(SalesManageHttpAction.DI_MISSION_SALES.equals(message.actionEnum)) {
                Message msg = mHandler.obtainMessage(SALES_LEVEL_WORK);
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // Count and dismissal responses pass the raw body string on. A null body is
                    // dropped with no message, and a failure only shows an error toast.
                    if(message.obj!=null){
                        msg.obj=message.obj;
                        mHandler.handleMessage(msg);
                    }

                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if(SalesManageHttpAction.COUNT_BIND_CUSTOMER.equals(message.actionEnum)){
                Message msg = mHandler.obtainMessage(GET_FANS_COUNT_SUCCESS);
                if(message.eventType==EventStatusEnum.SUCCESS.ordinal()){
                    if (message.obj != null) {
                        msg.obj = message.obj;
                        mHandler.handleMessage(msg);
                    }
                }else{
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    /**
     * Static with a weak reference, so the handler does not keep the fragment reachable; every
     * branch is skipped once the fragment has been collected.
     */
    private static class SalesListHandler extends Handler {

        private WeakReference<SalesListFragment> context;

        public SalesListHandler(SalesListFragment activity) {
            context = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SalesListFragment fragment = context.get();
            if ((fragment != null)) {
                switch (msg.what) {
                    case MSG_GET_DATA_SUCCESS:
                        List<SalesWorkStatus> data = (List<SalesWorkStatus>) msg.obj;
                        // A null or empty list leaves the current rows unchanged rather than
                        // clearing them.
                        if (data != null && data.size() > 0) {
                            fragment.mData.clear();
                            fragment.mData.addAll(data);
                            fragment.mWrapRecyclerAdapter.notifyDataSetChanged();
                        }

                        // Ends the pull-to-refresh animation whether or not the rows changed.
                        if (fragment.mSalesListView.isRefreshing()) {
                            fragment.mSalesListView.onRefreshComplete(false);
                        }

                        break;
                    case GET_FANS_COUNT_SUCCESS:
                        // Reads realName, salesId, storeName and an optional count. Example: count
                        // 3 opens the transfer prompt with 3; count 0, or no count key, goes
                        // straight to levelWork with the same salesId.
                        String result = (String) msg.obj;
                        JSONObject jsonResult = JSONObject.parseObject(result);
                        String realName = jsonResult.getString("realName");
                        final int salesId = jsonResult.getInteger("salesId");
                        String storeName = jsonResult.getString("storeName");
                        if(jsonResult.containsKey("count")){
                            int count = jsonResult.getIntValue("count");
                            if(count>0){
                                fragment.TransferFans(realName,salesId,storeName,count);
                            }else{
                                fragment.levelWork(salesId);
                            }
                        }else{
                            fragment.levelWork(salesId);

                        }
                        break;
                    case SALES_LEVEL_WORK:
                        // The dismissal response names the removed id as a Long, which is compared
                        // with each row's id; only the first match is removed, followed by a
                        // removal notification for its index and a success toast. Example: with
                        // rows 5, 8, 12 and a response naming 8, index 1 is removed and rows 5 and
                        // 12 remain.
                        String resultExtral = (String) msg.obj;
                        JSONObject jsonResultExtral = JSONObject.parseObject(resultExtral);
                        if(jsonResultExtral!=null&&jsonResultExtral.containsKey("salesId")){
                            Long removedSalesId = jsonResultExtral.getLong("salesId");
                            for (int i = 0; i < fragment.mData.size(); i++) {
                                if(removedSalesId.longValue()==fragment.mData.get(i).getSalesId()){
                                    fragment.mData.remove(i);
                                    fragment.mWrapRecyclerAdapter.onNotifyItemRemoved(i);
                                    ToastUtil.showToast(fragment.mContext,"离职成功");
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

}
