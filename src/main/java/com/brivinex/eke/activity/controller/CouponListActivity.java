/*
 * Lists coupons fetched from the server and opens CouponDetailActivity for the tapped one, passing
 * its own "type" mode through. getCouponList posts a request carrying only the token. The matching
 * response, delivered to onReceiveHttpResponseEvent, refills mSalesCouponVoList in place or shows
 * the empty layout. When the detail page answers request 1021 with a position, this page returns
 * that coupon to its own caller and closes, so a type 2 selection travels from the caller to the
 * list, on to the detail page and back. onResume refetches whenever the "send_to_customer" flag
 * equals 10, which the detail page sets after a share.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.dto.BatchMsgInfo;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    private final String tag = CouponListActivity.class.getSimpleName();
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<SalesCouponVo> mSalesCouponVoList;
    private CouponListViewAdapter mCouponListViewAdapter;
    private ListView mListView;
    /**
     * Read from the "type" extra, 0 when absent, and forwarded unchanged to each detail page.
     */
    private int mType = 0;
    private TextView mEmptyTextView;
    private RelativeLayout mEmptyRelativeLayout;
    /**
     * Forwarded to the detail page only in type 3.
     */
    private BatchMsgInfo mMsgInfo;
    /**
     * Adapter row callback; it ignores the coupon passed in and gotoCouponDetail looks the coupon
     * up again by position.
     */
    private CouponListViewAdapter.Callback mCallback = new CouponListViewAdapter.Callback() {
        @Override
        public void couponDetail(int position, SalesCouponVo salesCouponVo) {
            gotoCouponDetail(position);
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initializeData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("type")) {
            mType = bundle.getInt("type", 0);
        }
        if (bundle != null && intent.hasExtra("group_batch_message")) {
            mMsgInfo = (BatchMsgInfo) intent.getSerializableExtra("group_batch_message");
        }
        mSalesCouponVoList = new ArrayList<>();
        mCouponListViewAdapter = new CouponListViewAdapter(this, mSalesCouponVoList);
        mCouponListViewAdapter.setCallback(mCallback);
        // 获取优惠券列表
        getCouponList();

    }

    @Override
    protected void initializeView() {
        mListView = findViewById(R.id.list_view);
        mEmptyRelativeLayout = findViewById(R.id.empty_relative_layout);
        mEmptyTextView = findViewById(R.id.empty_text_view);

    }

    @Override
    protected void updateView() {

        mTitleTextView.setText(getResources().getString(R.string.my_coupon));
        mEmptyTextView.setText("暂无可用优惠券");
        mListView.setAdapter(mCouponListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions outside the loaded list are ignored so that get() in gotoCouponDetail
                // cannot go out of range.
                if (position >= 0 && position < mSalesCouponVoList.size()) {
                    gotoCouponDetail(position);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.updateNewIndex(mContext, mApp.getSalesId(), "new_coupon_index", false, "com.fennonix.guide.minus_my_new_indicator");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mListView is set in initializeView, so the null check skips the reload before the view
        // is bound.
        if (mListView != null) {
            if (SharedUtil.getInt(mContext, "send_to_customer") == 10) {
                getCouponList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }


    /**
     * 获取优惠券列表
     */
    private void getCouponList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", mApp.getToken());
        addHttpRequest(paramsMap, OrderHttpAction.GET_COUPON_LIST);
    }


    @Subscribe(threadMode = ThreadMode.POSTING, sticky = false, priority = 0)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Parsing goes ahead only when the base handler returns false.
        boolean isFailed = super.onReceiveHttpResponseEvent(message);
        if (!isFailed) {
            if (OrderHttpAction.GET_COUPON_LIST.equals(message.actionEnum)) {

                // FAIL and NOT_ZERO responses leave the current list as it is, and only SUCCESS is
                // parsed.
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        String result = (String) message.obj;
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        List<SalesCouponVo> salesCouponVos;
                        // A null or empty body, a missing "salesCouponVoList" key and an empty
                        // array all show the empty layout. In those cases the earlier items stay
                        // in mSalesCouponVoList, hidden.
                        if (jsonObject != null && !jsonObject.isEmpty()) {
                            if (jsonObject.containsKey("salesCouponVoList")) {
                                salesCouponVos = JSONObject.parseArray(jsonObject.getString("salesCouponVoList"), SalesCouponVo.class);
                                if (salesCouponVos == null || salesCouponVos.size() == 0) {
                                    mListView.setVisibility(View.GONE);
                                    mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mEmptyRelativeLayout.setVisibility(View.GONE);
                                    // Items are replaced inside the list the adapter holds, and
                                    // notifyDataSetChanged redraws the rows.
                                    mSalesCouponVoList.clear();
                                    mSalesCouponVoList.addAll(salesCouponVos);
                                    mCouponListViewAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mListView.setVisibility(View.GONE);
                                mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mListView.setVisibility(View.GONE);
                            mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }
        }
        // Returns true for every message, whether or not it was handled here.
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1021:
                if (resultCode == RESULT_OK) {
                    // This is the type 2 answer from the detail page. The position indexes
                    // mSalesCouponVoList, which must still hold the items it held when the detail
                    // page opened.
                    int position = data.getExtras().getInt("select_item");
                    Logger.e(tag, String.valueOf(position));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("select_item", position);
                    // The coupon is returned under "data" together with its position to this
                    // page's own caller.
                    bundle.putSerializable("data", mSalesCouponVoList.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }


    /**
     * 显示发送优惠券确认框
     */
    private void showSendCouponDialog(final SalesCouponVo salesCouponVo) {
        new MaterialDialog.Builder(mContext)
                .content(R.string.send_coupon_content_hint)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(com.tw.ixlaren.R.string.send)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", salesCouponVo);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).show();
    }


    /**
     * Passes the coupon as "data", so the detail page takes its SalesCouponVo path with the share
     * count. A type 2 choice comes back through request 1021.
     */
    public void gotoCouponDetail(int position) {
        Intent intent = new Intent(this, CouponDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", mType);
        // The batch recipients are needed only by the detail page's group send.
        if (mType == 3) {
            bundle.putSerializable("group_batch_message", mMsgInfo);
        }
        bundle.putInt("select_item", position);
        bundle.putSerializable("data", mSalesCouponVoList.get(position));
        intent.putExtras(bundle);
        startActivityForResult(intent, 1021);

    }
}
