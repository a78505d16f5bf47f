/*
 * Lists customer label groups with their customer counts, and lets the user open a group or clear
 * it. Fetches go out through addHttpRequest. onReceiveHttpResponseEvent gets the reply from the
 * event bus, parses the JSON and posts the result to LabelGroupHandler, whose handleMessage is the
 * only place that changes mLabelGroupList after setup and then refreshes the adapter. A list is
 * fetched when the fragment becomes visible with an empty list, on resume when a shared flag is
 * set, on pull-to-refresh, and on a matching result from CustomerLabelGroupActivity. Long-pressing
 * any row except the first asks for confirmation, asks the server to remove that tag from all
 * customers and, on success, drops the row locally.
 */
package com.brivinex.eke.activity.view.fragment;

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
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerLabelGroupActivity;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.LabelGroup;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseHttpEventDispatchMultiFragment;
import com.welmetia.refreshnestedlayout.RefreshNestedListViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.BaseAdapterHelper;
import com.welmetia.refreshnestedlayout.widget.adapter.QuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 会员标签
 */
public class MemberLabelFragment extends BaseHttpEventDispatchMultiFragment<GuideAppLike> implements View.OnClickListener {

    /**
     * Values for Message.what, telling handleMessage whether msg.obj holds a fetched list or the
     * group that was just cleared.
     */
    private static final int MSG_GET_CUSTOMER_TAG_COUNT = 1;
    private static final int MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER = 2;

    private RefreshNestedListViewLayout mRefreshNestedLayout;

    /**
     * Backing list shared by the adapter, both click listeners and the handler; click positions
     * index it directly, so every change must be followed by notifyDataSetChanged to keep rows and
     * indexes in step.
     */
    private List<LabelGroup> mLabelGroupList;

    private QuickAdapter<LabelGroup> mQuickAdapter;

    /**
     * Created in initializeData with this fragment as a weak target; server results reach the list
     * only through it.
     */
    private LabelGroupHandler mHandler;

    public MemberLabelFragment() {
    }

    public static MemberLabelFragment newInstance() {
        return new MemberLabelFragment();
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_member_label;
    }


    @Override
    protected void initializeData() {
        mHandler = new LabelGroupHandler(this);
        mLabelGroupList = new ArrayList<>();
        // Each row shows the name and count formatted through the customer_label_name string, and
        // an icon that alternates by position: rows 0, 2 and 4 get double_label_icon, rows 1 and 3
        // get single_label_icon.
        mQuickAdapter = new QuickAdapter<LabelGroup>(mContext, R.layout.label_list_item, mLabelGroupList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, LabelGroup labelGroup) {
                if (labelGroup != null) {
                    String label = String.format(mContext.getString(R.string.customer_label_name),
                            labelGroup.getName(), String.valueOf(labelGroup.getCount()));
                    TextView nameTextView = helper.getView(R.id.label_name_text_view);
                    nameTextView.setText(label);
                    ImageView iconImageView = helper.getView(R.id.label_icon_image_view);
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
        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // Pull-to-refresh stays off until the first list arrives; handleMessage turns it on when
        // it handles a fetch result.
        mRefreshNestedLayout.setRefreshUsable(false);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLabelGroupList();
            }
        });
        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LabelGroup labelGroup = mLabelGroupList.get(position);
                // Only groups with at least one customer open the detail screen; a zero count
                // shows a toast for the first row and does nothing for any other row.
                if (labelGroup != null && labelGroup.getCount() > 0) {
                    Intent intent = new Intent(mContext, CustomerLabelGroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("label_name", labelGroup.getName());
                    bundle.putInt("select_item", position);
                    intent.putExtras(bundle);
                    // The group name and row position go to CustomerLabelGroupActivity;
                    // onActivityResult reloads the list when this request code comes back with
                    // result code 1021.
                    startActivityForResult(intent, 1039);
                } else if(position==0 && labelGroup!=null && labelGroup.getCount()==0){
                    ToastUtil.showToast(mContext,labelGroup.getName()+" 暂无顾客");
                }
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	final LabelGroup labelGroup = mLabelGroupList.get(position);
                // The first row can't be cleared, so a toast with its name is shown instead of the
                // dialog.
                if(position==0){
                    ToastUtil.showToast(mContext,"不可删除"+labelGroup.getName());
                }else {
                    MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext).content(R.string.delete_all_customer_by_tag)
                            .cancelable(true).positiveColorRes(R.color.dominant_color).positiveText(R.string.ok).negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    // The request is sent only from the positive button;
                                    // cancelling or dismissing the dialog sends nothing.
                                    removeAllCustomerByLabel(labelGroup);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).build();
                    mMaterialDialog.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once the view exists and the list is still empty, so coming back to a page
        // that is already loaded does not fetch again; the getView check covers hints delivered
        // before the view is created.
        if (isVisibleToUser && getView() != null && mLabelGroupList.size() == 0) {
            getLabelGroupList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the fetch is queued, so each time it is set it causes
        // one reload on the next resume.
        boolean hasNewLabel = SharedUtil.getBoolean(mContext, "new_label_index", false);
        if (hasNewLabel) {
            getLabelGroupList();
            SharedUtil.putBoolean(mContext, "new_label_index", false);
        }
    }

    /**
     * Holds the fragment weakly, so queued messages don't keep a destroyed fragment alive; it runs
     * on the looper of the thread that created it in initializeData.
     */
    private static class LabelGroupHandler extends Handler {

        private WeakReference<MemberLabelFragment> fragmentWeakReference;

        public LabelGroupHandler(MemberLabelFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberLabelFragment fragment = fragmentWeakReference.get();
            // Messages are dropped when the fragment has been collected or its list view has not
            // been looked up yet.
            if (fragment != null && fragment.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_CUSTOMER_TAG_COUNT: {
                        fragment.mRefreshNestedLayout.setRefreshUsable(true);
                        List<LabelGroup> labelList = (List<LabelGroup>) msg.obj;
                        // A null or empty result keeps the current rows, so an empty fetch never
                        // blanks the list; the refresh indicator is ended either way.
                        if (labelList != null && labelList.size() > 0) {
                            fragment.mLabelGroupList.clear();
                            if (labelList.size() > 0) {
                                fragment.mLabelGroupList.addAll(labelList);
                            }
                            fragment.mQuickAdapter.notifyDataSetChanged();
                        }
                        fragment.mRefreshNestedLayout.onRefreshComplete();
                    }
                    break;
                	case MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER:
                        LabelGroup labelGroup = (LabelGroup)msg.obj;
                        // Removes only the first row whose name matches the cleared group,
                        // compared with TextUtils.equals so two null names count as equal; if no
                        // row matches, the list is unchanged.
                        for(int i=0;i<fragment.mLabelGroupList.size();i++) {
                            if (TextUtils.equals(fragment.mLabelGroupList.get(i).getName(), labelGroup.getName())) {
                                fragment.mLabelGroupList.remove(i);
                                fragment.mQuickAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
	                default:
	                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            default:
                break;
        }
    }

    private void getLabelGroupList() {
        Map<String, String> params = new HashMap<>();
        // Only the session token is sent; the groups and counts come from the server.
        params.put("token", mApp.getToken());
        addHttpRequest(params, LabelHttpAction.GET_CUSTOMER_TAG_COUNT);
    }

    private void removeAllCustomerByLabel(LabelGroup labelGroup){
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", labelGroup.getName());
        Bundle bundle = new Bundle();
        // The group goes along in the request bundle, so the response handler can tell which row
        // to drop without keeping its own state.
        bundle.putSerializable("data", labelGroup);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER,bundle);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class sees the message first; only messages it leaves unhandled are checked
        // against the two actions here.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (LabelHttpAction.GET_CUSTOMER_TAG_COUNT.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject resultObject = JSONObject.parseObject(result);
                        // The reply must be a JSON object with a tagCount array of LabelGroup
                        // entries; if the object or the key is missing, nothing is posted to the
                        // handler.
                        if (resultObject != null && resultObject.containsKey("tagCount")) {
                            List<LabelGroup> labelList = JSONArray.parseArray(resultObject.getString("tagCount"), LabelGroup.class);
                            // Parsing happens on the posting thread, and the list is handed to the
                            // handler, which applies it to mLabelGroupList.
                            Message msg = mHandler.obtainMessage(MSG_GET_CUSTOMER_TAG_COUNT);
                            msg.obj = labelList;
                            mHandler.sendMessage(msg);
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (LabelHttpAction.REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER.equals(message.actionEnum)) {
                if(message.eventType == EventStatusEnum.SUCCESS.ordinal()){
                    // Reads back the group that removeAllCustomerByLabel placed in the bundle.
                    LabelGroup labelGroup = (LabelGroup)message.getData().getSerializable("data");
                    Message msg = mHandler.obtainMessage(MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER);
                    msg.obj = labelGroup;
                    mHandler.sendMessage(msg);
                }else {
                    Util.showHttpErrorToast(mContext, message, R.string.delete_customer_tag_fail);
                }
            }
        }
        // Reports every message as handled, including ones for other actions.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; any other return from the detail screen leaves the list as it is.
        if(requestCode== 1039 && resultCode==1021){
            getLabelGroupList();
        }
    }
}
