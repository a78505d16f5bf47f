/*
 * A screen for entering lading coupon codes, checking them with the server and returning the
 * chosen coupon numbers to the host activity. A check click turns the input into a comma-separated
 * code string and queues an HTTP request through the base class. The result comes back to the
 * EventBus subscriber, which merges the returned coupons into mDatas and refreshes the list
 * adapter. Confirm joins every listed coupon number into an intent result and finishes the
 * activity. mDatas is the one list shared between the response handler, the adapter and the
 * confirm step.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.LadingCouponAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.LadingCouponListBean;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LadingCouponFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
    private Activity mActivity;
    private EditText et_ladingcoupon_input;
    private TextView tv_ladingcoupon_check;
    private TextView tv_ladingcoupon_cancle;
    private TextView tv_ladingcoupon_confirm;
    /**
     * Handed to the adapter in initializeView; the response handler only changes it in place and
     * then calls notifyDataSetChanged, so the adapter keeps working on this same instance.
     */
    private ArrayList<LadingCouponListBean> mDatas = new ArrayList<>();
    private RecyclerView rl_ladingcoupon_couponlist;
    private LadingCouponAdapter ladingCouponAdapter;
    /**
     * These three fields come from the fragment arguments in onAttach and are read later when
     * requests are built and when responses decide which buttons to show.
     */
    private long mCustomerId;
    private String mMateCodes;
    private boolean canUseCoupon;

    /**
     * The argument keys written here must match the ones onAttach reads back.
     */
    public static LadingCouponFragment newInstance(boolean canUseCoupon, String mateCode, long customerId, long couponId) {
        LadingCouponFragment fragment = new LadingCouponFragment();
        Bundle args = new Bundle();
        args.putBoolean("canUseCoupon", canUseCoupon);
        args.putLong("customerId", customerId);
        args.putLong("coupon_id", couponId);
        args.putString("mateCode", mateCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        mCustomerId = getArguments().getLong("customerId");
        mMateCodes = getArguments().getString("mateCode");
        canUseCoupon = getArguments().getBoolean("canUseCoupon");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ladingcoupon;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        et_ladingcoupon_input = (EditText) findViewById(R.id.et_ladingcoupon_input);
        tv_ladingcoupon_check = (TextView) findViewById(R.id.tv_ladingcoupon_check);
        tv_ladingcoupon_cancle = (TextView) findViewById(R.id.tv_ladingcoupon_cancle);
        tv_ladingcoupon_confirm = (TextView) findViewById(R.id.tv_ladingcoupon_confirm);
        tv_ladingcoupon_confirm.setOnClickListener(this);
        tv_ladingcoupon_cancle.setOnClickListener(this);
        rl_ladingcoupon_couponlist = (RecyclerView) findViewById(R.id.rl_ladingcoupon_couponlist);
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring itself when items change.
        rl_ladingcoupon_couponlist.setHasFixedSize(true);
        rl_ladingcoupon_couponlist.setLayoutManager(new LinearLayoutManager(mActivity));
        ladingCouponAdapter = new LadingCouponAdapter(mActivity, mDatas);
        rl_ladingcoupon_couponlist.setAdapter(ladingCouponAdapter);
        tv_ladingcoupon_check.setOnClickListener(this);
    }

    @Override
    protected void updateView() {

    }
    private void requestAvailableLadingCoupon() {

    }

    /**
     * couponCodes is either one raw code or several codes joined by commas with a trailing comma,
     * as built in onClick.
     */
    private void checkAvailableLadingCoupon(String couponCodes) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("crmCouponCode", couponCodes);
        params.put("mateCode", mMateCodes);
        params.put("customerId", String.valueOf(mCustomerId));
        addHttpRequest(params, OrderHttpAction.CHECK_AVAILABLE_LADINGCOUPON_OF_CUSTOMER);

    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        // The base class gets the event first; only events it did not handle fall through to the
        // action checks below.
        boolean handled = super.onReceiveHttpResponseEvent(event);
        if (!handled) {
            if (OrderHttpAction.GET_AVAILABLE_LADINGCOUPON_OF_CUSTOMER.equals(event.actionEnum)) {
                // FAIL and NOT_ZERO are handled alike here, by showing the response body string as
                // a toast.
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String result = (String) event.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) event.obj;
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (event.obj != null) {
                        String result = (String) event.obj;
                        // The whole success body is parsed as a JSON array of coupons.
                        List<LadingCouponListBean> couponList = JSONArray.parseArray(result, LadingCouponListBean.class);
                        if (couponList.size() > 0) {

                            // Cancel and confirm are shown only when a mate code was passed in and
                            // coupon use is allowed; otherwise the list can be viewed but not
                            // submitted.
                            if (mMateCodes != null && canUseCoupon) {
                                tv_ladingcoupon_cancle.setVisibility(View.VISIBLE);
                                tv_ladingcoupon_confirm.setVisibility(View.VISIBLE);
                            } else {
                                tv_ladingcoupon_cancle.setVisibility(View.GONE);
                                tv_ladingcoupon_confirm.setVisibility(View.GONE);
                            }
                            rl_ladingcoupon_couponlist.setVisibility(View.VISIBLE);
                            // This replaces the list rather than merging, unlike the check
                            // response below.
                            if (mDatas.size() > 0) {
                                mDatas.clear();
                            }
                            mDatas.addAll(couponList);
                            ladingCouponAdapter.notifyDataSetChanged();
                        } else {
                            // An empty result hides the list and both buttons but leaves mDatas
                            // unchanged.
                            tv_ladingcoupon_cancle.setVisibility(View.GONE);
                            tv_ladingcoupon_confirm.setVisibility(View.GONE);
                            rl_ladingcoupon_couponlist.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (OrderHttpAction.CHECK_AVAILABLE_LADINGCOUPON_OF_CUSTOMER.equals(event.actionEnum)) {
                if (event.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String result = (String) event.obj;
                    // Error bodies are first read as JSON so the errmsg field can be shown; if
                    // there is no JSON object or no errmsg, the raw text is shown instead.
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null && jsonObject.getString("errmsg") != null) {
                        Toast.makeText(mContext, jsonObject.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (event.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) event.obj;
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null && jsonObject.getString("errmsg") != null) {
                        Toast.makeText(mContext,jsonObject.getString("errmsg") , Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                    }

                } else if (event.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (event.obj != null) {
                        // The input is cleared only on success, so a failed check leaves the codes
                        // in place for editing.
                        et_ladingcoupon_input.setText("");
                        Toast.makeText(mContext, "CRM提货券校验成功", Toast.LENGTH_SHORT).show();
                        String result = (String) event.obj;
                        // Here the coupons sit under the deliveDenominationInfoList key of a JSON
                        // object, not at the top level as in the other action.
                        List<LadingCouponListBean> couponList=JSONArray.parseArray(JSONObject.parseObject(result).getString("deliveDenominationInfoList"),LadingCouponListBean.class);
                        if (couponList.size() > 0) {
                            if (mMateCodes != null && canUseCoupon) {
                                tv_ladingcoupon_cancle.setVisibility(View.VISIBLE);
                                tv_ladingcoupon_confirm.setVisibility(View.VISIBLE);
                            } else {
                                tv_ladingcoupon_cancle.setVisibility(View.GONE);
                                tv_ladingcoupon_confirm.setVisibility(View.GONE);
                            }
                            rl_ladingcoupon_couponlist.setVisibility(View.VISIBLE);
                            // append only coupons whose number is not already listed
                            for (LadingCouponListBean ladingCouponListBean : couponList) {
                                // For example, with A and B listed and a response of A and C, only
                                // C is appended, giving A, B, C; earlier checked coupons are kept
                                // across checks.
                                boolean alreadyHas = false;
                                for (LadingCouponListBean ladingCouponListBean1 : mDatas) {
                                    if (ladingCouponListBean.getDeliveNo().equals(ladingCouponListBean1.getDeliveNo())) {
                                        alreadyHas = true;
                                        break;
                                    }
                                }
                                if (!alreadyHas) {
                                    mDatas.add(ladingCouponListBean);
                                }
                            }
                            ladingCouponAdapter.notifyDataSetChanged();
                        } else {
                            // As above, an empty check result hides the views without clearing
                            // coupons already collected.
                            tv_ladingcoupon_cancle.setVisibility(View.GONE);
                            tv_ladingcoupon_confirm.setVisibility(View.GONE);
                            rl_ladingcoupon_couponlist.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // Returns true whether or not any branch matched.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ladingcoupon_check:

                // An empty input never reaches the server and only shows a toast.
                if (!et_ladingcoupon_input.getText().toString().isEmpty()) {
                    if (et_ladingcoupon_input.getText().toString().contains("\n")) {
                        String couponCodes = "";
                        // For example, "A\n\nB" splits into A, an empty string and B; the empty
                        // piece is skipped, giving "A,B," with a trailing comma.
                        String[] codes = et_ladingcoupon_input.getText().toString().split("\n");
                        for (int i = 0; i < codes.length; i++) {
                            if (codes[i] != null && !codes[i].isEmpty()) {
                                couponCodes = couponCodes.concat(codes[i] + ",");
                            }
                        }
                        Log.e("edittext内容", couponCodes);
                        checkAvailableLadingCoupon(couponCodes);
                    } else {
                        // A single-line input is sent as typed, with no comma appended.
                        checkAvailableLadingCoupon(et_ladingcoupon_input.getText().toString());
                    }
                } else {
                    Toast.makeText(mContext, "请输入提货券码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_ladingcoupon_cancle:
                // Cancel finishes the activity without calling setResult, so the caller receives
                // the default result.
                Intent intent1 = new Intent();
                intent1.putExtra("isuse_couponcode", false);
                getActivity().finish();
                break;
            case R.id.tv_ladingcoupon_confirm:

                Intent intent = new Intent();
                // The caller reads data_type, isuse_couponcode and couponcodelist from this
                // intent.
                intent.putExtra("data_type", 3);
                intent.putExtra("isuse_couponcode", true);
                String crmDeliveryVoucherList = "";
                // Every coupon in mDatas is sent, whether it came from the first list or from
                // later checks.
                for (LadingCouponListBean ladingCouponListBean : mDatas) {
                    crmDeliveryVoucherList = crmDeliveryVoucherList.concat(ladingCouponListBean.getDeliveNo() + ",");
                }
                // Cuts off the last comma, so "A,B," becomes "A,B".
                intent.putExtra("couponcodelist", crmDeliveryVoucherList.substring(0, crmDeliveryVoucherList.length() - 1));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }
}
