/*
 * Shows one order in a tabbed pager and drives the actions a salesperson can take on it from a
 * bottom bar of up to five text buttons. Order data arrives either as a serialized OrderListVo or
 * as an id string in the launching intent, and every path that changes the order ends in
 * refreshOrderInfo. Its GET_ORDER_INFO response is parsed in onReceiveHttpResponseEvent and handed
 * through UIHandler to updateOrdersInfoViews, which rebuilds the pager, recomputes privileges and
 * viewing rights, and picks a bottom-bar layout from parseMenuType via showBottomMenu. Bottom-bar
 * taps are routed by their visible text in performAction, which starts other screens or further
 * HTTP requests whose responses return through the same event method. A local broadcast receiver
 * and the handler share the activity's state, and the handler holds the activity only weakly.
 */
package com.brivinex.eke.activity.controller;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.utils.PrintOrderUtils;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.orders.CloseOrderMemoFragment;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.OrderRemarkVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NoTitleWebViewFragment;
import com.brivinex.eke.activity.view.fragment.OrderDetailFragment;
import com.brivinex.eke.activity.view.fragment.OrderMemoFragment;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.brivinex.eke.activity.view.widget.NoScrollViewPager;
import com.brivinex.eke.activity.view.widget.SlidingTabLayout;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
        View.OnClickListener {
    /**
     * 修改价格请求码
     */
    public final static int CHANGE_ORDER_PRICE = 0x000b;
    /**
     * 订单信息加载成功
     */
    private static final int MSG_LOAD_ORDER_SUCCESS = 3;
    /**
     * 匿名订单绑定了客户信息
     */
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 2;
    /**
     * 允许打印(有时间间隔限制，不能频繁打印)
     */
    private static final int MSG_ALLOW_PRINT = 4;
    /**
     * log tag
     */
    private final static String TAG = "q-order";
    /**
     * Titles for the three-tab layout used while mIsMyStoreOrders is true; index 1 is the memo
     * tab, whose text is rewritten with the remark count in updateOrdersInfoViews and
     * setOrderRemarkList.
     */
    private String[] mTabTitleArray = null;
    /**
     * Two-tab titles used once mIsMyStoreOrders is false; the memo tab is dropped, so position 1
     * becomes the review tab.
     */
    private String[] mSingleTabTitleArray = null;
    /**
     * Replaced with a new instance on every attachViewPager call, so each successful order load
     * rebuilds all tab fragments.
     */
    private TabViewPagerAdapter mPagerAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Set only when the adapter builds the web review tab; onBackPressed forwards back presses to
     * it while that tab is selected.
     */
    private NoTitleWebViewFragment mNoTitleWebViewFragment;
    /**
     * 返回
     */
    private ImageView mBackImageView;
    /**
     * Paging container for the tab fragments; modifyOrderAmount also posts its deferred keyboard
     * request on this view.
     */
    private NoScrollViewPager mViewPager;
    /**
     * 标记是否正在加载
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    /**
     * Customer details from GET_CUSTOMER_DETAIL; while this is null, tapping the contact or
     * payment-reminder button only starts that request instead of opening the chat screen.
     */
    private CustomerBean mCustomerBean;

    /**
     * 微信收款 QRcodeBean
     */
    private QRcodeBean mQrcodeBean;
    /**
     * 二维码弹框
     */
    private MyDialog mMyDialog;
    /**
     * Shown only when isCanModify holds; its click opens the price dialog.
     */
    private TextView mModifyPriceTextView;
    private TextView mFirstMenuTextView;
    private TextView mSecondMenuTextView;
    private TextView mThirdMenuTextView;
    private TextView mFourthMenuTextView;
    private TextView mFifthMenuTextView;

    /**
     * Rebuilt each time modifyOrderAmount runs; hideSoftInputDelay uses its focused view to hide
     * the keyboard.
     */
    private MaterialDialog mModifyPriceDialog;
    private TextView mOrderAmountTextView;
    private TextView mOrderAmountModifiedTextView;
    private TextView mDiscountTipTextView;
    private EditText mCountEditText;
    private TextView mUnitTextView;
    private TextView mModifyByCountTextView;
    private TextView mModifyByDiscountTextView;
    /**
     * 0 means the dialog input is an absolute amount, 1 means a discount factor; the value
     * survives between dialog openings, so reopening the dialog restores the last mode.
     */
    private int mInputMode;

    /**
     * Shared by the price-change and customer-detail requests; it is set to null after dismissal
     * in several places, so the next request builds a fresh dialog with its own text.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Created in onCreate on the activity's thread, so every message it handles runs its view
     * updates on that thread, whichever thread sent it.
     */
    private UIHandler mHandler;
    private LinearLayout mBottomLayout;
    /**
     * Selected tab index, seeded from the intent's type extra and kept in sync by the page
     * listener, so a rebuilt adapter can reopen the same tab and onBackPressed can tell which tab
     * is showing.
     */
    private int mPosition = 0;
    /**
     * Privilege keys read by isCanModify, isCanShowOrderDetailInfo and menu type 10; cleared and
     * refilled in updateView.
     */
    private Set<String> mPrivilegeSet = new HashSet<>();
    /**
     * 是否为当前用户可查看详情的订单（显示备注页）
     */
    private volatile boolean mIsMyStoreOrders = true;
    /**
     * From the intent's menuType extra; the value 1 forces showBottomMenu(-1) whatever the order
     * status or viewing rights.
     */
    private int mMenuType = 0;
    private OrderDetailFragment mOrderDetailFragment;
    private OrderMemoFragment mOrderMemoFragment;
    /**
     * 订单详情列表数据bean
     */
    private OrderListVo mOrderListVo;
    /**
     * Id used by every request and to match payment broadcasts; taken from the serialized order or
     * parsed from the id string in initializeData.
     */
    private Long mOrderId;
    /**
     * Store names parsed from GET_ORDER_INFO and passed to the detail fragment when the adapter
     * creates it; they stay empty until the first response arrives.
     */
    private String handleStoreName = "";
    private String performanceStoreName = "";
    /**
     * Set to 1 by the data_another extra or by a successful return from the payment screen; the
     * next loaded order in a matching status prints a receipt once and resets it to 0.
     */
    private int mIsPaySuccess = 0;
    /**
     * Payment of the first loaded order, kept as the base for discount calculations even after the
     * price has been changed.
     */
    private Double mOrderAmount;
    /**
     * Payment from the latest load, updated on every GET_ORDER_INFO response.
     */
    private Double mOrderAmountModified;
    /**
     * 用于打印信息
     */
    private String mPrintInfoString;
    /**
     * 是否已经预约安装
     */
    private boolean hasPrework;

    /**
     * 订单信息更新
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Both actions end in the same handler message, which dismisses the QR dialog and reloads
        // the order; the receiver itself only filters and forwards.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The literal is the receiver of endsWith here, so this test passes when the action is
            // the whole literal or any ending part of it.
            if ("com.fennonix.guide.anonymous_bind".endsWith(action)) {
                // 获取用户绑定匿名订单信息
                if (intent.hasExtra("broad_intent_key")) {
                    // The bind result is attached as the message object, though handleMessage
                    // reacts only to the message code.
                    String bindResult = (String) intent.getExtras().getSerializable("broad_intent_key");
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED, bindResult));
                }
            } else if ("com.fennonix.guide.service_orderpay".endsWith(action)) {
                if (intent.hasExtra("broad_intent_key")) {
                    String msg = intent.getStringExtra("broad_intent_key");
                    // The payload is a JSON string; only its orderId field is read.
                    JSONObject jsonResult = JSONObject.parseObject(msg);
                    if (jsonResult != null && jsonResult.containsKey("orderId")) {
                        Long orderId = jsonResult.getLongValue("orderId");
                        // A payment for a different order id is dropped, so this screen does not
                        // refresh for another order's payment.
                        if (mOrderId.equals(orderId)) {
                            //发起收款成功
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED));
                        }
                    }
                }
            }
        }
    };
    /**
     * Value of the intent's mateCode extra, passed unchanged to OrderDetailFragment.newInstance
     * when the detail tab is created.
     */
    private String mateCodes;

    /**
     * Routes events to the activity on the handler's thread. The activity is held through a
     * WeakReference so a queued message does not keep a finished activity alive, and a message
     * arriving after the activity was collected does nothing.
     */
    private static class UIHandler extends Handler {
        private WeakReference<OrderDetailActivity> wrActivity;

        public UIHandler(OrderDetailActivity activity) {
            this.wrActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked first because the activity may already be gone by the time a delayed or
            // queued message is handled.
            if (wrActivity.get() != null) {
                switch (msg.what) {
                    case MSG_ANONYMOUS_ORDER_BINDED:
                        wrActivity.get().updateAnonymousOrderBindViews();
                        break;
                    case MSG_LOAD_ORDER_SUCCESS:
                        wrActivity.get().updateOrdersInfoViews();
                        break;
                    // The only place mAllowPrint becomes true again after a manual print.
                    case MSG_ALLOW_PRINT:
                        wrActivity.get().mAllowPrint = true;
                        break;
                }
            }
        }
    }

    /**
     * 匿名订单绑定了客户
     */
    private void updateAnonymousOrderBindViews() {
        // The QR dialog from showDialog is dismissed first because the broadcast means a bind or
        // payment for this order happened; a fresh GET_ORDER_INFO request is then queued.
        if (mMyDialog != null) {
            mMyDialog.dismiss();
        }
        refreshOrderInfo();
    }

    /**
     * 更新订单信息后更新订单详情相关得 控件
     */
    private void updateOrdersInfoViews() {
        // Computed before the pager is rebuilt because getCount and getItem read mIsMyStoreOrders;
        // once it turns false, nothing in this class sets it back to true.
        if (!isCanShowOrderDetailInfo()) {
            mIsMyStoreOrders = false;
        }
        // Null order data skips the rebuild, leaving the previous pager and menus as they were.
        if (mOrderListVo != null) {
            // A new adapter replaces the old one, then updateView reloads privileges and menus,
            // and refreshCustomerInfo may start a customer lookup.
            attachViewPager();
            updateView();
            refreshCustomerInfo();
        }
        // The fragments held from the adapter receive the newly parsed order object.
        if (mOrderDetailFragment != null) {
            mOrderDetailFragment.refresh(mOrderListVo);
        }
        if (isCanShowOrderDetailInfo()) {
            if (mOrderMemoFragment != null) {
                mOrderMemoFragment.refresh(mOrderListVo);
            }
        } else {
            // Forces the two-tab layout; because getItemPosition returns POSITION_NONE every page
            // is recreated, and the tab strip is reattached to pick up the new titles.
            mPagerAdapter.notifyDataSetChanged();
            mSlidingTabLayout.setViewPager(mViewPager);
        }
        // Runs again after updateView already did, now with mIsMyStoreOrders settled for this
        // load.
        updateBottomMenus();
        //更新备注显示item 的显示数量
        if (mIsMyStoreOrders) {
            // The memo count is the size of the remark list, or 0 when the order or list is null;
            // both the stored title and the tab's visible text at index 1 are replaced.
            String memo = String.format(getString(R.string.order_memo_label_format),
                    (mOrderListVo != null && mOrderListVo.getOrderRemarkList() != null) ? mOrderListVo.getOrderRemarkList().size() : String.valueOf(0));
            mTabTitleArray[1] = memo;
            mSlidingTabLayout.setTabViewTextTitle(1, memo);
        }
    }

    /**
     * The handler must exist before the receiver is registered, because onReceive posts to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new UIHandler(this);
        registerBroadcastReceiver();
        //清除可能相关 订单的通知
        clearOrderNotification();
    }

    /**
     * 清除相关订单的通知
     */
    private void clearOrderNotification() {
        if (mOrderId != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification whose id equals the int value of the order id.
            mNotificationManager.cancel(mOrderId.intValue());
        }
    }

    /**
     * Builds a fresh adapter and binds it to both the pager and the tab strip, then restores the
     * previously selected tab; position 0 is the default, so it needs no explicit jump.
     */
    private void attachViewPager() {
        mPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            //切换到详情页时隐藏键盘
                            hidenSoftInput();
                        }
                        // Remembered so attachViewPager and onBackPressed see the current tab.
                        mPosition = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
        if (mPosition != 0) {
            mViewPager.setCurrentItem(mPosition);
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.anonymous_bind");
        filter.addAction("com.fennonix.guide.service_orderpay");
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through the
        // same manager reach it; unregisterBroadcast in onDestroy releases it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pending handler messages, including a delayed print-gate reopen, are removed so none of them
     * runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();//移除 订单更新的广播
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // The back, modify-price and dialog toggle clicks are handled here and return; any other
        // clicked view, which here means a bottom menu button, falls through to performAction,
        // which dispatches on the view's text.
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                return;
            case R.id.modify_price_text_view:
                modifyOrderAmount();
                return;
            case R.id.modify_by_count_text_view:
                // Switching to amount mode clears the field and hides the discount tip; clicking
                // the already selected toggle does nothing.
                if (!mModifyByCountTextView.isSelected()) {
                    mInputMode = 0;
                    mModifyByCountTextView.setSelected(true);
                    mModifyByDiscountTextView.setSelected(false);
                    mUnitTextView.setText(com.tw.ixlaren.R.string.yuan);
                    mCountEditText.setText("");
                    mCountEditText.setHint(R.string.hint_amount);
                    mDiscountTipTextView.setVisibility(View.GONE);
                    showSoftInput(mCountEditText);
                }
                return;
            case R.id.modify_by_discount_text_view:
                if (!mModifyByDiscountTextView.isSelected()) {
                    // Discount mode changes the unit label and hint and shows the discount tip;
                    // the text watcher then limits input to one digit before the decimal point.
                    mInputMode = 1;
                    mModifyByCountTextView.setSelected(false);
                    mModifyByDiscountTextView.setSelected(true);
                    mUnitTextView.setText(R.string.discount);
                    mCountEditText.setText("");
                    mCountEditText.setHint(R.string.hint_discount);
                    mDiscountTipTextView.setVisibility(View.VISIBLE);
                    showSoftInput(mCountEditText);
                    break;
                }
                return;
            default :
                break;
        }
        performAction(v);
    }

    /**
     * 获取该fragment的layout文件ID
     *
     * @return layout文件ID
     */
    protected int getLayoutResourceId() {
        return R.layout.activity_order_detail;
    }


    /**
     * Builds and shows the price dialog. Its views are looked up again on every call and stored in
     * fields, because onClick and the text watcher reach them through those fields. The dialog
     * starts in amount mode and is switched to discount mode when mInputMode was left at 1.
     */
    private void modifyOrderAmount() {
        mModifyPriceDialog = new MaterialDialog
                .Builder(mContext)
                .title(R.string.modify_order_amount)
                .customView(R.layout.dialog_modify_price, true)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The text is validated again on confirm because the watcher only limits
                        // its shape; invalid input shows a toast and keeps the dialog open by
                        // returning before dismiss.
                        String memo = mCountEditText.getText().toString().trim();
                        if (mInputMode != 0) {
                            if (!Util.isPrice(memo)) {
                                ToastUtil.showToast(mContext, R.string.tip_discount_error);
                                return;
                            }
                            Double discount = Double.parseDouble(memo);
                            // A discount factor is at most 9.99, since a factor of 10 would give
                            // the full price; the new price is discount × original × 0.1, so 8.5
                            // on an order of 200 gives 170.
                            if (discount > 9.99) {
                                ToastUtil.showToast(mContext, R.string.tip_discount_error);
                                return;
                            }
                            hideSoftInputDelay();
                            // mOrderAmount is the first loaded payment, so repeated discounts are
                            // computed from that base, not from the latest modified price.
                            priceChanged(discount * mOrderAmount * 0.1);
                        } else {
                            if (!Util.isPrice(memo)) {
                                ToastUtil.showToast(mContext, R.string.tip_amount_error);
                                return;
                            }
                            hideSoftInputDelay();
                            // Amount mode sends the typed value directly; priceChanged still
                            // raises anything below 0.01 to 0.01.
                            priceChanged(Double.parseDouble(memo));
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        hideSoftInputDelay();
                    }
                }).build();
        View customView = mModifyPriceDialog.getCustomView();
        mOrderAmountTextView = (TextView) customView.findViewById(R.id.order_amount_text_view);
        // The original total shown is mOrderAmount, the payment from the first load.
        mOrderAmountTextView.setText(getResources().getString(R.string.order_original_total_price) + Util.getMoneyStr(mOrderAmount));
        mOrderAmountModifiedTextView = (TextView) customView.findViewById(R.id.order_amount_modified_text_view);
        mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price));
        mDiscountTipTextView = (TextView) customView.findViewById(R.id.discount_tip_text_view);
        mUnitTextView = (TextView) customView.findViewById(R.id.unit_text_view);
        mUnitTextView.setText(com.tw.ixlaren.R.string.yuan);
        mModifyByCountTextView = (TextView) customView.findViewById(R.id.modify_by_count_text_view);
        mModifyByCountTextView.setOnClickListener(this);
        mModifyByCountTextView.setSelected(true);
        mModifyByDiscountTextView = (TextView) customView.findViewById(R.id.modify_by_discount_text_view);
        mModifyByDiscountTextView.setOnClickListener(this);
        mCountEditText = (EditText) customView.findViewById(R.id.count_edit_text);
        // Replays the discount toggle so its labels, hint and tip are applied when the last used
        // mode was discount.
        if (mInputMode != 0) {
            onClick(mModifyByDiscountTextView);
        }
        // Numeric keyboard with a decimal point; the watcher below enforces the finer format.
        mCountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mCountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each correction calls setText, which runs this watcher again on the corrected
                // text, so the rules apply until the text passes them. In discount mode a second
                // digit before the point is cut: 85 becomes 8 and 12.5 becomes 1.
                if (mInputMode != 0) {
                    if (!s.toString().contains(".") && s.toString().trim().length() >= 2) {
                        mCountEditText.setText(s.subSequence(0, 1));
                        mCountEditText.setSelection(1);
                        return;
                    }
                    if (s.toString().contains(".") && s.toString().indexOf(".") >= 2) {
                        mCountEditText.setText(s.subSequence(0, 1));
                        mCountEditText.setSelection(1);
                        return;
                    }
                }
                // At most two decimals: 3.456 becomes 3.45 with the cursor at the end.
                if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    mCountEditText.setText(s);
                    mCountEditText.setSelection(s.length());
                }
                // A lone point becomes 0. so the text stays a parsable number.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    mCountEditText.setText(s);
                    mCountEditText.setSelection(2);
                }
                // A leading zero may only be followed by a point: 05 becomes 0.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    mCountEditText.setText(s.subSequence(0, 1));
                    mCountEditText.setSelection(1);
                    return;
                } else {
                    if (!s.toString().contains(".")) {
                        // Whole numbers keep at most seven digits: 12345678 becomes 1234567.
                        if (s.toString().trim().length() > 7) {
                            mCountEditText.setText(s.subSequence(0, 7));
                            mCountEditText.setSelection(7);
                            return;
                        }
                    } else {
                        if (s.toString().indexOf(".") > 7) {
                            // With a point past index 7, the digit at index 7 is removed:
                            // 12345678.5 becomes 1234567.5.
                            mCountEditText.setText(s.subSequence(0, 7).toString() + s.subSequence(8, s.length()).toString());
                            mCountEditText.setSelection(7);
                            return;
                        }
                    }
                    // Once the text passes the format rules, the preview of the modified total is
                    // recomputed from the field's current text.
                    String memo = mCountEditText.getText().toString().trim();
                    if (mInputMode != 0) {
                        if (!Util.isPrice(memo)) {
                            mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price));
                        } else {
                            Double discount = Double.parseDouble(memo);
                            if (discount > 9.99) {
                                mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price));
                            } else {
                                // The preview never shows less than 0.01, matching the floor in
                                // priceChanged; a discount of 0.01 on an order of 5 gives 0.005,
                                // shown as 0.01.
                                if (discount * mOrderAmount * 0.1 < 0.01) {
                                    mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStrForDiscount(0.01));
                                } else {
                                    mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStrForDiscount(discount * mOrderAmount * 0.1));
                                }
                            }
                        }
                    } else {
                        if (Util.isPrice(memo)) {
                            mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price) + Util.getMoneyStr(Double.parseDouble(memo)));
                        } else {
                            mOrderAmountModifiedTextView.setText(getResources().getString(R.string.order_modified_total_price));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mModifyPriceDialog.show();
        // The keyboard request is posted so it runs after the dialog show call has been processed.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                showSoftInput(mCountEditText);
            }
        });
    }

    /**
     * 请求改变订单金额
     *
     * @param price
     */
    private void priceChanged(Double price) {
        // One progress dialog is reused if present; it is dismissed when the MODIFY_ORDER_PAYMENT
        // response arrives.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        // Prices under 0.01 are raised to 0.01, so the request never carries zero or a negative
        // payment.
        if (price < 0.01) {
            price = 0.01d;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(mOrderId));
        // The payment parameter is formatted by Util.getMoneyStrNoSymboolForDiscount, while the
        // raw price string goes into the request bundle under data.
        params.put("payment", Util.getMoneyStrNoSymboolForDiscount(price));
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        bundle.putString("data", String.valueOf(price));
        addHttpRequest(params, OrderHttpAction.MODIFY_ORDER_PAYMENT, bundle);
    }

    /**
     * 用户打印 请求记录
     */
    private void recordOrderReceiptCount() {
        // Reports a printed receipt for the order; a successful response triggers another order
        // reload in onReceiveHttpResponseEvent.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(mOrderId));
        params.put("isPrint", "1");
        params.put("isSuccess", "true");
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.RECORD_ORDER_RECEIPT_COUNT);
    }

    /**
     * Starts the customer lookup only while no customer is loaded; a missing customer or id, or
     * the id 8, skips the request.
     */
    private void refreshCustomerInfo() {
        if (mCustomerBean == null &&
                mOrderListVo.getCustomer() != null && mOrderListVo.getCustomer().getId() != null && mOrderListVo.getCustomer().getId() != 8) {
            getCustomerInfoByCustomerId(mOrderListVo.getCustomer().getId());
        }
    }

    @Override
    protected void initializeData() {
        // Reads launch extras. A serialized order under data wins over an id string under
        // order_id_key; with neither, or with unusable values, the activity finishes. Both
        // accepted paths request a fresh copy of the order, which replaces the intent's copy when
        // the response arrives.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("type")) {
            mPosition = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("order_hasprework_key")) {
            hasPrework = intent.getExtras().getBoolean("order_hasprework_key");
        }
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("data_another")) {
            mIsPaySuccess = intent.getExtras().getInt("data_another");
        }
        if (intent != null) {
            mateCodes = intent.getStringExtra("mateCode");
        }
        // 订单详情页面获取intent  intent为空直接退出
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("data")) {
            mOrderListVo = (OrderListVo) intent.getExtras().getSerializable("data");
            // An order without its CustomerOrder has no id to load, so the screen closes.
            if (mOrderListVo == null || mOrderListVo.getCustomerOrder() == null) {
                finish();
                return;
            }
            mOrderId = mOrderListVo.getCustomerOrder().getId();
            refreshOrderInfo();
        } else if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey("order_id_key")) {
            String idStr = intent.getExtras().getString("order_id_key");
            // The id must be a non-empty string of digits; 12a or an empty string closes the
            // screen.
            if (TextUtils.isEmpty(idStr) || !TextUtils.isDigitsOnly(idStr)) {
                finish();
                return;
            }
            mOrderId = Long.parseLong(idStr);
            refreshOrderInfo();
        } else {
            finish();
            return;
        }

        // Not reached when the activity finished above, because each of those branches returns.
        if (intent.getExtras() != null && intent.getExtras().containsKey("menuType")) {
            mMenuType = intent.getExtras().getInt("menuType");
        }
    }

    /**
     * Looks up views and builds both tab-title arrays; the memo title uses the remark count of the
     * intent's order, or 0. Binding to the pager is left to attachViewPager after an order load.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void initializeView() {
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mModifyPriceTextView = (TextView) findViewById(R.id.modify_price_text_view);
        String memo = String.format(getString(R.string.order_memo_label_format),
                (mOrderListVo != null && mOrderListVo.getOrderRemarkList() != null) ?
                        mOrderListVo.getOrderRemarkList().size() : String.valueOf(0));
        mTabTitleArray = new String[]{
                getString(R.string.order_detail_label),
                memo,
                "评价"};

        mSingleTabTitleArray = new String[]{
                getString(R.string.order_detail_label),
                "评价"};
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return 0;
            }

            @Override
            public int getDividerColor(int position) {
                return 0;
            }
        });
        // Each tab is inflated from view_custom_tab_view with order_main_tab_content as its
        // content view.
        mSlidingTabLayout.setCustomTabView(R.layout.view_custom_tab_view, R.id.order_main_tab_content);
        mViewPager = (NoScrollViewPager) findViewById(R.id.content_view_pager);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_menu_lay_out);
        mFirstMenuTextView = (TextView) findViewById(R.id.first_menu_text_view);
        mSecondMenuTextView = (TextView) findViewById(R.id.send_menu_text_view);
        mThirdMenuTextView = (TextView) findViewById(R.id.third_menu_text_view);
        mFourthMenuTextView = (TextView) findViewById(R.id.fourth_menu_text_view);
        mFifthMenuTextView = (TextView) findViewById(R.id.fifth_menu_text_view);
    }

    /**
     * 控件初始化和设置
     */
    @Override
    protected void updateView() {
        // Attaches click listeners, reloads privileges into a cleared set and recomputes the
        // bottom menus; it runs after each order load and from refresh, so privilege changes are
        // picked up then.
        mBackImageView.setOnClickListener(this);
        mFirstMenuTextView.setOnClickListener(this);
        mSecondMenuTextView.setOnClickListener(this);
        mThirdMenuTextView.setOnClickListener(this);
        mFourthMenuTextView.setOnClickListener(this);
        mFifthMenuTextView.setOnClickListener(this);
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);
        updateBottomMenus();
    }

    /**
     * Chooses the bottom bar. Viewable orders get the modify-price button when isCanModify holds
     * plus a status-based menu; non-viewable orders get no bar unless mMenuType is 1, and
     * mMenuType 1 always maps to the layout for type -1.
     */
    private void updateBottomMenus() {
        if (isCanShowOrderDetailInfo()) {
            if (mOrderListVo != null && mOrderListVo.getCustomerOrder() != null) {
                // Modify price is shown only for orders with status at most 1, order type 0 and
                // the modify_order_price privilege; INVISIBLE keeps its layout space.
                if (isCanModify()) {
                    mModifyPriceTextView.setOnClickListener(this);
                    mModifyPriceTextView.setVisibility(View.VISIBLE);
                } else {
                    mModifyPriceTextView.setVisibility(View.INVISIBLE);
                }
            }
            if (mMenuType == 1) {
                showBottomMenu(-1);
            } else {
                showBottomMenu(parseMenuType());
            }
        } else {
            if (mMenuType == 1) {
                showBottomMenu(-1);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示所有菜单
     */
    private void showAllMenu() {
        // Resets the bar and all five buttons to visible; showBottomMenu calls this first, so each
        // layout method only has to hide what it does not use.
        mBottomLayout.setVisibility(View.VISIBLE);
        mFirstMenuTextView.setVisibility(View.VISIBLE);
        mSecondMenuTextView.setVisibility(View.VISIBLE);
        mThirdMenuTextView.setVisibility(View.VISIBLE);
        mFourthMenuTextView.setVisibility(View.VISIBLE);
        mFifthMenuTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 左边菜单
     */
    private void showLeftMenu(String menuText) {
        // One-button layout. The contact label hides the whole bar for anonymous buyers, any other
        // label keeps it; the fifth button follows hasPrework.
        if (menuText.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mBottomLayout.setVisibility(View.GONE);
                mFirstMenuTextView.setVisibility(View.GONE);
            } else {
                mBottomLayout.setVisibility(View.VISIBLE);
                mFirstMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mFirstMenuTextView.setVisibility(View.VISIBLE);
        }
        mSecondMenuTextView.setVisibility(View.GONE);
        mThirdMenuTextView.setVisibility(View.GONE);
        mFourthMenuTextView.setVisibility(View.GONE);
        if (hasPrework) {
            mFifthMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mFifthMenuTextView.setVisibility(View.GONE);
        }
        mFirstMenuTextView.setText(menuText);
    }

    /**
     * 中间菜单
     */
    private void showMiddleMenu(String firstMenuStr, String secondMenuStr) {
        // Two-button layout: texts are set, the third and fourth buttons hidden, and each contact
        // button is hidden separately for anonymous buyers; the bar keeps the visibility set by
        // showAllMenu.
        mFirstMenuTextView.setText(firstMenuStr);
        mSecondMenuTextView.setText(secondMenuStr);
        mThirdMenuTextView.setVisibility(View.GONE);
        mFourthMenuTextView.setVisibility(View.GONE);
        if (hasPrework) {
            mFifthMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mFifthMenuTextView.setVisibility(View.GONE);
        }
        if (firstMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mFirstMenuTextView.setVisibility(View.GONE);
            } else {
                mFirstMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mFirstMenuTextView.setVisibility(View.VISIBLE);
        }
        if (secondMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mSecondMenuTextView.setVisibility(View.GONE);
            } else {
                mSecondMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mSecondMenuTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 右边菜单
     */
    private void showRightMenu(String firstMenuStr, String secondMenuStr, String rightMenuStr) {
        // Three-button layout with the same rules as showMiddleMenu, applied to the third button
        // as well; only the fourth button is hidden.
        mFirstMenuTextView.setText(firstMenuStr);
        mSecondMenuTextView.setText(secondMenuStr);
        mThirdMenuTextView.setText(rightMenuStr);
        mFourthMenuTextView.setVisibility(View.GONE);
        if (hasPrework) {
            mFifthMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mFifthMenuTextView.setVisibility(View.GONE);
        }
        if (firstMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mFirstMenuTextView.setVisibility(View.GONE);
            } else {
                mFirstMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mFirstMenuTextView.setVisibility(View.VISIBLE);
        }
        if (secondMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mSecondMenuTextView.setVisibility(View.GONE);
            } else {
                mSecondMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mSecondMenuTextView.setVisibility(View.VISIBLE);
        }
        if (rightMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mThirdMenuTextView.setVisibility(View.GONE);
            } else {
                mThirdMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mThirdMenuTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 四个菜单
     */
    private void showFourthMenu(String firstMenuStr, String secondMenuStr, String rightMenuStr, String fourthMenuStr) {
        // Four-button layout; all four texts are set and any contact button is hidden for
        // anonymous buyers, while the fifth button again follows hasPrework.
        mFirstMenuTextView.setText(firstMenuStr);
        mSecondMenuTextView.setText(secondMenuStr);
        mThirdMenuTextView.setText(rightMenuStr);
        mFourthMenuTextView.setText(fourthMenuStr);
        if (hasPrework) {
            mFifthMenuTextView.setVisibility(View.VISIBLE);
        } else {
            mFifthMenuTextView.setVisibility(View.GONE);
        }
        if (firstMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mFirstMenuTextView.setVisibility(View.GONE);
            } else {
                mFirstMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mFirstMenuTextView.setVisibility(View.VISIBLE);
        }
        if (secondMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mSecondMenuTextView.setVisibility(View.GONE);
            } else {
                mSecondMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mSecondMenuTextView.setVisibility(View.VISIBLE);
        }
        if (rightMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mThirdMenuTextView.setVisibility(View.GONE);
            } else {
                mThirdMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mThirdMenuTextView.setVisibility(View.VISIBLE);
        }
        if (fourthMenuStr.equals("联系买家")) {
            if (mOrderListVo.isAnonymousUser()) {
                mFourthMenuTextView.setVisibility(View.GONE);
            } else {
                mFourthMenuTextView.setVisibility(View.VISIBLE);
            }
        } else {
            mFourthMenuTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按菜单类型显示底部菜单
     * @param type 由 parseMenuType 得到的菜单类型
     */
    private void showBottomMenu(int type) {
        // Maps a menu type from parseMenuType, or -1, to button labels. Most types add the
        // after-sales button when payType is 99, and certain Entrance.mCurFactory values add the
        // print-receipt button. Type 4 with FTY_WOQI and payType 99 gives four buttons: logistics,
        // contact, print, after-sales. Unknown types hide the bar.
        String firstMenuStr;
        String secondMenuStr;
        String thirdMenuStr;
        String fourthMenuStr;
        showAllMenu();
        switch (type) {
            // -1 covers both an order with no matching status and mMenuType 1, and shares its
            // layout with types 6 and 8.
            case -1:
            case 6:
            case 8:
                if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                    firstMenuStr = "联系买家";
                    secondMenuStr = "打印小票";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        thirdMenuStr = "发起售后";
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    } else {
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    }
                } else {
                    firstMenuStr = "联系买家";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        secondMenuStr = "发起售后";
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    } else {
                        showLeftMenu(firstMenuStr);
                    }
                }
                break;
            // Types 1 to 3 come from status at most 1: scan-to-pay and close order, with confirm
            // order added for type 2, and payment reminder replacing scan-to-pay for type 3.
            case 1:
                firstMenuStr = "扫码付款";
                secondMenuStr = "关闭订单";
                showMiddleMenu(firstMenuStr, secondMenuStr);
                break;
            case 2:
                firstMenuStr = "扫码付款";
                secondMenuStr = "确认订单";
                thirdMenuStr = "关闭订单";
                if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                    fourthMenuStr = "发起售后";
                    showFourthMenu(firstMenuStr, secondMenuStr, thirdMenuStr, fourthMenuStr);
                } else {
                    showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                }
                break;
            case 3:
                firstMenuStr = "提醒付款";
                secondMenuStr = "关闭订单";
                if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                    thirdMenuStr = "发起售后";
                    showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                } else {
                    showMiddleMenu(firstMenuStr, secondMenuStr);
                }
                break;
            case 4:
                if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                    firstMenuStr = "查看物流";
                    secondMenuStr = "联系买家";
                    thirdMenuStr = "打印小票";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        fourthMenuStr = "发起售后";
                        showFourthMenu(firstMenuStr, secondMenuStr, thirdMenuStr, fourthMenuStr);
                    } else {
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    }
                } else {
                    firstMenuStr = "查看物流";
                    secondMenuStr = "联系买家";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        thirdMenuStr = "发起售后";
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    } else {
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    }
                }
                break;
            case 5:
                // Type 5 is the only case that also accepts FTY_HANGTIANPOS for the print button.
                if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_HANGTIANPOS || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                    firstMenuStr = "查看物流";
                    secondMenuStr = "确认订单";
                    thirdMenuStr = "打印小票";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        fourthMenuStr = "发起售后";
                        showFourthMenu(firstMenuStr, secondMenuStr, thirdMenuStr, fourthMenuStr);
                    } else {
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    }
                } else {
                    firstMenuStr = "查看物流";
                    secondMenuStr = "确认订单";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        thirdMenuStr = "发起售后";
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    } else {
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    }
                }
                break;
            case 7:
                if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                    firstMenuStr = "确认订单";
                    secondMenuStr = "打印小票";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        thirdMenuStr = "发起售后";
                        showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                    } else {
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    }
                } else {
                    firstMenuStr = "确认订单";
                    if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                        secondMenuStr = "发起售后";
                        showMiddleMenu(firstMenuStr, secondMenuStr);
                    } else {
                        showLeftMenu(firstMenuStr);
                    }
                }
                break;
            // Type 9 has no buttons unless payType is 99, in which case only after-sales is shown.
            case 9:
                if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                    firstMenuStr = "发起售后";
                    showLeftMenu(firstMenuStr);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                }

                break;
            // Type 10 produces the layouts of type -1: contact, print on FTY_WOQI or FTY_POS_SM,
            // and after-sales for payType 99.
            case 10:
                if (mPrivilegeSet.contains("new_deliver_goods")) {
                    if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                        firstMenuStr = "联系买家";
                        secondMenuStr = "打印小票";
                        if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                            thirdMenuStr = "发起售后";
                            showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                        } else {
                            showMiddleMenu(firstMenuStr, secondMenuStr);
                        }
                    } else {
                        firstMenuStr = "联系买家";
                        if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                            secondMenuStr = "发起售后";
                            showMiddleMenu(firstMenuStr, secondMenuStr);
                        } else {
                            showLeftMenu(firstMenuStr);
                        }
                    }
                } else {
                    if (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM) {
                        firstMenuStr = "联系买家";
                        secondMenuStr = "打印小票";
                        if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                            thirdMenuStr = "发起售后";
                            showRightMenu(firstMenuStr, secondMenuStr, thirdMenuStr);
                        } else {
                            showMiddleMenu(firstMenuStr, secondMenuStr);
                        }
                    } else {
                        firstMenuStr = "联系买家";
                        if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                            secondMenuStr = "发起售后";
                            showMiddleMenu(firstMenuStr, secondMenuStr);
                        } else {
                            showLeftMenu(firstMenuStr);
                        }
                    }
                }
                break;
            // Type 11 ignores the factory: contact, plus after-sales when payType is 99.
            case 11:
                firstMenuStr = "联系买家";
                if (mOrderListVo.getCustomerOrder().getPayType() == 99) {
                    secondMenuStr = "发起售后";
                    showMiddleMenu(firstMenuStr, secondMenuStr);
                } else {
                    showLeftMenu(firstMenuStr);
                }
                break;
            default :
                mBottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 订单列表菜单类型
     */
    private int parseMenuType() {
        // Derives a menu type from status, buyWay, deliveryType and whether the customer id is
        // present and not 8. The checks are separate ifs on one status, so at most one assigns and
        // unmatched statuses return -1. Status 2, deliveryType 1 and customer 42 give 4; the same
        // order with no customer gives 5.
        int result = -1;
        if (mOrderListVo != null && mOrderListVo.getCustomerOrder() != null) {
            Integer status = mOrderListVo.getCustomerOrder().getStatus();
            Long customerId = null;
            if (mOrderListVo.getCustomer() != null) {
                customerId = mOrderListVo.getCustomer().getId();
            }
            Integer deliveryType = mOrderListVo.getCustomerOrder().getDeliveryType();
            Integer buyWay = mOrderListVo.getCustomerOrder().getBuyWay();
            if (status != null) {
                // Status 1 or below: buyWay 1 splits on the customer into 1 or 2; any other
                // buyWay, including null, gives 3.
                if (status <= 1) {
                    if (buyWay != null && buyWay == 1) {
                        if (customerId != null && customerId != 8) {
                            result = 1;
                        } else {
                            result = 2;
                        }
                    } else {
                        result = 3;
                    }
                }
                if (status == 2) {
                    if (deliveryType == 1) {
                        if (customerId != null && customerId != 8) {
                            result = 4;
                        } else {
                            result = 5;
                        }
                    } else {
                        if (customerId != null && customerId != 8) {
                            result = 6;
                        } else {
                            result = 7;
                        }
                    }
                }
                if (status == 4) {
                    if (customerId != null && customerId != 8) {
                        result = 8;
                    } else {
                        result = 9;
                    }
                }
                if (status == 10) {
                    result = 10;
                }
                if (status == 5) {
                    result = 11;
                }
                // Status 3 shares type 8 with status 4 orders that have a customer.
                if (status == 3) {
                    result = 8;
                }
            }
        }
        return result;
    }

    /**
     * Print gate shared by performAction and UIHandler; starts open so the first tap can print.
     */
    private boolean mAllowPrint = true;

    /**
     * 按钮事件
     */
    private void performAction(View view) {
        // Buttons are recognised by their displayed text, so the labels set in showBottomMenu and
        // these case strings must stay identical.
        if (view != null && view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (!TextUtils.isEmpty(text)) {
                switch (text) {
                    case "联系买家":
                        // With customer details loaded this opens the chat screen; otherwise the
                        // tap only starts the customer lookup, and a later tap opens the chat.
                        if (mCustomerBean != null && mCustomerBean.getCustomerVo().getId() != null) {
                            Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("customer_info", mCustomerBean.getCustomerVo());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            if (mOrderListVo != null && mOrderListVo.getCustomer() != null
                                    && mOrderListVo.getCustomer().getId() != null)
                                getCustomerInfoByCustomerId(mOrderListVo.getCustomer().getId());
                        }
                        break;
                    case "发起售后":
                        launchAftermarket();
                        break;
                    case "查看物流":
                        Intent intent = new Intent(mContext, ExpressStatusActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mOrderListVo.getCustomerOrder());
                        bundle.putSerializable("pay_type_info", (Serializable) mOrderListVo.getCustomerOrderPayList());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    // The payment is passed through Util.formatMoney and parsed back into a
                    // double; the screen's result comes back under CHANGE_ORDER_PRICE in
                    // onActivityResult.
                    case "扫码付款":
                        Intent paymentIntent = new Intent(mContext, WechatPaymentActivity.class);
                        paymentIntent.putExtra("data_type", PaymentEnum.ORDER_DETAIL);
                        paymentIntent.putExtra("order_id_key", mOrderListVo.getCustomerOrder().getId());
                        paymentIntent.putExtra("order_payment",
                                Double.parseDouble(String.valueOf(Util.formatMoney(mOrderListVo.getCustomerOrder().getPayment()))));
                        paymentIntent.putExtra("order_payment_type", mOrderListVo.getCustomerOrder().getPayType());
                        paymentIntent.putExtra("order_default_payment_method",
                                mOrderListVo.getCustomerOrder().getPayPassive());
                        startActivityForResult(paymentIntent, CHANGE_ORDER_PRICE);
                        break;
                    // Same flow as contact, but the chat opens with the notify_pay_hint text
                    // preset.
                    case "提醒付款":
                        if (mCustomerBean != null && mCustomerBean.getCustomerVo().getId() != null) {
                            Intent intentPreset = new Intent(mContext, ChatCustomerActivity.class);
                            Bundle bundlePreset = new Bundle();
                            bundlePreset.putSerializable("customer_info", mCustomerBean.getCustomerVo());
                            bundlePreset.putString("preset_text", getString(R.string.notify_pay_hint));
                            intentPreset.putExtras(bundlePreset);
                            startActivity(intentPreset);
                        } else {
                            if (mOrderListVo != null && mOrderListVo.getCustomer() != null
                                    && mOrderListVo.getCustomer().getId() != null)
                                getCustomerInfoByCustomerId(mOrderListVo.getCustomer().getId());
                        }

                        break;
                    // Handled by the detail fragment's checkStatus; nothing happens if that
                    // fragment has not been created.
                    case "预约安装":
                        if (mOrderDetailFragment != null) {
                            mOrderDetailFragment.checkStatus();
                        }
                        break;
                    // Opens OrdersActivity showing CloseOrderMemoFragment; request code 12238
                    // makes a successful close finish this screen.
                    case "关闭订单":
                        intent = new Intent(mContext, OrdersActivity.class);
                        intent.putExtra("name", CloseOrderMemoFragment.class.getSimpleName());
                        bundle = new Bundle();
                        bundle.putLong("order_id_key", mOrderListVo.getCustomerOrder().getId());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 12238);
                        break;
                    // Requests the order's QR code; the QRCODE_BY_ID response opens it in
                    // showDialog.
                    case "确认订单":
                        getQrcode(String.valueOf(mOrderListVo.getCustomerOrder().getId()));
                        break;
                    // Request code 12241 reloads the order when the shipping form returns
                    // RESULT_OK.
                    case "发货":
                        intent = new Intent(mContext, FillShipGoodsFormActivity.class);
                        intent.putExtra("order_id_key", mOrderListVo.getCustomerOrder().getId());
                        startActivityForResult(intent, 12241);
                        break;
                    case "打印小票":
                        // This is a print gate. A tap prints only while mAllowPrint is true. Only
                        // the tap that prints schedules a reopen 3000 ms later, so the gate
                        // opens again 3 s after the tap that printed.
                        if(mAllowPrint){
                            mAllowPrint=false;
                            // The print input is the raw orderVo JSON kept from the last
                            // GET_ORDER_INFO response; recordOrderReceiptCount then reports the
                            // print.
                            PrintOrderUtils.getInstance(mContext).getOrderData(mPrintInfoString);
                            recordOrderReceiptCount();
                            Message reMessage = mHandler.obtainMessage(MSG_ALLOW_PRINT);
                            mHandler.sendMessageDelayed(reMessage, 3000);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Activity返回结果处理
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12238) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 12241) {
            if (resultCode == RESULT_OK) {
                refreshOrderInfo();
            }
        } else if (requestCode == CHANGE_ORDER_PRICE) {
            if (resultCode == RESULT_OK) {
                // Marks a completed payment so the reload it triggers prints a receipt
                // automatically when the factory is FTY_WOQI, FTY_HANGTIANPOS or FTY_POS_SM.
                mIsPaySuccess = 1;
                refreshOrderInfo();
            }
        }
    }

    /**
     * 判断订单是否可以关闭
     *
     * @return 是否可以关闭订单
     */
    private boolean isCanClose() {
        // Orders with status 1 or below count as closable; callers check that the order and its
        // CustomerOrder are present first.
        return mOrderListVo.getCustomerOrder().getStatus() <= 1;
    }

    /**
     * 判断当前订单是否可以修改。判断条件： 1、是否有修改订单价格权限；2、订单是否可以关闭。
     *
     * @return 是否允许修改订单价格
     */
    private boolean isCanModify() {
        return mPrivilegeSet.contains("modify_order_price") && isCanClose()
                && mOrderListVo.getCustomerOrder().getOrderType() == 0;
    }

    /**
     * HTTP消息响应事件处理
     *
     * @param message 返回消息
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class handles the event first; this method only acts when that returned false,
        // and it always reports the event handled by returning true.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(message.actionEnum)) {
                mIsLoading.set(false);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // FAIL and NOT_ZERO results are ignored once the loading flag and progress dialog
                // are cleared; only SUCCESS is parsed.
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        String result = (String) message.obj;
                        JSONObject resultObject = JSONObject.parseObject(result);
                        if (resultObject != null && !resultObject.isEmpty() && resultObject.containsKey("customerInfoList")) {
                            List<CustomerBean> customerList = JSONArray.parseArray(
                                    resultObject.getString("customerInfoList"),
                                    CustomerBean.class);
                            if (customerList != null && customerList.size() > 0) {
                                // Only the first customer in customerInfoList is used, and it is
                                // also pushed to the detail fragment if that exists.
                                mCustomerBean = customerList.get(0);
                                if (mOrderDetailFragment != null) {
                                    mOrderDetailFragment.setCustomerBean(mCustomerBean);
                                }
                            }
                        }
                    }
                }
            } else if (OrderHttpAction.QRCODE_BY_ID.equals(message.actionEnum)) {
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        if (message.obj != null) {
                            JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                            if (jsonContent != null && !jsonContent.isEmpty()) {
                                // The qrcode field holds JSON text that is parsed a second time
                                // into QRcodeBean, whose url feeds the QR image.
                                String qrCodeStr = jsonContent.getString("qrcode");
                                mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
                                showDialog(mQrcodeBean.getUrl());
                            }
                        }
                    }
                }
            } else if (OrderHttpAction.MODIFY_ORDER_PAYMENT.equals(message.actionEnum)) {
                // The progress dialog is dismissed for every outcome, before the result is
                // examined.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.modify_payment_fail);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // NOT_ZERO shows the response's errmsg when present, else the generic failure
                    // text.
                    String result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty() && object.containsKey("errmsg")) {
                        Toast.makeText(mContext, object.getString("errmsg"), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtil.showToast(mContext, R.string.modify_payment_fail);
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.modify_payment_success);
                    // The fragment is refreshed with the data held now; the changed price arrives
                    // later through the GET_ORDER_INFO branch, which refreshes it again.
                    refreshOrderInfo();
                    mOrderDetailFragment.refresh(mOrderListVo);
                }
            } else if (OrderHttpAction.GET_ORDER_INFO.equals(message.actionEnum)) {
                if (message.eventType != EventStatusEnum.FAIL.ordinal()
                        && message.eventType != EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                        if (message.obj != null) {
                            JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                            // handleStore and performanceStore are nested JSON objects; only their
                            // name fields are kept.
                            if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("handleStore")) {
                                handleStoreName = JSONObject.parseObject(jsonResult.getString("handleStore")).getString("name");
                            }
                            if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("performanceStore")) {
                                performanceStoreName = JSONObject.parseObject(jsonResult.getString("performanceStore")).getString("name");
                            }
                            if (jsonResult != null && !jsonResult.isEmpty() && jsonResult.containsKey("orderVo")) {
                                // The raw orderVo text is kept for printing before it is parsed
                                // into OrderListVo.
                                mPrintInfoString = jsonResult.getString("orderVo");
                                mOrderListVo = JSONObject.parseObject(jsonResult.getString("orderVo"), OrderListVo.class);

                                // mOrderAmount is set only on the first load, so it stays the
                                // original total; each later load updates only
                                // mOrderAmountModified.
                                if (mOrderAmount == null) {
                                    mOrderAmount = mOrderListVo.getCustomerOrder().getPayment();
                                    mOrderAmountModified = mOrderAmount;
                                } else {
                                    mOrderAmountModified = mOrderListVo.getCustomerOrder().getPayment();
                                }
                                if (mOrderListVo != null && mOrderListVo.getCustomerOrder() != null) {
                                    Integer status = mOrderListVo.getCustomerOrder().getStatus();
                                    // Automatic printing happens only for statuses -1, 4, 5, 6, 7,
                                    // 8 and 10, when mIsPaySuccess is 1 and the factory is one of
                                    // the three listed.
                                    switch (status) {
                                        case -1:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 10:
                                            if (mIsPaySuccess == 1 && (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance
                                                    .mCurFactory == EnumFactory.FTY_HANGTIANPOS || Entrance.mCurFactory == EnumFactory.FTY_POS_SM)) {
                                                PrintOrderUtils.getInstance(mContext).getOrderData(mPrintInfoString);
                                                recordOrderReceiptCount();
                                                // Reset here because a successful
                                                // recordOrderReceiptCount leads to another reload;
                                                // without the reset each reload would print again.
                                                mIsPaySuccess = 0;
                                            }
                                            break;
                                        default :
                                            break;
                                    }
                                }
                                // View work is posted to UIHandler rather than done inline, since
                                // this subscriber runs on whichever thread posted the event.
                                Message msg = mHandler.obtainMessage(MSG_LOAD_ORDER_SUCCESS);
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            } else if (OrderHttpAction.RECORD_ORDER_RECEIPT_COUNT.equals(message.actionEnum)) {
                // Receipt logging and after-sales requests both reload the order on success; other
                // outcomes show Util.showHttpErrorToast.
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    refreshOrderInfo();
                }else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (OrderHttpAction.APPLY_SALES_TO_CUSTOMER_SERVICE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    refreshOrderInfo();
                }else {
                    Util.showHttpErrorToast(mContext, message);
                }
            }
        }
        return true;
    }

    /**
     * 当前用户是否可查看订单详情：同一商户下本人订单，或有门店订单查看权限的本门店订单
     */
    private boolean isCanShowOrderDetailInfo() {
        // Viewable means the same supplier as the app, and either the order's sales id equals the
        // app's sales id, or its store id equals the app's store id and the user holds
        // view_store_orders. Missing order data or a null supplier id gives false.
        boolean flag;
        if (mOrderListVo == null) {
            flag = false;
        } else {
            CustomerOrder customerOrder = mOrderListVo.getCustomerOrder();
            if (customerOrder == null) {
                flag = false;
            } else {
                if (customerOrder.getSupplierId() != null && mApp.getSupplierId() == customerOrder.getSupplierId()) {
                    if (customerOrder.getSalesId() != null && customerOrder.getSalesId().equals(Long.valueOf(mApp.getSalesId()))) {
                        flag = true;
                    } else {
                        if (customerOrder.getStoreId() != null && customerOrder.getStoreId().equals(Integer.valueOf(mApp.getStoreId()))
                                && mPrivilegeSet.contains("view_store_orders")) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Public entry that swaps the order object and redraws listeners and menus without a network
     * request.
     */
    public void refresh(OrderListVo orderListVo) {
        mOrderListVo = orderListVo;
        updateView();
    }

    /**
     * 刷新
     */
    private void refreshOrderInfo() {
        // Every reload goes through here; the response is handled in the GET_ORDER_INFO branch of
        // onReceiveHttpResponseEvent.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(mOrderId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
    }

    /**
     * 显示弹出框
     */
    @SuppressLint("InflateParams")
    private void showDialog(String qrcode) {

        // The image is generated only for a non-empty string, and a WriterException leaves it
        // blank; the dialog is created and shown only when Util.getSalesBean returns a bean, whose
        // sales and store names fill the labels.
        View v = LayoutInflater.from(this).inflate(R.layout.item_invitation_member, null);
        TextView name = (TextView) v.findViewById(R.id.name_text);
        TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
        ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);
        try {
            if (!qrcode.equals("")) {
                Bitmap bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width);
                rqCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        SalesBean bean = Util.getSalesBean(mContext);
        if (bean != null) {
            if (bean.getSales() != null) {
                name.setText(bean.getSales().getName());
            }
            if (bean.getStore() != null) {
                shopAdd.setText(bean.getStore().getName());
            }
            // Its button shows a toast and closes the dialog; updateAnonymousOrderBindViews also
            // closes it when a bind or payment broadcast arrives.
            mMyDialog = new MyDialog(this, 380, v, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(OrderDetailActivity.this.getApplicationContext(), R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                }
            }, false);
            mMyDialog.show();
        }
    }

    /**
     * 请求客户详情接口
     */
    private void getCustomerInfoByCustomerId(long customerId) {
        // Marks loading before the request; the flag clears when GET_CUSTOMER_DETAIL responds.
        mIsLoading.set(true);
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.loading_data).progress(true, 0).
                    progressIndeterminateStyle(false).build();
        }
        if (hasWindowFocus()) {
            mProgressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        // A single id is sent in customerIds, so the response list is expected to hold that one
        // customer first.
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    /**
     * 微信收款 获取订单的二维码
     */
    public void getQrcode(String orderId) {
        // The order id is sent as given; the response is shown through showDialog.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * 隐藏键盘dialog
     */
    private void hideSoftInputDelay() {
        if (mModifyPriceDialog != null) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // The keyboard is hidden using the dialog's focused view; with no focused view nothing
            // is hidden.
            View focusView = mModifyPriceDialog.getCurrentFocus();
            if (focusView != null) {
                mInputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 发起售后服务
     */
    private void launchAftermarket() {
        // The refund count is the sum of shopping counts across all order items, so items of 2 and
        // 3 send refund 5; the full payment is sent as value.
        int refundCount = 0;
        for (int i = 0; i < mOrderListVo.getOrderItemList().size(); i++) {
            refundCount += mOrderListVo.getOrderItemList().get(i).getShoppingCount();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("refund", String.valueOf(refundCount));
        params.put("value", String.valueOf(mOrderListVo.getCustomerOrder().getPayment()));
        //首次申请
        params.put("firstApply", "1");
        params.put("orderId", String.valueOf(mOrderListVo.getCustomerOrder().getId()));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.APPLY_SALES_TO_CUSTOMER_SERVICE);
    }

    @Override
    protected void onStop() {
        // Dismissing and clearing the progress dialog on stop keeps it from staying on screen, and
        // the next request builds a new one.
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the web review tab when it is selected: position 1 in the two-tab
        // layout or position 2 in the three-tab one. Otherwise, or with no web fragment at
        // position 2, the activity handles back normally.
        if (mPosition == 1 && !mIsMyStoreOrders && mNoTitleWebViewFragment != null) {
            mNoTitleWebViewFragment.onBackPressed();
        } else if (mPosition == 2) {
            if (mNoTitleWebViewFragment != null) {
                mNoTitleWebViewFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Public hook for replacing the remark list; the memo tab title is refreshed only in the
     * three-tab layout, where index 1 is the memo tab.
     */
    public void setOrderRemarkList(List<OrderRemarkVo> orderRemarkList) {
        if (mOrderListVo != null) {
            mOrderListVo.setOrderRemarkList(orderRemarkList);
            if (mIsMyStoreOrders) {
                String memo = String.format(getString(R.string.order_memo_label_format),
                        (mOrderListVo != null && mOrderListVo.getOrderRemarkList() != null) ?
                                mOrderListVo.getOrderRemarkList().size() : String.valueOf(0));
                mTabTitleArray[1] = memo;
                mSlidingTabLayout.setTabViewTextTitle(1, memo);
            }
        }
    }

    /**
     * Creates tab fragments on demand and stores each created fragment in the activity's fields,
     * so the activity can refresh them or forward back presses to them.
     */
    public class TabViewPagerAdapter extends FragmentPagerAdapter {

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Position 0 is always the detail tab; position 1 is the memo tab only in the
            // three-tab layout, and every other position builds the web review page for this
            // order.
            if (position == 0) {
                mOrderDetailFragment = OrderDetailFragment
                        .newInstance(mOrderListVo, mOrderId, handleStoreName, performanceStoreName,mateCodes);
                fragment = mOrderDetailFragment;
            } else if (mIsMyStoreOrders && (1 == position)) {//备注界面 门店外加 隐藏
                mOrderMemoFragment = OrderMemoFragment
                        .newInstance(mOrderListVo, mOrderId);
                fragment = mOrderMemoFragment;
            } else {
                // The page address carries the order id and the session token as query parameters.
                String url = "https://mall.example//mall5/order.html#/saleOrderAppraise?orderId="
                        + String.valueOf(mOrderId) + "&token=" + mApp.getToken();
                mNoTitleWebViewFragment = NoTitleWebViewFragment.newInstance(url);
                fragment = mNoTitleWebViewFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows mIsMyStoreOrders: three pages or two.
            return mIsMyStoreOrders ? mTabTitleArray.length : mSingleTabTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mIsMyStoreOrders ? mTabTitleArray[position] : mSingleTabTitleArray[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // NotifyDatasetChanged 不触发getItem的问题,这里需要返回POSITION_NONE, android会重新创建新的view
            return PagerAdapter.POSITION_NONE;
        }

    }
}
