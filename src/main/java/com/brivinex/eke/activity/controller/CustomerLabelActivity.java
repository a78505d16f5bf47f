/*
 * Lets the user view and edit the labels attached to one customer, whose id and current label
 * lists arrive in the launching intent and are handed back as the result when the screen closes.
 * The screen shows three groups of chips: the customer's labels, the user's own labels (checkboxes
 * that attach or detach a label), and preset items, plus a paged list of label groups drawn by
 * LabelListViewAdapter. Each change is sent through addHttpRequest with a Bundle describing the
 * label, and onReceiveHttpResponseEvent uses that Bundle to add, tick or remove the matching chips
 * once the response arrives. Pages of label groups pass from the response handler through
 * LabelListHandler to loadMsgSuccessViews. A flag kept as a tag on the right title text switches a
 * manage mode in which own labels can be deleted, and back leaves that mode before it closes the
 * screen.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.LabelListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.AnimateUtil;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerLabel;
import com.brivinex.eke.activity.model.vo.LabelItemDetailListVo;
import com.brivinex.eke.activity.model.vo.LabelListVo;
import com.brivinex.eke.activity.model.vo.SalesLabel;
import com.brivinex.eke.activity.view.widget.FlowLayout.FlowLayout;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户标签
 */
public class CustomerLabelActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener, LabelListViewAdapter.LabelItemClickListener {
    /**
     * Message code for a page of label groups; LabelListHandler routes it to loadMsgSuccessViews,
     * and no other code is handled.
     */
    private static final int MSG_LOAD_LIST_SUCCESS = 1; //请求列表数据成功
    /**
     * Created in onCreate; the GET_SALES_TAGS response obtains its messages from it, so it has to
     * exist before the first page response arrives.
     */
    private LabelListHandler mHandler;
    /**
     * Backing list of the paged recycler, created once in updateView and shared with
     * mLabelListViewAdapter, so pages are merged into it in place instead of replacing it.
     */
    private List<LabelListVo> mLableListData;
    private EditText mLabelEditText;
    private Button mLabelAddButton;
    /**
     * The customer's labels, received under "data"; the customer chips mirror it, and
     * onBackPressed returns it under the same key.
     */
    private List<CustomerLabel> mCustomerLabelList;
    /**
     * The user's own labels, set by the first successful GET_SALES_TAGS response with platform
     * entries (salesId 0) removed; null before that response.
     */
    private List<SalesLabel> mSalesLabelList;
    private LinearLayout mLabelEditLinearLayout;
    private FlowLayout mCustomerFlowLayout;
    private LinearLayout mSelfLabelLinearLayout;
    private FlowLayout mSelfFlowLayout;
    private Button mSelfButton;
    private LinearLayout mPresetLabelLinearLayout;
    private FlowLayout mPresetFlowLayout;
    private Button mPresetButton;
    /**
     * Required; initializeData closes the screen without it, and it is sent as customerId in every
     * customer-label request.
     */
    private Long mCustomerId;
    private boolean mShowSoftInput;
    private MaterialDialog mProgressDialog;
    private LinearLayout mLabelPanelLinearLayout;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private WrapRecyclerAdapter<LabelListViewAdapter> mWrapRecyclerAdapter;
    private LabelListViewAdapter mLabelListViewAdapter;
    /**
     * Count of non-empty pages received; getSalesLabels starts the next request at 18 times this
     * value, and while it is 0 an arriving page replaces the list instead of appending.
     */
    private int mStoreRefreshIndex = 0;
    /**
     * Holds the preset-item chips; the same layout is also given to LabelListViewAdapter.
     */
    private FlowLayout mPreinstallFlowLayout;
    /**
     * Set by the first successful GET_SALES_TAGS response; until then the add button only shows a
     * try-again toast.
     */
    private boolean hasLoad = false;
    /**
     * Preset items on the customer, received under "data_another" and returned under the same key
     * on exit.
     */
    private List<LabelItemDetailListVo> mLabelItemList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_new_customer_label;
    }

    /**
     * Runs page results on the thread whose Looper it was built on, and holds the activity only
     * through a WeakReference, so a queued message neither keeps a closed activity alive nor
     * touches it once it has been collected.
     */
    private static class LabelListHandler extends Handler {
        private WeakReference<CustomerLabelActivity> wkFragment;

        public LabelListHandler(CustomerLabelActivity activity) {
            super();
            wkFragment = new WeakReference<CustomerLabelActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is gone, so there are no views left to update.
            if (wkFragment == null || wkFragment.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_LIST_SUCCESS:
                    wkFragment.get().loadMsgSuccessViews(msg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Merges one page into mLableListData and decides whether scrolling may load more. msg.obj is
     * the parsed list or null, and arg1 is 1 when the server reported "all". Example: the first
     * page holds 18 groups and all is false, so the list is cleared and refilled, the page index
     * becomes 1, auto-load stays on, and the next request starts at index 18.
     */
    private void loadMsgSuccessViews(Message msg) {
        List<LabelListVo> data = null;
        boolean autoLoadUsable = false;
        if (msg.obj != null) {
            if (msg.obj instanceof List) {
                // An obj that is not a List leaves data null, which is treated like an empty page.
                data = (List<LabelListVo>) msg.obj;
            }
            if (data != null && data.size() > 0) {
                // Only the first page replaces the list; later pages append to it.
                if (mStoreRefreshIndex == 0) {
                    mLableListData.clear();
                }
                for (int i = 0; i < data.size(); i++) {
                    LabelListVo labelListVo = data.get(i);
                    // A group is shown only when its sort type list contains 1; binarySearch can
                    // find it only when that array is sorted in ascending order.
                    if (Arrays.binarySearch(labelListVo.getTagSortTypeList(), Integer.parseInt("1")) >= 0) {
                        mLableListData.add(labelListVo);
                    }
                }
                mWrapRecyclerAdapter.notifyDataSetChanged();
                // Counted for every non-empty page, even when the filter kept none of its groups,
                // so the next request moves past it.
                mStoreRefreshIndex++;
                // arg1 stays 0 when the response had no "all" key, so in that case auto-load also
                // stays on.
                if (msg.arg1 == 0)
                    autoLoadUsable = true;
                else
                    autoLoadUsable = false;
            } else {
                // An empty page ends paging and shows the no-more-data row.
                autoLoadUsable = false;
                mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
            }
            if (!autoLoadUsable)
                mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
        } else {
            // No list in the response at all: everything is cleared, whatever page was asked for.
            mLableListData.clear();
            autoLoadUsable = false;
            mWrapRecyclerAdapter.notifyDataSetChanged();
        }
        // Ends whichever load is running, pull refresh, auto-load or the first load, with the same
        // flag, so the layout leaves its loading state in every case.
        mRefreshNestedLayout.setAutoLoadUsable(autoLoadUsable);
        if (mRefreshNestedLayout.isRefreshing()) {
            mRefreshNestedLayout.onRefreshComplete(autoLoadUsable);
        } else if (mRefreshNestedLayout.isAutoLoading()) {
            mRefreshNestedLayout.onAutoLoadingComplete(autoLoadUsable);
        } else {
            mRefreshNestedLayout.onLoadingComplete(autoLoadUsable);
        }
    }

    /**
     * Reads the extras; if the intent, its extras, or any of customer_id, data and data_another is
     * missing, the screen finishes, since later code sends the id and iterates and returns both
     * lists.
     */
    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("customer_id")) {
                mCustomerId = intent.getExtras().getLong("customer_id");
            }
            if (intent.getExtras().containsKey("data")) {
                mCustomerLabelList = (List<CustomerLabel>) intent.getExtras().getSerializable("data");
            }
            if (intent.getExtras().containsKey("data_another")) {
                mLabelItemList = (List<LabelItemDetailListVo>) intent.getExtras().getSerializable("data_another");
            }
            if (intent.getExtras().containsKey("show_soft_input")) {
            }
            if (mCustomerId == null || mCustomerLabelList == null || mLabelItemList == null) {
                finish(); // 退出页面
            }
        } else {
            finish(); // 退出页面
        }
    }

    @Override
    protected void initializeView() {
        mLabelEditLinearLayout = (LinearLayout) findViewById(R.id.label_edit_linear_layout);
        mCustomerFlowLayout = (FlowLayout) findViewById(R.id.current_label_flow_layout);
        mPreinstallFlowLayout = (FlowLayout) findViewById(R.id.preinstall_label_flow_layout);
        mLabelEditText = (EditText) findViewById(R.id.label_edit_text);
        mLabelAddButton = (Button) findViewById(com.tw.ixlaren.R.id.add);
        mSelfLabelLinearLayout = (LinearLayout) findViewById(R.id.self_label_linear_layout);
        mSelfFlowLayout = (FlowLayout) findViewById(R.id.self_label_flow_layout);
        mSelfButton = (Button) findViewById(R.id.self_label_button);
        mPresetLabelLinearLayout = (LinearLayout) findViewById(R.id.preset_label_linear_layout);
        mPresetFlowLayout = (FlowLayout) findViewById(R.id.preset_label_flow_layout);
        mPresetButton = (Button) findViewById(R.id.preset_label_button);
        mLabelPanelLinearLayout = (LinearLayout) findViewById(R.id.label_panel_layout);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    /**
     * Builds the title, the customer and preset chips and the paged list, then asks for the first
     * page; the list has to be created before the adapter, which keeps a reference to it.
     */
    @Override
    protected void updateView() {
        mLableListData = new ArrayList<LabelListVo>();

        // 标题
        mBackImageView.setOnClickListener(this);
        mTitleTextView.setText(getString(R.string.label_text));
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(R.string.label_manage);
        // The sales_label_check tag on the right text is the mode flag: 1 is normal mode and 0 is
        // manage mode; the back button, onBackPressed and the manage toggle all read it.
        mRightTextView.setTag(R.id.sales_label_check,1);
        mRightTextView.setOnClickListener(this);

        // Customer chips are built in list order with type 0 so each is appended; labels whose
        // name is blank after trimming get no chip but stay in the list.
        if (mCustomerLabelList != null && mCustomerLabelList.size() > 0) {
            for (int i = 0; i < mCustomerLabelList.size(); i++) {
                if(!TextUtils.isEmpty(mCustomerLabelList.get(i).getTagName().trim())) {
                    addCustomerLabelItem(mCustomerLabelList.get(i), 0);
                }
            }
        }

        // Preset chips, built the same way and skipping blank names.
        if (mLabelItemList != null && mLabelItemList.size() > 0) {
            for (int i = 0; i < mLabelItemList.size(); i++) {
                if(!TextUtils.isEmpty(mLabelItemList.get(i).getName().trim())) {
                    addPreinstallLabelItem(mLabelItemList.get(i));
                }
            }
        }
        mLabelAddButton.setOnClickListener(this);
        mSelfButton.setOnClickListener(this);
        mPresetButton.setOnClickListener(this);
        if (mShowSoftInput) {
            mLabelEditText.requestFocus();
            showSoftInput(mLabelEditText);
        }
        // The adapter gets the shared list and the preset layout, and its item clicks come back
        // through onItemClick.
        mLabelListViewAdapter = new  LabelListViewAdapter(mContext,mLableListData, this.mPreinstallFlowLayout);
        mLabelListViewAdapter.setItemClickListener(this);

        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mLabelListViewAdapter);
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        // Each auto-load asks for the next page; the first page is requested directly below.
        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {
            @Override
            public void onLoading() {
                getSalesLabels();
            }
        });

        getSalesLabels();
    }

    /**
     * Item views from the adapter carry a LabelItemDetailListVo as their plain tag and a 0/1 state
     * under sales_label_check. At 0 the view is marked 1 and an add with type 2 is sent; otherwise
     * it is marked 0 and a removal is sent. The tag flips before the server answers.
     */
    @Override
    public void onItemClick(View v) {
        LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) v.getTag();
        Integer isCheckStatus = (Integer) v.getTag(R.id.sales_label_check);
        if(isCheckStatus==0){
            v.setTag(R.id.sales_label_check,1);
            addCustomerLabel(labelItemDetailListVo,2);
        } else {
            v.setTag(R.id.sales_label_check,0);
            removeCustomerLabel(labelItemDetailListVo);

        }

    }

    /**
     * The handler is built after super.onCreate, on the thread that runs onCreate, so page
     * messages are handled on that thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new LabelListHandler(this);
    }

    /**
     * Routes title, tab and add-button clicks. For the add button, typing a name that is already
     * an own label but not on the customer sends one ADD_CUSTOMER_LABEL with type 3; typing a new
     * name sends ADD_SALES_TAG with type 1, whose response then attaches the label with type 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tw.ixlaren.R.id.add: // 添加到我的标签
            {
                if (!hasLoad) {
                    ToastUtil.showToast(mContext, R.string.tip_try_again_later);
                    break;
                }
                String salesLabel = mLabelEditText.getText().toString().trim();
                if (TextUtils.isEmpty(salesLabel)) {
                    ToastUtil.showToast(CustomerLabelActivity.this, R.string.add_label_null);
                    break;
                }

                hidenSoftInput();
                // A name that matches an own label is attached directly, so no second own label
                // with that name is created.
                for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                    View childAt = mSelfFlowLayout.getChildAt(i);
                    CheckBox ctvLabel = (CheckBox) childAt.findViewById(R.id.ctv_label);
                    SalesLabel sl = (SalesLabel) ctvLabel.getTag();
                    if (sl.getName().equals(salesLabel)) {
                        boolean isAdd = true;
                        for (int j = 0; j < mCustomerFlowLayout.getChildCount(); j++) {
                            View childAt2 = mCustomerFlowLayout.getChildAt(j);
                            CheckedTextView ctvLabel2 = (CheckedTextView) childAt2.findViewById(R.id.ctv_label);
                            CustomerLabel cl2 = (CustomerLabel) ctvLabel2.getTag();
                            // Only chips actually on the customer (hasTag 1) count as duplicates;
                            // an unticked chip of that name does not block the add.
                            if (cl2.getHasTag() == 1 && cl2.getTagName().equals(sl.getName())) {
                                isAdd = false;
                                break;
                            }
                        }
                        if (isAdd) {
                            // Marked busy until the ADD_CUSTOMER_LABEL response sets it back; that
                            // response also clears the text field.
                            sl.setAble(false);
                            addCustomerLabel(sl, 3);
                        } else {
                            ToastUtil.showToast(mContext, R.string.label_exist);
                            mLabelEditText.setText("");
                        }
                        // Leaves onClick entirely, so the new-label path below is not reached.
                        return;
                    }
                }

                mLabelEditText.setText("");
                // data_type 1 tells the ADD_SALES_TAG response to attach the newly created label
                // to the customer.
                addSalesLabel(salesLabel, 1);
                break;
            }
            case R.id.back_image_view:
            {
                // In manage mode the back button only returns to normal mode.
                if((Integer)mRightTextView.getTag(R.id.sales_label_check)==0) {
                    labelManageShow();
                }else {
                    hidenSoftInput();
                    onBackPressed();
                }
                break;
            }

            case R.id.right_text_view://标签管理
                // Manage mode is refused when there is no own label to delete.
                if (mSelfFlowLayout.getChildCount() == 0) {
                    ToastUtil.showToast(mContext, R.string.no_label_manage);
                    break;
                }
                Integer isCheck = (Integer)mRightTextView.getTag(R.id.sales_label_check);
                if(isCheck==0){
                   labelManageShow();
                }else {
                    // Entering manage mode hides editing and customer chips, shows each own
                    // label's delete area, and disables its checkbox with its icon removed;
                    // labelManageShow undoes all of this.
                    mLabelEditLinearLayout.setVisibility(View.GONE);
                    mLabelPanelLinearLayout.setVisibility(View.GONE);
                    mCustomerFlowLayout.setVisibility(View.GONE);
                    mRightTextView.setTag(R.id.sales_label_check,0);
                    mRightTextView.setText("");
                    for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                        View vv = mSelfFlowLayout.getChildAt(i);
                        LinearLayout ll = (LinearLayout) vv.findViewById(R.id.delete_label);
                        ll.setVisibility(View.VISIBLE);
                        CheckBox ctvLabel = (CheckBox) vv.findViewById(R.id.ctv_label);
                        ctvLabel.setEnabled(false);
                        ctvLabel.setCompoundDrawables(null, null, null, null);
                    }
                }
                break;
            case R.id.self_label_button: // 点击显示自定义标签
            {
                // Own-labels tab: the customer chips are shown only when there is at least one.
                mSelfButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                mPresetButton.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mRightTextView.setVisibility(View.VISIBLE);
                mLabelEditLinearLayout.setVisibility(View.VISIBLE);
                if (mCustomerFlowLayout.getChildCount() == 0) {
                    mCustomerFlowLayout.setVisibility(View.GONE);
                } else {
                    mCustomerFlowLayout.setVisibility(View.VISIBLE);
                }
                mPreinstallFlowLayout.setVisibility(View.GONE);
                mPresetLabelLinearLayout.setVisibility(View.GONE);
                mSelfLabelLinearLayout.setVisibility(View.VISIBLE);

                mSelfButton.setBackgroundResource(R.color.white);
                mPresetButton.setBackgroundResource(R.color.main_background);
                break;
            }
            case R.id.preset_label_button: // 点击显示预设标签
            {
                // Preset tab: the manage toggle is hidden here, so manage mode can be entered only
                // from the own-labels tab.
                mPresetButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                mSelfButton.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.black));
                mRightTextView.setVisibility(View.GONE);

                mLabelEditLinearLayout.setVisibility(View.GONE);
                if (mPreinstallFlowLayout.getChildCount() == 0) {
                    mPreinstallFlowLayout.setVisibility(View.GONE);
                } else {
                    mPreinstallFlowLayout.setVisibility(View.VISIBLE);
                }
                mPresetLabelLinearLayout.setVisibility(View.VISIBLE);

                mCustomerFlowLayout.setVisibility(View.GONE);
                mSelfLabelLinearLayout.setVisibility(View.GONE);

                mSelfButton.setBackgroundResource(R.color.main_background);
                mPresetButton.setBackgroundResource(R.color.white);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The label travels in the Bundle so the response can find the checkbox with the same id and
     * remove it together with its list entry.
     */
    private void removeSalesLabel(SalesLabel label) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("tagId", String.valueOf(label.getId()));

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", label);
        addHttpRequest(params, LabelHttpAction.REMOVE_SALES_TAG, bundle);
    }

    /**
     * type is echoed back under data_type: 1 attaches the new label to the customer once created,
     * 0 does not.
     */
    private void addSalesLabel(String label, int type) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("name", label);

        Bundle bundle = new Bundle();
        bundle.putInt("data_type", type);
        addHttpRequest(params, LabelHttpAction.ADD_SALES_TAG, bundle);
    }

    // 销售员标签管理
    private void getSalesLabels() {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        int index = mStoreRefreshIndex * 18;
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("index", Integer.toString(index));
        params.put("length", String.valueOf(18));

        addHttpRequest(params, LabelHttpAction.GET_SALES_TAGS);
    }

    /**
     * SalesLabel and CustomerLabel are sent by name as tagName; any other object is cast to
     * LabelItemDetailListVo and sent by id. The object is kept under "data" and type under
     * "data_type", so the response can tell which chips to update. Types passed here: 0 from an
     * own checkbox or a new own label, 2 from a list item, 3 from the add button.
     */
    private void addCustomerLabel(Object data, int type) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));

        Bundle bundle = new Bundle();

        if (data instanceof SalesLabel) {
            SalesLabel label = (SalesLabel) data;
            params.put("tagName", label.getName());
            bundle.putSerializable("data", label);

        } else if (data instanceof CustomerLabel) {
            CustomerLabel label = (CustomerLabel) data;
            params.put("tagName", label.getTagName());
            bundle.putSerializable("data", label);
        } else {
            LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) data;
            params.put("tagId", String.valueOf(labelItemDetailListVo.getId()));
            bundle.putSerializable("data", labelItemDetailListVo);

        }

        bundle.putInt("data_type", type);

        addHttpRequest(params, LabelHttpAction.ADD_CUSTOMER_LABEL, bundle);
    }

    /**
     * The item is stored only under "data_another", so the response finds "data" null and takes
     * the preset branch.
     */
    private void removeCustomerLabel(LabelItemDetailListVo labelItemDetailListVo) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        params.put("tagId", String.valueOf(labelItemDetailListVo.getId()));


        Bundle bundle = new Bundle();
        bundle.putSerializable("data_another", labelItemDetailListVo);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, bundle);
    }

    /**
     * Removes by name; the label is stored under "data", and the response matches the chip by its
     * id.
     */
    private void removeCustomerLabel(CustomerLabel label) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(mCustomerId));
        params.put("tagName", label.getTagName());

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", label);
        addHttpRequest(params, LabelHttpAction.REMOVE_CUSTOMER_LABEL, bundle);
    }



    /**
     * A preset chip is always shown checked; tapping it asks for removal, and the chip disappears
     * only after the server confirms.
     */
    private void addPreinstallLabelItem(LabelItemDetailListVo labelItemDetailListVo){
        View v = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        CheckedTextView ctvLabel = (CheckedTextView) v.findViewById(R.id.ctv_label);

        ctvLabel.setTag(labelItemDetailListVo);
        ctvLabel.setText(labelItemDetailListVo.getName());
        ctvLabel.setChecked(true);

        ctvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) v.getTag();
                removeCustomerLabel(labelItemDetailListVo);
            }
        });
        mPreinstallFlowLayout.addView(v);
    }

    /**
     * A customer chip is ticked when hasTag is 1. type 1 puts it first, matching the front insert
     * into mCustomerLabelList made on an add response; other types append.
     */
    private void addCustomerLabelItem(final CustomerLabel label, int type) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.chat_label_view_item, null);
        final CheckedTextView ctvLabel = (CheckedTextView) v.findViewById(R.id.ctv_label);

        ctvLabel.setTag(label);
        ctvLabel.setText(label.getTagName());
        ctvLabel.setChecked(label.getHasTag() == 1 ? true : false);

        ctvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerLabel tag = (CustomerLabel) v.getTag();
                // isAble blocks repeated taps while a removal is pending; the
                // REMOVE_CUSTOMER_LABEL response sets it back whether the request succeeded or
                // not.
                if (tag.isAble()) {
                    tag.setAble(false);
                    if (label.getHasTag() == 1) {
                        removeCustomerLabel(tag); // 移除该客户标签
                    }
                }
            }
        });

        mCustomerFlowLayout.setVisibility(View.VISIBLE);
        if (type == 1) {
            mCustomerFlowLayout.addView(v, 0);
        } else {
            mCustomerFlowLayout.addView(v);
        }
    }

    /**
     * An own label's checkbox starts ticked when a customer chip with the same name has hasTag 1,
     * and that state is mirrored as 0/1 under sales_label_check for the click handler and the
     * responses; type is stored under sales_label_type.
     */
    private void addSalesLabelItem(SalesLabel label, int type, int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.label_self_view_new_item, null);
        final CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.ctv_label);
        final LinearLayout mLinearLayout = (LinearLayout) convertView.findViewById(R.id.delete_label);
        mCheckBox.setText(label.getName());
        mCheckBox.setTag(R.id.sales_label_type, type);
        mCheckBox.setTag(label);
        mLinearLayout.setTag(label);

        for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
            View childAt = mCustomerFlowLayout.getChildAt(i);
            CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
            CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
            if (cl.getHasTag() == 1 && cl.getTagName().equals(label.getName())) {
                mCheckBox.setChecked(true);
                break;
            }
        }
        if(mCheckBox.isChecked())
            mCheckBox.setTag(R.id.sales_label_check,1);
        else
            mCheckBox.setTag(R.id.sales_label_check,0);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesLabel label = (SalesLabel) v.getTag();
                label.setAble(false);
                Integer isCheck = (Integer) v.getTag(R.id.sales_label_check);
                // When attached, the customer chip with the same name is looked up and removed;
                // with no such chip, no request is sent. When detached, the label is attached with
                // type 0.
                if (isCheck != 0) {
                    v.setTag(R.id.sales_label_check,0);
                    for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
                        View childAt = mCustomerFlowLayout.getChildAt(i);
                        CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                        CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
                        if (cl.getTagName().equals(label.getName())) {
                            removeCustomerLabel(cl);
                            break;
                        }
                    }
                } else {
                    v.setTag(R.id.sales_label_check,1);
                    addCustomerLabel(label, 0);
                }
            }
        });

        // The delete area is visible only in manage mode and asks the server to delete the own
        // label.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesLabel label = (SalesLabel) v.getTag();
                removeSalesLabel(label);
            }
        });

        mSelfFlowLayout.addView(convertView);
    }

    /**
     * Runs on the thread that posted the event. The base class sees each event first, and a true
     * from it ends handling here. Each branch matches one action and then the event type; after
     * the branches this method always returns true.
     */
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {

        boolean isSkip = super.onReceiveHttpResponseEvent(event); //父类处理过的事件，不要再处理

        if (isSkip) {
            return true;
        }

        // On success the server returns the created label as JSON under "tag"; it is added to
        // mSalesLabelList and shown as a checkbox.
        if (LabelHttpAction.ADD_SALES_TAG.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) event.obj;
                JSONObject object = JSONObject.parseObject(result);
                if (object != null && !object.isEmpty() && object.containsKey("tag")) {
                    SalesLabel sl = JSONArray.parseObject(object.getString("tag"), SalesLabel.class);
                    if (sl != null) {
                        mSalesLabelList.add(sl);
                        addSalesLabelItem(sl, 1, 1);
                        // Only a label typed through the add button (data_type 1) is attached, and
                        // only when no customer chip already has that name.
                        int customer = event.getData().getInt("data_type", 0);
                        if (customer == 1) {
                            boolean isAdd = true;
                            for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
                                View childAt = mCustomerFlowLayout.getChildAt(i);
                                CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                                CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
                                if (cl.getTagName().equals(sl.getName())) {
                                    isAdd = false;
                                    break;
                                }
                            }
                            if (isAdd) {
                                addCustomerLabel(sl, 0);
                            }
                        }
                    }
                }
            }

        } else if (LabelHttpAction.REMOVE_SALES_TAG.equals(event.actionEnum)) {
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {

            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The deleted label is found by id among the own checkboxes, and the loop stops at
                // the first match.
                SalesLabel cl = (SalesLabel) event.getData().getSerializable("data");
                for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                    View childAt = mSelfFlowLayout.getChildAt(i);
                    CheckBox ctvLabel = (CheckBox) childAt.findViewById(R.id.ctv_label);
                    SalesLabel label = (SalesLabel) ctvLabel.getTag();
                    if (label.getId() == cl.getId()) {
                        mSalesLabelList.remove(label);
                        mSelfFlowLayout.removeView(childAt);
                        break;
                    }
                }
            }

        } else if (LabelHttpAction.GET_SALES_TAGS.equals(event.actionEnum)) {
            // The dialog is dropped after every page response, so getSalesLabels builds a new one
            // next time.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtil.showToast(mContext, R.string.get_sales_tag_fail);
                // mStoreRefreshIndex has not moved, so keeping auto-load usable lets scrolling ask
                // for the same page again.
                if (mRefreshNestedLayout.isAutoLoading()) {
                    mRefreshNestedLayout.onAutoLoadingComplete(true);
                }
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                ToastUtil.showToast(mContext, R.string.get_sales_tag_fail);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // Unlocks the add button.
                hasLoad = true;
                String result = (String) event.obj;
                JSONObject object = JSONObject.parseObject(result);
                // The page is handed to the handler, so the list update runs later from the
                // message queue in handleMessage rather than inside this call.
                Message msg = mHandler.obtainMessage(MSG_LOAD_LIST_SUCCESS);

                if (object != null && object.containsKey("all"))
                    msg.arg1 = object.getBoolean("all") ? 1 : 0;

                if (object != null && !object.isEmpty() && object.containsKey("tagSortVoList")) {
                    msg.obj = JSONArray.parseArray(object.getString("tagSortVoList"), LabelListVo.class);
                } else
                    msg.obj = null;

                msg.sendToTarget();

                // Own labels are read only while mSalesLabelList is null, so later pages do not
                // rebuild them. Entries with salesId 0 are removed and i is stepped back so the
                // entry that moves into slot i is not skipped: for [A(salesId 0), B(salesId 5)], A
                // goes, i returns to 0, and B gets a checkbox. Blank names stay in the list but
                // get no checkbox.
                if (mSalesLabelList == null && object != null && !object.isEmpty() && object.containsKey("tags")) {
                    mSalesLabelList = JSONArray.parseArray(object.getString("tags"), SalesLabel.class);
                    if (mSalesLabelList != null && mSalesLabelList.size() > 0) {
                        for (int i = 0; i < mSalesLabelList.size(); i++) {
                            SalesLabel salesLabel = mSalesLabelList.get(i);
                            if (salesLabel.getName() == null || TextUtils.isEmpty(salesLabel.getName().trim())) {
                            } else {
                                if (salesLabel.getSalesId() == 0)//该标签属于平台预设标签
                                {
                                    mSalesLabelList.remove(salesLabel);
                                    i--;
                                } else {
                                    addSalesLabelItem(salesLabel, 1, 0);
                                }
                            }
                        }
                    } else {
                        mSalesLabelList = new ArrayList<SalesLabel>();
                    }
                }
                // Keeps the list non-null for the ADD_SALES_TAG and REMOVE_SALES_TAG handlers.
                if (mSalesLabelList == null) {
                    mSalesLabelList = new ArrayList<SalesLabel>();
                }
                AnimateUtil.show(mSelfLabelLinearLayout);
                if (mCustomerFlowLayout.getChildCount() > 0) {
                    AnimateUtil.show(mCustomerFlowLayout);
                }
            } else {
                // Any other event type: the server text is shown, the list is cleared when the
                // first page was asked for, and auto-load is turned off.
                String msg = (String) event.obj;
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
                if (mStoreRefreshIndex == 0) {
                    mLableListData.clear();
                }
                mWrapRecyclerAdapter.setAutoLoadUsable(false);
                mWrapRecyclerAdapter.notifyDataSetChanged();
            }
            
        }else if (LabelHttpAction.ADD_CUSTOMER_LABEL.equals(event.actionEnum)){
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {

            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                ToastUtil.showToast(mContext, R.string.add_label_fail);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                // The class of the stored object shows which kind of add this response answers.
                Serializable ser = event.getData().getSerializable("data");
                if (ser instanceof SalesLabel) {
                    SalesLabel sl = (SalesLabel) ser;
                    sl.setAble(true);
                    // The label is built locally; its id is the MD5 of the name, so a label with
                    // the same name always gets the same id, which later id comparisons rely on.
                    CustomerLabel label = new CustomerLabel();
                    label.setId(Md5Encryptor.getMD5(sl.getName()));
                    label.setCount(1);
                    label.setHasTag(1);
                    label.setTagName(sl.getName());
                    // A chip of the name already standing (one the member lacked) is ticked
                    // instead, and no second one is added.
                    boolean isAdd = true;
                    for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
                        CheckedTextView ctvLabel = (CheckedTextView) mCustomerFlowLayout.getChildAt(i).findViewById(R.id.ctv_label);
                        CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
                        if (cl.getTagName().equals(label.getTagName())) {
                            isAdd = false;
                            label = cl;
                            label.setHasTag(1);
                            ctvLabel.setChecked(true);
                            break;
                        }
                    }
                    // New chip and list entry both go to the front, keeping the chips in list
                    // order.
                    if (isAdd) {
                        addCustomerLabelItem(label, 1);
                        mCustomerLabelList.add(0, label);
                    }
                    mLabelEditText.setText("");
                    // Ticks the own checkbox with the same name and sets its 0/1 state to match.
                    for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                        View childAt = mSelfFlowLayout.getChildAt(i);
                        CheckBox ctvLabel = (CheckBox) childAt.findViewById(R.id.ctv_label);
                        SalesLabel salesLabel = (SalesLabel) ctvLabel.getTag();
                        if (salesLabel.getName().equals(label.getTagName())) {
                            ctvLabel.setChecked(true);
                            ctvLabel.setTag(R.id.sales_label_check,1);
                            break;
                        }
                    }
                } else if (ser instanceof CustomerLabel) {
                    // A CustomerLabel add: the chip with the same id gets its count raised by one
                    // and is ticked, then data_type decides the follow-up.
                    CustomerLabel label = (CustomerLabel) ser;
                    label.setAble(true);
                    for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
                        View childAt = mCustomerFlowLayout.getChildAt(i);
                        CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                        CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
                        if (cl.getId().equals(label.getId())) {
                            label.setCount(label.getCount() + 1);
                            label.setHasTag(1);
                            ctvLabel.setText(label.getTagName());
                            ctvLabel.setChecked(true);
                            break;
                        }
                    }
                    int type = event.getData().getInt("data_type", 0);
                    if (type == 1) { // 直接添加了一个新标签
                        // data_type 0 here, so the ADD_SALES_TAG response does not attach the
                        // label a second time.
                        addSalesLabel(label.getTagName(), 0);
                    } else if (type == 2) { // 从系统标签中添加新标签
                        for (int i = 0; i < mPresetFlowLayout.getChildCount(); i++) {
                            View childAt = mPresetFlowLayout.getChildAt(i);
                            CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                            SalesLabel sLabel = (SalesLabel) ctvLabel.getTag();
                            if (sLabel.getName().equals(label.getTagName())) {
                                sLabel.setAble(true);
                                break;
                            }
                        }
                    } else if (type == 3) {// 从我的标签中添加
                        for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                            View childAt = mSelfFlowLayout.getChildAt(i);
                            CheckBox ctvLabel = (CheckBox) childAt.findViewById(R.id.ctv_label);
                            SalesLabel sLabel = (SalesLabel) ctvLabel.getTag();
                            if (sLabel.getName().equals(label.getTagName())) {
                                // No break: every own label with that name is re-enabled.
                                sLabel.setAble(true);
                            }
                        }
                    }
                } else {//平台预设标签
                    // A preset item: it is recorded in mLabelItemList and shown as a checked chip.
                    LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) ser;
                    mLabelEditText.setText("");
                    mLabelItemList.add(labelItemDetailListVo);
                    mPreinstallFlowLayout.setVisibility(View.VISIBLE);
                    addPreinstallLabelItem(labelItemDetailListVo);
                }

                // Sets a shared-preferences flag that the labels changed; reached after every
                // successful add.
                SharedUtil.putBoolean(mContext, "new_label_index", true);// 标签有更新
            }
        }
        
        else if (LabelHttpAction.REMOVE_CUSTOMER_LABEL.equals(event.actionEnum)) {
            // "data" holds a CustomerLabel only for CustomerLabel removals and "data_another" only
            // for preset ones; the label is re-enabled before the outcome is checked, so a failure
            // also frees it for another tap.
            CustomerLabel label = (CustomerLabel) event.getData().getSerializable("data");
            LabelItemDetailListVo labelItemDetailListVo = (LabelItemDetailListVo) event.getData().getSerializable("data_another");
            if (label != null)
                label.setAble(true);
            if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
            } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                ToastUtil.showToast(mContext, R.string.add_customer_tag_fail);
            } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (label != null) {
                    // The chip with the same id and its list entry go, and the layout is hidden
                    // once it is empty.
                    for (int i = 0; i < mCustomerFlowLayout.getChildCount(); i++) {
                        View childAt = mCustomerFlowLayout.getChildAt(i);
                        CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                        CustomerLabel cl = (CustomerLabel) ctvLabel.getTag();
                        if (cl.getId().equals(label.getId())) {
                            mCustomerLabelList.remove(label);
                            mCustomerFlowLayout.removeView(childAt);
                            if (mCustomerFlowLayout.getChildCount() == 0) {
                                mCustomerFlowLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    // No break: every own label with that name is unticked and its state set to 0.
                    for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
                        View childAt = mSelfFlowLayout.getChildAt(i);
                        CheckBox ctvLabel = (CheckBox) childAt.findViewById(R.id.ctv_label);
                        SalesLabel cl = (SalesLabel) ctvLabel.getTag();
                        if (cl.getName().equals(label.getTagName())) {
                            ctvLabel.setChecked(false);
                            ctvLabel.setTag(R.id.sales_label_check,0);
                        }
                    }
                } else { //平台预设标签
                    // Preset removal: the chip is found by id, every list entry with the same name
                    // is dropped (j stepped back so none is skipped), the chip is removed, and the
                    // layout is hidden when empty.
                    for (int i = 0; i < mPreinstallFlowLayout.getChildCount(); i++) {
                        View childAt = mPreinstallFlowLayout.getChildAt(i);
                        CheckedTextView ctvLabel = (CheckedTextView) childAt.findViewById(R.id.ctv_label);
                        LabelItemDetailListVo presetItem = (LabelItemDetailListVo) ctvLabel.getTag();
                        if(presetItem.getId()==labelItemDetailListVo.getId()){
                            for (int j = 0; j <mLabelItemList.size() ; j++) {
                                if(mLabelItemList.get(j).getName().equals(labelItemDetailListVo.getName())){
                                    mLabelItemList.remove(mLabelItemList.get(j));
                                    j--;
                                }
                            }

                            mPreinstallFlowLayout.removeView(childAt);
                            if (mPreinstallFlowLayout.getChildCount() == 0) {
                                mPreinstallFlowLayout.setVisibility(View.GONE);
                            }
                            mWrapRecyclerAdapter.notifyDataSetChanged();
                            // Returns at once, so the shared-preferences flag below is set only
                            // for CustomerLabel removals.
                            return true;
                        }
                    }

                }

                SharedUtil.putBoolean(mContext, "new_label_index", true);// 标签有更新
            }
        }
        return true;
    }

    /**
     * Returns to normal mode: editing areas come back, customer chips only if there are any,
     * delete areas are hidden, and each own checkbox is enabled again. setBounds is needed because
     * setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private void labelManageShow(){
        mLabelEditLinearLayout.setVisibility(View.VISIBLE);
        mLabelPanelLinearLayout.setVisibility(View.VISIBLE);
        if (mCustomerFlowLayout.getChildCount() > 0) {
            mCustomerFlowLayout.setVisibility(View.VISIBLE);
        }
        mRightTextView.setTag(R.id.sales_label_check,1);
        mRightTextView.setText(R.string.label_manage);
        for (int i = 0; i < mSelfFlowLayout.getChildCount(); i++) {
            View vv = mSelfFlowLayout.getChildAt(i);
            LinearLayout ll = (LinearLayout) vv.findViewById(R.id.delete_label);
            ll.setVisibility(View.GONE);
            CheckBox ctvLabel = (CheckBox) vv.findViewById(R.id.ctv_label);
            ctvLabel.setEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.label_check_path_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ctvLabel.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * In manage mode back only leaves that mode; otherwise both edited lists go back to the caller
     * under the keys they arrived with, with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if((Integer) mRightTextView.getTag(R.id.sales_label_check)==0) {
            labelManageShow();
        }else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) mCustomerLabelList);
            bundle.putSerializable("data_another", (Serializable) mLabelItemList);

            intent.putExtras(bundle);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }
}
