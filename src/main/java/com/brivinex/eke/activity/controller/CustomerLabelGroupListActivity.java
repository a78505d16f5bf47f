/*
 * Shows the customer label groups with a customer count for each, loaded from the server, and lets
 * the user open, create or delete groups. onCreate starts the loading indicator and calls
 * getLabelGroupList; the reply arrives in onReceiveHttpResponseEvent, which parses it and posts
 * the result to CustomHandler. The handler changes mLabelGroupList, the list the adapter shows, in
 * place. With type 1 the screen is a picker: the add button is hidden, deletion is off, and the
 * share data and any result code are passed through to the caller. A long press on any row but the
 * first can remove that label from every customer; on success the row with the same name is
 * dropped.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.LabelGroup;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerLabelGroupListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    // type 1: opened with share data to pick a label group
    private int mType = 0;
    /**
     * The adapter's backing list. It is only cleared, filled or trimmed in place and never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<LabelGroup> mLabelGroupList;
    private QuickAdapter<LabelGroup> mQuickAdapter;
    /**
     * Read from the "share_data" extra and forwarded unchanged to the detail screen, but only in
     * the type 1 flow.
     */
    private Map<String, Object> mShareContentMap;

    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Used for every fetch outcome: on failure the message carries no list, so the handler only
     * ends the loading state.
     */
    private static final int MSG_GET_CUSTOMER_TAG_COUNT = 1;
    private static final int MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER = 2;

    /**
     * Created in initializeData and used by the HTTP callback to pass results to the list.
     */
    private CustomHandler mHandler;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_label_list;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing "type" leaves mType at 0 and a
        // missing "share_data" leaves the map null.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("share_data")) {
            // Unchecked cast: the extra must have been put as a Serializable Map, or this throws
            // ClassCastException.
            mShareContentMap = (Map<String, Object>) (intent.getExtras().getSerializable("share_data"));
        }

        mHandler = new CustomHandler(this);
        mLabelGroupList = new ArrayList<>();
        // The adapter wraps mLabelGroupList by reference, so later changes to that list show after
        // notifyDataSetChanged.
        mQuickAdapter = new QuickAdapter<LabelGroup>(mContext, R.layout.label_list_item, mLabelGroupList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, LabelGroup labelGroup) {
                if (labelGroup != null) {
                    // Fills the customer_label_name format string with the group name and its
                    // count as text.
                    String label = String.format(CustomerLabelGroupListActivity.this.mContext.getString(R.string.customer_label_name), labelGroup.getName(), String.valueOf(labelGroup.getCount()));
                    TextView nameTextView = helper.getView(R.id.label_name_text_view);
                    nameTextView.setText(label);

                    ImageView iconImageView = helper.getView(R.id.label_icon_image_view);
                    // Icons alternate by row index: positions 0, 2, 4 get the double icon and 1,
                    // 3, 5 the single one.
                    if (position % 2 == 0) {
                        iconImageView.setImageResource(R.drawable.double_label_icon);
                    } else {
                        iconImageView.setImageResource(R.drawable.single_label_icon);
                    }
                }
            }
        };
    }

    @Override
    protected void initializeView() {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.label_group_text);
        // In picker mode (type 1) there is no add button, so new groups can only be created from
        // the normal mode.
        if (mType != 1) {
            mRightImageView.setImageResource(R.drawable.ic_add);
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setOnClickListener(this);
        }

        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // Pull-to-refresh is off; the list reloads only through getLabelGroupList, called from
        // onCreate and onActivityResult.
        mRefreshNestedLayout.setRefreshUsable(false);

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into mLabelGroupList, which
                // assumes the list view adds no header rows.
                LabelGroup labelGroup = mLabelGroupList.get(position);
                if (labelGroup != null) {
                    // Picker mode always sends type and share data and uses request 12237.
                    // Otherwise request 1039 is used and type is added only when it is not 0, so
                    // type 2 is passed on but type 0 is left out.
                    if (mType == 1) {
                        Intent intent = new Intent(mContext, CustomerLabelGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("label_name", labelGroup.getName());
                        bundle.putInt("type", mType);
                        bundle.putInt("select_item", position);
                        bundle.putSerializable("share_data", (Serializable) mShareContentMap);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 12237);
                    } else {
                        Intent intent = new Intent(mContext, CustomerLabelGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("label_name", labelGroup.getName());
                        bundle.putInt("select_item", position);
                        if (mType != 0) {
                            bundle.putInt("type", mType);
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1039);
                    }
                }

            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never offered for deletion. Returning false leaves the long press
                // unconsumed when no dialog is shown.
                if (position != 0) {
                    final LabelGroup labelGroup = mLabelGroupList.get(position);
                    if (mType != 1) {
                        MaterialDialog mMaterialDialog;
                        mMaterialDialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.delete_all_customer_by_tag)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.ok)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        //确定click
                                        dialog.dismiss();
                                        // labelGroup is captured as final when the dialog opens,
                                        // so the group removed is the one pressed even if the list
                                        // changes meanwhile.
                                        removeAllCustomerByLabel(labelGroup);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        //取消click
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        mMaterialDialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the loading state before the request goes out; CustomHandler ends it with
        // onLoadingComplete once any reply arrives.
        mRefreshNestedLayout.onLoadingStart();
        getLabelGroupList();
    }

    private void getLabelGroupList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // Sends only the token. The reply comes back later through onReceiveHttpResponseEvent with
        // action GET_CUSTOMER_TAG_COUNT.
        addHttpRequest(params, LabelHttpAction.GET_CUSTOMER_TAG_COUNT);
    }

    private void removeAllCustomerByLabel(LabelGroup labelGroup) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", labelGroup.getName());
        Bundle bundle = new Bundle();
        // The group goes in the request bundle and is read back from message.getData() on success,
        // because the removed row is found by this group's name, not from the response body.
        bundle.putSerializable("data", labelGroup);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER, bundle);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the message first; only when it returns false are this screen's
        // actions checked.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (LabelHttpAction.GET_CUSTOMER_TAG_COUNT.equals(message.actionEnum)) {
                // FAIL and NOT_ZERO post an empty message, so the loading indicator still finishes
                // and the current rows stay.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    mHandler.sendEmptyMessage(MSG_GET_CUSTOMER_TAG_COUNT);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    mHandler.sendEmptyMessage(MSG_GET_CUSTOMER_TAG_COUNT);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject resultObject = JSONObject.parseObject(result);
                        // The list is read from the "tagCount" key. If the object has no such key,
                        // or the body is null, no message is posted.
                        if (resultObject != null && resultObject.containsKey("tagCount")) {
                            List<LabelGroup> labelList = JSONArray.parseArray(resultObject.getString("tagCount"), LabelGroup.class);
                            Message msg = mHandler.obtainMessage(MSG_GET_CUSTOMER_TAG_COUNT);
                            msg.obj = labelList;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else if (LabelHttpAction.REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    // Deletion failures only show a toast; the row stays in the list.
                    ToastUtil.showToast(mContext, R.string.delete_customer_tag_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.delete_customer_tag_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // The removal itself happens on the handler, matched by this group's name.
                    LabelGroup labelGroup = (LabelGroup) message.getData().getSerializable("data");
                    Message msg = mHandler.obtainMessage(MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER);
                    msg.obj = labelGroup;
                    mHandler.sendMessage(msg);
                }
            }
        }
        // Returns true for every message, including actions this screen does not handle.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view: {
                finish();
            }
            break;
            case R.id.right_image_view: {
                Intent intent = new Intent(mContext, CustomerLabelGroupCreateActivity.class);
                // Request 12235 reloads the list in onActivityResult when the create screen
                // returns RESULT_OK.
                startActivityForResult(intent, 12235);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1039 is the detail screen in normal mode: result 1021 reloads the list, and RESULT_OK
        // closes this screen with RESULT_OK. 12237 is picker mode: RESULT_OK and 1023 are passed
        // to this screen's caller before it finishes. 12235 is the create screen: RESULT_OK
        // reloads the list.
        switch (requestCode) {
            case 1039:
                if (resultCode == 1021) {
                    getLabelGroupList();
                } else if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 12237:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (resultCode == 1023) {
                    setResult(1023);
                    finish();
                }
                break;
            case 12235:
                if (resultCode == Activity.RESULT_OK) {
                    getLabelGroupList();
                }
                break;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive;
     * once it is collected, messages are dropped.
     */
    private static class CustomHandler extends Handler {
        protected WeakReference<CustomerLabelGroupListActivity> activityWeakReference;

        public CustomHandler(CustomerLabelGroupListActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomerLabelGroupListActivity activity = activityWeakReference.get();
            if (activity != null) {
                // Messages are ignored until initializeView has set the layout.
                if (activity.mRefreshNestedLayout == null) return;
                switch (msg.what) {
                    case MSG_GET_CUSTOMER_TAG_COUNT:
                        List<LabelGroup> list = (List<LabelGroup>) msg.obj;
                        // A null or empty list leaves the current rows, so a failed or empty reply
                        // keeps what was shown before.
                        if (list != null && list.size() > 0) {
                            activity.mLabelGroupList.clear();
                            activity.mLabelGroupList.addAll(list);
                            activity.mQuickAdapter.notifyDataSetChanged();
                        }
                        // Auto-load is turned off because one reply carries all groups and there
                        // is no next page.
                        activity.mRefreshNestedLayout.setAutoLoadUsable(false);
                        // Ends whichever indicator is running, the refresh one or the initial
                        // loading one.
                        if (activity.mRefreshNestedLayout.isRefreshing()) {
                            activity.mRefreshNestedLayout.onRefreshComplete();
                        } else {
                            activity.mRefreshNestedLayout.onLoadingComplete();
                        }
                        break;
                    case MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER:
                        LabelGroup labelGroup = (LabelGroup) msg.obj;
                        // Removes only the first row whose name matches and then stops, so the
                        // loop never runs on after changing the list it is walking.
                        for (int i = 0; i < activity.mLabelGroupList.size(); i++) {
                            if (TextUtils.equals(activity.mLabelGroupList.get(i).getName(), labelGroup.getName())) {
                                activity.mLabelGroupList.remove(i);
                                activity.mQuickAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                }
            }

        }
    }
}
