/*
 * Shows the discounts a sale can use and returns the one the user picks to the hosting activity.
 * newInstance packs the shopping list JSON, payment and preselected discount id into arguments,
 * which onAttach reads back. updateView takes the store and supplier ids from the cached sales
 * record, binds the list to an adapter over mDiscountPromotionList and sends the discount request.
 * The HTTP response handler appends the parsed discounts to that same list and refreshes the
 * adapter. A row tap or the select button writes the result and finishes the activity.
 */
package com.brivinex.eke.activity.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.DiscountPromotionVo;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaleDiscountFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {
    private LinearLayout mEmptyTv;
    private ListView mDiscountListView;
    private QuickAdapter<DiscountPromotionVo> mDiscountAdapter;
    private List<DiscountPromotionVo> mDiscountPromotionList = new ArrayList<>();
    private String mShoppingListJson;
    private String mPayment;
    /**
     * Stays 0, like mSupplierId, when no sales record with store data is cached, and is then sent
     * as "0".
     */
    private int mStoreId;
    private long mSupplierId;
    /**
     * -1 means nothing is selected. Each row's id is compared with this value both to pick its
     * label and to decide what its button does.
     */
    private long mSelectId = -1L;
    private Resources mResources;

    public static SaleDiscountFragment newInstance(String shoppingListJson, String payment, long discountPromotionId) {
        SaleDiscountFragment fragment = new SaleDiscountFragment();
        Bundle args = new Bundle();
        args.putString("shoppingListJson", shoppingListJson);
        args.putString("payment", payment);
        args.putLong("discountPromotionId", discountPromotionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These three keys are set only by newInstance. Reading them here means they are ready
        // before updateView builds the request.
        mShoppingListJson = getArguments().getString("shoppingListJson");
        mPayment = getArguments().getString("payment");
        mSelectId = getArguments().getLong("discountPromotionId");
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sale_discount;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mDiscountListView = (ListView) mView.findViewById(R.id.discount_list_view);
        mEmptyTv = (LinearLayout) mView.findViewById(R.id.empty_discount_layout);
        // The ListView shows this layout whenever the adapter is empty, so it stays visible until
        // a successful response adds items.
        mDiscountListView.setEmptyView(mEmptyTv);
    }

    @Override
    protected void updateView() {
        SalesBean salesBean = Util.getSalesBean(mContext);
        if (salesBean != null && salesBean.getStoreSales() != null) {
            StoreSales storeSalesLinkDO = salesBean.getStoreSales();
            mStoreId = storeSalesLinkDO.getStoreId();
            mSupplierId = salesBean.getStoreSales().getSupplierId();
        }
        mResources = mContext.getResources();
        // The adapter wraps the same list object the response handler appends to, so appending and
        // then calling notifyDataSetChanged is enough to redraw.
        mDiscountAdapter = new QuickAdapter<DiscountPromotionVo>(mContext, R.layout.discount_item, mDiscountPromotionList) {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, DiscountPromotionVo item) {
                helper.setText(R.id.coupon_desc_text_view, item.getPromotionName());
                String money = Util.getMoneyStr(item.getDiscountPrice());
                helper.setText(R.id.coupon_price_text_view, money);
                String startData = TimeUtil.formatYmdPoint(item.getStartTime());
                String endData = TimeUtil.formatYmdPoint(item.getEndTime());
                // The discount_date string receives the start and end dates as two format
                // arguments, in that order.
                helper.setText(R.id.coupon_date_text_view, String.format(mResources.getString(R.string.discount_date), startData, endData));
                // The currently selected discount shows a cancel label, and every other row shows
                // the select hint.
                if (mSelectId == item.getId()) {
                    helper.setText(R.id.coupon_select_text_view, com.tw.ixlaren.R.string.cancel);
                } else {
                    helper.setText(R.id.coupon_select_text_view, R.string.select_hint);
                }
                helper.setOnClickListener(R.id.coupon_select_text_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected row clears the selection and finishes with
                        // RESULT_OK but no intent, so the caller receives a null data intent. Any
                        // other row is returned as the new choice.
                        if (mSelectId == item.getId()) {
                            mSelectId = -1;
                            mDiscountAdapter.notifyDataSetChanged();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            mSelectId = item.getId();
                            mDiscountAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.putExtra("data", item);
                            // data_type 0 goes with every result this fragment returns, on both
                            // the button path and the row-tap path.
                            intent.putExtra("data_type", 0);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                });
            }
        };
        mDiscountListView.setAdapter(mDiscountAdapter);
        mDiscountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the list return nothing and leave the activity open.
                if (position >= 0 && position < mDiscountPromotionList.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", mDiscountPromotionList.get(position));
                    intent.putExtra("data_type", 0);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        // The request is sent only after the adapter exists, because the response handler calls
        // notifyDataSetChanged on it.
        requestDiscountPromotionBySale();
    }

    private void requestDiscountPromotionBySale() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", mShoppingListJson);
        params.put("payment", mPayment);
        params.put("storeId", String.valueOf(mStoreId));
        params.put("supplierId", String.valueOf(mSupplierId));
        addHttpRequest(params, OrderHttpAction.COUNT_DISCOUNT_PROMOTION_BY_SALE);
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage responseEventMessage) {
        // The base class gets the message first; only messages it leaves unhandled are checked
        // against this fragment's action.
        boolean isHandled = super.onReceiveHttpResponseEvent(responseEventMessage);
        if (!isHandled) {
            if (OrderHttpAction.COUNT_DISCOUNT_PROMOTION_BY_SALE.equals(responseEventMessage.actionEnum)) {
                // FAIL and NOT_ZERO are treated the same way: the payload is cast to String and
                // shown as a short toast.
                if (responseEventMessage.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String responseMessage = (String) responseEventMessage.obj;
                    Toast.makeText(mContext, responseMessage, Toast.LENGTH_SHORT).show();
                } else if (responseEventMessage.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String responseMessage = (String) responseEventMessage.obj;
                    Toast.makeText(mContext, responseMessage, Toast.LENGTH_SHORT).show();
                } else if (responseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (responseEventMessage.obj != null) {
                        String responseJson = (String) responseEventMessage.obj;
                        JSONObject jsonObject = JSON.parseObject(responseJson);
                        // If the body parses to null or lacks the list key, nothing changes and
                        // the empty view stays.
                        if (jsonObject != null && jsonObject.containsKey("discountPromotionVoList")) {
                            List<DiscountPromotionVo> list = JSONArray.parseArray(jsonObject.getString("discountPromotionVoList"), DiscountPromotionVo.class);
                            if (list != null) {
                                mDiscountPromotionList.addAll(list);
                            }
                            mDiscountAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        // Returns true for every message, including those the base class or other actions
        // produced.
        return true;
    }
}
