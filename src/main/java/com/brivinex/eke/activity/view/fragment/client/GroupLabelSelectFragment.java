/*
 * Shows the label groups returned for the current token as a refreshable list, and opens
 * CustomerLabelGroupActivity for the tapped group. updateView starts the first load, and
 * pull-to-refresh repeats it. Both send GET_CUSTOMER_TAG_COUNT through addHttpRequest. The reply
 * arrives in onReceiveHttpResponseEvent, which parses the "tagCount" array and hands it, or a
 * failure signal, to LabelGroupHandler. The handler refills mLabelGroupList, which the adapter
 * also holds, and ends whichever loading indicator is running.
 */
package com.brivinex.eke.activity.view.fragment.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.controller.CustomerLabelGroupActivity;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.LabelGroup;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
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
 * 按标签分组，组的选择
 */
public class GroupLabelSelectFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    /**
     * Message codes that LabelGroupHandler.handleMessage switches on.
     */
    private static final int MSG_GET_REFRESH_DATA = 1;
    private static final int MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER = 2;
    private static final int MSG_GET_DATA_FAILED = 3;

    private RefreshNestedListViewLayout mRefreshNestedLayout;
    /**
     * Created in onCreate with no looper argument, so its messages run on the thread that called
     * onCreate. The response code posts to it instead of touching views itself.
     */
    private LabelGroupHandler mHandler;
    /**
     * Created once in onCreate and given to the adapter, so it is only cleared and refilled, never
     * replaced. The adapter and the item click listener both read this same list.
     */
    private List<LabelGroup> mLabelGroupList;
    private QuickAdapter<LabelGroup> mQuickAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new LabelGroupHandler(this);

        mLabelGroupList = new ArrayList<>();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_group_label_select;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mRefreshNestedLayout = (RefreshNestedListViewLayout) findViewById(R.id.refresh_nested_layout);

        // Each row shows the customer_label_name format string filled with the group name and its
        // count.
        mQuickAdapter = new QuickAdapter<LabelGroup>(mContext, R.layout.label_list_item, mLabelGroupList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, LabelGroup labelGroup) {
                if (labelGroup != null) {
                    String label = String.format(mContext.getString(R.string.customer_label_name),
                            labelGroup.getName(), String.valueOf(labelGroup.getCount()));

                    TextView nameTextView = helper.getView(R.id.label_name_text_view);
                    nameTextView.setText(label);

                    ImageView iconImageView = helper.getView(R.id.label_icon_image_view);
                    // Icons alternate by row: position 0 gets the double icon, 1 the single icon,
                    // 2 the double icon again, and so on.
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
    protected void updateView() {
        mTitleTextView.setText(R.string.send_to_group_of_label);

        mRefreshNestedLayout.setAdapter(mQuickAdapter);
        // Pull-to-refresh fetches the whole list again; there is no paging, so the reply replaces
        // every row.
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLabelGroupList();
            }
        });

        mRefreshNestedLayout.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the list index. It is also sent as
                // "select_item", together with the group name and a type of 2.
                LabelGroup labelGroup = mLabelGroupList.get(position);
                if (labelGroup != null) {
                    Intent intent = new Intent(mContext, CustomerLabelGroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("label_name", labelGroup.getName());
                    bundle.putInt("select_item", position);
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Entering the loading state before the first request is what makes the handler later call
        // onLoadingComplete rather than onRefreshComplete.
        mRefreshNestedLayout.onLoadingStart();
        getLabelGroupList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
        }
    }

    /**
     * 获取标签分组列表数据
     */
    private void getLabelGroupList() {
        // The token is the only request parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());

        addHttpRequest(params, LabelHttpAction.GET_CUSTOMER_TAG_COUNT);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // When the parent's handling returns true, this method skips the event. Otherwise it
        // handles only GET_CUSTOMER_TAG_COUNT events, and every path returns true.
        boolean errorMessage = super.onReceiveHttpResponseEvent(eventMessage);
        if (!errorMessage) {
            if (LabelHttpAction.GET_CUSTOMER_TAG_COUNT.equals(eventMessage.actionEnum)) {
                // FAIL and NOT_ZERO are treated alike: the handler only stops the indicator and
                // leaves the current rows in place.
                if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAILED);
                } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    mHandler.sendEmptyMessage(MSG_GET_DATA_FAILED);
                } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // 获取分组标签列表成功
                    if (eventMessage.obj != null) {
                        String result = (String) eventMessage.obj;
                        com.alibaba.fastjson.JSONObject resultObject = JSONObject.parseObject(result);
                        if (resultObject != null) {
                            // A null body, or a reply without "tagCount", sends no message at all,
                            // so the indicator is not ended for that request.
                            if (resultObject.containsKey("tagCount")) {
                                // Parsing runs on the thread that posted the event, because of
                                // ThreadMode.POSTING. Only the finished list passes through the
                                // handler, where mLabelGroupList is changed.
                                List<LabelGroup> labelList = JSONArray.parseArray(resultObject.getString("tagCount"), LabelGroup.class);

                                Message message = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
                                message.obj = labelList;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

	/* 内部类 */
    private static class LabelGroupHandler extends Handler {
        protected WeakReference<GroupLabelSelectFragment> fragmentWeakReference;

        public LabelGroupHandler(GroupLabelSelectFragment fragment) {
            fragmentWeakReference = new WeakReference<GroupLabelSelectFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupLabelSelectFragment fragment = fragmentWeakReference.get();
            if (fragment != null && fragment.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        List<LabelGroup> list = (List<LabelGroup>) msg.obj;
                        // A null or empty list clears the rows instead of keeping the old ones, so
                        // the screen matches the latest reply.
                        if (list != null && list.size() > 0) {
                            fragment.mLabelGroupList.clear();
                            fragment.mLabelGroupList.addAll(list);
                            fragment.mQuickAdapter.notifyDataSetChanged();
                        } else {
                            fragment.mLabelGroupList.clear();
                            fragment.mQuickAdapter.notifyDataSetChanged();
                        }

                        // isLoading separates the initial load started in updateView from a
                        // pull-to-refresh, so the matching completion call is made.
                        if (fragment.mRefreshNestedLayout.isLoading()) {
                            fragment.mRefreshNestedLayout.onLoadingComplete();
                        } else {
                            fragment.mRefreshNestedLayout.onRefreshComplete();
                        }
                        break;

                    case MSG_GET_DATA_FAILED:
                        if (fragment.mRefreshNestedLayout.isLoading()) {
                            fragment.mRefreshNestedLayout.onLoadingComplete();
                        } else {
                            fragment.mRefreshNestedLayout.onRefreshComplete();
                        }
                        break;

                    case MSG_REMOVE_CUSTOMER_TAG_BY_ALL_CUSTOMER:
                        LabelGroup labelGroup = (LabelGroup) msg.obj;
                        for (int i = 0; i < fragment.mLabelGroupList.size(); i++) {
                            if (TextUtils.equals(fragment.mLabelGroupList.get(i).getName(), labelGroup.getName())) {
                                fragment.mLabelGroupList.remove(i);
                                fragment.mQuickAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;
                }
            }
        }
    }

}
