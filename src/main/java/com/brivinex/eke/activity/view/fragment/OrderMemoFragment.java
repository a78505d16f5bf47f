/*
 * Memo tab of an order: onCreate reads the order and its id from the arguments, initializeView
 * binds the shared mMemoList to an OrderMemoListAdapter, and updateView refills that list from the
 * order's remarks. Submitting sends ADD_ORDER_MEMO with the trimmed text; on success the box is
 * cleared and GET_ORDER_INFO is requested, and its orderVo goes through refresh to redraw the
 * list. The submit button stays disabled while an add request is pending.
 */
package com.brivinex.eke.activity.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.brivinex.eke.activity.adapter.OrderMemoListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.fennefen.xls.R;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order detail's memo tab: the order's memos, newest as the server lists them, and a box to
 * add one (ADD_ORDER_MEMO); after a memo is added the order is fetched again (GET_ORDER_INFO)
 * and the list redrawn.
 */
public class OrderMemoFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {

    private static final String ORDER_VO = "order_vo";
    private static final String ORDER_ID = "order_id";

    private OrderListVo mOrderListVo;
    private long mOrderId;
    /**
     * The adapter holds this same list object, so updateView clears and refills it in place
     * instead of replacing it; notifyDataSetChanged then redraws.
     */
    private final List<OrderRemarkVo> mMemoList = new ArrayList<>();
    private OrderMemoListAdapter mAdapter;
    private EditText mMemoEditText;
    private Button mSubmitButton;

    /**
     * orderId is a boxed Long passed to putLong, so a null id throws NullPointerException when it
     * is unboxed.
     */
    public static OrderMemoFragment newInstance(OrderListVo orderListVo, Long orderId) {
        OrderMemoFragment fragment = new OrderMemoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_VO, orderListVo);
        args.putLong(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults: a null order, which gives an empty
        // list, and id 0, which a submitted memo would then send as orderId.
        if (getArguments() != null) {
            mOrderListVo = (OrderListVo) getArguments().getSerializable(ORDER_VO);
            mOrderId = getArguments().getLong(ORDER_ID);
        }
    }

    /**
     * Shows the memos of a freshly loaded order.
     */
    public void refresh(OrderListVo orderListVo) {
        // updateView needs the adapter made in initializeView, so before the view exists only the
        // order is stored for a later updateView.
        mOrderListVo = orderListVo;
        if (mAdapter != null) {
            updateView();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_order_memo;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        ListView memoListView = (ListView) mView.findViewById(R.id.memo_list_view);
        mMemoEditText = (EditText) mView.findViewById(R.id.memo_edit_text);
        mSubmitButton = (Button) mView.findViewById(R.id.memo_submit_button);
        mAdapter = new OrderMemoListAdapter(mContext, mMemoList, mImageLoader);
        memoListView.setAdapter(mAdapter);
        mSubmitButton.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        // A null order or a null remark list leaves the list empty instead of failing.
        mMemoList.clear();
        if (mOrderListVo != null && mOrderListVo.getOrderRemarkList() != null) {
            mMemoList.addAll(mOrderListVo.getOrderRemarkList());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.memo_submit_button) {
            // The text is trimmed, so input of only spaces counts as empty and gets the
            // add_order_remark toast with no request.
            String content = mMemoEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, R.string.add_order_remark);
                return;
            }
            // Disabled until the ADD_ORDER_MEMO response arrives, whatever its outcome, so the
            // same memo cannot be sent twice meanwhile.
            mSubmitButton.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("orderId", String.valueOf(mOrderId));
            params.put("remarkContent", content);
            params.put("token", mApp.getToken());
            addHttpRequest(params, OrderHttpAction.ADD_ORDER_MEMO);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // Messages the base class handles are not examined again here.
        if (super.onReceiveHttpResponseEvent(message)) {
            return true;
        }
        if (OrderHttpAction.ADD_ORDER_MEMO.equals(message.actionEnum)) {
            // Re-enabled on success and failure alike; on failure the typed text is kept so it can
            // be sent again.
            mSubmitButton.setEnabled(true);
            if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                mMemoEditText.setText("");
                Map<String, String> params = new HashMap<>();
                params.put("orderId", String.valueOf(mOrderId));
                params.put("token", mApp.getToken());
                // The list is rebuilt from a fresh GET_ORDER_INFO, not by appending the typed text
                // locally, so it shows the remarks as the server stores them.
                addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
            } else {
                Util.showHttpErrorToast(mContext, message, R.string.new_order_remark_fail);
            }
        } else if (OrderHttpAction.GET_ORDER_INFO.equals(message.actionEnum)
                && message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            // A failed GET_ORDER_INFO is ignored and the old list stays; orderVo is read as a
            // string and parsed again into OrderListVo, and an answer without that key changes
            // nothing.
            JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
            if (jsonResult != null && jsonResult.containsKey("orderVo")) {
                refresh(JSONObject.parseObject(jsonResult.getString("orderVo"), OrderListVo.class));
            }
        }
        // Every message that reaches this point returns false, handled here or not.
        return false;
    }
}
