/*
 * Lists the items of a pick-up order passed in the arguments as an OrderListVo, and lets the user
 * confirm the pick-up. updateView sorts each item by refund status into one of four sections:
 * pickable, already picked, in processing, or not pickable. It inflates one row per item and makes
 * a section visible only once it gets a row. Along the way it sets mPicked and mEnable, which
 * decide the confirm button's colour and action. Confirming sends a PICK_UP_ORDER request through
 * onFragmentRequest, and its result comes back in onActivityResult. Rows in the two refund
 * sections link to a refund detail web page.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.WebViewUIActivity;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.view.fragment.NormalWebViewFragment;
import com.brivinex.eke.activity.view.widget.onemulti.fragment.BaseTitleActivityFragment;
import com.brivinex.eke.activity.view.widget.onemulti.model.BaseEventMessage;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提货码订单详情
 *
 */
public class OrderDetailFragment extends BaseTitleActivityFragment<GuideAppLike> {
    //可提取
    private LinearLayout mAccessibleGoodsLinearLayout;
    private LinearLayout mAccessibleGoodsContainerLinearLayout;

    //不可提取
    private LinearLayout mDisableGoodsLinearLayout;
    private LinearLayout mDisableGoodsContainerLinearLayout;

    //处理中
    private LinearLayout mDealGoodsLinearLayout;
    private LinearLayout mDealGoodsContainerLinearLayout;

    //已提取
    private LinearLayout mDoneGoodsLinearLayout;
    private LinearLayout mDoneGoodsContainerLinearLayout;

    private Button mConfirmButton;
    /**
     * Set once in initializeData from the arguments; if the key is missing or the value is null,
     * the screen backs out.
     */
    private OrderListVo mOrderListVo;

    /**
     * Pixel size of the product thumbnails, passed to the image URL helper so each image is
     * requested at that size.
     */
    private int mImageSize;
    /**
     * Inflater kept from initializeView so initGoodsItem can create rows later.
     */
    private LayoutInflater mLayoutInflater;

    private List<OrderItemVo> mOrderItemList;

    /**
     * Pick-up sales name shown in the already-picked tip; it may be empty.
     */
    private String mPicker;
    /**
     * True when the customer order status is anything but 2. It sends every normal item to the
     * already-picked section and blocks confirmation.
     */
    private boolean mPicked;
    /**
     * Starts true and is cleared by any already-picked item or any item still in refund
     * processing. Confirmation goes ahead only while this stays true and mPicked is false.
     */
    private boolean mEnable = true;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pick_up_order_detail;
    }

    @Override
    protected void initializeView(LayoutInflater layoutInflater) {
        mLayoutInflater = layoutInflater;
        mAccessibleGoodsLinearLayout = (LinearLayout) mView.findViewById(R.id.accessible_goods_linear_layout);
        mAccessibleGoodsContainerLinearLayout = (LinearLayout) mView.findViewById(R.id.accessible_goods_container_linear_layout);
        mDoneGoodsLinearLayout = (LinearLayout) mView.findViewById(R.id.done_goods_linear_layout);
        mDoneGoodsContainerLinearLayout = (LinearLayout) mView.findViewById(R.id.done_goods_container_linear_layout);

        mDisableGoodsLinearLayout = (LinearLayout) mView.findViewById(R.id.disabled_goods_linear_layout);
        mDisableGoodsContainerLinearLayout = (LinearLayout) mView.findViewById(R.id.disabled_goods_container_linear_layout);
        mDealGoodsLinearLayout = (LinearLayout) mView.findViewById(R.id.deal_goods_linear_layout);
        mDealGoodsContainerLinearLayout = (LinearLayout) mView.findViewById(R.id.deal_goods_container_linear_layout);
        mConfirmButton = (Button) mView.findViewById(R.id.confirm_button);
    }

    @Override
    protected void initializeData() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("data")) {
            mOrderListVo = (OrderListVo) bundle.getSerializable("data");
            if (mOrderListVo == null) {
                mActivity.onBackPressed();
            }
        } else {
            mActivity.onBackPressed();
        }

        // Read here so the size is ready before updateView builds the rows.
        mImageSize = getResources().getDimensionPixelSize(R.dimen.tiny_product_image_size);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("\u63d0\u8d27\u9a8c\u8bc1\u7801");
        mConfirmButton.setOnClickListener(this);

        // If the order has no item list, the field stays null: no rows are built and the button
        // colour is never set.
        if (mOrderListVo.getOrderItemList() != null) {
            mOrderItemList = mOrderListVo.getOrderItemList();
        }


        if (mOrderListVo.getCustomerOrder() != null) {
            mPicker = mOrderListVo.getCustomerOrder().getPickUpSalesName();
                // Status 2 counts as not yet picked; any other status counts as picked.
                mPicked = !((mOrderListVo.getCustomerOrder().getStatus().intValue() == 2));
        }

        if (mOrderItemList != null && mOrderItemList.size() > 0) {
            for (int i = 0; i < mOrderItemList.size(); i++) {
                final OrderItemVo orderItemVo = mOrderItemList.get(i);
                // Refund status 0 or 99 is a normal item, and the picked state chooses its
                // section. In the else branch, values below 88 go to processing, exactly 88 goes
                // to not pickable, and any other value above 88 adds no row.
                if (orderItemVo.getRefundStatus() == 0 || orderItemVo.getRefundStatus() == 99) {

                    //已提取
                    if (mPicked) {
                        // An already-picked item clears mEnable as well as relying on mPicked.
                        mEnable = false;
                        mDoneGoodsLinearLayout.setVisibility(View.VISIBLE);
                        View view = initGoodsItem(orderItemVo);
                        mDoneGoodsContainerLinearLayout.addView(view);
                        // After a row is appended, the divider of the row before it is shown, so
                        // every row but the last shows one. Example: on the third append
                        // childCount is 3, and the row at index 1 gets its divider.
                        if (mDoneGoodsContainerLinearLayout.getChildCount() > 1) {
                            mDoneGoodsContainerLinearLayout.getChildAt(mDoneGoodsContainerLinearLayout.getChildCount() - 2).findViewById(R.id.line).setVisibility(View.VISIBLE);
                        }
                    } else {
                        //可提取
                        mAccessibleGoodsLinearLayout.setVisibility(View.VISIBLE);
                        View view = initGoodsItem(orderItemVo);
                        mAccessibleGoodsContainerLinearLayout.addView(view);
                        if (mAccessibleGoodsContainerLinearLayout.getChildCount() > 1) {
                            mAccessibleGoodsContainerLinearLayout.getChildAt(mAccessibleGoodsContainerLinearLayout.getChildCount() - 2).findViewById(R.id.line).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (orderItemVo.getRefundStatus() < 88) {
                        //处理中
                        mEnable = false;
                        mDealGoodsLinearLayout.setVisibility(View.VISIBLE);
                        View view = initGoodsItem(orderItemVo);
                        mDealGoodsContainerLinearLayout.addView(view);
                        if (mDealGoodsContainerLinearLayout.getChildCount() > 1) {
                            mDealGoodsContainerLinearLayout.getChildAt(mDealGoodsContainerLinearLayout.getChildCount() - 2).findViewById(R.id.line).setVisibility(View.VISIBLE);
                        }
                        TextView goodsNameTextView = (TextView) view.findViewById(R.id.goods_name_text_view);
                        // Greys the product name to mark the item as not available for pick-up.
                        goodsNameTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));

                        TextView detailTextView = (TextView) view.findViewById(R.id.detail_text_view);
                        detailTextView.setVisibility(View.VISIBLE);
                        // The item id is stored as the view's tag so the click handler can pass it
                        // to onRefundDetailClicked.
                        detailTextView.setTag(String.valueOf(orderItemVo.getId()));
                        detailTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onRefundDetailClicked((String) view.getTag());
                            }
                        });
                    } else if (orderItemVo.getRefundStatus() == 88) {
                        //不可提取
                        mDisableGoodsLinearLayout.setVisibility(View.VISIBLE);
                        View view = initGoodsItem(orderItemVo);
                        mDisableGoodsContainerLinearLayout.addView(view);
                        if (mDisableGoodsContainerLinearLayout.getChildCount() > 1) {
                            mDisableGoodsContainerLinearLayout.getChildAt(mDisableGoodsContainerLinearLayout.getChildCount() - 2).findViewById(R.id.line).setVisibility(View.VISIBLE);
                        }
                        TextView goodsNameTextView = (TextView) view.findViewById(R.id.goods_name_text_view);
                        goodsNameTextView.setTextColor(getResources().getColor(com.tw.ixlaren.R.color.grey_text));

                        TextView detailTextView = (TextView) view.findViewById(R.id.detail_text_view);
                        detailTextView.setVisibility(View.VISIBLE);
                        detailTextView.setTag(String.valueOf(orderItemVo.getId()));
                        detailTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onRefundDetailClicked((String) view.getTag());
                            }
                        });
                    }
                }
            }
            // The button is grey when pick-up is blocked for either reason and uses the main
            // colour otherwise. This only changes how it looks; onClick checks the same flags
            // again.
            if (mPicked || !mEnable) {
                mConfirmButton.setBackgroundColor(getResources().getColor(com.tw.ixlaren.R.color.grey));
            } else {
                mConfirmButton.setBackgroundColor(getResources().getColor(R.color.dominant_color));
            }

        }
    }

    /**
     * Inflates one product row with the thumbnail, name, property text from getGoodsProperty,
     * total price formatted by Util.getMoneyStr, and quantity shown as "x" plus the count. The
     * price-change control is hidden. The row is inflated with a null parent, so the caller can
     * add it to whichever section fits.
     */
    private View initGoodsItem(OrderItemVo orderItemVo) {
        View itemView = mLayoutInflater.inflate(R.layout.item_fittingroom_layout, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.goods_image_view);
        TextView goodsName = (TextView) itemView.findViewById(R.id.goods_name_text_view);
        TextView goodsExtra = (TextView) itemView.findViewById(R.id.goods_extra_text_view);
        TextView goodsPrice = (TextView) itemView.findViewById(R.id.goods_price_text_view);
        TextView goodsCount = (TextView) itemView.findViewById(R.id.goods_count_text_view);
        TextView changePrice = (TextView) itemView.findViewById(R.id.change_price_btn);
        changePrice.setVisibility(View.GONE);

        String url = Util.getQiniuHeadUrl(orderItemVo.getProductPicUrl(), mImageSize);
        mImageLoader.displayImage(url, imageView, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
        goodsName.setText(orderItemVo.getProductName());
        goodsExtra.setText(getGoodsProperty(orderItemVo));
        goodsPrice.setText(Util.getMoneyStr(orderItemVo.getAllPrice()));
        goodsCount.setText("x" + orderItemVo.getShoppingCount());

        return itemView;
    }

    /**
     * Builds up to two lines: the second spec name with the size, then the first spec name with
     * the colour, each joined by a full-width colon. A pair is skipped when either value is empty
     * or the literal text "null". Example: "Size"/"M" and "Color"/"Red" give "Size：M", a line
     * separator, then "Color：Red". If the colour pair is skipped, the result still ends with the
     * separator.
     */
    public String getGoodsProperty(OrderItemVo orderItemVo) {
        String goodsProperty = "";
        if (!TextUtils.isEmpty(orderItemVo.getSize()) && !orderItemVo.getSize().equals("null")
                && !TextUtils.isEmpty(orderItemVo.getNorms2Name()) && !orderItemVo.getNorms2Name().equals("null")) {
            goodsProperty = goodsProperty + orderItemVo.getNorms2Name() + "：" + orderItemVo.getSize() + System.getProperty("line.separator");
        }
        if (!TextUtils.isEmpty(orderItemVo.getColor()) && !orderItemVo.getColor().equals("null")
                && !TextUtils.isEmpty(orderItemVo.getNorms1Name()) && !orderItemVo.getNorms1Name().equals("null")) {
            goodsProperty = goodsProperty + orderItemVo.getNorms1Name() + "：" + orderItemVo.getColor();
        }
        return goodsProperty;
    }

    /**
     * Opens the refund detail page for one item in WebViewUIActivity. It passes the
     * NormalWebViewFragment class name under "name" and the URL under "data". The URL carries the
     * item id and the session token as query parameters.
     */
    private void onRefundDetailClicked(String itemId) {
        String actionUrl = "https://mall.example//sales/refundDetail.htm?itemId=" + itemId + "&token=" + mApp.getToken();
        Intent intent = new Intent(mContext, WebViewUIActivity.class);
        intent.putExtra("name", NormalWebViewFragment.class.getSimpleName());
        intent.putExtra("data", actionUrl);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(HttpResponseEventMessage message) {
        // Only the pick-up response is handled here. It always dismisses the progress dialog
        // opened in pickUpGoods before branching.
        if (OrderHttpAction.PICK_UP_ORDER.equals(message.actionEnum)) {
            dismissProgressDialog();
            if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.network_error);
            } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                String result = (String) message.obj;
                JSONObject resultObject = JSONObject.parseObject(result);
                if (resultObject != null && resultObject.containsKey("errmsg")) {
                    String title = resultObject.getString("errmsg");
                    showTip(title);
                } else {
                    ToastUtil.showToast(mContext, R.string.tip_pick_up_goods_error);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                mActivity.onBackPressed();
                break;
            case R.id.confirm_button:
                // Uses the same flags as the button colour: the request is sent only when the
                // order is not picked and no item blocks it. Otherwise a tip explains why.
                if (!mPicked && mEnable) {
                    pickUpGoods(mOrderListVo.getCustomerOrder());
                } else {
                    // Picked takes precedence, and the picker's name is added only when known. If
                    // the order is not picked, mEnable can only have been cleared by an item in
                    // refund processing, so the after-sales tip is shown.
                    if (mPicked) {
                        if (TextUtils.isEmpty(mPicker)) {
                            showTip("该订单已提货");
                        } else {
                            showTip("该订单已提货，提货客户经理是" + mPicker);
                        }
                    } else {
                        showTip("订单中有商品正在处理售后中，无法提货！");
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows the loading dialog, then builds a PICK_UP_ORDER message with the token and order id as
     * request parameters and the order itself in the bundle under "data". The reply arrives in
     * onActivityResult, which closes the dialog.
     */
    private void pickUpGoods(CustomerOrder customerOrder) {
        showProgressDialog(R.string.app_loading);
        BaseEventMessage message = new BaseEventMessage();
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(customerOrder.getId()));
        message.setHttpRequestParams(params);

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", customerOrder);
        message.setBundle(bundle);

        message.setActionEnum(OrderHttpAction.PICK_UP_ORDER);
        onFragmentRequest(message);
    }

    /**
     * A cancelable dialog with a single confirm button, used for both local tips and server error
     * messages.
     */
    private void showTip(String tip) {
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                .content(tip)
                .cancelable(true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .build();
        mMaterialDialog.show();
    }


}
