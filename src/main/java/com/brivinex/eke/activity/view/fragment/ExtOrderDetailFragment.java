/*
 * Shows the details of one external order. The fragment gets an ExternalOrderListVo from its
 * arguments in onAttach, or later through refresh. updateView then copies the order's customer,
 * items, status, delivery, payment, totals and remark into the view fields that initializeView
 * looked up from mView. updateView reads those fields directly, so it must run only after
 * initializeView has bound them. Tapping the avatar opens the customer screen using the separately
 * supplied CustomerBean. Tapping an item opens the goods detail screen, and tapping the receiver
 * phone asks for confirmation before opening the dialer.
 */
package com.brivinex.eke.activity.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivinex.eke.activity.adapter.ExtOrderDetailListAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.goods.GoodsDetailFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.ExtOrderItemVo;
import com.brivinex.eke.activity.model.vo.ExternalOrder;
import com.brivinex.eke.activity.model.vo.ExternalOrderListVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennefen.xls.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks itself through OnClickListener; onClick reacts only to the avatar id, which
 * updateView also wires with its own listener.
 */
public class ExtOrderDetailFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements OnClickListener {
    /**
     * Bundle key under which newInstance stores the serializable order and onAttach reads it back.
     */
    private static final String ORDER_VO = "order_vo";

    private static final String ORDER_ID = "order_id";
    private TextView mStatusTextView;
    private TextView mNoTextView;
    private TextView mTimeTextView;
    private TextView mGuideNameTextView;
    private LinearLayout mExpressLinearLayout;
    private TextView mExpressTextView;
    private LinearLayout mPhoneLayout;
    private LinearLayout mReceiverNameLayout;
    private TextView mReceiverNameTextView;
    private TextView mReceiverLabelTextView;
    private TextView mReceiverTextView;
    private LinearLayout mAddressLayout;
    private TextView mAddressTextView;
    private TextView mGetStockStoreTextView;
    private TextView mGetStockStoreLabelTextView;
    private LinearLayout mGetStockStoreLayout;
    private LinearLayout mPaywayLayout;
    private TextView mPaywayTextView;
    private LinearLayout mPayTimeLayout;
    private TextView mPayTimeTextView;
    private ListView mGoodsListView;
    private TextView mTotalTexView;
    private TextView mShouldPayTextView;
    private ImageView mHeadImageView;
    private TextView mCustomerNameTextView;
    private TextView mCustomerPhoneTextView;
    /**
     * Order being shown; it stays null until onAttach or refresh sets it, and updateView does
     * nothing while it or its ExternalOrder is null.
     */
    private ExternalOrderListVo mOrderListVo;
    /**
     * Rebuilt on every updateView call from the current item list.
     */
    private ExtOrderDetailListAdapter mDetailAdapter;

    private TextView mPayWayDetailTextView;
    private LinearLayout mPaywayDetailLayout;

    private LinearLayout mListViewTitleLayout;
    private LinearLayout mRemarkLayout;
    private TextView mRemarkTextView;
    /**
     * Set from outside through setCustomerBean; only the avatar click handlers read it, and they
     * do nothing while it is null.
     */
    private CustomerBean mCustomerBean;

    /**
     * orderId is a boxed Long passed to putLong, so a null value throws a NullPointerException on
     * unboxing before the fragment is returned.
     */
    public static ExtOrderDetailFragment newInstance(ExternalOrderListVo orderListVo, Long orderId) {
        ExtOrderDetailFragment fragment = new ExtOrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_VO, orderListVo);
        args.putLong(ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the shown order and redraws at once, so it must be called only after initializeView
     * has set the view fields; a null argument leaves the current views unchanged because
     * updateView returns early.
     */
    public void refresh(ExternalOrderListVo orderListVo) {
        mOrderListVo = orderListVo;
        updateView();
    }

    /**
     * Only stores the bean without redrawing; the avatar click reads it at tap time, so a later
     * call still takes effect.
     */
    public void setCustomerBean(CustomerBean bean) {
        mCustomerBean = bean;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The message fills the phone number into a format string. Only the positive button builds an
     * ACTION_DIAL intent, which opens the dialer with the number filled in rather than placing the
     * call; the negative button just closes the dialog.
     */
    @SuppressLint("InflateParams")
    public void showDialConfirmDialog(final String phone) {
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .content(String.format(getString(R.string
                        .dial_phone_confirm_hint), phone))
                .title(R.string.common_dialog_title)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                })
                .build();
        mMaterialDialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the avatar id is handled; the customer id comes from mCustomerBean, not from the
        // shown order.
        switch (v.getId()) {

            case R.id.floating_head_image:
                if (mCustomerBean != null) {
                    long customerId = mCustomerBean.getCustomerVo().getId();
                    intent = new Intent(mContext, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    mContext.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the order back from the arguments bundle, which the framework keeps across
        // re-creation, so the order returns without saved state; getArguments() is null if the
        // fragment was built without newInstance, and this line would then throw.
        mOrderListVo = (ExternalOrderListVo) getArguments().getSerializable(ORDER_VO);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ext_order_detail;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // Binds each view field once from mView; updateView uses these fields directly, so this
        // must run before the first updateView.
        mStatusTextView = (TextView) mView.findViewById(R.id.status_text_view);
        mNoTextView = (TextView) mView.findViewById(R.id.no_text_view);
        mTimeTextView = (TextView) mView.findViewById(R.id.time_text_view);
        mGuideNameTextView = (TextView) mView.findViewById(R.id.guide_info_text_view);
        mExpressLinearLayout = (LinearLayout) mView.findViewById(R.id.order_express_lay_out);
        mExpressTextView = (TextView) mView.findViewById(R.id.express_text_view);
        mPhoneLayout = (LinearLayout) mView.findViewById(R.id.phone_lay_out);
        mReceiverNameLayout = (LinearLayout) mView.findViewById(R.id.receiver_name_lay_out);
        mReceiverNameTextView = (TextView) mView.findViewById(R.id.receiver_name_text_view);
        mReceiverLabelTextView = (TextView) mView.findViewById(R.id.receiver_label_text_view);
        mReceiverTextView = (TextView) mView.findViewById(R.id.receiver_phone_text_view);
        mAddressLayout = (LinearLayout) mView.findViewById(R.id.address_lay_out);
        mAddressTextView = (TextView) mView.findViewById(R.id.address_text_view);

        mGetStockStoreLayout = (LinearLayout) mView.findViewById(R.id.get_stock_store_info);
        mGetStockStoreTextView = (TextView) mView.findViewById(R.id.get_stock_store_text_view);
        mGetStockStoreLabelTextView = (TextView) mView.findViewById(R.id.get_stock_store_label_text_view);

        mPaywayLayout = (LinearLayout) mView.findViewById(R.id.pay_way_lay_out);
        mPaywayTextView = (TextView) mView.findViewById(R.id.pay_way_text_view);

        mPayTimeLayout = (LinearLayout) mView.findViewById(R.id.pay_time_lay_out);
        mPayTimeTextView = (TextView) mView.findViewById(R.id.pay_time_text_view);
        mGoodsListView = (ListView) mView.findViewById(R.id.goods_list_view);
        mHeadImageView = (ImageView) mView.findViewById(R.id.floating_head_image);
        mCustomerNameTextView = (TextView) mView.findViewById(R.id.name_text_view);
        mCustomerPhoneTextView = (TextView) mView.findViewById(R.id.phone_text_view);
        mTotalTexView = (TextView) mView.findViewById(R.id.order_amount_text_view);
        mShouldPayTextView = (TextView) mView.findViewById(R.id.should_pay_text_view);
        mListViewTitleLayout = (LinearLayout) mView.findViewById(R.id.list_view_title);
        mRemarkLayout = (LinearLayout) mView.findViewById(R.id.remark_lay_out);
        mRemarkTextView = (TextView) mView.findViewById(R.id.remark_text_view);

        mPaywayDetailLayout = (LinearLayout) mView.findViewById(R.id.pay_way_detail_lay_out);
        mPayWayDetailTextView = (TextView) mView.findViewById(R.id.pay_way_detail_text_view);
    }

    @Override
    protected void updateView() {
        // Without an order there is nothing to draw, and the views keep whatever they showed
        // before.
        if (mOrderListVo == null || mOrderListVo.getExternalOrder() == null) {
            return;
        }
        final ExternalOrder customerOrder = mOrderListVo.getExternalOrder();
        // customer id 8 is shown as the anonymous user
        if (mOrderListVo.getCustomer() == null || 8L == mOrderListVo.getCustomer().getId()) {
            mCustomerNameTextView.setText(R.string.anonymous_user);
            mCustomerPhoneTextView.setVisibility(View.GONE);

        } else {
            mCustomerNameTextView.setText(Util.getDisplayName(mOrderListVo.getCustomer()));
            mCustomerPhoneTextView.setText(mOrderListVo.getCustomer().getPhone());
            mCustomerPhoneTextView.setVisibility(View.VISIBLE);
        }

        final List<ExtOrderItemVo> orderItemList = mOrderListVo.getExternalOrderItemList();
        // A new adapter is made on each redraw; orderItemList may be null, and the list header is
        // hidden below in that case.
        mDetailAdapter = new ExtOrderDetailListAdapter(mContext, orderItemList);

        mGoodsListView.setAdapter(mDetailAdapter);
        mGoodsListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Only rows with a positive adapter id and gift status 0 open the goods detail
                // screen; the row id is passed straight through as stockId, and GoodsActivity gets
                // the detail fragment's simple class name under name.
                if (id > 0 && orderItemList.get(position).getGiftStatus() == 0) {
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("name", GoodsDetailFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    bundle.putLong("stockId", id);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

        // The column header appears only when there is at least one item.
        if (orderItemList == null || orderItemList.size() == 0) {
            mListViewTitleLayout.setVisibility(View.GONE);
        } else {
            mListViewTitleLayout.setVisibility(View.VISIBLE);
        }
        // The status label is set only when the delivery type is non-null. Delivery type 2 with
        // status 2 gets a fixed label, and every other case goes through Util.parseStatusStr; for
        // example, type 2 with status 3 shows parseStatusStr(3).
        if (customerOrder.getDeliveryType() != null)
            if (2 == customerOrder.getDeliveryType()
                    && 2 == customerOrder.getStatus()) {
                mStatusTextView.setText("待自提");
            } else {
                mStatusTextView.setText(Util.parseStatusStr(customerOrder.getStatus()));
            }
        mNoTextView.setText(customerOrder.getExtOrderCode());
        mTimeTextView.setText(TimeUtil.format(customerOrder.getGmtCreate()));
        if (mOrderListVo.getSales() != null) {
            mGuideNameTextView.setText(mOrderListVo.getSales().getName());
        }

        // A null delivery type hides the whole delivery block; otherwise type 1 and every other
        // type take different branches.
        if (customerOrder.getDeliveryType() != null) {
            mExpressLinearLayout.setVisibility(View.VISIBLE);
            if (customerOrder.getDeliveryType() != 1) {
                mExpressTextView.setText(Util.getExtOrderExpressType(mContext, customerOrder));
                // For any type other than 1, the pickup store row shows only when the order has a
                // pickup store, and the address row is always hidden.
                mGetStockStoreLayout.setVisibility(View.VISIBLE);
                if (mOrderListVo.getPickupStore() != null) {
                    mGetStockStoreTextView.setText(mOrderListVo.getPickupStore().getName());
                } else {
                    mGetStockStoreLayout.setVisibility(View.GONE);
                }
                mAddressLayout.setVisibility(View.GONE);
                // The phone row is hidden when the receive mobile is null or empty; the dial
                // listener is still attached, but the row holding it is gone.
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())) {
                    mPhoneLayout.setVisibility(View.GONE);
                } else {
                    mPhoneLayout.setVisibility(View.VISIBLE);
                    mReceiverTextView.setText(customerOrder.getReceiveMobile());
                }
                mReceiverTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialConfirmDialog(customerOrder.getReceiveMobile());
                    }
                });
                // Only type 2 with status 2 shows the receiver name row, with a fixed label; for
                // other statuses this branch does not touch that row's visibility.
                if (customerOrder.getDeliveryType() == 2 && 2 == customerOrder.getStatus()) {
                    mReceiverNameLayout.setVisibility(View.VISIBLE);
                    mReceiverLabelTextView.setText("提货人名");
                    mReceiverNameTextView.setText(customerOrder.getReceivePersonName());
                }
            } else {
                // Type 1 shows the phone, receiver name and address rows, and also puts the
                // receiver name into the store row, with the receiver label on both.
                mReceiverLabelTextView.setText(R.string.receiver_name_label);
                mGetStockStoreLabelTextView.setText(R.string.receiver_name_label);
                mGetStockStoreTextView.setText(customerOrder.getReceivePersonName());
                mExpressTextView.setText(Util.getExtOrderExpressType(mContext, customerOrder));
                mPhoneLayout.setVisibility(View.VISIBLE);
                mReceiverNameLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mReceiverNameTextView.setText(customerOrder.getReceivePersonName());
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())) {
                    mPhoneLayout.setVisibility(View.GONE);
                } else {
                    mPhoneLayout.setVisibility(View.VISIBLE);
                    mReceiverTextView.setText(customerOrder.getReceiveMobile());
                }
                mReceiverTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialConfirmDialog(customerOrder.getReceiveMobile());
                    }
                });
                mAddressTextView.setText(customerOrder.getReceiveAddress());
            }
        } else {
            mExpressLinearLayout.setVisibility(View.GONE);
        }

        // Payment rows appear only when a pay time string is present. It must be a decimal long,
        // because Long.parseLong throws NumberFormatException on anything else.
        if (!TextUtils.isEmpty(customerOrder.getPayTime())) {
            mPayTimeLayout.setVisibility(View.VISIBLE);
            mPaywayLayout.setVisibility(View.VISIBLE);
            mPaywayDetailLayout.setVisibility(View.GONE);
            mPayTimeTextView.setText(TimeUtil.format(Long.parseLong(customerOrder.getPayTime())));
            List<CustomerOrderPayVo> payList = mOrderListVo.getCustomerOrderPayList();
            // A single pay entry is labelled as full payment. With two or more, phase 1 entries
            // come first, then a " + " separator, then phase 2 entries; entries of any other phase
            // are left out. For example, one phase 1 and one phase 2 entry give the phase 1 pay
            // way with its label, " + ", then the phase 2 pay way with its label.
            if(payList != null && payList.size() > 0){
                if(payList.size() == 1){
                    mPaywayTextView.setText(Util.getPayWay(payList.get(0).getPayType()) + "（全额支付）");
                }else{
                    StringBuilder resultStr = new StringBuilder();
                    for(CustomerOrderPayVo payVo : payList){
                        if(payVo.getPayPhase() == 1){
                            resultStr.append(Util.getPayWay(payVo.getPayType()));
                            resultStr.append("（预支付）");
                        }
                    }

                    resultStr.append(" + ");
                    for(CustomerOrderPayVo payVo : payList){
                        if(payVo.getPayPhase() == 2){
                            resultStr.append(Util.getPayWay(payVo.getPayType()));
                            resultStr.append("（支付尾款）");
                        }
                    }

                    mPaywayTextView.setText(resultStr.toString());
                }
            }else{
                // A null or empty pay list gets a fixed fallback label.
                mPaywayTextView.setText("其它支付");
            }
        } else {
            // With no pay time, both the pay time and pay way rows are hidden.
            mPayTimeLayout.setVisibility(View.GONE);
            mPaywayLayout.setVisibility(View.GONE);
        }
        mPaywayTextView.setText(Util.getNewPayWayStr(mOrderListVo.getCustomerOrderPayList()));

        // The avatar loads only when the customer has a non-empty avatar URL; otherwise the image
        // view keeps its current image.
        if (mOrderListVo.getCustomer() != null
                && !TextUtils.isEmpty(mOrderListVo.getCustomer().getAvatar())) {
            mImageLoader.displayImage(mOrderListVo.getCustomer().getAvatar(), mHeadImageView);
        }

        // Same navigation as onClick; the listener is replaced on each redraw.
        mHeadImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomerBean != null) {
                    long customerId = mCustomerBean.getCustomerVo().getId();
                    Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                    intent.putExtra("customer_id", customerId);
                    mContext.startActivity(intent);
                }
            }
        });

        if (customerOrder != null) {
            float total = customerOrder.getTotalPrice();
            mTotalTexView.setText(getString(R.string.order_amount_label) + Util.getMoneyStr(total));
        }

        // Status 1 or below labels the payment as the amount due, and any higher status labels the
        // same payment value as the amount paid; for example, status 0 or 1 shows the due label
        // and status 2 the paid label.
        if (mOrderListVo.getExternalOrder().getStatus() <= 1) {
            mShouldPayTextView.setText(getString(R.string.should_pay_label) + Util.getMoneyStr(mOrderListVo.getExternalOrder().getPayment()));
        } else {
            mShouldPayTextView.setText(getString(R.string.actual_pay_label) + Util.getMoneyStr(mOrderListVo.getExternalOrder().getPayment()));
        }
        // The remark row shows only for a non-empty remark, so a stale remark from an earlier
        // redraw is hidden.
        if (!TextUtils.isEmpty(customerOrder.getRemark())) {
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemarkTextView.setText(customerOrder.getRemark());
        } else {
            mRemarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribed on the EventBus with ThreadMode.POSTING, so it runs on whichever thread posts the
     * event; it only forwards to the base class.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return super.onReceiveHttpResponseEvent(message);
    }
}
