/*
 * Screen for creating a label group: the user types a name, fills a grid with customers picked on
 * another screen, then confirms to send two chained HTTP requests. mNowCustomerList feeds the grid
 * adapter and ends with a placeholder entry whose relateId is -100, so the last grid cell opens
 * the customer picker. The code strips the placeholder and re-appends it whenever the list is
 * rebuilt. mNewCustomerIdList holds the ids that will be bound to the label, and both the confirm
 * check and the back-press check read it. Confirming first creates the label; only a success
 * response to that request sends the binding request, whose response closes the screen.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CustomerLabelGroupCreateAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.LabelHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.SerializableLongSparseArray;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建标签组
 */
public class CustomerLabelGroupCreateActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * 标签名称
     */
    private EditText mLabelEditText;
    /**
     * 标签名称字数
     */
    private TextView mLabelCountTextView;

    /**
     * Shows mNowCustomerList through the adapter, so its last cell is the placeholder added by
     * addTailTag.
     */
    private GridView mGridView;
    /**
     * 已添加的联系人
     */
    private List<CustomerBean> mNowCustomerList = new ArrayList<>();
    /**
     * 最新添加的联系人
     */
    private List<Long> mNewCustomerIdList = new ArrayList<>();
    /**
     * 适配器
     */
    private CustomerLabelGroupCreateAdapter mCustomerLabelGroupCreateAdapter;

    /**
     * Set to null after every dismiss, so code that shows it must be ready to build it again.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Captured on confirm so bindCustomersToTag sends the same name as the create request, even if
     * the text field changes while the first request is pending.
     */
    private String mLabelName;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_create_label;
    }

    @Override
    protected void initializeData() {
        addTailTag();
        mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
    }

    /**
     * 添加尾部标志类
     */
    private void addTailTag() {
        // 设置隐藏标志（根据relateId）
        CustomerBean customerBean = new CustomerBean();
        CustomerVo customerVo = new CustomerVo();
        // The -100 marker is what the grid click handler checks to leave this entry out of the ids
        // passed to the picker.
        customerVo.setRelateId(-100);
        customerBean.setCustomerVo(customerVo);
        mNowCustomerList.add(customerBean);
    }

    @Override
    protected void initializeView() {
        mLabelEditText = (EditText) findViewById(R.id.label_name_edit_text);
        mLabelCountTextView = (TextView) findViewById(R.id.edit_text_count_text_view);
        mGridView = (GridView) findViewById(R.id.customer_grid_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.new_label_group);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setOnClickListener(this);

        mLabelCountTextView.setText(String.format(getResources().getString(R.string.tag_count), 0));
        mLabelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts up to 16 characters; past that the counter resets to 0. For example, 10
                // characters shows 10, and 17 characters shows 0.
                if ((16 - s.length()) >= 0) {
                    mLabelCountTextView.setText(String.format(getResources().getString(R.string.tag_count), s.length()));
                } else {
                    mLabelCountTextView.setText(String.format(getResources().getString(R.string.tag_count), 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final int size = mNowCustomerList.size();
                // addTailTag keeps the placeholder last after each rebuild, so position size-1 is
                // the add cell and every other position is a real customer.
                if (position == (size - 1)) {
                    // 尾部(添加)
                    Intent intent = new Intent(mContext, SelectSendCustomerActivity.class);
                    intent.putExtra("type", 1001);
                    SerializableLongSparseArray<CustomerBean> fixedIds = new SerializableLongSparseArray<>();
                    // Collects the current customers keyed by id for the picker and skips only the
                    // -100 placeholder; an entry with a null relateId counts as a real customer.
                    for (int i = 0; i < mNowCustomerList.size(); i++) {
                        // 跳过最后一个标志类
                        if ((mNowCustomerList.get(i).getCustomerVo().getRelateId() == null) ||
                                mNowCustomerList.get(i).getCustomerVo().getRelateId() != -100)
                            fixedIds.put(mNowCustomerList.get(i).getId(), mNowCustomerList.get(i));
                    }
                    intent.putExtra("fixed_id", fixedIds);
                    // The result comes back in onActivityResult under the same request code 12237.
                    startActivityForResult(intent, 12237);
                } else {
                    //通过获得到的position进行判断跳转到联系人详情界面
                    long customerId = mNowCustomerList.get(position).getId();
                    Intent intent = new Intent(CustomerLabelGroupCreateActivity.this, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    startActivity(intent);
                }
            }
        });
        mCustomerLabelGroupCreateAdapter = new CustomerLabelGroupCreateAdapter(mContext, mNowCustomerList);
        mCustomerLabelGroupCreateAdapter.setOnItemClickListener(mOnItemClickListener);
        mGridView.setAdapter(mCustomerLabelGroupCreateAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12237:
                    // Order matters here. The placeholder is removed first so the picked customers
                    // are appended before it, then the id list is rebuilt from the whole list, and
                    // the placeholder is re-added last so it never enters the id list. For
                    // example, [A, tail] plus picked [B, C] gives [A, B, C, tail] with ids [A, B,
                    // C].
                    List<CustomerBean> customerBeanList = (List<CustomerBean>) data.getExtras().getSerializable("data");
                    // 删除最后一个标志
                    mNowCustomerList.remove(mNowCustomerList.size() - 1);
                    mNowCustomerList.addAll(customerBeanList);
                    mNewCustomerIdList.clear();
                    for (int i = 0; i < mNowCustomerList.size(); i++) {
                        mNewCustomerIdList.add(mNowCustomerList.get(i).getId());
                    }
                    addTailTag();
                    mCustomerLabelGroupCreateAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.right_image_view:
                String label = mLabelEditText.getText().toString().trim();
                if (TextUtils.isEmpty(label)) {
                    ToastUtil.showToast(mContext, getString(R.string.label_empty_prompt));
                    return;
                }
                // Checks the id list rather than the grid, because the grid list is never empty
                // while it holds the placeholder.
                if (mNewCustomerIdList.size() == 0) {
                    ToastUtil.showToast(mContext, R.string.please_add_customer);
                    return;
                }
                // Stored for the second request, which reads the field instead of taking a
                // parameter.
                mLabelName = label;
                addSalesTag(label);
                break;
        }
    }

    /**
     * 新建标签分组请求数据
     */
    private void addSalesTag(String label) {
        // The dialog is null here if an earlier response or onStop dismissed it.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading).progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", label);
        // The response arrives in onReceiveHttpResponseEvent, which sends the binding request only
        // after this one succeeds.
        addHttpRequest(params, LabelHttpAction.ADD_SALES_TAG);
    }

    /**
     * 为标签绑定联系人
     */
    private void bindCustomersToTag() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("name", mLabelName);
        // Sends the ids as a JSON array, for example [12,34] for two customers.
        params.put("json", JSONObject.toJSONString(mNewCustomerIdList));
        addHttpRequest(params, LabelHttpAction.ADD_CUSTOMERS_TO_LABEL);
    }

    @Override
    @Subscribe(sticky = false, priority = 0, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Handles the message only when the base class has not already consumed it.
        if (!super.onReceiveHttpResponseEvent(message)) {
            if (LabelHttpAction.ADD_SALES_TAG.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    ToastUtil.showToast(mContext, R.string.add_label_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    ToastUtil.showToast(mContext, R.string.add_label_fail);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // The progress dialog stays visible across both requests; it is dismissed only
                    // when the second response arrives.
                    bindCustomersToTag();
                }
            } else if (LabelHttpAction.ADD_CUSTOMERS_TO_LABEL.equals(message.actionEnum)) {
                // Dismissed before branching, for every response to the binding action.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // The label already exists by this point, so a failed binding still returns
                // RESULT_OK to the caller and closes the screen after the toast.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.bind_customer_to_tag_fail);
                    setResult(RESULT_OK);
                    finish();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.bind_customer_to_tag_fail);
                    setResult(RESULT_OK);
                    finish();
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // This flag is written only when both the create and the bind requests
                    // succeed.
                    SharedUtil.putBoolean(mContext, "new_label_index", true);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        // Returns true whether or not this activity recognised the action.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set to null so that addSalesTag builds a fresh dialog if the user confirms after
        // returning.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Handles delete taps from the adapter and keeps the grid list and the id list in step.
     */
    private CustomerLabelGroupCreateAdapter.OnItemClickListener mOnItemClickListener = new CustomerLabelGroupCreateAdapter.OnItemClickListener() {
        @Override
        public void onDeleteClick(int position) {
            CustomerBean customerBean = mNowCustomerList.get(position);
            for (int i = mNewCustomerIdList.size() - 1; i >= 0; i--) {
                // Compares longValue because != on two Long objects compares references, not
                // values. The scan runs from the end and removes only one matching id; a null id
                // on either side is never matched.
                if (mNewCustomerIdList.get(i) != null && customerBean.getId() != null && (mNewCustomerIdList.get(i).longValue() == customerBean.getId().longValue())) {
                    mNewCustomerIdList.remove(i);
                    break;
                }
            }
            // Removed only after the id lookup, because that lookup reads the bean at this
            // position.
            mNowCustomerList.remove(position);
            mCustomerLabelGroupCreateAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        hidenSoftInput();
        // Leaves without a prompt only when the trimmed name is blank and no customer ids are
        // held.
        if (TextUtils.isEmpty(mLabelEditText.getText().toString().trim()) && mNewCustomerIdList.size() <= 0) {
            finish();
        } else {
            // The dialog cannot be cancelled by tapping outside it, and only the positive button
            // finishes the activity.
            MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                    .backgroundColor(Color.WHITE)
                    .content(R.string.is_quit_edit)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback() {

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }

                    })
                    .build();
            dialog.show();
        }
    }
}
