/*
 * Shows one customer order read-only and lets the user pick order items to book an installation
 * for. newInstance packs the order, its id and two store names into the arguments, and onAttach
 * reads them back into fields. initializeView looks up every row once, so it must run before
 * updateView. updateView then fills those rows from mOrderListVo, showing or hiding each one based
 * on the order's delivery, payment, pick-up, coupon and status fields. refresh swaps in a new
 * order and redraws. Item taps flip a check flag on the shared orderItemList, and checkStatus
 * reads those flags before opening the booking screen.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.brivinex.eke.activity.adapter.OrderDetailListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.CustomerDetailActivity;
import com.brivinex.eke.activity.controller.OrderSubscribeActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerOrderPayVo;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.tw.ixlaren.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDetailFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
    /**
     * Argument keys used both by newInstance when writing and by onAttach when reading. The
     * store-name keys are plain string literals, so both sides must spell them the same way.
     */
    private static final String ORDER_ID = "order_id";
    private static final String ORDER_VO = "order_vo";
    private TextView mStatusTextView, mNoTextView, mTypeTextView, mTimeTextView, mGuideNameTextView, mOrderDeductTextView, mExpressTextView,
            mReceiverNameTextView, mReceiverLabelTextView, mReceiverTextView, mAddressTextView, mGetStockStoreTextView, mGetStockStoreLabelTextView,
            mPaywayTextView, mPayTimeTextView, mPayWayDetailTextView, mRemarkTextView;
    private TextView mTotalTexView, mDiscountTextView, mAdvancePaymentTextView, mFinalPatmentTextView, mCustomerDiscountTextView, mShouldPayTextView;
    private TextView mShipFeeTextView;
    private ListView mGoodsListView;
    private ImageView mHeadImageView;
    private LinearLayout mOrderDeductLayout, mExpressLinearLayout, mPhoneLayout, mReceiverNameLayout, mAddressLayout, mGetStockStoreLayout, mPaywayLayout, mPayTimeLayout, mPaywayDetailLayout;
    private TextView mCustomerNameTextView, mCustomerPhoneTextView, mPerformanceStoreText;
    private LinearLayout mPerformanceStoreLayout;
    private LinearLayout mRemarkLayout;
    private LinearLayout mCloseReasonLayout, mClosePersonNameLayout;
    private TextView mCloseReasonTextView, mClosePersonNameTextView;
    private LinearLayout mCouponNameLayout, mCouponBarCodeLayout, mCouponLayout;
    private TextView mCouponnNameTextView, mCouponBarCodeTextView;
    private LinearLayout mListViewTitleLayout;
    private TextView mInstallAddressTv;
    private LinearLayout mInstallAddressLl;

    private LinearLayout mOrderExtNoLayout;
    private TextView mOrderExtNoTextView;

    private LinearLayout mOrderCouponLayout, mOrderCouponNameLayout, mOrderCouponBarCodeLayout;
    private TextView mOrderCouponNameTextView, mOrderCouponBarCodeTextView;

    private LinearLayout mDiscountPromotionLayout;
    private TextView mDiscountPromotionTextView;

    private MaterialDialog materialDialog;
    private LinearLayout mPickUpNameLayout;
    private TextView mPickUpNameTextView;

    private LinearLayout mPickTimeLayout;
    private TextView mPickTimeTextView;

    /**
     * Set by each updateView call and read by the item click listener and by checkStatus. The
     * check flags live on these item objects, so a selection survives a new adapter only while the
     * same list instance is kept.
     */
    private List<OrderItemVo> orderItemList;
    private OrderDetailListViewAdapter mDetailAdapter;
    /**
     * Filled in onAttach from the arguments. An empty or null value hides the matching store row
     * in updateView.
     */
    private String mPerformanceStoreName;//开单门店名称
    private String mHandleStoreName;//取货门店
    private LinearLayout mPrintTimeLayout;
    private TextView mPrintTimeTv;

    /**
     * Supplied from outside through setCustomerBean and used only when the head image is tapped.
     * While it is null, taps on the head image do nothing.
     */
    private CustomerBean mCustomerBean;


    private OrderListVo mOrderListVo;

    /**
     * Read from the arguments in onAttach and passed to the booking screen by checkStatus.
     */
    private long mOrderId;

    /**
     * Stores every value in a Bundle so it can be read again after the fragment is recreated.
     * orderId is a boxed Long that putLong unboxes, so passing null throws a NullPointerException
     * here.
     */
    public static OrderDetailFragment newInstance(OrderListVo orderListVo, Long orderId, String handleStoreName, String performanceStoreName, String matecode) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_VO, orderListVo);
        args.putLong(ORDER_ID, orderId);
        args.putString("performanceStoreName", performanceStoreName);//开单门店名称
        args.putString("handleStoreName", handleStoreName);//取货门店名称
        args.putString("mateCode", matecode);
        fragment.setArguments(args);


        return fragment;
    }

    /**
     * Replaces the displayed order and redraws at once. It needs the views from initializeView to
     * exist already, because updateView writes to them without checking for null.
     */
    public void refresh(OrderListVo orderListVo) {
        this.mOrderListVo = orderListVo;
        updateView();
    }

    /**
     * Only stores the bean and does not redraw. The bean takes effect the next time the head image
     * is tapped.
     */
    public void setCustomerBean(CustomerBean customerBean) {
        this.mCustomerBean = customerBean;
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
     * Inserts the phone number into the confirm text with String.format. The positive button opens
     * the dialer with a tel: URI. ACTION_DIAL only pre-fills the number and does not place the
     * call. The negative button just dismisses the dialog.
     */
    @SuppressLint("InflateParams")
    public void showDialConfirmDialog(final String phone) {
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .content(String.format(getString(com.fennefen.xls.R.string.dial_phone_confirm_hint), phone))
                .title(com.fennefen.xls.R.string.common_dialog_title)
                .cancelable(true)
                .positiveColorRes(com.fennefen.xls.R.color.dominant_color)
                .positiveText(com.fennefen.xls.R.string.confirm)
                .negativeColorRes(R.color.grey_text)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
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


    /**
     * Handles taps on the head image only. It opens the customer detail screen for the customer
     * held in mCustomerBean, or does nothing when no bean has been set.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case com.fennefen.xls.R.id.floating_head_image:
                if (this.mCustomerBean != null) {
                    // Assumes getCustomerVo() is non-null whenever a bean is present.
                    long customerId = mCustomerBean.getCustomerVo().getId();
                    Intent intent = new Intent(mContext, CustomerDetailActivity.class);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {

        super.onViewCreated(view, bundle);


    }

    /**
     * Reads back what newInstance stored. getArguments() must therefore be non-null, which means
     * the fragment has to be created through newInstance. A missing key gives null for the store
     * names and 0 for the id.
     */
    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        this.mOrderListVo = (OrderListVo) getArguments().getSerializable(ORDER_VO);
        this.mOrderId = getArguments().getLong(ORDER_ID);
        mPerformanceStoreName = (String) getArguments().getSerializable("performanceStoreName");//开单门店
        mHandleStoreName = getArguments().getString("handleStoreName");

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
        return com.fennefen.xls.R.layout.fragment_order_detail;
    }

    /**
     * Looks up every row and label once from mView and caches it in a field. updateView and the
     * click listeners rely on these fields being set first.
     */
    @Override
    protected void initializeView(LayoutInflater inflater) {
        mStatusTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.status_text_view);
        mNoTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.no_text_view);
        mTypeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.type_text_view);
        mTimeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.time_text_view);
        mGuideNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.guide_info_text_view);
        mOrderDeductLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_deduct_lay_out);
        mOrderDeductTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_deduct_text_view);
        mExpressLinearLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_express_lay_out);
        mExpressTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.express_text_view);
        mPhoneLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.phone_lay_out);
        mReceiverNameLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.receiver_name_lay_out);
        mReceiverNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.receiver_name_text_view);
        mReceiverLabelTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.receiver_label_text_view);
        mReceiverTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.receiver_phone_text_view);
        mAddressLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.address_lay_out);
        mAddressTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.address_text_view);
        mGetStockStoreLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.get_stock_store_info);
        mGetStockStoreTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.get_stock_store_text_view);
        mGetStockStoreLabelTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.get_stock_store_label_text_view);
        mPaywayLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.pay_way_lay_out);
        mPaywayTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.pay_way_text_view);
        mPayTimeLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.pay_time_lay_out);
        mPayTimeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.pay_time_text_view);


        //商品列表
        mGoodsListView = (ListView) mView.findViewById(com.fennefen.xls.R.id.goods_list_view);

        //客户信息
        mHeadImageView = (ImageView) mView.findViewById(com.fennefen.xls.R.id.floating_head_image);
        mCustomerNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.name_text_view);
        mCustomerPhoneTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.phone_text_view);
        mPerformanceStoreLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.get_performance_affiliation_store);
        mPerformanceStoreText = (TextView) mView.findViewById(com.fennefen.xls.R.id.get_performance_affiliation_store_text_view);

        //金额信息
        mTotalTexView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_amount_text_view);
        mDiscountTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_discount_text_view);
        mCustomerDiscountTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.customer_discount_text_view);
        mAdvancePaymentTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.advance_payment_text_view);
        mFinalPatmentTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.final_payment_text_view);
        mShouldPayTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.should_pay_text_view);
        mShipFeeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.express_fee_text_view);

        mCloseReasonLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_close_reason_lay_out);
        mCloseReasonTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_close_reason_text_view);
        mClosePersonNameLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_close_person_name_lay_out);
        mClosePersonNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_close_person_name_text_view);

        mCouponNameLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_coupon_name_lay_out);
        mCouponnNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_coupon_name_text_view);
        mCouponBarCodeLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_coupon_barcode_lay_out);
        mCouponBarCodeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.order_coupon_barcode_text_view);

        mCouponLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.coupon_detail_lay_out);
        mListViewTitleLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.list_view_title);

        mOrderExtNoLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_ext_no_lay_out);
        mOrderExtNoTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.ext_no_text_view);

        mOrderCouponLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_coupon_layout);
        mOrderCouponNameLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_coupon_name_layout);
        mOrderCouponNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.coupon_name_text_view);
        mOrderCouponBarCodeLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.order_coupon_barcode_layout);
        mOrderCouponBarCodeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.coupon_barcode_text_view);

        mDiscountPromotionLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.discount_promotion_layout);
        mDiscountPromotionTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.discount_promotion_name_text_view);

        mPickUpNameLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.pickup_name_info);
        mPickUpNameTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.pickup_name_text_view);

        mPickTimeLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.pickup_time_info);
        mPickTimeTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.pickup_time_text_view);
        mRemarkLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.remark_lay_out);
        mRemarkTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.remark_text_view);

        mPrintTimeLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.print_time_lay_out);
        mPrintTimeTv = (TextView) mView.findViewById(com.fennefen.xls.R.id.print_time_text_view);

        mPaywayDetailLayout = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.pay_way_detail_lay_out);
        mPayWayDetailTextView = (TextView) mView.findViewById(com.fennefen.xls.R.id.pay_way_detail_text_view);

        //安装地址
        mInstallAddressLl = (LinearLayout) mView.findViewById(com.fennefen.xls.R.id.install_address_lay_out);
        mInstallAddressTv = (TextView) mView.findViewById(com.fennefen.xls.R.id.install_address_info_text_view);


    }

    /**
     * Fills every section from mOrderListVo in a fixed order: customer, items, order info,
     * delivery, payment, avatar, amounts, stores, pick-up, staged payment, close info, coupons,
     * remark and print count. Each section sets both the text and the visibility, so a later
     * refresh can hide rows that an earlier one showed.
     */
    @Override
    protected void updateView() {
        // With no order, or no inner CustomerOrder, nothing is drawn and the views keep whatever
        // they last showed.
        if (mOrderListVo == null)
            return;
        if (mOrderListVo.getCustomerOrder() == null)
            return;
        final CustomerOrder customerOrder = mOrderListVo.getCustomerOrder();
        // A missing customer, or a customer whose id is 8, is shown as the anonymous user with the
        // phone row hidden.
        if (mOrderListVo.getCustomer() != null && mOrderListVo.getCustomer().getId() != 8) {
            mCustomerNameTextView.setText(Util.getDisplayName(mOrderListVo.getCustomer()));
            mCustomerPhoneTextView.setText(mOrderListVo.getCustomer().getPhone());
            mCustomerPhoneTextView.setVisibility(View.VISIBLE);
        } else {
            mCustomerNameTextView.setText(com.fennefen.xls.R.string.anonymous_user);
            mCustomerPhoneTextView.setVisibility(View.GONE);
        }

        //商品列表
        orderItemList = mOrderListVo.getOrderItemList();
        // A new adapter is created on every redraw over the current item list. Any check state
        // therefore comes from the items themselves.
        mDetailAdapter = new OrderDetailListViewAdapter(mContext, orderItemList);
        mGoodsListView.setAdapter(mDetailAdapter);
        mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item flips its check flag, so a second tap clears it again. The list
                // is then told to redraw.
                orderItemList.get(position).setIscheck(!orderItemList.get(position).isIscheck());
                mDetailAdapter.notifyDataSetChanged();
            }
        });
        // The item list header is hidden when the list is null or empty.
        if (orderItemList == null || orderItemList.size() == 0) {
            mListViewTitleLayout.setVisibility(View.GONE);
        } else {
            mListViewTitleLayout.setVisibility(View.VISIBLE);
        }
        //订单信息
        if (customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType() == 2 && customerOrder.getStatus() == 2) {
            mStatusTextView.setText("待自提");
        } else {
            mStatusTextView.setText(Util.parseStatusStr(customerOrder.getStatus()));

        }
        mNoTextView.setText(customerOrder.getCode());
        mTypeTextView.setText(Util.parseOrderType(customerOrder.getBuyWay()));
        mTimeTextView.setText(TimeUtil.format(customerOrder.getGmtCreate()));
        if (mOrderListVo.getSales() != null) {
            mGuideNameTextView.setText(mOrderListVo.getSales().getName());
        }
        mOrderDeductTextView.setText(Util.getMoneyStr(customerOrder.getTotalDetuct()));
        // A null delivery type hides the whole delivery section. Any non-null type shows it and is
        // handled by one of the two branches below.
        if (customerOrder.getDeliveryType() != null) {
            mExpressLinearLayout.setVisibility(View.VISIBLE);


            // Every type other than 1, including 2, takes this branch. It never shows the address
            // row, and it shows the phone row only when a receive mobile exists.
            if (customerOrder.getDeliveryType() != 1) {
                mExpressTextView.setText(Util.getExpressType(mContext, customerOrder));

                mAddressLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())) {
                    mPhoneLayout.setVisibility(View.GONE);
                } else {

                    mPhoneLayout.setVisibility(View.VISIBLE);

                    mReceiverTextView.setText(customerOrder.getReceiveMobile());

                }


                // The listener reads the mobile from the captured order when it is tapped, so it
                // always dials the number of the order drawn last.
                mReceiverTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialConfirmDialog(customerOrder.getReceiveMobile());
                    }
                });

                // The receiver-name row is made visible, and relabelled, only for type 2 with
                // status 2. In other cases it keeps its previous visibility.
                if (customerOrder.getDeliveryType() == 2 && customerOrder.getStatus() == 2) {
                    mReceiverNameLayout.setVisibility(View.VISIBLE);

                    mReceiverLabelTextView.setText("提货人名");
                    mReceiverNameTextView.setText(customerOrder.getReceivePersonName());
                }
                // The installation address row is set only for type 2. Its visibility is left
                // untouched for other non-1 types.
                if (customerOrder.getDeliveryType() == 2) {
                    if (TextUtils.isEmpty(mOrderListVo.getInstallationAddress())) {
                        mInstallAddressLl.setVisibility(View.GONE);
                    } else {
                        mInstallAddressTv.setText(mOrderListVo.getInstallationAddress());
                        mInstallAddressLl.setVisibility(View.VISIBLE);
                    }
                }


            } else {

                //快递
                mReceiverLabelTextView.setText(com.fennefen.xls.R.string.receiver_name_label);
                // Type 1 shows the receiver name, the phone and the full receive address.
                mExpressTextView.setText(Util.getExpressType(mContext, customerOrder));
                mPhoneLayout.setVisibility(View.VISIBLE);
                mReceiverNameLayout.setVisibility(View.VISIBLE);
                mAddressLayout.setVisibility(View.VISIBLE);
                mReceiverNameTextView.setText(customerOrder.getReceivePersonName());
                // This check runs after the phone row was made visible, so an empty mobile still
                // hides it.
                if (TextUtils.isEmpty(customerOrder.getReceiveMobile())) {
                    mPhoneLayout.setVisibility(View.GONE);
                } else {

                    mPhoneLayout.setVisibility(View.VISIBLE);

                    mReceiverTextView.setText(customerOrder.getReceiveMobile());

                }

                mReceiverTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialConfirmDialog(customerOrder.getReceiveMobile());
                    }
                });
                // Shown as returned, with no empty check, so a null address gives an empty row.
                mAddressTextView.setText(customerOrder.getReceiveAddress());
            }


        } else {
            mExpressLinearLayout.setVisibility(View.GONE);
        }

        //如果支付时间为空，则去支付方式等
        if (TextUtils.isEmpty(customerOrder.getPayTime())) {
            // With no pay time, the pay-time, pay-way and pay-detail rows are all hidden.
            mPayTimeLayout.setVisibility(View.GONE);
            mPaywayLayout.setVisibility(View.GONE);
            mPaywayDetailLayout.setVisibility(View.GONE);
        } else {
            mPayTimeLayout.setVisibility(View.VISIBLE);
            mPaywayLayout.setVisibility(View.VISIBLE);
            mPaywayDetailLayout.setVisibility(View.GONE);
            // getPayTime() is a string of epoch milliseconds. Long.parseLong throws
            // NumberFormatException if it is not a whole number.
            mPayTimeTextView.setText(TimeUtil.format(Long.parseLong(customerOrder.getPayTime())));
            List<CustomerOrderPayVo> customerOrderPayList = mOrderListVo.getCustomerOrderPayList();
            if (customerOrderPayList == null || customerOrderPayList.size() <= 0) {
                mPaywayTextView.setText("其它支付");
            } else {
                if (customerOrderPayList.size() == 1) {
                    mPaywayTextView.setText(Util.getPayWay(customerOrderPayList.get(0).getPayType()) + "（全额支付）");
                } else {
                    StringBuilder resultStr = new StringBuilder();
                    for (CustomerOrderPayVo customerOrderPayVo : customerOrderPayList) {
                        if (customerOrderPayVo.getPayPhase() == 1) {
                            resultStr.append(Util.getPayWay(customerOrderPayVo.getPayType()));
                            resultStr.append("（预支付）");

                        }
                    }
                    resultStr.append(" + ");
                    for (CustomerOrderPayVo customerOrderPayVo : customerOrderPayList) {
                        if (customerOrderPayVo.getPayPhase() == 2) {
                            resultStr.append(Util.getPayWay(customerOrderPayVo.getPayType()));
                            resultStr.append("（支付尾款）");
                        }
                    }
                    mPaywayTextView.setText(resultStr.toString());
                }
            }
        }
        // Sets the pay-way text from the full pay list, whether or not a pay time exists. The
        // row's visibility still comes from the pay-time check above.
        mPaywayTextView.setText(Util.getNewPayWayStr(mOrderListVo.getCustomerOrderPayList()));
        //客户

        if (mOrderListVo.getCustomer() != null && !TextUtils.isEmpty(mOrderListVo.getCustomer().getAvatar())) {

            // The avatar is loaded only when the customer has a non-empty avatar URL. Otherwise
            // the image view keeps its current picture.
            mImageLoader.displayImage(mOrderListVo.getCustomer().getAvatar(), mHeadImageView);
        }

        // Uses the same rule as onClick: it opens the customer detail only when mCustomerBean has
        // been set.
        mHeadImageView.setOnClickListener(new View.OnClickListener() {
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


        // The external order code row is shown only when that code is non-empty.
        if (!TextUtils.isEmpty(customerOrder.getExtOrderCode())) {
            mOrderExtNoLayout.setVisibility(View.VISIBLE);
            mOrderExtNoTextView.setText(customerOrder.getExtOrderCode());
        } else {
            mOrderExtNoLayout.setVisibility(View.GONE);
        }


        if (customerOrder != null) {
            // A non-empty special payment switches the total to the coupon-order label and uses
            // that value. For example, "12.5" shows 12.5, and an unparseable string falls back to
            // 0.
            if (!TextUtils.isEmpty(customerOrder.getSpecialPayment())) {
                float total = 0;
                try {
                    total = Float.valueOf(customerOrder.getSpecialPayment());
                } catch (NumberFormatException e) {

                }
                mTotalTexView.setText(getString(com.fennefen.xls.R.string.coupon_order_total_price) + Util.getMoneyStr(total));
            } else {
                float total = customerOrder.getTotalPrice();
                mTotalTexView.setText(getString(com.fennefen.xls.R.string.order_amount_label) + Util.getMoneyStr(total));
            }
            // The discount shown is the sum of two fields. For example, a rel discount of 5 and a
            // reduce price of 3 are shown as 8.
            mDiscountTextView.setText(getString(com.fennefen.xls.R.string.order_discount_label) + Util.getMoneyStr(customerOrder.getRelDiscountValue() + customerOrder.getReducePrice()));
            // A null vipValue hides the customer discount row. A later refresh with a value sets
            // the text and makes the row visible again.
            if (customerOrder.getVipValue() != null) {
                mCustomerDiscountTextView.setVisibility(View.VISIBLE);
                mCustomerDiscountTextView.setText(getString(com.fennefen.xls.R.string.customer_discount_label) + Util.getMoneyStr(customerOrder.getVipValue()));
            } else {
                mCustomerDiscountTextView.setVisibility(View.GONE);
            }

        }
        // The row is first shown and then hidden again when the name is empty, so its final state
        // depends only on the name.
        mGetStockStoreLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mHandleStoreName)) {
            mGetStockStoreTextView.setText(mHandleStoreName);
        } else {
            mGetStockStoreLayout.setVisibility(View.GONE);
        }
        //开单门店
        mPerformanceStoreLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mPerformanceStoreName)) {
            mPerformanceStoreText.setText(mPerformanceStoreName);
        } else {
            mPerformanceStoreLayout.setVisibility(View.GONE);
        }
        mShipFeeTextView.setText("运费:" + Util.getMoneyStr(mOrderListVo.getCustomerOrder().getPostFee()));
        //自提人姓名，自提时间
        if (customerOrder.getPickUpType() == 0) {
            mPickTimeLayout.setVisibility(View.GONE);
            mPickUpNameLayout.setVisibility(View.GONE);
        } else {
            mPickTimeLayout.setVisibility(View.VISIBLE);
            mPickUpNameLayout.setVisibility(View.VISIBLE);
            mPickTimeTextView.setText(TimeUtil.format(customerOrder.getPickUpTime()));
            if (customerOrder.getPickUpType() == 1) {
                if (mOrderListVo.getCustomer() != null && mOrderListVo.getCustomer().getId() != 8) {
                    mPickUpNameTextView.setText(Util.getDisplayName(mOrderListVo.getCustomer()));
                } else {
                    mPickUpNameTextView.setText(com.fennefen.xls.R.string.anonymous_user);
                }
            } else if (customerOrder.getPickUpType() == 2) {
                if (!TextUtils.isEmpty(customerOrder.getPickUpSalesName())) {
                    mPickUpNameTextView.setText(customerOrder.getPickUpSalesName());
                }
            }
        }

        List<CustomerOrderPayVo> customerOrderPayList = mOrderListVo.getCustomerOrderPayList();

        //分阶段付款显示尾款和订金
        if (customerOrderPayList != null && customerOrderPayList.size() > 1 && customerOrder.getFlashSale() == 3) {
            mAdvancePaymentTextView.setVisibility(View.VISIBLE);
            mFinalPatmentTextView.setVisibility(View.VISIBLE);
            boolean hasAdvancePayment = false;
            double advancePayment = 0.0;
            // The list is walked in order, and a phase-2 entry sees hasAdvancePayment only if a
            // paid phase-1 entry came before it. For example, with [phase 1 paid 100, phase 2
            // unpaid 400] the result is the actual-pay label with 100. With [phase 2 paid 400] the
            // order payment is shown under the actual-pay label instead.
            for (CustomerOrderPayVo vo : customerOrderPayList) {
                if (vo.getPayPhase() == 1) {//预(订)付款
                    String payType = Util.getPayWay(vo.getPayType());
                    // A null pay time marks the advance as unpaid. In that case the should-pay
                    // line shows the whole order payment.
                    if (vo.getPayTime() == null) {
                        mAdvancePaymentTextView.setText("未付预付款：" + Util.getMoneyStr(vo.getPayment()));
                        mShouldPayTextView.setText(getString(com.fennefen.xls.R.string.should_pay_label) + Util.getMoneyStr(mOrderListVo.getCustomerOrder().getPayment()));
                    } else {
                        hasAdvancePayment = true;
                        advancePayment = vo.getPayment();
                        mAdvancePaymentTextView.setText("（预支付款）" + payType + "：" + Util.getMoneyStr(vo.getPayment()));
                    }
                } else if (vo.getPayPhase() == 2) {//尾款
                    String payType = Util.getPayWay(vo.getPayType());
                    if (vo.getPayTime() == null) {
                        mFinalPatmentTextView.setText("未支付尾款：" + Util.getMoneyStr(vo.getPayment()));
                        // When the advance is paid but the final payment is not, the amount
                        // actually paid is the advance alone.
                        if (hasAdvancePayment) {
                            mShouldPayTextView.setText(getString(com.fennefen.xls.R.string.actual_pay_label) + Util.getMoneyStr(advancePayment));
                        }
                    } else {
                        mFinalPatmentTextView.setText("（尾款）" + payType + "：" + Util.getMoneyStr(vo.getPayment()));
                        mShouldPayTextView.setText(getString(com.fennefen.xls.R.string.actual_pay_label) + Util.getMoneyStr(mOrderListVo.getCustomerOrder().getPayment()));
                    }
                }
            }
        } else {
            mShouldPayTextView.setText(getString(com.fennefen.xls.R.string.should_pay_label) + Util.getMoneyStr(mOrderListVo.getCustomerOrder().getPayment()));
        }
        //关闭订单: 状态为5已取消，即显示
        if (5 == customerOrder.getStatus()) {
            mCloseReasonLayout.setVisibility(View.VISIBLE);
            mCloseReasonTextView.setText(customerOrder.getCloseComment());
            mClosePersonNameLayout.setVisibility(View.VISIBLE);
            mClosePersonNameTextView.setText(customerOrder.getClosePersonName());
        } else {
            mCloseReasonLayout.setVisibility(View.GONE);
            mClosePersonNameLayout.setVisibility(View.GONE);
        }

        //开单随货券信息
        mCouponLayout.setVisibility(View.GONE);
        mOrderCouponLayout.setVisibility(View.GONE);
        mDiscountPromotionLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(customerOrder.getSpecialPayment())) {
            mCouponLayout.setVisibility(View.VISIBLE);
            mCouponNameLayout.setVisibility(View.VISIBLE);
            mCouponBarCodeLayout.setVisibility(View.VISIBLE);
            Coupon coupon = mOrderListVo.getCoupon();
            // For coupon type 2, the product name is used when it is non-empty. In every other
            // case the order's coupon name is shown.
            if (coupon != null && coupon.getCouponType() == 2) {
                mCouponnNameTextView.setText(TextUtils.isEmpty(coupon.getProductName()) ? customerOrder.getCouponName() : coupon.getProductName());
            } else {
                mCouponnNameTextView.setText(customerOrder.getCouponName());
            }
            // The coupon code is preferred and the bar code is the fallback. When both are empty
            // the text view keeps its previous text.
            String barCode = customerOrder.getCouponCode();
            if (TextUtils.isEmpty(barCode)) {
                barCode = customerOrder.getCouponBarCode();
            }
            if (!TextUtils.isEmpty(barCode)) {
                mCouponBarCodeTextView.setText(barCode);
            }
        } else if (!TextUtils.isEmpty(customerOrder.getCustomerCouponId())) {//客户优惠券信息
            mOrderCouponLayout.setVisibility(View.VISIBLE);
            mOrderCouponNameLayout.setVisibility(View.VISIBLE);
            mOrderCouponBarCodeLayout.setVisibility(View.VISIBLE);
            mOrderCouponNameTextView.setText(customerOrder.getCouponName());
            {
                String barCode = customerOrder.getCouponCode();
                if (TextUtils.isEmpty(barCode)) {
                    barCode = customerOrder.getCouponBarCode();
                }
                if (!TextUtils.isEmpty(barCode)) {
                    mOrderCouponBarCodeTextView.setText(barCode);
                }

            }
        } else if (customerOrder.getDiscountPromotionId() != null)//单品折扣信息
        {

            mDiscountPromotionLayout.setVisibility(View.VISIBLE);
            mDiscountPromotionTextView.setVisibility(View.VISIBLE);
            mDiscountPromotionTextView.setText(customerOrder.getDiscountPromotionName());
        }

        // The remark row is always visible, and "/" stands in for an empty remark.
        if (!TextUtils.isEmpty(customerOrder.getRemark())) {
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemarkTextView.setText(customerOrder.getRemark());
        } else {
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemarkTextView.setText("/");
        }
        // The print count row is used only for these two factory values, and even then only when
        // the count string is non-empty.
        if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
            mPrintTimeLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mOrderListVo.getPrintSuccessCount())) {
                mPrintTimeLayout.setVisibility(View.GONE);
            } else {
                mPrintTimeTv.setText(mOrderListVo.getPrintSuccessCount());
            }

        } else {
            mPrintTimeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 跳转至预约安装界面，需至少选中一件商品
     */
    public void checkStatus() {
        boolean isSelected = false;
        for (int i = 0; i < orderItemList.size(); i++) {
            if (orderItemList.get(i).isIscheck()) {
                isSelected = true;
            } else if (!isSelected && i == orderItemList.size() - 1) {
                ToastUtil.showToast(mContext, "请选择需要预约安装的商品");
                break;
            }
        }
        if (isSelected) {

            // The booking screen receives the order id and the whole order under its own keys, not
            // the ones used in this fragment's arguments.
            Intent intent = new Intent(mActivity, OrderSubscribeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("order_id_key", mOrderId);
            bundle.putSerializable("order_vo_key", mOrderListVo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Receives HTTP response events on the posting thread. It ignores the message and always
     * returns false.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 0, sticky = false)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        return false;


    }
}
