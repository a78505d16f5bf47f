/*
 * Lists the coupons available to one sale and returns the one the user picks to the calling
 * activity. The shopping list JSON, payment and sale id come in through the fragment arguments and
 * are read in onAttach. Once the view is updated they are sent as a request. The success
 * response's "availableList" is parsed into the list the adapter displays. Picking a coupon,
 * through either the adapter callback or a row tap, sets an OK result holding the coupon and
 * finishes the activity.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.SalesCouponAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售优惠卷列表
 */

public class SalesCouponListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private ListView mDiscountListView;
    private LinearLayout mEmptyTv;

    private SalesCouponAdapter mSalesCouponAdapter;
    private List<SalesCouponVo> mSalesCouponVoList = new ArrayList<>();

    private String mShoppingListJson;
    private String mPayment;
    private long mSaleId;


    /**
     * The bundle keys must match those read in onAttach. The sale id is stored under "salesId",
     * not "saleId".
     */
    public static SalesCouponListFragment newInstance(String shoppingListJson, String payment, long saleId) {
        SalesCouponListFragment fragment = new SalesCouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shoppingListJson", shoppingListJson);
        bundle.putString("payment", payment);
        bundle.putLong("salesId", saleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These reads require the arguments bundle set by newInstance. They run before the view
        // exists, so the values are ready when the request is built.
        mShoppingListJson = this.getArguments().getString("shoppingListJson");
        mPayment = this.getArguments().getString("payment");
        mSaleId = this.getArguments().getLong("salesId");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initializeView(LayoutInflater layoutInflater) {
        mDiscountListView = (ListView) mView.findViewById(R.id.discount_list_view);
        mEmptyTv = (LinearLayout) mView.findViewById(R.id.empty_discount_layout);
        // The empty layout is shown whenever the adapter has zero rows, which includes the time
        // before the response arrives.
        mDiscountListView.setEmptyView(mEmptyTv);
    }

    @Override
    protected void updateView() {
        // The adapter wraps the same list instance that the response handler appends to, so
        // notifyDataSetChanged alone is enough to show new coupons.
        mSalesCouponAdapter = new SalesCouponAdapter(getActivity(), mSalesCouponVoList, 5);
        mDiscountListView.setAdapter(mSalesCouponAdapter);


        // The adapter callback and the row click build the same result: the coupon under "data"
        // and 2 under "data_type".
        mSalesCouponAdapter.setCallback(new SalesCouponAdapter.Callback() {
            @Override
            public void couponSelect(SalesCouponVo salesCouponVo) {
                Intent intent = new Intent();
                intent.putExtra("data", salesCouponVo);
				intent.putExtra("data_type", 2);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        });
        mDiscountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the current list are ignored, so get(position) cannot go out
                // of range.
                if (position < 0 || position >= mSalesCouponVoList.size()) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("data", mSalesCouponVoList.get(position));
                intent.putExtra("data_type", 2);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        });


        // The request is sent only after the adapter is attached, so the response always has an
        // adapter to notify.
        requestAvailableCouponOfSaleBySku();
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The base class gets the first chance at the event. This fragment acts only when the base
        // did not handle it and the action is the available-coupon request.
        boolean handle = super.onReceiveHttpResponseEvent(eventMessage);
        if (!handle && OrderHttpAction.GET_AVAILABLE_COUPON_OF_SALES_BY_SKU.equals(eventMessage.actionEnum)) {

            // FAIL and NOT_ZERO are handled the same way: obj is taken as a message string and
            // shown in a toast.
            if (eventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                String data = (String) eventMessage.obj;
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();

            } else if (eventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String data = (String) eventMessage.obj;
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
            } else if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                if (eventMessage.obj != null) {
                    String data = (String) eventMessage.obj;
                    JSONObject json = JSON.parseObject(data);
                    // A success body without "availableList" leaves the list unchanged. For
                    // example, {"availableList":[a,b]} adds two coupons.
                    if (json != null && json.containsKey("availableList")) {
                        String availableListStr = json.getString("availableList");
                        List<SalesCouponVo> list = JSONArray.parseArray(availableListStr, SalesCouponVo.class);
                        // Rows are appended to whatever the list already holds rather than
                        // replacing it.
                        mSalesCouponVoList.addAll(list);
                        mSalesCouponAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // Every event reports as handled, whatever its action or status.
        return true;
    }
    /**
     * The sale id is sent as its decimal string, so 42 becomes "42". The reply comes back through
     * onReceiveHttpResponseEvent.
     */
    private void requestAvailableCouponOfSaleBySku() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", mShoppingListJson);
        params.put("payment", mPayment);
        params.put("salesId", String.valueOf(mSaleId));
        addHttpRequest(params, OrderHttpAction.GET_AVAILABLE_COUPON_OF_SALES_BY_SKU);

    }
}
