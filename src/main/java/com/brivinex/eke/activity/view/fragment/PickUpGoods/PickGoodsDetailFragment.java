/*
 * Looks up a customer's pickup orders by an 11-digit phone number and sends a pickup request for
 * any single order. The number comes from the "data" argument or the edit field. The confirm
 * button, or the keyboard's Done key, calls getOrderList, which posts
 * GET_ORDER_LIST_OF_CUSTOMER_BY_PHONE. The reply reaches onReceiveHttpResponseEvent, which stores
 * the customer bean and order list in fields and calls updateVewData to rebuild the header and one
 * row per order. Each row's pick button carries its OrderListVo as a tag, and confirming the
 * dialog sends PICK_UP_ORDER. mOrderCount, set while rendering, later decides whether this screen
 * closes after a successful pickup.
 */
package com.brivinex.eke.activity.view.fragment.PickUpGoods;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.PickGoodsCustomerInfoBean;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickGoodsDetailFragment extends BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    private EditText mPhoneEditText;
    private TextView mConfirmTextView;
    private LinearLayout mCustomerInfoLayout;
    private TextView mNameTextView;
    private TextView mPhoneTextView;
    private TextView mBirthdayTextView;
    private TextView mAgeTextView;
    private LinearLayout mLevelLayout;
    private TextView mLevelTextView;
    private LinearLayout mPointsLayout;
    private TextView mPointsTextView;
    private TextView mGoodsInfoTextView;
    private LinearLayout mGoodsContainerLayout;
    /**
     * Starts as the "data" argument and is overwritten by each confirm click; getOrderList sends
     * it as customerPhone, and setUserVisibleHint uses it to refill the field.
     */
    private String phone;
    /**
     * Number of orders in the most recent render; the PICK_UP_ORDER success branch reads it.
     */
    private int mOrderCount;

    private PickGoodsCustomerInfoBean mCustomerInfo;
    private List<OrderListVo> mOrderList;
    /**
     * Pixel size passed to Util.getAvatarUrl so that thumbnail URLs are requested at the large
     * image height.
     */
    private int mImageSize;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_pick_goods_detail;
    }

    @Override
    protected void initializeData() {
        // Assumes a Bundle was attached; if arguments are missing, getString is called on null and
        // throws.
        phone = getArguments().getString("data");
        mImageSize = getResources().getDimensionPixelSize(R.dimen.large_image_height);
    }

    @Override
    protected void initializeView() {
        mPhoneEditText = (EditText) findViewById(R.id.phone_edit_text);
        mConfirmTextView = (TextView) findViewById(R.id.confirm_text_view);
        mCustomerInfoLayout = (LinearLayout) findViewById(R.id.customer_info_layout);
        mNameTextView = (TextView) findViewById(R.id.name_text_view);
        mPhoneTextView = (TextView) findViewById(R.id.phone_text_view);
        mBirthdayTextView = (TextView) findViewById(R.id.birthday_text_view);
        mAgeTextView = (TextView) findViewById(R.id.age_text_view);
        mLevelLayout = (LinearLayout) findViewById(R.id.level_layout);
        mLevelTextView = (TextView) findViewById(R.id.level_text_view);
        mPointsLayout = (LinearLayout) findViewById(R.id.points_layout);
        mPointsTextView = (TextView) findViewById(R.id.points_text_view);
        mGoodsInfoTextView = (TextView) findViewById(R.id.goods_info_text_view);
        mGoodsContainerLayout = (LinearLayout) findViewById(R.id.goods_container_layout);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText("订单自提");
        // Uses a color state list so the text color can follow the enabled and selected flags that
        // the TextWatcher below toggles.
        mConfirmTextView.setTextColor(getResources().getColorStateList(R.color.selected_dominant));
        mConfirmTextView.setOnClickListener(this);

        // Done goes through the same onClick path as tapping confirm, so the same 11-digit check
        // applies; other actions return false and fall through to default handling.
        mPhoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSuccess = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hiddenSoftInput();
                    onClick(mConfirmTextView);
                    isSuccess = true;
                }
                return isSuccess;
            }
        });

        //禁止输入非数字
        mPhoneEditText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] chars = new char[]{'1', '2', '3', '4', '5', '6', '7',
                        '8', '9', '0'};
                return chars;
            }

            // Reporting TYPE_CLASS_NUMBER makes the soft keyboard open in numeric mode to match
            // the digit-only filter.
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });

        //输入满11位时启用确认按钮
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone = s.toString().trim();
                // The length is checked after trimming and must be exactly 11. Typing a tenth
                // digit leaves the button disabled, the eleventh enables it, and deleting one
                // disables it again.
                if (phone.length() == 11) {
                    mConfirmTextView.setEnabled(true);
                    mConfirmTextView.setSelected(true);
                } else {
                    mConfirmTextView.setEnabled(false);
                    mConfirmTextView.setSelected(false);
                }
            }
        });
    }

    //更新界面
    private void updateVewData() {
        mCustomerInfoLayout.setVisibility(View.VISIBLE);
        mNameTextView.setText(mCustomerInfo.getName());
        mPhoneTextView.setText(mCustomerInfo.getPhone());

        // Empty values are written back into the bean as "/" for the birthday and "0" for the age,
        // so the bean holds the placeholders after display.
        if (TextUtils.isEmpty(mCustomerInfo.getBirthMonDay())) {
            mCustomerInfo.setBirthMonDay("/");
        }
        mBirthdayTextView.setText(mCustomerInfo.getBirthMonDay());

        if (TextUtils.isEmpty(mCustomerInfo.getAge())) {
            mCustomerInfo.setAge("0");
        }
        mAgeTextView.setText(mCustomerInfo.getAge());

        if (mCustomerInfo.isVipAvailable()) {
            mLevelLayout.setVisibility(View.VISIBLE);
            mLevelTextView.setText(mCustomerInfo.getVipLevelName());
        } else {
            mLevelLayout.setVisibility(View.GONE);
        }

        if (mCustomerInfo.isPointAvailable()) {
            mPointsLayout.setVisibility(View.VISIBLE);
            // The point count and point name are joined with no separator, for example 120
            // followed directly by the name.
            mPointsTextView.setText(String.valueOf(mCustomerInfo.getPoint()) + mCustomerInfo.getPointName());
        } else {
            mPointsLayout.setVisibility(View.GONE);
        }
        // Clears rows from any earlier lookup so results for a new number don't pile up under the
        // old ones.
        mGoodsContainerLayout.removeAllViews();
        mOrderCount = mOrderList.size();
        if (mOrderCount > 0) {
            int goodsCount = 0;
            for (int i = 0; i < mOrderCount; i++) {
                OrderListVo orderListVo = mOrderList.get(i);
                // Inflated against the container so its layout params resolve, but not attached
                // until the row is filled, at the end of the loop.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_pick_goods_detail, mGoodsContainerLayout, false);

                TextView orderCodeTextView = (TextView) view.findViewById(R.id.order_code_text_view);
                orderCodeTextView.setText(orderListVo.getCustomerOrder().getCode());

                TextView pickTextView = (TextView) view.findViewById(R.id.pick_text_view);
                pickTextView.setTag(orderListVo);
                pickTextView.setOnClickListener(this);

                LinearLayout goodsListLayout = (LinearLayout) view.findViewById(R.id.goods_list_layout);
                List<OrderItemVo> orderItemList = orderListVo.getOrderItemList();
                // Counts line items, not quantities. One order with two items of quantity 3 each
                // adds 2 to goodsCount.
                goodsCount += orderItemList.size();
                for (int j = 0; j < orderItemList.size(); j++) {
                    OrderItemVo orderItemVo = orderItemList.get(j);
                    // Inflated with a null root, so the layout's own layout_ attributes are not
                    // resolved against goodsListLayout.
                    View childView = LayoutInflater.from(mContext).inflate(R.layout.item_fittingroom_layout, null, false);
                    ImageView imageView = (ImageView) childView.findViewById(R.id.goods_image_view);
                    TextView goodsName = (TextView) childView.findViewById(R.id.goods_name_text_view);
                    TextView goodsExtra = (TextView) childView.findViewById(R.id.goods_extra_text_view);
                    TextView goodsPrice = (TextView) childView.findViewById(R.id.goods_price_text_view);
                    TextView goodsCountTextView = (TextView) childView.findViewById(R.id.goods_count_text_view);
                    // The shared item layout includes a change-price button, which this screen
                    // hides.
                    childView.findViewById(R.id.change_price_btn).setVisibility(View.GONE);

                    String url = Util.getAvatarUrl(orderItemVo.getProductPicUrl(), mImageSize);
                    mImageLoader.displayImage(url, imageView, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
                    goodsName.setText(orderItemVo.getProductName());
                    goodsExtra.setText(getGoodsProperty(orderItemVo));
                    goodsPrice.setText(Util.getMoneyStr(orderItemVo.getPrice()));
                    // The quantity is shown with an "x" prefix, for example "x3".
                    goodsCountTextView.setText("x" + orderItemVo.getShoppingCount());

                    goodsListLayout.addView(childView);
                }

                mGoodsContainerLayout.addView(view);
            }

            // Builds an HTML summary with both counts wrapped in #E24E41 font tags. For 2 orders
            // holding 3 line items it reads 2笔订单总共3件商品, with the 2 and 3 colored.
            String goodsInfo = new StringBuilder()
                    .append("<font color=\"#E24E41\">")
                    .append(mOrderCount)
                    .append("</font>")
                    .append("笔订单总共")
                    .append("<font color=\"#E24E41\">")
                    .append(goodsCount)
                    .append("</font>")
                    .append("件商品").toString();
            mGoodsInfoTextView.setText(Html.fromHtml(goodsInfo));
        } else {
            // With no orders, the summary shows zeros in the same colored format and the container
            // stays empty.
            String goodsInfo = "<font color=\"#E24E41\">0</font>笔订单总共<font color=\"#E24E41\">0</font>件商品";
            mGoodsInfoTextView.setText(Html.fromHtml(goodsInfo));
            mGoodsContainerLayout.removeAllViews();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.confirm_text_view:
                // Re-reads the field instead of reusing the watcher's value; unlike the watcher,
                // this value is not trimmed before the length check.
                phone = mPhoneEditText.getText().toString();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.showToast(mContext, "请输入正确的手机号码！");
                } else {
                    hiddenSoftInput();
                    getOrderList();
                }
                break;
            case R.id.pick_text_view:
                // Copied into a final local so that the dialog callback can read the row's
                // OrderListVo tag after the switch returns.
                final View tempView = view;
                MaterialDialog mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .content("确定要对该订单进行提货？")
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                // The tag was set on this pick button in updateVewData, so it
                                // holds exactly the order shown in that row.
                                OrderListVo orderListVo = (OrderListVo) tempView.getTag();
                                long orderId = orderListVo.getCustomerOrder().getId();
                                pickOrder(orderId);
                            }
                        })
                        .build();
                mMaterialDialog.show();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once the view exists and a phone number is known. It refills the field, forces
        // the button on, and reloads orders each time the fragment becomes visible.
        if (isVisibleToUser) {
            if (getView() != null && !TextUtils.isEmpty(phone)) {
                //填充手机号码
                mConfirmTextView.setEnabled(true);
                mPhoneEditText.setText(phone);
                getOrderList();
            }
        }
    }

    private void getOrderList() {
        showProgressDialog();
        // Both requests send the session token and a fixed status value of "2".
        Map<String, String> params = new HashMap();
        params.put("token", mApp.getToken());
        params.put("customerPhone", phone);
        params.put("status", "2");

        // The reply is routed back to onReceiveHttpResponseEvent and matched there by this action
        // enum.
        addHttpRequest(params, OrderHttpAction.GET_ORDER_LIST_OF_CUSTOMER_BY_PHONE);
    }

    /**
     * 对订单提货
     */
    private void pickOrder(long orderId) {
        showProgressDialog();
        Map<String, String> params = new HashMap();

        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(orderId));
        params.put("status", "2");

        addHttpRequest(params, OrderHttpAction.PICK_UP_ORDER);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the first chance; only events it leaves unhandled are matched
        // against this fragment's two actions.
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (OrderHttpAction.GET_ORDER_LIST_OF_CUSTOMER_BY_PHONE.equals(message.actionEnum)) {
                dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The response body must hold a customerInfoVo object and an orderList array;
                    // both are parsed with fastjson into this screen's fields.
                    mCustomerInfo = JSONObject.parseObject(jsonObject.getString("customerInfoVo"), PickGoodsCustomerInfoBean.class);
                    mOrderList = JSONArray.parseArray(jsonObject.getString("orderList"), OrderListVo.class);
                    updateVewData();
                } else {
                    // On failure the header is hidden and the list cleared, so data for a previous
                    // number is not left on screen under a new failed lookup.
                    mCustomerInfoLayout.setVisibility(View.GONE);
                    mGoodsInfoTextView.setText("");
                    mGoodsContainerLayout.removeAllViews();
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (OrderHttpAction.PICK_UP_ORDER.equals(message.actionEnum)) {
                dismissProgressDialog();
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    Intent intent = new Intent(getActivity(), PickGoodsSuccessFragment.class);
                    startFragment(intent);
                    // After a pickup, the screen closes only when the last lookup showed exactly
                    // one order; with more orders it stays open.
                    if (mOrderCount == 1) {
                        finish();
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        // Always reports the event as consumed, whether or not any branch matched.
        return true;
    }

    /**
     * Builds up to two lines for an item. A spec line (Norms2Name "：" size) ends in the system
     * line separator, and a second line holds Norms1Name "：" color. Each line appears only when
     * both its value and its label are non-empty and not the literal text "null". For example,
     * labels A and B with values L and Red give "A：L", a newline, then "B：Red". If only the first
     * pair is present, the trailing separator stays.
     */
    public String getGoodsProperty(OrderItemVo goodsDetail) {
        String goodsProperty = "";
        if (!TextUtils.isEmpty(goodsDetail.getSize()) && !goodsDetail.getSize().equals("null")
                && !TextUtils.isEmpty(goodsDetail.getNorms2Name()) && !goodsDetail.getNorms2Name().equals("null")) {
            goodsProperty += goodsDetail.getNorms2Name() +
                    "：" + goodsDetail.getSize() +
                    System.getProperty("line.separator");
        }

        if (!TextUtils.isEmpty(goodsDetail.getColor()) && !goodsDetail.getColor().equals("null")
                && !TextUtils.isEmpty(goodsDetail.getNorms1Name()) && !goodsDetail.getNorms1Name().equals("null")) {
            goodsProperty += goodsDetail.getNorms1Name() +
                    "：" + goodsDetail.getColor();
        }


        return goodsProperty;
    }
}
