/*
 * Shows the delivery tracking entries for one order, which is passed in the intent. When an order
 * is present, it sends one QUERY_EXPRESS_INFO request and shows a progress dialog. The JSON array
 * that comes back through the event-bus handler is parsed and added to the list behind the
 * RecyclerView. Tapping a number in a list entry opens a popup at that text's screen position. The
 * popup's copy and dial buttons both act on currentNumber, which popAddMenu stores before the
 * popup is shown.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ExpressListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.ExpressAddressBean;
import com.brivinex.eke.activity.view.widget.NoLineClickableSpan;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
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
 * 物流信息
 */
public class ExpressStatusActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {
    private static final String TAG = ExpressStatusActivity.class.getSimpleName();
    private MaterialDialog mProgressDialog;
    private RecyclerView express_list_rl;
    private ExpressListAdapter expressListAdapter;
    private PopupWindow mPopupWindow;//pop菜单
    private CustomerOrder mCustomerOrder;
    private List<com.brivinex.eke.activity.model.vo.CustomerOrderPayVo> mCustomerOrderPayList;
    /**
     * The adapter is given this same list object, so responses are appended here with addAll
     * rather than by swapping in a new list.
     */
    private ArrayList<ExpressAddressBean> mExpressStatusList = new ArrayList<>();// 物流列表数据

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_express_status;
    }

    @Override
    protected void initializeData() {
        // Without a "data" extra the activity finishes and mCustomerOrder stays null, so onCreate
        // skips the request; "pay_type_info" is read only when "data" exists.
        if (getIntent().hasExtra("data")) {
            mCustomerOrder = (CustomerOrder) getIntent().getSerializableExtra("data");
            if (getIntent().hasExtra("pay_type_info")) {
                mCustomerOrderPayList = (List<com.brivinex.eke.activity.model.vo.CustomerOrderPayVo>) getIntent().getSerializableExtra("pay_type_info");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initializeView() {
        express_list_rl = (RecyclerView) findViewById(R.id.express_list_rl);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getResources().getString(R.string.orders_express_status));
        express_list_rl.setLayoutManager(new LinearLayoutManager(this));
        express_list_rl.setHasFixedSize(true);
        expressListAdapter = new ExpressListAdapter(mExpressStatusList, this);
        // Clicks on a number inside a list item come back here with the tapped view and its number
        // text.
        expressListAdapter.setOnSpanListener(new ExpressListAdapter.OnClickableSpanListener() {
            @Override
            public void onSpanListener(View v, String number) {
                popAddMenu(v, number);
            }
        });
        express_list_rl.setAdapter(expressListAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request reads mCustomerOrder.getId(), so it must not run when no order was supplied.
        if (mCustomerOrder == null) {
            return;
        }
        getExpressStatusInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.copy_text_view:
                // The copy and dial views exist only in the popup, so popAddMenu has already
                // created mPopupWindow and set currentNumber before either click can arrive.
                mPopupWindow.dismiss();
                Util.copyLink(mContext, currentNumber);
                break;
            case R.id.dial_text_view:
                mPopupWindow.dismiss();
                // ACTION_VIEW with a "tel:" URI opens the dialer with the number filled in; it
                // does not place the call itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + currentNumber));
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                startActivity(intent);
                break;
        }
    }

    //请求物流信息
    private void getExpressStatusInfo() {
        // The dialog is set to null whenever it is dismissed, so a fresh one is built for each
        // request after a response or after onStop.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        // The result does not come back from this call; it arrives as an event in
        // onReceiveHttpResponseEvent, keyed by the same action.
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mCustomerOrder.getId()));
        addHttpRequest(params, OrderHttpAction.QUERY_EXPRESS_INFO);
    }

    /**
     * Written by popAddMenu and read by onClick, so copy and dial always use the number tapped
     * most recently.
     */
    private String currentNumber;//当前服务热线

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base handler goes first, and this class acts only when it returns false; the method
        // returns true in every case.
        boolean defaultProcesser = super.onReceiveHttpResponseEvent(message);
        if (!defaultProcesser) {
            if (OrderHttpAction.QUERY_EXPRESS_INFO.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {//请求成功

                    String result = (String) message.obj;
                    List<ExpressAddressBean> databean = null;
                    try {
                        // If parsing throws, the raw result is shown and databean stays null, so
                        // the else branch below is taken as well.
                        databean = JSONArray.parseArray(result, ExpressAddressBean.class);
                    } catch (Exception e) {
                        ToastUtil.showToast(this, result);
                    }
                    // A null or empty list shows the raw response text as the message; a non-empty
                    // list is appended to the entries already shown.
                    if (databean != null && databean.size() != 0) {
                        mExpressStatusList.addAll(databean);
                        expressListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(this, result);
                    }

                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    private NoLineClickableSpan.OnClickableSpanListener mOnClickableSpanListener = new NoLineClickableSpan.OnClickableSpanListener() {
        @Override
        public void onClick(View v, String number) {
            popAddMenu(v, number);
        }
    };

    private void popAddMenu(View v, String number) {
        currentNumber = number;
        final TextView mTextView = (TextView) v;
        Rect bounds = new Rect();
        TextPaint textPaint = mTextView.getPaint();
        // The popup is lifted by the height of the number's glyph bounds above the view's top
        // edge: a view at screen (40, 300) with text 20 px high gives a popup at (40, 280).
        textPaint.getTextBounds(number, 0, number.length(), bounds);
        int textHeight = bounds.height();
        final int[] location = new int[2];
        mTextView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] - textHeight;
        View popView = getLayoutInflater().inflate(R.layout.context_menu_express_span, null);
        popView.findViewById(R.id.copy_text_view).setOnClickListener(this);
        popView.findViewById(R.id.dial_text_view).setOnClickListener(this);
        // A new PopupWindow is created on each tap and replaces the reference used by onClick; the
        // final true makes it focusable.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable, even one with no bitmap, lets setOutsideTouchable dismiss
        // the popup on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // With NO_GRAVITY, x and y are absolute offsets within the window, matching the screen
        // coordinates computed above.
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible activity; a response that
        // arrives later finds it null and skips the dismiss.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
