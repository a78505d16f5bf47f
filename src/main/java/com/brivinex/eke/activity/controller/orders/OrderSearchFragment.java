/*
 * Shows a paged list of orders, filtered either by a keyword typed into a search box or by a
 * status and time range taken from the launching intent, and lets each row start follow-up screens
 * (payment, delivery, chat, order detail, invoice, closing an order). The filters in the fields
 * are turned into a request map by getOrderList, and OrderSearchHandler applies each response to
 * mOrderListData, the list the adapter also draws from. mPageIndex links the two: a value of 0
 * makes the next response replace the list, a higher value makes it append. Chat opening can take
 * two steps, a customer lookup and then the chat screen, linked through mSelectPosition and
 * mChatStr. A local broadcast and a close-order result both reload one order, and the handler
 * swaps it into the list.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.NewOrderListViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ChatCustomerActivity;
import com.brivinex.eke.activity.controller.CheckInvoiceActivity;
import com.brivinex.eke.activity.controller.ExpressStatusActivity;
import com.brivinex.eke.activity.controller.FillShipGoodsFormActivity;
import com.brivinex.eke.activity.controller.OrderDetailActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.db.dao.CustomerBean;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.http.UserHttpAction;
import com.brivinex.eke.activity.model.vo.CustomerOrder;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.QRcodeBean;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.MyDialog;
import com.google.zxing.WriterException;
import com.fennonix.lib.manager.common.utils.TimeUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.mq.SceneEventMessage;
import com.welmetia.refreshnestedlayout.RefreshNestedRecyclerViewLayout;
import com.welmetia.refreshnestedlayout.kernel.RefreshNestedLayout;
import com.welmetia.refreshnestedlayout.widget.adapter.WrapRecyclerAdapter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every row and row button of the order adapter, so the
 * position-based callbacks below all index into mOrderListData.
 */
public class OrderSearchFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike>
        implements NewOrderListViewAdapter.OrdersItemClickListener {
    private static final String TAG = OrderSearchFragment.class.getSimpleName();

    /**
     * Message codes for OrderSearchHandler: one carries a page of orders, the other a single
     * reloaded order to swap into the list.
     */
    private static final int MSG_GET_REFRESH_DATA = 0X0001;
    private static final int MSG_ANONYMOUS_ORDER_BINDED = 0X0002;

    /**
     * Server parameter names for the optional filters; getOrderList adds each one only when its
     * field is set.
     */
    private static final String ARG_MIN_TIME = "payTimeFrom";
    private static final String ARG_MAX_TIME = "payTimeTo";
    private static final String ARG_ORDER_STATUS = "status";
    private static final String ARG_KEY_WORDS = "fuzzyCode";
    private static final String ARG_CUSTOMER_ID = "customer_id";

    private ImageView mBackImageView;
    private ImageView mSearchImageView;
    private ImageView mSearchHintImageView;
    private TextView mTitleTextView;

    private EditText mSearchEditText;
    private RefreshNestedRecyclerViewLayout mRefreshNestedLayout;
    private List<OrderListVo> mOrderListData;
    private NewOrderListViewAdapter mOrderListAdapter;
    private WrapRecyclerAdapter<NewOrderListViewAdapter> mWrapRecyclerAdapter;

    /**
     * Payment time bounds sent as text; 0 means no bound, and getOrderList then leaves the
     * parameter out.
     */
    private long mMinTime;
    private long mMaxTime;
    private String mOrderStatus;
    private String mKeywords;
    /**
     * Count of pages already loaded. getOrderList multiplies it by the page size to get the
     * offset, and the handler raises it only after a non-empty page arrives.
     */
    private int mPageIndex = 0;

    private OrderSearchHandler mHandler;
    /**
     * Preset text passed to the chat screen; each menu handler sets it before calling
     * chatToCustomer, and it survives the customer lookup round trip.
     */
    private String mChatStr;
    /**
     * Row whose customer id is being fetched. The GET_CUSTOMER_DETAIL response writes the id into
     * this row and opens the chat from it.
     */
    private int mSelectPosition = -1;
    /**
     * Picks the request in getOrderList: 0 for sales orders, 1 for store orders, any other value
     * for one customer's orders using mCustomerId.
     */
    private int mManagerType;
    private String mCustomerId;
    /**
     * 0 is keyword-search mode; 1 and 2 load at once with a title instead of a search box, and 1
     * also forces its own status filter.
     */
    private int mListType = 0;

    /**
     * When 1, tapping a row asks to send the order back through the event bus instead of opening
     * its detail screen; also handed to the adapter.
     */
    private int mOrderViewType;

    /**
     * Open QR code dialog, or null. The broadcast receiver reloads an order only while this is
     * non-null.
     */
    private MyDialog mMyDialog;
    /**
     * Orders whose customer id equals this value take the isAnonymous branches in the row
     * handlers.
     */
    private static final Long AnonymousId = 8L;
    /**
     * Filled from PrivilegeUtil in onCreate; onMiddleMenuItemClick checks it for the
     * new_deliver_goods entry.
     */
    private Set<String> mPrivilegeSet = new HashSet<String>();
    /**
     * Shared progress dialog for the customer lookup and QR requests. It is created lazily, and
     * dismissed and nulled by either response or by onStop.
     */
    private MaterialDialog mProgressDialog;
    private String mTitleStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is read only if present, so missing keys leave the field defaults: type 0
        // (sales), position 0 (search mode) and both time bounds 0.
        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
            mManagerType = intent.getExtras().getInt("type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data")) {
            mCustomerId = intent.getExtras().getString("data");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("status")) {
            mOrderStatus = intent.getExtras().getString("status");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("position")) {
            mListType = intent.getExtras().getInt("position");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("title")) {
            mTitleStr = intent.getExtras().getString("title");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("orders_view_type")) {
            mOrderViewType = intent.getExtras().getInt("orders_view_type");
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("time_type")) {
            // Turns a preset range into the two time bounds. An unknown value leaves both at 0, so
            // no time filter is sent.
            int mTimeType = intent.getExtras().getInt("time_type");

            switch (mTimeType) {
                case 1: // 今天
                    // Today's range runs from TimeUtil.getZeroClock() to the current time. The
                    // other presets below instead end at getZeroClock().
                    mMinTime = TimeUtil.getZeroClock();
                    mMaxTime = System.currentTimeMillis();
                    break;
                case 2: // 近七天
                    mMinTime = TimeUtil.getLastSevenDayMillis();
                    mMaxTime = TimeUtil.getZeroClock();
                    break;
                case 3: // 近30天
                    mMinTime = TimeUtil.getLastThirtyDayMillis();
                    mMaxTime = TimeUtil.getZeroClock();
                    break;
                case 4:
                    mMinTime = TimeUtil.getCurrentWeekMills();
                    mMaxTime = TimeUtil.getZeroClock();
                    break;
                default:
                    break;
            }
        }
        // The set is cleared first so it holds only what PrivilegeUtil adds for this instance.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        // The receiver registered here is removed in onDestroy. Registering it in onCreate lets it
        // catch bind broadcasts while the fragment's screens are in the back stack.
        mHandler = new OrderSearchHandler(this);
        registerBroadcastReceiver();

        // The adapter gets this same list object, so the handler changes the rows in place and
        // then notifies the wrapping adapter, which adds the footer rows.
        mOrderListData = new ArrayList<>();
        mOrderListAdapter = new NewOrderListViewAdapter(mContext, mOrderListData, 0);
        mOrderListAdapter.setmItemClickListener(this);
        mOrderListAdapter.setOrderViewType(mOrderViewType);
        mWrapRecyclerAdapter = new WrapRecyclerAdapter<>(mOrderListAdapter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_order_search;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mSearchEditText = (EditText) findViewById(R.id.search_edit_text);
        mBackImageView = (ImageView) findViewById(R.id.back_image_view);
        mSearchImageView = (ImageView) findViewById(R.id.search_image_view);
        mSearchHintImageView = (ImageView) findViewById(R.id.search_hint_image_view);
        mRefreshNestedLayout = (RefreshNestedRecyclerViewLayout) findViewById(R.id.refresh_nested_layout);
    }

    @Override
    protected void updateView() {
        mBackImageView.setOnClickListener(this);
        mSearchImageView.setOnClickListener(this);
        mSearchHintImageView.setOnClickListener(this);

        // The list gets the wrapping adapter rather than the raw one, so notifications and the
        // no-more-data footer go through mWrapRecyclerAdapter.
        mRefreshNestedLayout.setAdapter(mWrapRecyclerAdapter);
        mRefreshNestedLayout.setOnRefreshListener(new RefreshNestedLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the page so the handler replaces the list instead of
                // appending to it.
                mPageIndex = 0;
                getOrderList();
            }
        });

        mRefreshNestedLayout.setOnAutoLoadListener(new RefreshNestedLayout.OnAutoLoadListener() {

            @Override
            public void onLoading() {
                // Auto-load keeps mPageIndex, which already points past the pages loaded, so the
                // response is appended.
                getOrderList();
            }
        });

        // Preset list modes hide the search controls and request the first page at once, filtered
        // by the intent's status and time range.
        if (1 == mListType || 2 == mListType) {
            mSearchHintImageView.setVisibility(View.GONE);
            mRefreshNestedLayout.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.GONE);
            mSearchImageView.setVisibility(View.GONE);
            mTitleTextView.setText(mTitleStr);
            if (1 == mListType) {
                // List type 1 overrides any status from the intent with this fixed status list,
                // sent as one underscore-joined parameter.
                mOrderStatus = "2_3_4_5_10_11";
            }
            mPageIndex = 0;
            getOrderList();
        } else {
            // Search mode loads nothing here; the keyboard is raised half a second later, and
            // onResume runs the search if the box already has text.
            mRefreshNestedLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mSearchEditText != null)
                        showSoftInput(mSearchEditText);
                }
            }, 500);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finishFragment();
                break;
            case R.id.search_image_view:
            case R.id.search_hint_image_view:
                searchOrderList();
                break;
            default:
                break;
        }
    }

    @Override
    public void finishFragment() {
        // The soft keyboard is hidden before the fragment finishes so it does not stay open over
        // the previous screen.
        hidenSoftInput();
        super.finishFragment();
    }

    /** 点击搜索按钮时调用 **/
    private void searchOrderList() {
        String content = mSearchEditText.getText().toString().trim();
        // Blank or whitespace-only input is ignored, so the current list and keywords stay as they
        // were.
        if (!TextUtils.isEmpty(content)) {
            hidenSoftInput();
            mSearchHintImageView.setVisibility(View.GONE);
            mKeywords = content;
            // Puts the layout in its initial-loading state, so the handler's last branch ends it
            // with onLoadingComplete rather than a refresh or auto-load completion.
            mRefreshNestedLayout.onLoadingStart();
            mPageIndex = 0;
            getOrderList();
        }
    }

    /** 发送获取订单列表数据请求 **/
    private void getOrderList() {
        // Offset-based paging with 18 rows per page. For example, after two pages mPageIndex is 2,
        // so index is 36 and length is 18.
        int index = mPageIndex * 18;
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(mOrderStatus)) {
            params.put(ARG_ORDER_STATUS, mOrderStatus);
        }
        if (mMinTime != 0) {
            params.put(ARG_MIN_TIME, String.valueOf(mMinTime));
        }
        if (mMaxTime != 0) {
            params.put(ARG_MAX_TIME, String.valueOf(mMaxTime));
        }
        if (!TextUtils.isEmpty(mKeywords)) {
            params.put(ARG_KEY_WORDS, mKeywords);
        }
        params.put("index", String.valueOf(index));
        params.put("length", String.valueOf(18));
        // Every order query carries the session token, whichever of the three requests below is
        // sent.
        params.put("token", mApp.getToken());

        if (mManagerType == 0) {
            addHttpRequest(params, OrderHttpAction.ORDER_OF_SALES);
        } else if (mManagerType == 1) {
            // The store request always sends allStore=1 along with the shared filters.
            params.put("allStore", String.valueOf(1));
            addHttpRequest(params, OrderHttpAction.ORDER_OF_STORE);
        } else {
            // Any mManagerType other than 0 or 1 asks for a single customer's orders, using the id
            // read from the intent's data extra.
            params.put("customerId", mCustomerId);
            addHttpRequest(params, OrderHttpAction.ORDER_OF_CUSTOMER);
        }
    }

    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {

        // The base class gets the event first; only when it returns false does this fragment act
        // on the response.
        boolean flag = super.onReceiveHttpResponseEvent(message);

        if (!flag) {
            // All three order queries share onResponse because they return the same orderList/all
            // shape.
            if (OrderHttpAction.ORDER_OF_SALES.equals(message.actionEnum)) {
                onResponse(message);
            } else if (OrderHttpAction.ORDER_OF_STORE.equals(message.actionEnum)) {
                onResponse(message);
            } else if (OrderHttpAction.ORDER_OF_CUSTOMER.equals(message.actionEnum)) {
                onResponse(message);
            } else if (UserHttpAction.GET_CUSTOMER_DETAIL.equals(message.actionEnum)) {

                // The lookup dialog is closed whatever the outcome, before the result is examined.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // FAIL shows an error toast, NOT_ZERO is silently ignored, and only SUCCESS goes
                // on to fill in the customer.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {

                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && !resultObject.isEmpty()) {

                        if (resultObject.containsKey("customerInfoList")) {

                            List<CustomerBean> customerList = JSONArray
                                    .parseArray(resultObject.getString("customerInfoList"), CustomerBean.class);
                            // Only the first returned customer is used, and only its id is copied
                            // into the row's existing customer object.
                            if (customerList != null && customerList.size() > 0) {

                                CustomerVo customer = mOrderListData.get(mSelectPosition).getCustomer();

                                CustomerBean customerBean = customerList.get(0);
                                customer.setId(customerBean.getId());
                                mOrderListData.get(mSelectPosition).setCustomer(customer);

                                // The row's customer now has an id, so this second call takes the
                                // branch that opens the chat screen with the preset text in
                                // mChatStr.
                                chatToCustomer(mSelectPosition);
                            }
                        }
                    }
                }

            } else if (OrderHttpAction.QRCODE_BY_ID.equals(message.actionEnum)) {

                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && null != message.obj) {

                    // The response nests the code as JSON text under qrcode, so it is parsed
                    // twice: once for the outer object and once into QRcodeBean, whose url feeds
                    // the dialog.
                    JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                    if (null != jsonContent && !jsonContent.isEmpty()) {
                        String qrCodeStr = jsonContent.getString("qrcode");
                        QRcodeBean mQrcodeBean = JSONObject.parseObject(qrCodeStr, QRcodeBean.class);
                        showDialog(mQrcodeBean.getUrl());
                    }
                }
            } else if (OrderHttpAction.GET_ORDER_INFO.equals(message.actionEnum)) {

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Util.showHttpErrorToast(mContext, message);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && null != message.obj) {
                    // A reloaded order is handed to the handler, which replaces the row with the
                    // same order id.
                    JSONObject jsonResult = JSONObject.parseObject((String) message.obj);
                    if (null != jsonResult && !jsonResult.isEmpty() && jsonResult.containsKey("orderVo")) {
                        OrderListVo orderListVo = JSONObject.parseObject(jsonResult.getString("orderVo"), OrderListVo.class);
                        Message msg = mHandler.obtainMessage(MSG_ANONYMOUS_ORDER_BINDED);
                        msg.obj = orderListVo;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

        // Every event that reaches this method is reported as handled, whether or not one of the
        // branches above matched it.
        return true;
    }

    private void onResponse(HttpResponseEventMessage message) {
        // The message is always sent, even on failure. Then msg.obj stays null, which the handler
        // treats as an empty page, so loading still ends.
        Message msg = mHandler.obtainMessage(MSG_GET_REFRESH_DATA);
        if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
            String result = (String) message.obj;
            JSONObject jsonObject = JSONObject.parseObject(result);
            // The order array is parsed from its JSON text under orderList.
            msg.obj = JSONArray.parseArray(jsonObject.getString("orderList"), OrderListVo.class);
            // The all flag becomes arg1: 1 means the server reports no more pages, and the handler
            // then turns auto-load off.
            msg.arg1 = jsonObject.getBoolean("all") ? 1 : 0;
        } else {
            // Any result other than SUCCESS, NOT_ZERO included, shows the HTTP error toast here.
            Util.showHttpErrorToast(mContext, message);
        }
        mHandler.sendMessage(msg);
    }

    @SuppressLint("InflateParams")
    private void showDialog(String qrcode) {
        // Builds the invitation view: a QR image from the given url, plus the name of the
        // salesperson and of the store read from the saved SalesBean.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_member, null);
        TextView name = (TextView) v.findViewById(R.id.name_text);
        TextView shopAdd = (TextView) v.findViewById(R.id.shop_address);
        ImageView rqCode = (ImageView) v.findViewById(R.id.scan_code_img);
        try {
            // Encoding is skipped for an empty url, which leaves the image view empty. An encoding
            // failure is only printed and the dialog still opens.
            if (!qrcode.equals("")) {
                Bitmap bitmap = Util.generate2dCode(mContext, qrcode, R.dimen.qrcode_width);
                rqCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        SalesBean bean = Util.getSalesBean(mContext);
        // Without a saved SalesBean no dialog is created, so mMyDialog stays null and a later bind
        // broadcast will not reload anything.
        if (null != bean) {
            if (bean.getSales() != null) {
                name.setText(bean.getSales().getName());
            }
            if (null != bean.getStore()) {
                shopAdd.setText(bean.getStore().getName());
            }
            // Clicking the dialog's action shows a toast and closes it; clearing mMyDialog here
            // also stops the broadcast receiver from reloading.
            mMyDialog = new MyDialog(mContext, 380, v, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext.getApplicationContext(), R.string.common_dialog_title, Toast.LENGTH_SHORT).show();
                    if (null != mMyDialog) {
                        mMyDialog.dismiss();
                        mMyDialog = null;
                    }
                }
            }, false);

            mMyDialog.show();
        }
    }

    private void chatToCustomer(int position) {
        CustomerVo customer = mOrderListData.get(position).getCustomer();
        if (null != customer) {
            // A customer without an id is first fetched by the order's customer id, and the
            // position is remembered so the response can finish the job. A null customer does
            // nothing.
            if (null == customer.getId()) {
                mSelectPosition = position;
                getCustomerInfoByCustomerId(mOrderListData.get(position).getCustomerOrder().getCustomerId());
            } else {
                Intent intent = new Intent(mContext, ChatCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_info", customer);
                bundle.putString("preset_text", mChatStr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void getCustomerInfoByCustomerId(long customerId) {
        // The progress dialog is reused if one already exists and is shown until the
        // GET_CUSTOMER_DETAIL response dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", mApp.getToken());
        params.put("customerIds", String.valueOf(customerId));
        addHttpRequest(params, UserHttpAction.GET_CUSTOMER_DETAIL);
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Out-of-range positions are ignored.
        if (position < mOrderListData.size() && position >= 0) {
            OrderListVo vo = mOrderListData.get(position);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("data", vo);
            // Picker mode asks for confirmation. On confirm it posts the order, in a
            // SceneEventMessage, on the default EventBus and closes the hosting activity.
            if (mOrderViewType == 1) {
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .backgroundColor(Color.WHITE)
                        .content("发送此订单？")
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {

                                SceneEventMessage sceneEventMessage = SceneEventMessage.obtain();
                                sceneEventMessage.actionEnum = -1;
                                sceneEventMessage.eventType = 1049;
                                sceneEventMessage.setData(bundle);
                                EventBus.getDefault().post(sceneEventMessage);
                                // Finishing the whole activity returns the user to the screen that
                                // opened the picker.
                                getActivity().finish();

                            }
                        })
                        .build();
                dialog.show();
            } else {
                // Outside picker mode the row opens the detail screen with only the order in the
                // bundle, without the type and id extras that gotoOrderDetailMemo adds.
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }

    private boolean isAnonymous(CustomerOrder customerOrder) {
        // Compares with equals on the boxed id, so a null customer id gives false instead of
        // throwing.
        return AnonymousId.equals(customerOrder.getCustomerId());
    }

    @Override
    public void onLeftMenuItemClick(View view, int position) {
        // The action depends on the order status and on whether the order is anonymous. Status 1
        // opens payment or a chat with a payment hint, status 2 opens the delivery tracking screen
        // or a chat, and statuses 3 to 5 open detail or a chat.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        if (1 == status) {
            if (isAnonymous(customerOrder)) {
                Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                intent.putExtra("order_id_key", customerOrder.getId());
                // The amount is formatted by Util.formatMoney and parsed back with
                // Double.parseDouble, so the formatted text must read as a plain number.
                intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                intent.putExtra("order_payment_type", customerOrder.getPayType());
                intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                startActivity(intent);
            } else {
                // A named customer's order with buy way 1 goes to the same payment screen. Any
                // other buy way opens a chat preset with the payment hint.
                if (1 == customerOrder.getBuyWay()) {
                    Intent intent = new Intent(mContext, WechatPaymentActivity.class);
                    intent.putExtra("order_id_key", customerOrder.getId());
                    intent.putExtra("order_payment", Double.parseDouble(String.valueOf(Util.formatMoney(customerOrder.getPayment()))));
                    intent.putExtra("order_payment_type", customerOrder.getPayType());
                    intent.putExtra("order_default_payment_method", customerOrder.getPayPassive());
                    startActivity(intent);
                } else {
                    mChatStr = getString(R.string.notify_pay_hint);
                    chatToCustomer(position);
                }
            }
        } else if (2 == status) {
            // Only delivery type 1 opens the tracking screen, with the order and its payment list.
            // A null or other delivery type falls back to a chat.
            if (customerOrder.getDeliveryType() != null && customerOrder.getDeliveryType().intValue() == 1) {
                Intent intent = new Intent(mContext, ExpressStatusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", customerOrder);
                bundle.putSerializable("pay_type_info", (Serializable) mOrderListData.get(position).getCustomerOrderPayList());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (3 == status || 4 == status || 5 == status) {
            if (isAnonymous(customerOrder)) {
                gotoOrderDetailMemo(position);
            } else {
                mChatStr = "";
                chatToCustomer(position);
            }
        } else if (10 == status) {
            if (position < mOrderListData.size() && position >= 0) {
                mChatStr = "";
                chatToCustomer(position);
            }
        }

    }

    @Override
    public void onMiddleMenuItemClick(View view, int position) {
        // Middle button: for status 2, delivery type 1 opens a chat and type 2 opens detail, while
        // a null type does nothing. Status 10 opens the shipping form only with the
        // new_deliver_goods privilege. Every other status opens detail.
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        if (2 == status) {
            if (customerOrder.getDeliveryType() != null) {
                if (customerOrder.getDeliveryType().intValue() == 1) {
                    mChatStr = "";
                    chatToCustomer(position);
                } else if (customerOrder.getDeliveryType().intValue() == 2) {
                    gotoOrderDetailMemo(position);
                }
            }
        } else if (10 == status) {
            if (position < mOrderListData.size() && position >= 0) {
                if (mPrivilegeSet.contains("new_deliver_goods")) {
                    OrderListVo vo = mOrderListData.get(position);
                    Intent intent = new Intent(mContext, FillShipGoodsFormActivity.class);
                    intent.putExtra("order_id_key", vo.getCustomerOrder().getId());
                    mContext.startActivity(intent);
                    return;
                } else {
                    gotoOrderDetailMemo(position);
                }
            }
        } else {
            gotoOrderDetailMemo(position);
        }
    }

    @Override
    public void onRightMenuItemClick(View view, int position) {
        CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
        int status = customerOrder.getStatus();
        // Status 1 opens the close-order fragment for result. The order id is put on the hosting
        // activity's own intent, so later reads of that intent also see it. onFragmentResult
        // handles the reply.
        if (1 == status) {
            Long id = mOrderListData.get(position).getCustomerOrder().getId();
            Intent intent = mActivity.getIntent();
            intent.putExtra("order_id_key", id);
            CloseOrderMemoFragment closeOrderMemoFragment = new CloseOrderMemoFragment();
            startFragmentForResult(intent, 12238, closeOrderMemoFragment);
        } else {
            // Any status other than 1 just opens the order detail screen.
            gotoOrderDetailMemo(position);
        }
    }

    @Override
    public void onUserIconItemClick(View view, int position) {
        // Only anonymous orders respond to the avatar tap, by requesting a QR code for that order
        // id.
        if (position < mOrderListData.size() && position >= 0) {
            CustomerOrder customerOrder = mOrderListData.get(position).getCustomerOrder();
            if (isAnonymous(customerOrder)) {
                getQrcode(String.valueOf(customerOrder.getId()));
            }
        }
    }

    @Override
    public void onCheckInvoiceItemClick(View view, int position) {
        OrderListVo orderListVo = mOrderListData.get(position);
        CustomerOrder customerOrder = orderListVo.getCustomerOrder();
        // Nothing happens unless the row carries an invoice id; the invoice screen gets both the
        // order id and the invoice id.
        if (orderListVo.getInvoiceId() != null) {
            Intent intent = new Intent(mContext, CheckInvoiceActivity.class);
            intent.putExtra("order_id_key", customerOrder.getId());
            intent.putExtra("invoice_id_key", orderListVo.getInvoiceId());
            startActivity(intent);
        }
    }

    /**
     * Opens the detail screen with type 1, the whole row and its order id. Out-of-range positions
     * are ignored.
     */
    private void gotoOrderDetailMemo(int position) {
        if (position < mOrderListData.size() && position >= 0) {
            OrderListVo vo = mOrderListData.get(position);
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("data", vo);
            bundle.putLong("order_id_key", vo.getCustomerOrder().getId());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Shares mProgressDialog with the customer lookup; the QRCODE_BY_ID response dismisses it and
     * opens the invitation dialog.
     */
    public void getQrcode(String orderId) {
        // 显示进度对话框
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.loading_data)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.QRCODE_BY_ID);
    }

    /**
     * Applies responses on the main looper. It holds the fragment only weakly, so queued messages
     * do not keep it reachable. Messages that arrive after the fragment or its list view is gone
     * are dropped.
     */
    private static class OrderSearchHandler extends Handler {

        protected WeakReference<OrderSearchFragment> activityWeakReference;

        public OrderSearchHandler(OrderSearchFragment fragment) {
            activityWeakReference = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OrderSearchFragment fragment = activityWeakReference.get();
            if (fragment != null && fragment.mRefreshNestedLayout != null) {
                switch (msg.what) {
                    case MSG_GET_REFRESH_DATA:
                        List<OrderListVo> list = (List<OrderListVo>) msg.obj;
                        boolean loadable = false;
                        // A non-empty page replaces the rows when mPageIndex is 0 and is appended
                        // otherwise. Either way the page counter moves on by one.
                        if (list != null && list.size() > 0) {

                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();
                                fragment.mOrderListData.addAll(list);

                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();

                            } else {

                                fragment.mOrderListData.addAll(list);

                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                            }

                            fragment.mPageIndex++;

                            // More pages are allowed only after a non-empty page that the server
                            // did not mark as the last one (arg1 0).
                            if (msg.arg1 == 0) {
                                loadable = true;
                            }
                        } else {

                            // An empty or failed first page clears old results so a search with no
                            // matches shows an empty list. An empty later page keeps what is
                            // already there.
                            if (fragment.mPageIndex == 0) {
                                fragment.mOrderListData.clear();

                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();

                            }
                        }
                        // The no-more-data footer is shown only once at least three rows are
                        // loaded.
                        if (fragment.mOrderListData.size() >= 3) {
                            fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(true);
                        } else {
                            fragment.mWrapRecyclerAdapter.setShowNoMoreDataItem(false);
                        }

                        fragment.mRefreshNestedLayout.setAutoLoadUsable(loadable);
                        // Ends whichever loading mode is active (pull-to-refresh, auto-load or the
                        // initial search load), passing the same loadable flag.
                        if (fragment.mRefreshNestedLayout.isRefreshing()) {
                            fragment.mRefreshNestedLayout.onRefreshComplete(loadable);
                        } else if (fragment.mRefreshNestedLayout.isAutoLoading()) {
                            fragment.mRefreshNestedLayout.onAutoLoadingComplete(loadable);
                        } else {
                            fragment.mRefreshNestedLayout.onLoadingComplete(loadable);
                        }
                        break;
                    case MSG_ANONYMOUS_ORDER_BINDED:

                        OrderListVo orderListVo = (OrderListVo) msg.obj;

                        // Linear search by order id. Only the first match is replaced, and if the
                        // order is no longer in the list the update is dropped.
                        int len = fragment.mOrderListData.size();

                        for (int index = 0; index < len; index++) {

                            if (fragment.mOrderListData.get(index).getCustomerOrder().getId()
                                    .equals(orderListVo.getCustomerOrder().getId())) {

                                fragment.mOrderListData.set(index, orderListVo);
                                fragment.mWrapRecyclerAdapter.onNotifyDataSetChanged();
                                break;
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Listens for the local bind broadcast. It reacts only while the QR dialog is open, closes
     * that dialog and reloads the order whose id is in the JSON payload.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("broad_intent_key")) {

                String message = (String) intent.getExtras().getSerializable("broad_intent_key");

                if (null != mMyDialog) {
                    mMyDialog.dismiss();
                    mMyDialog = null;

                    JSONObject resultObject = JSONObject.parseObject(message);

                    if (null != resultObject && resultObject.containsKey("orderId")) {

                        refreshOrderInfo(resultObject.getString("orderId"));
                    }
                }
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app process
        // reach the receiver.
        filter.addAction("com.fennonix.guide.anonymous_bind");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, so it does not outlive the fragment.
        super.onDestroy();

        unregisterBroadcast();
    }

    /**
     * Reloads one order by id; the GET_ORDER_INFO response goes to the handler, which swaps it
     * into the list.
     */
    private void refreshOrderInfo(String orderId) {

        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_ORDER_INFO);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The dialog is dismissed and nulled when the fragment stops, so the next request builds a
        // new one.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // In search mode each resume reruns the current keyword search from page 0, so rows
        // changed on other screens show up. An empty search box does nothing.
        if (mListType == 0) {
            searchOrderList();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Reply from the close-order fragment started with request code 12238. On RESULT_OK with
        // an order id, that single order is reloaded.
        if (requestCode == 12238 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("order_id_key")) {
                // A missing or non-long extra reads as 0, which is still sent as the order id.
                Long orderId = data.getLongExtra("order_id_key", 0);
                refreshOrderInfo(String.valueOf(orderId));
            }
        }
    }

}
