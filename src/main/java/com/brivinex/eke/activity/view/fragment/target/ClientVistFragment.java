/*
 * Loads the customer filter conditions from the server, builds one condition view per item, and
 * turns the user's choices into a JSON filter for FilterClientListFragment. The flow runs
 * updateView → getCustomerFilterParam → onReceiveHttpResponseEvent → UIHandler → updateFilterData,
 * which then requests the first tag page through getTags; each tag response goes back through the
 * handler into updateSaleTagsListView. HTTP callbacks only parse the response and post a Message,
 * so view changes happen in handleMessage. The Next button calls obtainMyFilterList, which reads
 * the views in the container.
 */
package com.brivinex.eke.activity.view.fragment.target;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemCacheVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionItemVo;
import com.brivinex.eke.activity.model.vo.ClientSiftConditionVo;
import com.brivinex.eke.activity.view.widget.clientcondition.target.ClientTargetConditionView;
import com.brivinex.eke.activity.view.widget.clientcondition.target.RandomMoreChoiceClientTargetConditionView;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClientVistFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private static final String TAG = "ClientVistFragment";
    private LinearLayout mContainerLinearLayout;
    /**
     * Set only in updateFilterData, for the item whose field is "tags"; while it is null,
     * updateSaleTagsListView ignores tag responses.
     */
    private RandomMoreChoiceClientTargetConditionView mSelectSalesTagsConditionView;

    private Button mNextButton;
    private UIHandler mUIHandler;
    private String mConditionsVersion;//接口获取数据版本号

    /**
     * Holds the item list of the first group from the last successful filter-param response; its
     * contents are replaced on each one.
     */
    List<ClientSiftConditionItemVo> mClientSiftConditionVo = new ArrayList<ClientSiftConditionItemVo>();

    /**
     * What codes; handleMessage acts only on MSG_GET_TAG_LIST_SUCCESS and
     * MSG_GET_FILTER_LIST_SUCCESS.
     */
    private static final int MSG_GET_TAG_LIST_SUCCESS = 5;
    private static final int MSG_GET_TAG_LIST_FAIL = 6;
    private static final int MSG_GET_FILTER_LIST_FAIL = 7;
    private static final int MSG_GET_FILTER_LIST_SUCCESS = 8;

    /**
     * Read from the "status" argument and always forwarded to the next page; the value 3 also
     * forwards mActivityId and mActivityMode.
     */
    private int mStatus;

    private long mActivityId;//mStatus为3时传递给下一页
    private int mActivityMode; //mStatus为3时传递给下一页

    /**
     * Created lazily in getCustomerFilterParam and dismissed and nulled when the filter-param
     * response arrives.
     */
    private MaterialDialog mProgressDialog;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_client_vist;
    }

    @Override
    protected void initializeData() {
        // Bundle.get returns Object, so the casts unbox it; an argument stored under one of these
        // keys with a different boxed type would throw ClassCastException.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("status")) {
                mStatus = (int) bundle.get("status");
            }
            if (bundle.containsKey("activity_id")) {
                mActivityId = (long) bundle.get("activity_id");
            }
            if (bundle.containsKey("mode")) {
                mActivityMode = (int) bundle.get("mode");
            }

        }
        // Created here, before updateView sends the first request, so a response always finds a
        // handler to post to; onDestroy clears it.
        mUIHandler = new UIHandler(this);
    }

    @Override
    protected void initializeView() {
        mContainerLinearLayout = (LinearLayout) findViewById(R.id.container_linear_layout);
        mNextButton = (Button) findViewById(R.id.next_button);
    }

    @Override
    protected void updateView() {
        mNextButton.setOnClickListener(this);
        String titleStr = "筛选会员";
        mTitleTextView.setText(titleStr);
        // Starts the load chain; the condition views and tag pages all follow from this response.
        getCustomerFilterParam();
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first, and only events it did not handle are parsed here;
        // the method returns true in every case.
        boolean handled = super.onReceiveHttpResponseEvent(event);
        if (!handled) {
            if (LabelHttpAction.GET_TAGS_BY_STORE_SALSE.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // A success event with no body returns without posting, so the tag view keeps
                    // the options it already has.
                    if (event.obj == null) return true;
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        if (!jsonObject.containsKey("tags")) return true;
                        // "count" is the total number of tags and goes to setAllTagsCount; "type"
                        // is the page index that getTags put under "data" in the request bundle.
                        int count = jsonObject.getIntValue("count");
                        List<String> tagsList = JSONArray.parseArray(jsonObject.getString("tags"), String.class);
                        int type = event.getData().getInt("data");
                        Message msg = mUIHandler.obtainMessage(MSG_GET_TAG_LIST_SUCCESS);
                        msg.obj = tagsList;
                        msg.arg1 = count;
                        msg.arg2 = type;
                        mUIHandler.sendMessage(msg);
                    }
                }

                // FAIL and ERROR show the server text, or a default message when it is empty, and
                // then post the tag-list fail message.
                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.ERROR.ordinal()) {
                    String result = (String) event.obj;
                    if (TextUtils.isEmpty(result)) {
                        result = "加载失败！";
                    }
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mUIHandler.obtainMessage(MSG_GET_TAG_LIST_FAIL);
                    msg.sendToTarget();
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) event.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mUIHandler.obtainMessage(MSG_GET_TAG_LIST_FAIL);
                    msg.sendToTarget();
                }
            } else if (UserHttpAction.SALES_GET_SIMPLE_CUSTOMER_FILTER_PARAM.equals(event.actionEnum)) {
                //获取列表可筛选的字段
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (event.obj == null) return true;
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null) {
                        if (!jsonObject.containsKey("param")) return true;
                        // Expects {"param": {"version": ..., "groups": [...]}}; only the first
                        // group's item list is used.
                        JSONObject versionJson = JSONObject.parseObject(jsonObject.getString("param"));
                        if (versionJson.containsKey("version")) {
                            mConditionsVersion = versionJson.getString("version");
                        }
                        Message msg = mUIHandler.obtainMessage(MSG_GET_FILTER_LIST_SUCCESS);
                        List<ClientSiftConditionVo> list = JSONArray.parseArray(versionJson.getString("groups"), ClientSiftConditionVo.class);
                        // When "groups" is missing or empty, msg.obj stays null and
                        // updateFilterData returns at once, so no condition views are built.
                        if (list != null && !list.isEmpty()) {
                            msg.obj = list.get(0).getList();
                        }
                        msg.sendToTarget();
                    }
                }

                if (event.eventType == EventStatusEnum.FAIL.ordinal() || event.eventType == EventStatusEnum.ERROR.ordinal()) {
                    String result = (String) event.obj;
                    if (TextUtils.isEmpty(result)) {
                        result = "加载失败！";
                    }
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mUIHandler.obtainMessage(MSG_GET_FILTER_LIST_FAIL);
                    msg.sendToTarget();
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) event.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    Message msg = mUIHandler.obtainMessage(MSG_GET_FILTER_LIST_FAIL);
                    msg.sendToTarget();
                }
            }
        }
        return true;
    }

    /**
     * Runs on the handler's thread; it rebuilds mClientSiftConditionVo and appends one view per
     * item, in response order, to the container.
     */
    public void updateFilterData(@NonNull Message msg) {
        if (msg.obj == null) return;

        List<ClientSiftConditionItemVo> list = (List<ClientSiftConditionItemVo>) msg.obj;
        mClientSiftConditionVo.clear();
        mClientSiftConditionVo.addAll(list);

        for (ClientSiftConditionItemVo conditionItemVo : mClientSiftConditionVo) {
            // Each view gets its own cache object that holds only the field for now;
            // obtainMyFilterList fills in the option later.
            ClientSiftConditionItemCacheVo itemCacheVo = new ClientSiftConditionItemCacheVo();
            itemCacheVo.setField(conditionItemVo.getField());
            ClientTargetConditionView conditionViews = ClientTargetConditionView.createConditionView(mContext, mContainerLinearLayout, conditionItemVo);
            conditionViews.setClientSiftConditionItemCacheVo(itemCacheVo);
            conditionViews.setClientSiftConditionItemVo(conditionItemVo);
            // The cast assumes createConditionView returns a
            // RandomMoreChoiceClientTargetConditionView for the "tags" item.
            if ("tags".equals(conditionItemVo.getField())) {
                mSelectSalesTagsConditionView = (RandomMoreChoiceClientTargetConditionView) conditionViews;
                mSelectSalesTagsConditionView.setClientOnItemClickListener(new ClientTargetConditionView.ClientOnItemClickListener() {
                    @Override
                    public void loadMoreListener(int index) {
                        // When the view asks for more, it supplies the page index; the reply comes
                        // back through MSG_GET_TAG_LIST_SUCCESS.
                        getTags(index);
                    }
                });
            }
            // Index -1 appends, so the view order matches the item order.
            mContainerLinearLayout.addView(conditionViews, -1);
        }

        // The first page is requested only after the loop, so mSelectSalesTagsConditionView is
        // already set when the reply arrives.
        getTags(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUIHandler != null) {
            // A null token removes every pending callback and message, so no update reaches the
            // views after destruction.
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.next_button:
                obtainMyFilterList();
                break;
        }
    }

    /**
     * Requests one page of 12 tags starting at index; relateType is sent as "1".
     */
    private void getTags(int index) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("relateType", "1");
        params.put("length", "12");
        params.put("index", String.valueOf(index));
        Logger.v(TAG, "getTags " + params.toString());
        Bundle bundle = new Bundle();
        // The index is put in the bundle, which the response event returns through getData() as
        // "data"; that value becomes arg2 of the success message.
        bundle.putInt("data", index);
        addHttpRequest(params, LabelHttpAction.GET_TAGS_BY_STORE_SALSE, bundle);
    }
    
    /**
     * Walks the container children in order and skips anything that is not a visible
     * ClientTargetConditionView. For a multi-choice item (getMulti() == 1), it sets the option
     * from formatMultiOption and drops the item when that option is empty. Other items go in with
     * their cache object as it is.
     */
    private void obtainMyFilterList() {

        ArrayList<ClientSiftConditionItemCacheVo> cacheList = new ArrayList<ClientSiftConditionItemCacheVo>();
        int size = mContainerLinearLayout.getChildCount();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                View v = mContainerLinearLayout.getChildAt(index);
                if (!(v instanceof ClientTargetConditionView)) continue;
                if (v.getVisibility() != View.VISIBLE) continue;
                ClientTargetConditionView conditionViews = (ClientTargetConditionView) v;
                ClientSiftConditionItemVo itemVo = conditionViews.getClientSiftConditionItemVo();
                ClientSiftConditionItemCacheVo itemCacheVo = conditionViews.getClientSiftConditionItemCacheVo();
                if (1 == itemVo.getMulti()) {
                    if ("tags".equals(itemCacheVo.getField())) {
                        // A page-load status of 1 or 2 blocks the whole submission with a toast;
                        // any other status lets the tag selection through.
                        int status = mSelectSalesTagsConditionView.getPageLoadStatus();
                        // 1 or 2: stop submitting
                        if (status == 1) {
                            ToastUtil.showToast(mContext, "标签未加载完成，不能提交");
                            return;
                        } else if (status == 2) {
                            ToastUtil.showToast(mContext, "标签未加载完成，不能提交");
                            return;
                        } else {
                            itemCacheVo.setOption(conditionViews.formatMultiOption());
                            if (TextUtils.isEmpty(itemCacheVo.getOption())) continue;
                        }
                    } else {
                        itemCacheVo.setOption(conditionViews.formatMultiOption());
                        if (TextUtils.isEmpty(itemCacheVo.getOption())) continue;
                    }
                }
                cacheList.add(itemCacheVo);
            }
        }
        // The JSON array is built only for logging; the filter sent to the next page comes from
        // the loop below.
        String result = JSONArray.toJSONString(cacheList);
        Logger.v(TAG, "cache result " + result);
        int listSize = cacheList.size();
        JSONObject jsonObject = new JSONObject();
        // Maps field to option. Example: visible items "tags" with option "x" and "age" with an
        // empty multi option produce {"tags":"x"}, because "age" was skipped. A repeated field
        // keeps the last option.
        for (int i = 0; i < listSize; i++) {
            ClientSiftConditionItemCacheVo itemCacheVo = cacheList.get(i);
            jsonObject.put(itemCacheVo.getField(), itemCacheVo.getOption());
        }
        String filter = jsonObject.toJSONString();
        // The intent targets a fragment class and is launched through startFragmentForResult with
        // request code 0.
        Intent intent = new Intent(getActivity(), FilterClientListFragment.class);
        intent.putExtra("status", mStatus);
        intent.putExtra("filter", filter);
        // Only status 3 carries the activity id and mode, as the field comments require.
        if (mStatus == 3) {
            intent.putExtra("activity_id", mActivityId);
            intent.putExtra("mode", mActivityMode);
        }
        startFragmentForResult(intent, 0);
    }

    private void getCustomerFilterParam() {
        // A dialog left over from an earlier call is reused instead of building a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        // The only parameter is the token; the reply is handled in the
        // SALES_GET_SIMPLE_CUSTOMER_FILTER_PARAM branch.
        addHttpRequest(params, UserHttpAction.SALES_GET_SIMPLE_CUSTOMER_FILTER_PARAM);
    }

    /**
     * Appends the page's tags to the options list held by the tags item, so the options grow with
     * each page. Example: two replies of 12 tags each leave 24 options. It then sets the total
     * from arg1 and refreshes the view.
     */
    private void updateSaleTagsListView(Message msg) {
        if (mSelectSalesTagsConditionView == null) return;
        List<String> list = (List<String>) msg.obj;
        ClientSiftConditionItemVo conditionItemVo;
        List<String> optionsList;
        conditionItemVo = mSelectSalesTagsConditionView.getClientSiftConditionItemVo();
        optionsList = conditionItemVo.getOptions();
        optionsList.addAll(list);
        mSelectSalesTagsConditionView.setAllTagsCount(msg.arg1);
        mSelectSalesTagsConditionView.notifyDataSetChanged();
    }

    /**
     * Static, and it holds the fragment only through a WeakReference, so queued messages do not
     * keep a destroyed fragment alive. It is created without a Looper argument, so it uses the
     * looper of the thread that ran initializeData.
     */
    private static class UIHandler extends Handler {
        private WeakReference<ClientVistFragment> wrFragment;

        public UIHandler(ClientVistFragment fragment) {
            this.wrFragment = new WeakReference<ClientVistFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, messages are dropped.
            if (wrFragment == null || wrFragment.get() == null) return;
            switch (msg.what) {
                case MSG_GET_TAG_LIST_SUCCESS:
                    wrFragment.get().updateSaleTagsListView(msg);
                    break;
                case MSG_GET_FILTER_LIST_SUCCESS:
                    wrFragment.get().updateFilterData(msg);
                    break;
            }
        }
    }
}
