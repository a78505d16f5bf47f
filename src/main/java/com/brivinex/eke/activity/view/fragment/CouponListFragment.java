/*
 * Shows a customer's coupons for a pending order and hands the chosen one back to the hosting
 * activity. onAttach reads the shopping list JSON, payment, customer id and preselected coupon id
 * from the arguments that newInstance stores. updateView then builds the adapter over mCouponList,
 * wires both selection paths and sends the coupon request. The HTTP response comes back through
 * the event bus, where available coupons are appended ahead of unavailable ones, and the adapter
 * is told how many available ones lead the list. Choosing or clearing a coupon sets RESULT_OK and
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
import com.brivinex.eke.activity.adapter.CustomerCouponAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponListFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> {

    private static final String ARG_COUPON_TYPE = "type";
    private ListView mDiscountListView;
    private CustomerCouponAdapter mCouponAdapter;
    /**
     * Passed to the adapter's constructor; the response handler appends to this list and then
     * calls notifyDataSetChanged rather than building a new adapter.
     */
    private List<CouponModel> mCouponList = new ArrayList<>();
    private String mShoppingListJson;
    private String mPayment;
    private long mCustomerId;
    /**
     * A value of -1 means no coupon is selected, and the click handler writes -1 back to clear a
     * selection; onAttach overwrites this from the coupon_id argument.
     */
    private long mSelectId = -1;
    private LinearLayout mEmptyTv;

    /**
     * The argument keys written here must match the keys read back in onAttach, which assumes the
     * arguments exist and so relies on the fragment being created through this method.
     */
    public static CouponListFragment newInstance(String shoppingListJson, String payment, long customerId, long coupon_id) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString("shoppingListJson", shoppingListJson);
        args.putString("payment", payment);
        args.putLong("customerId", customerId);
        args.putLong("coupon_id", coupon_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mDiscountListView = (ListView) mView.findViewById(R.id.discount_list_view);
        mEmptyTv = (LinearLayout) mView.findViewById(R.id.empty_discount_layout);
        // The empty layout is shown whenever the list has no rows, which includes the time before
        // the response arrives.
        mDiscountListView.setEmptyView(mEmptyTv);
    }

    @Override
    protected void updateView() {
        mCouponAdapter = new CustomerCouponAdapter(getActivity(), mCouponList, 5);
        // The selection is set before the adapter is attached, so the preselected coupon is known
        // on the first draw.
        mCouponAdapter.setSelectId(mSelectId);
        mDiscountListView.setAdapter(mCouponAdapter);
        mCouponAdapter.setCallback(new CustomerCouponAdapter.Callback() {
            @Override
            public void couponSelect(CouponModel Model) {
                // A null model means the user chose no coupon, so the activity returns RESULT_OK
                // with no intent; otherwise the coupon goes back under "data" with data_type 1.
                if(Model== null){   //没有选中的优惠券，不带数据返回
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("data", Model);
                    intent.putExtra("data_type", 1);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        mDiscountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0 && position < mCouponList.size()) {
                    // Available coupons sit before unavailable ones, so a smaller index means the
                    // coupon is usable; with 2 available and 3 unavailable, positions 0 and 1 can
                    // be chosen and positions 2 to 4 only show the toast.
                    if (position < mCouponAdapter.getAvailableListSize()) {  //可以使用的优惠券
                        CouponModel couponModel = mCouponAdapter.getItem(position);
                        // Tapping the coupon that is already selected clears the selection and
                        // returns without data, the same result as the adapter callback's null
                        // case.
                        if(mCouponAdapter.getSelectId() == couponModel.getCustomerCouponId()){  //点击已选的，则不选
                            mCouponAdapter.setSelectId(-1);
                            couponModel.setChecked(false);
                            mCouponAdapter.notifyDataSetChanged();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            mCouponAdapter.setSelectId(couponModel.getCustomerCouponId());
                            Intent intent = new Intent();
                            intent.putExtra("data", couponModel);
                            intent.putExtra("data_type", 1);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                    } else { //不可以使用的优惠券
                        ToastUtil.showToast(mContext, "该优惠券不符合条件，不能使用");
                    }
                }
            }
        });
        // The request goes out only after mCouponAdapter has been assigned, because the response
        // handler calls methods on it.
        requestAvailableCouponOfCustomerBySku();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mShoppingListJson = getArguments().getString("shoppingListJson");
        mPayment = getArguments().getString("payment");
        mCustomerId = getArguments().getLong("customerId");
        mSelectId = getArguments().getLong("coupon_id");
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage evt) {
        // The base class reports whether the event is invalid, and only valid events are handled
        // here; every path through this method returns true.
        boolean isInvalid = super.onReceiveHttpResponseEvent(evt);
        if (!isInvalid) {
            if (OrderHttpAction.GET_AVAILABLE_COUPON_OF_CUSTOMER_BY_SKU.equals(evt.actionEnum)) {
                // Both FAIL and NOT_ZERO carry a message string in obj, which is shown as a toast.
                if (evt.eventType == EventStatusEnum.FAIL.ordinal()) {
                    String str = (String) evt.obj;
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                } else if (evt.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String str = (String) evt.obj;
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                } else if (evt.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (evt.obj == null) {

                    } else {
                        String str = (String) evt.obj;
                        JSONObject jsonObject = JSON.parseObject(str);
                        // A response that does not parse to an object, or has no availableList
                        // key, leaves the list unchanged.
                        if (jsonObject == null || !jsonObject.containsKey("availableList")) {
                            return true;
                        }
                        String availableList = jsonObject.getString("availableList");
                        String unavailableList = jsonObject.getString("unavailableList");

                        // Either array may come back null, so each one is added only when present.
                        List<CouponModel> availableListArray = JSONArray.parseArray(jsonObject.getString("availableList"), CouponModel.class);
                        List<CouponModel> unAvailableListArray = JSONArray.parseArray(jsonObject.getString("unavailableList"), CouponModel.class);
                        if (availableListArray != null) {
                            mCouponList.addAll(availableListArray);
                        }
                        if (unAvailableListArray != null) {
                            mCouponList.addAll(unAvailableListArray);
                        }
                        // This count marks where the usable coupons end; for example, 2 available
                        // plus 3 unavailable gives 5 rows with a boundary of 2.
                        int availableNum = (availableListArray == null) ? 0 : availableListArray.size();
                        mCouponAdapter.setAvailableListSize(availableNum);
                        mCouponAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
        return true;
    }

    /**
     * Sends the session token, order details and customer id as string parameters; the reply is
     * delivered to onReceiveHttpResponseEvent under the same action.
     */
    private void requestAvailableCouponOfCustomerBySku() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", mShoppingListJson);
        params.put("payment", mPayment);
        params.put("customerId", String.valueOf(mCustomerId));
        addHttpRequest(params, OrderHttpAction.GET_AVAILABLE_COUPON_OF_CUSTOMER_BY_SKU);
    }
}
