/*
 * Runs the confirm-order screen. It takes the fitting-room items from the launching intent, shows
 * a local total, and lets the user choose a customer, a salesperson, the delivery method and
 * address, a coupon, points, an invoice and a payment type. Each change ends in getPrice, which
 * sends a PREPARE_ORDER request. onReceiveHttpResponseEvent stores the server payment and, when
 * the request was tagged type 1, creates the order, deletes the local fitting-room rows, attaches
 * an optional remark and hands off to the payment screen. Fields such as customerId, mCouponType,
 * mDeliveryType and mAddressId are read by every request builder, so they must be set before the
 * request that needs them.
 */
package com.brivinex.eke.activity.controller.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.CouponPaymentTypeAdapter;
import com.brivinex.eke.activity.adapter.FittingRoomAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.PaymentEnum;
import com.brivinex.eke.activity.common.image.ImageDisplayOptionEnum;
import com.brivinex.eke.activity.common.utils.NameLengthFilter;
import com.brivinex.eke.activity.common.utils.PrivilegeUtil;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.ConfirmOrderSelectCustomerActivity;
import com.brivinex.eke.activity.controller.CouponListOfOrderActivity;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.SalesListActivity;
import com.brivinex.eke.activity.controller.WechatPaymentActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.Coupon;
import com.brivinex.eke.activity.model.vo.CouponModel;
import com.brivinex.eke.activity.model.vo.CouponPaymentTypeInfo;
import com.brivinex.eke.activity.model.vo.CustomerAddress;
import com.brivinex.eke.activity.model.vo.CustomerVo;
import com.brivinex.eke.activity.model.vo.DiscountPromotionVo;
import com.brivinex.eke.activity.model.vo.GiftInfoVo;
import com.brivinex.eke.activity.model.vo.ProvinceJsonBean;
import com.brivinex.eke.activity.model.vo.Sales;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.SalesCouponVo;
import com.brivinex.eke.activity.model.vo.StoreSales;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.SoftKeyBoardListener;
import com.brivinex.eke.activity.view.widget.StretchListView;
import com.brivinex.eke.activity.view.widget.slidedate.WheelMain;
import com.google.gson.Gson;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 *  确认订单界面
 *
 */
public class ConfirmOrderFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> {

    private ListView mGoodListView;

    /**
     * Built lazily on the first MSG_SHOW_GIFTLAYOUT message and then reused. It wraps mGiftList,
     * so later gift responses only refill that list and call notifyDataSetChanged.
     */
    private QuickAdapter<GiftInfoVo> mGiftListAdapter;

    private StretchListView mGiftListView;

    /**
     * Footer that holds the coupon and postage breakdown. It stays hidden until
     * updateCouponFeeTextView runs on the first successful price response.
     */
    private View mFootView;

    private FittingRoomAdapter adapter;

    /**
     * Region picker for the invoice's registered address. onCreate initialises it, initInvoice
     * gives it a listener, and each tap on the registered-address row reconfigures it so the
     * wheels open on the current selection.
     */
    private CityPickerView mPicker = new CityPickerView();

    /***
     *  确认订单界面显示的商品信息集合
     ***/
    private List<FittingRoomDetail> mSelectedList;


    /***
     *  当前客户
     ***/
    private CustomerVo currentCustomer;

    /***
     *  当前导购客户
     ***/
    private StoreSales mMyStoreSales;

    /***
     * 合计金额控件
     ***/
    private TextView mCouponFeeTextView;

    private TextView mSalesQRHint;
    /***
     *  应付总金额
     ***/
    private double payment;

    /**
     * Local sum of market price times quantity, computed once in updateView. Unlike payment, price
     * responses never overwrite it, so goToSelectCoupon always passes the pre-discount item total
     * to the coupon list.
     */
    private double mCouponPayment;

    /***
     *  选择的客户ID
     ***/
    private long customerId = 0;

    /**
     * Reassigned by selectCoupon, selectShippingMethod and submitOrder each time one of them
     * prompts for a customer. onStop dismisses it only while it is showing.
     */
    private MaterialDialog mSelectCustomerDialog;

    /**
     * Address object from the last successful INSERT_CUSTOMER_ADDRESS response. Its ids, names,
     * mobile and detail are copied into the separate address fields that the request builders
     * read.
     */
    private CustomerAddress mCustomerAddress;
    private MaterialDialog mPaymentTypeDialog;
    private MaterialDialog mOrderRemarkDialog;
    /**
     * Loading dialog shared by getPrice and both order-creation methods. Each is built lazily when
     * the field is null, and every dismissal sets it back to null, so the next request builds a
     * fresh one.
     */
    private MaterialDialog mProgressDialog;

    private LinearLayout mCustomerLinearLayout;

    private LinearLayout mOrderRemarkLinearLayout;

    private LinearLayout mPaymentTypeLinearLayout;
    private RelativeLayout mGasCodeSearchRl;
    private RelativeLayout mGasDetailAddressRl;
    private LinearLayout mCouponLinearLayout;

    private LinearLayout mSaleLinearLayout;
    private LinearLayout mInvoiceTypeLayout;
    private Dialog mInVocieTypeDialog;
    private RelativeLayout mCustomerPhoneRl;

    private TextView mCustomerTextView;

    private TextView mOrderRemarkTextView;
    private EditText mOrderRemarkEditText;

    private TextView mOrderRemarkPanelTextView;

    private TextView mPaymentTypeTextView;

    private ImageView mSearchGasImg;
    private TextView mCouponCountTextView, mCouponTypeTextView;

    private ImageView mSalesQR;

    private Button mSubmitButton;

    private TextView mSaleNameTextView;

    private TextView mInvoiceTypeTextView;

    private TextView mInvoiceTitleTextView;

    private LinearLayout mRegisterAddressLayout;
    private TextView mRegisterAddressTextView;
    private RelativeLayout mCompanyNameLayout, mTaxNumberLayout, mTelPhoneLayout;
    private RelativeLayout mBankNameLayout, mBankAccountLayout;
    private RelativeLayout mPersonNameLayout;
    private LinearLayout mProvinceAddressLl;
    private RelativeLayout mDetailAddressLayout;
    private EditText mCompanyNameInput, mTaxNumberInput, mTelPhoneInput, mBankNameInput,
            mBankAccountInput, mPersonNameInput, mDetailAddressInput;
    private EditText mGasCodeEt;
    private TextView mProvinceAddressTv, mProvinceAddressTitleTv;
    private EditText mGasDetailAddressEt;
    private EditText mCustomerPhoneEt;

    //订单备注展开/收起图标
    private Drawable mUnfoldDrawable;
    private Drawable mFoldDrawable;

    private Sales mSelectSaleInfo;

    private final int MSG_SELECT_COUPON = 1;//选择优惠券回调
    private final int MSG_NO_SELECT_COUPON = 5;//没有选择优惠券
    private final int MSG_GET_COUPON_SUCCESS = 2;//更新优惠券总数
    private final int MSG_GET_COUPON_FAIL = 3;//获取优惠券失败
    private final int MSG_UPDATE_PRICE = 4;//更新预支付信息
    private final int MSG_SHOW_INVOICE = 6;//已开启发票功能
    private final int MSG_SHOW_GIFTLAYOUT = 7;//显示礼品列表
    /**
     * Only the what-value matters. It must stay distinct from the other MSG_ constants, or
     * mHandler's switch would run the wrong branch.
     */
    private final int MSG_UPDATE_PRICE_AND_GET_COUPON = 380;//更新提交按钮金额

    /**
     * Invoice type labels loaded in onCreate. They are indexed by mDefaultType - 1, so types 1, 2
     * and 3 map to positions 0, 1 and 2 here and on the wheel in popTypeDialog.
     */
    private String[] mInvoiceType = null;

    /**
     * Values 1, 2 and 3 select the person, company and company-VAT branches in getInVoiceMsg and
     * popTypeDialog, and the matching show*Layout method.
     */
    private int mDefaultType = 1;   //默认个人情况
    /**
     * Usable point count, kept as text, from the last PREPARE_ORDER response. It is empty until
     * such a response arrives, and mTextWatcger skips its upper-bound check while it is empty.
     */
    private String mCanUsePoint = "";

    /**
     * Region ids set either by the three-level address picker or by the customer's first stored
     * address. insertCustomerAddress sends them, and isUpdateAddressInfo compares them with the
     * stored address.
     */
    private Long mProvinceId, mCityId, mDistrictId;
    private int mDefaultAddr = 1;    //默认选中
    private String mMobile, mDetailAddress;
    /**
     * Id of the address last loaded or inserted, null before that. getPrice sends -1 instead for
     * logistics delivery when it is null or 0, and the keyboard listener treats null as an address
     * still to be stored.
     */
    private Long mAddressId;
    /**
     * Names chosen for the invoice's registered address. They start empty, are preset into the
     * picker when its row is tapped, and are sent only in the VAT invoice JSON.
     */
    private String mProvince = "", mCity = "", mDistrict = "";
    private TextView mUsePointsTv, mDeductionMoneyTv;
    private EditText mPointsEt;
    /**
     * Trimmed remark text, captured when the remark editor is folded and again on submit. If it is
     * non-empty after the order is created, newOrderMemo runs before payment.
     */
    private String mOrderRemark;

    /**
     * Read from shared preferences while the payment list is built. The balance entry is offered
     * only when it equals 1, and the value is sent as payPassive and passed to the payment screen.
     */
    private int mPaymentMethod;

    //出现邮寄方式
    private LinearLayout mShippingMethodLl;

    private LinearLayout mPointsDeductionLl, mInputPointLl;

    private View mHintLine;

    private LinearLayout couponprice_root;
    /**
     * Shown when the latest response has a postage fee above zero and hidden otherwise. Choosing
     * self-pickup also hides it right away, before the new price arrives.
     */
    private LinearLayout postfeeprice_root;

    private TextView postfeeprice_text_view;
    /**
     * Voucher code list returned by the coupon screen for data_type 3. The request builders send
     * it only while isUseLadingCoupon is true.
     */
    private String crmDeliveryVoucherList;

    /**
     * A Fragment needs a public no-argument constructor so the framework can re-create it.
     */
    public ConfirmOrderFragment() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSelectedList is assigned only here. updateView, getMateCode and every request builder
        // iterate it, so the launching intent is expected to carry fitting_room_detail.
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra("fitting_room_detail")) {
            mSelectedList = (List<FittingRoomDetail>) intent.getSerializableExtra("fitting_room_detail");
        }
        if (intent.hasExtra("fitting_room_PROMOTIONID")) {
            // A nonzero promotion id makes getPrice and both create requests add promotionId
            // together with promotionType 11.
            mPromotionId = intent.getLongExtra("fitting_room_PROMOTIONID", 0);
        }
        if (intent.hasExtra("PACKAGEPROMOTIONDELIVERY")) {
            // -1 means each item's own delivery limit applies. 2 limits the shipping sheet to
            // self-pickup, 1 limits it to logistics, and any other value offers both, as the
            // shipping_method_ll branch of onClick shows.
            packageDelivery = intent.getLongExtra("PACKAGEPROMOTIONDELIVERY", 0);
        }


        // Logged-in salesperson data kept by Util. mMyStoreSales supplies the salesId for customer
        // selection and for coupons when the user lacks the cashier_store_sales privilege.
        SalesBean bean = Util.getSalesBean(mContext);
        if (bean != null) {
            mMyStoreSales = bean.getStoreSales();
        }
        //初始化发票类型数据
        mInvoiceType = getResources().getStringArray(R.array.invoice_type);
        mPicker.init(mContext);

        SharedUtil.putBoolean(mContext, "qr_new_customer", true);
        // Both calls run before the views exist. getMateCode needs mSelectedList, which is filled
        // above, and initProvinceData fills the lists the three-level address picker reads later.
        getMateCode();
        initProvinceData();
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        // The order of the addFooterView calls fixes the layout: the gift footer sits above the
        // fee footer, and both sit below the item rows.
        mGoodListView = (ListView) findViewById(R.id.goods_list_view);
        View headView = View.inflate(mContext, R.layout.confirm_order_head, null);
        mGoodListView.addHeaderView(headView);
        View mGiftView = View.inflate(mContext, R.layout.confirm_order_gift_footer, null);
        mGoodListView.addFooterView(mGiftView);
        mFootView = View.inflate(mContext, R.layout.confirm_order_foot, null);
        mGoodListView.addFooterView(mFootView);

        // Hidden until a price response supplies real discount and postage figures.
        mFootView.setVisibility(View.GONE);


        mCouponFeeTextView = (TextView) findViewById(R.id.price_text_view);
        couponprice_root = (LinearLayout) findViewById(R.id.couponprice_root);
        postfeeprice_root = (LinearLayout) findViewById(R.id.postfeeprice_root);
        postfeeprice_text_view = (TextView) findViewById(R.id.postfeeprice_text_view);
        mCouponTypeTextView = (TextView) findViewById(R.id.label_text_view);
        mSalesQRLayout = (LinearLayout) findViewById(R.id.ll_sales_QR);
        mSalesQR = (ImageView) findViewById(R.id.ig_sales_qrcode);
        mSalesQRHint = (TextView) findViewById(R.id.tv_sales_qr_hint);
        mCustomerLinearLayout = (LinearLayout) findViewById(R.id.customer_linear_layout);
        mCustomerTextView = (TextView) findViewById(R.id.custom_name_text_view);

        mOrderRemarkLinearLayout = (LinearLayout) findViewById(R.id.order_remark_linear_layout);
        mOrderRemarkTextView = (TextView) findViewById(R.id.order_remark_text_view);
        mOrderRemarkPanelTextView = (TextView) findViewById(R.id.order_remark_panel_text_view);
        mOrderRemarkEditText = (EditText) findViewById(R.id.order_remark_edit_text);

        mPaymentTypeLinearLayout = (LinearLayout) findViewById(R.id.payment_type_linear_layout);
        mPaymentTypeTextView = (TextView) findViewById(R.id.payment_type_text_view);

        mCouponLinearLayout = (LinearLayout) findViewById(R.id.coupon_linear_layout);
        mCouponCountTextView = (TextView) findViewById(R.id.coupon_count_text_view);
        mSubmitButton = (Button) findViewById(R.id.submit_order_button);

        mSaleLinearLayout = (LinearLayout) findViewById(R.id.sales_linear_layout);
        mSaleNameTextView = (TextView) findViewById(R.id.sale_name_text_view);
        mGiftListView = (StretchListView) findViewById(R.id.lv_gift_layout);
        mInvoiceTypeLayout = (LinearLayout) findViewById(R.id.invoice_type_linear_layout);
        mInvoiceTypeTextView = (TextView) findViewById(R.id.invoice_type_text_view);
        mInvoiceTitleTextView = (TextView) findViewById(R.id.invoice_title_type_text_view);
        mCompanyNameLayout = (RelativeLayout) findViewById(R.id.ll_company_name);
        mCompanyNameInput = (EditText) findViewById(R.id.ed_company_name);
        mTaxNumberLayout = (RelativeLayout) findViewById(R.id.ll_tax_identification_number);
        mTaxNumberInput = (EditText) findViewById(R.id.ed_tax_number);
        mTelPhoneLayout = (RelativeLayout) findViewById(R.id.ll_telephone);
        mTelPhoneInput = (EditText) findViewById(R.id.ed_telephone);
        mBankNameLayout = (RelativeLayout) findViewById(R.id.ll_bank_name);
        mBankNameInput = (EditText) findViewById(R.id.ed_bank_name);
        mBankAccountLayout = (RelativeLayout) findViewById(R.id.ll_bank_account);
        mBankAccountInput = (EditText) findViewById(R.id.ed_bank_account);
        mPersonNameLayout = (RelativeLayout) findViewById(R.id.ll_person_name);
        mPersonNameInput = (EditText) findViewById(R.id.ed_person_name);
        mRegisterAddressLayout = (LinearLayout) findViewById(R.id.registered_address_layout);
        mRegisterAddressTextView = (TextView) findViewById(R.id.tv_registered_address);
        mDetailAddressLayout = (RelativeLayout) findViewById(R.id.ll_detail_address);
        mDetailAddressInput = (EditText) findViewById(R.id.ed_detail_address);

        mPointsDeductionLl = (LinearLayout) findViewById(R.id.points_deduction_ll);
        mInputPointLl = (LinearLayout) findViewById(R.id.input_point_ll);
        mHintLine = findViewById(R.id.hint_line);

        mUsePointsTv = (TextView) findViewById(R.id.use_points);
        mSwitchBtn = (Switch) findViewById(R.id.switch_points_deduction);
        mPointsEt = (EditText) findViewById(R.id.discount_edit);
        mDeductionMoneyTv = (TextView) findViewById(R.id.deduction_money_tv);

        mCustomerInfoLl = (LinearLayout) findViewById(R.id.customer_info_ll);
        mShippingMethodLl = (LinearLayout) findViewById(R.id.shipping_method_ll);
        mSelectShippingMethodTv = (TextView) findViewById(R.id.select_shipping_method_tv);
        mGasCodeSearchRl = (RelativeLayout) findViewById(R.id.gas_code_rl);
        mSearchGasImg = (ImageView) findViewById(R.id.search_gas_img);
        mGasCodeEt = (EditText) findViewById(R.id.gas_code_et);

        mProvinceAddressLl = (LinearLayout) findViewById(R.id.province_address_ll);
        mProvinceAddressTv = (TextView) findViewById(R.id.province_address_tv);
        mProvinceAddressTitleTv = (TextView) findViewById(R.id.province_address_title_tv);
        mGasDetailAddressRl = (RelativeLayout) findViewById(R.id.ll_gas_detail_address);
        mGasDetailAddressEt = (EditText) findViewById(R.id.ed_gas_detail_address);

        // Only the hide callback acts. It stores an edited delivery address once the user closes
        // the keyboard.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(
                mActivity);
        softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard stores the address once region names and detail are
                // present and the detail or phone differs from the last stored address;
                // insertCustomerAddress(0) then only re-prices.
                if (mNewCity != null && mNewDistrict != null &&
                        mNewProvince != null && !mGasDetailAddressEt.getText().toString().isEmpty() &&
                        (mAddressId == null
                                || !TextUtils.equals(mGasDetailAddressEt.getText().toString().trim(), mDetailAddress == null ? "" : mDetailAddress.trim())
                                || !TextUtils.equals(mCustomerPhoneEt.getText().toString(), mMobile))) {
                    insertCustomerAddress(0);
                }
            }
        });


        mCustomerPhoneRl = (RelativeLayout) findViewById(R.id.customer_phone_rl);
        mCustomerPhoneEt = (EditText) findViewById(R.id.customer_phone_et);

        // These two rows are wired here rather than in updateView. Their clicks go through
        // onClick: one opens the shipping sheet and the other opens the region picker.
        mShippingMethodLl.setOnClickListener(this);
        mProvinceAddressLl.setOnClickListener(this);

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(getString(R.string.confirm_order));

        mRightTextView.setText(getString(com.tw.ixlaren.R.string.cancel));
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);

        mCustomerLinearLayout.setOnClickListener(this);

        mOrderRemarkTextView.setOnClickListener(this);
        mOrderRemarkPanelTextView.setOnClickListener(this);

        mPaymentTypeLinearLayout.setOnClickListener(this);

        mCouponLinearLayout.setOnClickListener(this);

        mSubmitButton.setOnClickListener(this);

        mSaleLinearLayout.setOnClickListener(this);

        mSwitchBtn.setOnClickListener(this);

        mSearchGasImg.setOnClickListener(this);

        // Sets only the label. mDeliveryType stays 1 until the CHECK_PRODUCT_INSTALL response
        // confirms forced pickup and sets it to 2. The same preset is applied again further down.
        if (packageDelivery == -1) {
            //如果有个体商品是到店自提,默认为自提
            if (mSelectedList.size() != 0 && mSelectedList.get(0).getLimitDelivery() == 1) {
                mSelectShippingMethodTv.setText("自提");
            }
        } else if (packageDelivery == 2) {
            mSelectShippingMethodTv.setText("自提");
        }


        // Restricts the phone field to digits. mCustomerPhoneWatcher then reprices one second
        // after the field holds exactly 11 characters.
        mCustomerPhoneEt.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {

                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};

                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

        });
        mCustomerPhoneEt.addTextChangedListener(mCustomerPhoneWatcher);
        mPointsEt.addTextChangedListener(mTextWatcger);

        // The item adapter shares mSelectedList itself, so it shows the same items that
        // composeClothingListMap sends to the server.
        adapter = new FittingRoomAdapter(mContext, mSelectedList, null, false);
        mGoodListView.setAdapter(adapter);

        // Local estimate shown on the submit button until the server answers. For example, one
        // item at 25.5 with quantity 2 and one at 10 with quantity 1 give 51 + 10 = 61.
        double money = 0.00;
        for (FittingRoomDetail productDetail : mSelectedList) {
            money += productDetail.getMarketPrice() * productDetail.getShoppingCount();
        }
        payment = money;
        mCouponPayment = money;

        mSubmitButton.setText(String.format(getString(R.string.submit_order), Util.getMoneyStrNoSymbool(payment)));

        // Privileges are reloaded on every updateView. cashier_store_sales switches the customer,
        // coupon and submit flows to require a chosen salesperson first.
        mPrivilegeSet.clear();
        PrivilegeUtil.getPrivilegeMap(mContext, mPrivilegeSet);

        if (mPrivilegeSet.contains("cashier_store_sales")) {
            mSaleLinearLayout.setVisibility(View.VISIBLE);
        } else {
            mSaleLinearLayout.setVisibility(View.GONE);
        }

        // The list is a field, so this guard keeps a repeated updateView from adding the entries
        // twice. Entries are appended in a fixed order (WeChat, Alipay, balance, POS, cash), and
        // the adapter positions index that order.
        if (mPaymentTypeList.size() == 0) {
            mPaymentMethod = SharedUtil.getInt(mContext, "default_payment_method");
            if (mPrivilegeSet.contains("net_pay")) {
                SalesBean mSalesBean = Util.getSalesBean(mContext);
                if (mSalesBean != null && mSalesBean.getPayStatus() != null) {
                    SalesBean.PayStatus payStatus = mSalesBean.getPayStatus();
                    if (payStatus.getWechatStatus() == 0) {//微信支付可见
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.wechat_payment,
                                R.string.wechat_payment, R.string.wechat_payment_hint, 2);
                        mPaymentTypeList.add(wechatInfo);
                    }
                    if (payStatus.getAlipayStatus() == 0) {//支付宝可见
                        CouponPaymentTypeInfo zhifubaoInfo = new CouponPaymentTypeInfo(R.drawable.zhifubao_payment,
                                R.string.zhifubao_payment, R.string.zhifubao_payment_hint, 1);
                        mPaymentTypeList.add(zhifubaoInfo);
                    }
                    // Balance is offered only when its status is 0 and the saved default payment
                    // method is 1.
                    if (payStatus.getBalanceStatus() == 0 && mPaymentMethod == 1) {//余额支付
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.balance_payment,
                                R.string.balance_payment, R.string.balance_payment_hint, 111);
                        mPaymentTypeList.add(wechatInfo);
                    }
                    // POS entry appears only when its status is 0 and Entrance.mCurFactory is one
                    // of the two listed factory values.
                    if (payStatus.getTLSKPay() == 0 && (Entrance.mCurFactory == EnumFactory.FTY_WOQI || Entrance.mCurFactory == EnumFactory.FTY_POS_SM)) {//POS支付
                        CouponPaymentTypeInfo wechatInfo = new CouponPaymentTypeInfo(R.drawable.gas_casher_payment,
                                R.string.pos_payment, R.string.cash_payment_hint, 105);
                        mPaymentTypeList.add(wechatInfo);
                    }
                }

            }

            // The cash entry carries payType 99, which matches the default of mCurrentPayment.
            // Every request builder sends payType 99 only for it and 106 for any other choice.
            if (mPrivilegeSet.contains("cash_pay")) {
                CouponPaymentTypeInfo cashInfo = new CouponPaymentTypeInfo(R.drawable.ic_money_payment, R.string.cash_payment, R.string.cash_money_hint, 99);
                mPaymentTypeList.add(cashInfo);
            }
        }

        if (packageDelivery == -1) {
            if (mSelectedList.get(0).getLimitDelivery() == 1) {
                mSelectShippingMethodTv.setText("自提");
            }
        } else if (packageDelivery == 2) {
            mSelectShippingMethodTv.setText("自提");
        }
        // The adapter is created once and keeps its chosen position. If the default position falls
        // outside the list, for example when it is empty, the label stays unset and
        // mCurrentPayment keeps 99.
        if (mPaymentTypeAdapter == null) {
            mPaymentTypeAdapter = new CouponPaymentTypeAdapter(mContext, mPaymentTypeList);
        }
        int which = mPaymentTypeAdapter.getDefaultPosition();
        if (which >= 0 && which < mPaymentTypeList.size()) {
            mPaymentTypeTextView.setText(mPaymentTypeList.get(which).titleResId);
            mCurrentPayment = mPaymentTypeList.get(which).payType;
        }
        // Both requests reply asynchronously. The invoice flag reaches MSG_SHOW_INVOICE, and the
        // install flag decides the address rows and forced pickup.
        hasShowInvoice();
        checkProductInstall();
    }

    /**
     * 初始化发票相关控件
     */
    public void initInvoice() {
        mInvoiceTypeLayout.setVisibility(View.VISIBLE);
        mInvoiceTitleTextView.setVisibility(View.VISIBLE);
        mInvoiceTypeLayout.setOnClickListener(this);
        mRegisterAddressLayout.setOnClickListener(this);
        mCompanyNameInput.setFilters(new InputFilter[]{new NameLengthFilter(100)});
        mDetailAddressInput.setFilters(new InputFilter[]{new NameLengthFilter(100)});
        mPersonNameInput.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        mInvoiceTypeTextView.setText(mInvoiceType[mDefaultType - 1]);
        mInvoiceTitleTextView.setText(R.string.person);
        showPersonTaxLayout();
        CityConfig cityConfig = new CityConfig.Builder().title("选择省市区")
                .confirmText(getString(R.string.confirm)).confirTextColor("#59AFFE")
                .cancelText(getString(com.tw.ixlaren.R.string.cancel))
                .showBackground(true)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .cancelTextColor("#59AFFE")
                .setShowGAT(false)
                .province("北京市")
                .drawShadows(false)
                .build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                if (province != null) {
                    mProvince = province.getName();
                }
                if (city != null) {
                    mCity = city.getName();
                }
                if (district != null) {
                    mDistrict = district.getName();
                }
                mRegisterAddressTextView.setText(mProvince + mCity + mDistrict);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }


    /**
     * Filled by PrivilegeUtil in updateView. The keys checked in this class are
     * cashier_store_sales, net_pay and cash_pay.
     */
    private Set<String> mPrivilegeSet = new HashSet<String>();

    private boolean mShowInvoice;

    private LinearLayout mCustomerInfoLl;

    /**
     * Replaced by each GET_CUSTOMER_ADDRESS_LIST response, and only its first entry is ever read.
     * insertCustomerAddress takes the person name and country from it, and isUpdateAddressInfo
     * compares against it.
     */
    private List<CustomerAddress> mCustomerAddressList = new ArrayList<>();

    /**
     * 配送类型
     * mDeliveryType = 1: 物流配送
     * mDeliveryType = 2: 自提
     **/

    private int mDeliveryType = 1;

    /***
     * 优惠券类型
     */
    private int mCouponType = -1;

    //有积分抵扣
    private Switch mSwitchBtn;
    //是否使用自提券核销
    private boolean isUseLadingCoupon = false;
    //单品活动自提判断
    private long packageDelivery = -1;
    /**
     * Becomes a retry button that calls getSalesQR again when the QR response has no URL.
     */
    private LinearLayout mSalesQRLayout;


    /**
     * Single click dispatcher for every view registered with this fragment, including the two
     * options inside the shipping sheet built by showSelectSexDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                onBackPressed();
                break;
            case R.id.invoice_type_linear_layout:
                hidenSoftInput();
                popTypeDialog();
                break;
            case R.id.submit_order_button://提交订单
                mOrderRemark = mOrderRemarkEditText.getText().toString().trim();
                // Submission goes ahead only when the first item's store id equals the app's
                // current store id. Otherwise the tap does nothing.
                if (mSelectedList != null && mSelectedList.size() > 0 &&
                        mApp.getStoreId() == mSelectedList.get(0).getStoreId()) {
                    submitOrder();
                }
                break;
            case R.id.right_text_view:
                // Cancel closes the fitting-room activity as well as this screen.
                mApp.finishActivityByName(FittingRoomActivity.class.getSimpleName());
                finishFragment();
                break;
            case R.id.sales_linear_layout:
                Intent intent = new Intent(mContext, SalesListActivity.class);
                startActivityForResult(intent, SELECT_SALE_REQUEST_CODE);

                break;
            //dialog选择付款方式
            case R.id.payment_type_linear_layout:

                showPaymentDialog();

                break;
            case R.id.coupon_linear_layout:
                selectCoupon();
                break;
            case R.id.shipping_method_ll:
                // Passing 1 to showSelectSexDialog leaves only the pickup option, 2 leaves only
                // logistics, and 0 shows both. With packageDelivery -1, the first item's
                // limitDelivery decides; a value of 1 there, for example, offers pickup only.
                if (packageDelivery == -1) {
                    showSelectSexDialog(mSelectedList.get(0).getLimitDelivery());
                } else if (packageDelivery == 2) {//到店自提,不可选
                    showSelectSexDialog(1);
                } else if (packageDelivery == 1) {//物流配送,不可选
                    showSelectSexDialog(2);
                } else {
                    showSelectSexDialog(0);
                }
                break;
            // Under the cashier privilege a salesperson must be chosen first, and customer
            // selection then runs with that salesperson's id and status 1. Without the privilege
            // it uses the logged-in store sales id and status 0.
            case R.id.customer_linear_layout:
                if (mPrivilegeSet.contains("cashier_store_sales")) {//导购特权
                    if (mSelectSaleInfo == null) {
                        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.tip_add_sale_for_order)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        Intent intent = new Intent(mContext, SalesListActivity.class);
                                        startActivityForResult(intent, SELECT_SALE_REQUEST_CODE);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.show();
                    } else {

                        long id = mSelectSaleInfo.getId();
                        Intent it = new Intent(mActivity, ConfirmOrderSelectCustomerActivity.class);
                        it.putExtra("salesId", id);
                        it.putExtra("status", 1);
                        startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);
                    }
                } else {
                    Intent it = new Intent(mActivity, ConfirmOrderSelectCustomerActivity.class);
                    it.putExtra("salesId", mMyStoreSales.getSalesId());
                    it.putExtra("status", 0);
                    startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);
                }
                break;
            case R.id.search_gas_img:
                String gasCode = mGasCodeEt.getText().toString().trim();
                getGasInfo(gasCode);
                break;
            case R.id.province_address_ll:
                // The three option positions index mProvinceList, mCityList and mAreaList, which
                // initProvinceData builds in the same order so they line up. Options (0, 1, 2),
                // for example, mean the first province, its second city and that city's third
                // district. If a detail address is already typed, the new region is stored at
                // once.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        mProvinceAddressTv.setText(mProvinceList.get(options1).getPickerViewText()
                                + "  " + mCityList.get(options1).get(options2)
                                + "  " + mAreaList.get(options1).get(options2).get(options3));
                        mProvinceId = mProvinceList.get(options1).getId();
                        mCityId = mProvinceList.get(options1).getCityList().get(options2).getId();
                        mDistrictId = mProvinceList.get(options1).getCityList().get(options2).getArea().get(options3).getI();
                        mNewProvince = mProvinceList.get(options1).getName();
                        mNewCity = mProvinceList.get(options1).getCityList().get(options2).getName();
                        mNewDistrict = mProvinceList.get(options1).getCityList().get(options2).getArea().get(options3).getN();
                        if (mGasDetailAddressEt.getText() != null && !mGasDetailAddressEt.getText().toString().isEmpty()) {
                            insertCustomerAddress(0);
                        }
                    }
                })

                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setContentTextSize(20)
                        .build();
                pvOptions.setPicker(mProvinceList, mCityList, mAreaList);//三级选择器
                pvOptions.show();

                break;
            case R.id.switch_points_deduction:
                long useCouponId;
                // Same mapping used throughout: mCouponType 0 gives the discount promotion id, 1
                // the chosen customer coupon id, and 2 the coupon granted by the salesperson. Any
                // other value, such as -1 for none or 3 for vouchers, gives 0.
                switch (mCouponType) {
                    case 0:
                        useCouponId = mDiscountPromotionVo.getId();
                        break;
                    case 1:
                        useCouponId = mSelectedCoupon.getCustomerCouponId();
                        break;
                    case 2:
                        useCouponId = mSaleSendCustomerCouponId;
                        break;
                    default:
                        useCouponId = 0;
                        break;
                }
                // Both branches reprice. getPrice reads mSwitchBtn.isChecked itself, so the
                // toggled state alone decides usePoint and deductionPoint in the request.
                if (mSwitchBtn.isChecked()) {
                    mInputPointLl.setVisibility(View.VISIBLE);
                    mHintLine.setVisibility(View.VISIBLE);
                    getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                } else {
                    mInputPointLl.setVisibility(View.GONE);
                    mHintLine.setVisibility(View.GONE);
                    getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                }
                break;
            case R.id.order_remark_text_view:
            case R.id.order_remark_panel_text_view:
                // mOrderRemarkEditable true means the editor is open. Folding it copies the
                // trimmed text into mOrderRemark and the summary line; unfolding refills the
                // editor from mOrderRemark.
                if (mOrderRemarkEditable) {//fold
                    mOrderRemarkEditable = false;
                    mOrderRemarkPanelTextView.setText(R.string.fold);
                    mOrderRemarkPanelTextView.setCompoundDrawables(null, null, mFoldDrawable, null);
                    mOrderRemarkEditText.setVisibility(View.GONE);
                    mOrderRemark = mOrderRemarkEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(mOrderRemark)) {//判断是否填写了订单备注
                        mOrderRemarkTextView.setText(R.string.add_order_remark);
                    } else {
                        mOrderRemarkTextView.setText(mOrderRemark);
                    }
                    hidenSoftInput();
                } else {//unfold
                    mOrderRemarkEditable = true;
                    mOrderRemarkPanelTextView.setText(R.string.unfold);
                    mOrderRemarkPanelTextView.setCompoundDrawables(null, null, mUnfoldDrawable, null);
                    if (!TextUtils.isEmpty(mOrderRemark)) {
                        mOrderRemarkTextView.setText(R.string.add_order_remark);
                    }
                    mOrderRemarkEditText.setVisibility(View.VISIBLE);
                    mOrderRemarkEditText.setText(mOrderRemark);
                }
                break;
            case R.id.registered_address_layout:
                hidenSoftInput();
                // The picker is rebuilt with the current names so the wheels open on the previous
                // selection.
                CityConfig cityConfig = new CityConfig.Builder().title("选择省市区")
                        .confirmText(getString(R.string.confirm)).confirTextColor("#59AFFE")
                        .cancelText(getString(com.tw.ixlaren.R.string.cancel))
                        .showBackground(true)
                        .provinceCyclic(false)//滚轮是否循环滚动
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .cancelTextColor("#59AFFE")
                        .setShowGAT(false).province(mProvince)
                        .city(mCity)
                        .district(mDistrict).drawShadows(false)//是否开启滚轮阴影
                        .build();
                mPicker.setConfig(cityConfig);
                mPicker.showCityPicker();
                break;
            // Pickup option. The sheet is dismissed and cleared first. Install products keep the
            // address rows, because an install address is still sent; otherwise the address text
            // and region names are cleared. The postage row is then hidden and the order repriced
            // with deliveryType 2.
            case R.id.male_text_view:
                if (mSelectShippingDialog != null) {
                    mSelectShippingDialog.dismiss();
                    mSelectShippingDialog = null;
                }
                mSelectShippingMethodTv.setText("自提");
                if (mIsProductInstall) {
                    mProvinceAddressLl.setVisibility(View.VISIBLE);
                    mGasDetailAddressRl.setVisibility(View.VISIBLE);
                } else {
                    //隐藏收货地址
                    mGasDetailAddressEt.setText("");
                    mNewProvince = "";
                    mNewCity = "";
                    mNewDistrict = "";
                    mProvinceAddressLl.setVisibility(View.GONE);
                    mGasDetailAddressRl.setVisibility(View.GONE);
                }

                mDeliveryType = 2;
                postfeeprice_root.setVisibility(View.GONE);
                getPrice(0, getCustomerID(), mSaleSendCustomerCouponId, JSONObject.toJSONString(composeClothingListMap()));
                break;
            // Logistics option. It always shows the address rows and postage row, then reprices
            // with deliveryType 1.
            case R.id.female_text_view:
                if (mSelectShippingDialog != null) {
                    mSelectShippingDialog.dismiss();
                    mSelectShippingDialog = null;
                }
                mSelectShippingMethodTv.setText("物流配送");
                //显示收货地址
                mProvinceAddressLl.setVisibility(View.VISIBLE);
                mGasDetailAddressRl.setVisibility(View.VISIBLE);
                mDeliveryType = 1;
                postfeeprice_root.setVisibility(View.VISIBLE);
                getPrice(0, getCustomerID(), mSaleSendCustomerCouponId, JSONObject.toJSONString(composeClothingListMap()));
                break;
        }
    }


    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base class gets the event first and a true result means it is already handled. This
        // method returns true on every path.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            if (OrderHttpAction.CREATE_ORDER_SALES.equals(message.actionEnum) ||
                    OrderHttpAction.CREATE_ORDER_FROM_COUNTER.equals(message.actionEnum)) {
                // For both create actions, FAIL and NOT_ZERO close the loading dialog and
                // re-enable the submit button. NOT_ZERO shows the server's errmsg when one is
                // present, and shows nothing when obj is null.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    mSubmitButton.setEnabled(true);

                    ToastUtil.showToast(mContext, R.string.create_order_fail);

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }

                    mSubmitButton.setEnabled(true);

                    if (message.obj != null) {
                        JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                        if (jsonContent != null && jsonContent.containsKey("errmsg")) {
                            String msg = jsonContent.getString("errmsg");
                            ToastUtil.showToast(mContext, msg);
                        } else {
                            ToastUtil.showToast(mContext, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    String result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    // Kept for newOrderMemo and payOrder, which both need the created order's id.
                    mCurrentOrderId = jsonContent.getLongValue("orderId");

                    // Removes this salesperson's fitting-room rows for the current store from the
                    // local database once the order exists.
                    mDaoSession.queryBuilder(FittingRoomDetail.class)
                            .where(FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)),
                                    FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext)))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities(); // 下单成功删除试衣间数据

                    SharedUtil.putBoolean(mContext, "is_resumed", true);

                    // Without a remark, payment starts at once. Otherwise the loading dialog stays
                    // open and the ADD_ORDER_MEMO response decides whether to pay or offer a
                    // retry.
                    if (TextUtils.isEmpty(mOrderRemark)) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        mSubmitButton.setEnabled(true);
                        payOrder();
                    } else {
                        newOrderMemo();
                    }
                }

            } else if (OrderHttpAction.PREPARE_ORDER.equals(message.actionEnum)) {
                // Every PREPARE_ORDER outcome closes the loading dialog and re-enables submit,
                // including the type 1 call that submitOrder began by disabling the button.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                mSubmitButton.setEnabled(true);

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext, R.string.create_order_fail);

                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    if (message.obj != null) {
                        JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                        if (jsonContent != null && jsonContent.containsKey("errmsg")) {
                            String msg = jsonContent.getString("errmsg");
                            ToastUtil.showToast(mContext, msg);
                        } else {
                            ToastUtil.showToast(mContext, R.string.create_order_fail);
                        }
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonResult = JSONObject.parseObject(result);

                        Bundle bundle = message.getData();
                        // Echo of the type passed to getPrice: 0 means reprice only, and any other
                        // value means continue to order creation.
                        int type = bundle.getInt("data");

                        double totalPrice = jsonResult.getDoubleValue("totalPrice");
                        // The server amount replaces the local estimate. Later code reads it for
                        // the button text, the invoice threshold, the gift lookup, the create
                        // request and the payment screen.
                        payment = jsonResult.getDoubleValue("payment");
                        double postFee = jsonResult.getDoubleValue("postFee");

                        updateCouponFeeTextView(totalPrice, postFee);
                        boolean pointDeduction = jsonResult.getBoolean("pointDeduction");

                        // When deduction is not offered, the switch is turned off. Because
                        // getPrice reads the switch, the next request sends usePoint false.
                        if (pointDeduction) {
                            mPointsDeductionLl.setVisibility(View.VISIBLE);
                            if (jsonResult.containsKey("canUsePoint")) {
                                int canUsePoint = jsonResult.getInteger("canUsePoint");//可用积分
                                mCanUsePoint = String.valueOf(canUsePoint);
                                int deductionPoint = jsonResult.getInteger("deductionPoint");//使用积分
                                BigDecimal deductionMoney = jsonResult.getBigDecimal("deductionMoney");//抵扣金额
                                mUsePointsTv.setText("可用" + canUsePoint + "积分");
                                // The points field is synced only when the server used every
                                // available point, for example 500 of 500. The watcher is detached
                                // around setText so that sync does not schedule another reprice.
                                if (canUsePoint == deductionPoint) {
                                    mPointsEt.removeTextChangedListener(mTextWatcger);
                                    mPointsEt.setText(String.valueOf(deductionPoint));
                                    mPointsEt.addTextChangedListener(mTextWatcger);
                                }
                                mDeductionMoneyTv.setText("￥" + Util.formatMoney(deductionMoney));
                            }
                        } else {
                            mSwitchBtn.setChecked(false);
                            mPointsDeductionLl.setVisibility(View.GONE);
                        }

                        // A customer named in the response becomes currentCustomer, and
                        // updatePrepareOrderInfo adopts its id as customerId without resetting the
                        // chosen coupon.
                        if (jsonResult.containsKey("name") && jsonResult.containsKey("customerId")) {
                            String realName = jsonResult.getString("realName");
                            String name = jsonResult.getString("name");
                            Long customerId = jsonResult.getLong("customerId");
                            currentCustomer = new CustomerVo();
                            currentCustomer.setName(name);
                            currentCustomer.setId(customerId);
                            currentCustomer.setRealName(realName);

                            updatePrepareOrderInfo();
                        }

                        // Stored and later passed to the coupon screen as isAnonymousCustomer.
                        if (jsonResult.containsKey("isAnonymousUser")) {
                            mIsAnonymousCustomer = jsonResult.getBoolean("isAnonymousUser");
                        }
                        // Type 0 refreshes the button and looks up gifts with the new payment.
                        // Otherwise the order is created. Note the differing argument orders: the
                        // counter path takes payment, coupon, customer, and the sales path takes
                        // payment, customer, coupon.
                        if (type == 0) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PRICE, customerId));
                            getGiftsInfo(JSONObject.toJSONString(composeClothingListMap()));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_PRICE, customerId));
                            long useCouponId;
                            switch (mCouponType) {
                                case 0:
                                    useCouponId = mDiscountPromotionVo.getId();
                                    break;
                                case 1:
                                    useCouponId = mSelectedCoupon.getCustomerCouponId();
                                    break;
                                case 2:
                                    useCouponId = mSaleSendCustomerCouponId;
                                    break;
                                default:
                                    useCouponId = 0;
                                    break;
                            }
                            if (mPrivilegeSet.contains("cashier_store_sales")) {
                                createOrderFromCounter(payment, useCouponId, getCustomerID());
                            } else {
                                createOrderFromSales(payment, getCustomerID(), useCouponId);
                            }
                        }
                    }
                }
            } else if (OrderHttpAction.GRANT_COUPON_TO_CUSTOMER.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonContent = JSONObject.parseObject(result);
                        // The granted coupon's id replaces mSaleSendCustomerCouponId, and the
                        // label depends on coupon type: 2 shows the name, 1 a cash amount, and 0
                        // the limit and value. The reprice then sends that id, since getCouponId
                        // accepts type 2 with a nonzero id.
                        if (jsonContent != null && jsonContent.containsKey("customerCouponId")) {
                            mSaleSendCustomerCouponId = jsonContent.getInteger("customerCouponId");
                            Coupon coupon = mSaleCouponVo.getCoupon();
                            if (coupon.getCouponType() == 2) {//特殊优惠
                                mCouponCountTextView.setText(coupon.getCouponName());
                            } else if (coupon.getCouponType() == 1) {
                                String format = String.format(mContext.getString(R.string.coupon_cash_content), String.valueOf(coupon.getCouponValue()));
                                mCouponCountTextView.setText(format);
                            } else if (coupon.getCouponType() == 0) {
                                String selectedCoupon = String.format(mContext.getString(R.string.coupon_title_format),
                                        String.valueOf(coupon.getOrderLimitValue()), String.valueOf(coupon.getCouponValue()));
                                mCouponCountTextView.setText(selectedCoupon);
                            }
                            getPrice(0, getCustomerID(), mSaleSendCustomerCouponId, JSONObject.toJSONString(composeClothingListMap()));
                        }
                    }
                }
            } else if (OrderHttpAction.ADD_ORDER_MEMO.equals(message.actionEnum)) {
                // After a remark attempt, failure opens a non-cancelable dialog offering retry or
                // paying without the remark, and success goes straight to payment.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mSubmitButton.setEnabled(true);

                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    showOrderRemarkDialog(getString(R.string.new_order_remark_fail));
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    JSONObject jsonContent = JSONObject.parseObject((String) message.obj);
                    if (jsonContent != null && jsonContent.containsKey("errmsg")) {
                        String msg = jsonContent.getString("errmsg");
                        showOrderRemarkDialog(msg);
                    } else {
                        showOrderRemarkDialog(getString(R.string.new_order_remark_fail));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    payOrder();
                }
            } else if (OrderHttpAction.HAS_SHOW_INVOICE.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonContent = JSONObject.parseObject(result);
                        // The flag goes through mHandler, whose MSG_SHOW_INVOICE branch calls
                        // initInvoice when it is true.
                        if (jsonContent != null && jsonContent.containsKey("showInvoice")) {
                            boolean hasTax = jsonContent.getBooleanValue("showInvoice");
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_INVOICE, hasTax));

                        }
                    }
                }
            } else if (OrderHttpAction.GET_GIFTS_INFO.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        JSONObject jsonContent = JSONObject.parseObject(result);
                        if (jsonContent != null && jsonContent.containsKey("voList")) {
                            List<GiftInfoVo> giftInfo = JSONArray.parseArray(jsonContent.getString("voList"), GiftInfoVo.class);

                            // An empty gift list sends nothing, so gifts shown earlier stay on
                            // screen.
                            if (giftInfo != null && giftInfo.size() > 0) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_GIFTLAYOUT, giftInfo));
                            }

                        }
                    }
                }

            } else if (OrderHttpAction.GET_SALES_QR.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        String QRCodeUrl = "";
                        //返回数据
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // A qrcode object without qrcode_url passes an empty URL, which puts the
                        // QR area into its retry state. A response without qrcode changes nothing.
                        if (jsonObject != null && jsonObject.containsKey("qrcode")) {
                            JSONObject qrcode = jsonObject.getJSONObject("qrcode");
                            if (qrcode != null && qrcode.containsKey("qrcode_url")) {
                                QRCodeUrl = qrcode.getString("qrcode_url");
                            }
                            setQRCodeImg(QRCodeUrl);
                        }
                    }
                }

            } else if (OrderHttpAction.GET_CUSTOMER_ADDRESS_LIST.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj == null) {
                        return true;
                    }
                    String result = (String) message.obj;
                    //返回数据
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    if (jsonObject != null && jsonObject.containsKey("addressList")) {
                        mCustomerAddressList = JSONArray.parseArray(jsonObject.getString("addressList"), CustomerAddress.class);
                        if (mCustomerAddressList.size() > 0) {
                            // Only the first stored address is loaded. The phone watcher is
                            // detached around setText so loading the address does not schedule a
                            // second reprice.
                            CustomerAddress customerAddress = mCustomerAddressList.get(0);
                            mCustomerPhoneEt.removeTextChangedListener(mCustomerPhoneWatcher);
                            mCustomerPhoneEt.setText(customerAddress.getMobile());
                            mCustomerPhoneEt.addTextChangedListener(mCustomerPhoneWatcher);
                            mProvinceAddressTv.setText(customerAddress.getProvince() + "  " + customerAddress.getCity() +
                                    "  " + customerAddress.getDistrict());
                            mGasDetailAddressEt.setText(customerAddress.getDetail());

                            mCityId = customerAddress.getCityId();
                            mProvinceId = customerAddress.getProvinceId();
                            mDistrictId = customerAddress.getDistrictId();
                            mMobile = customerAddress.getMobile();
                            mAddressId = customerAddress.getId();
                            mNewProvince = customerAddress.getProvince();
                            mNewCity = customerAddress.getCity();
                            mNewDistrict = customerAddress.getDistrict();
                            mDetailAddress = customerAddress.getDetail();
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
                // Unless a success arrived with a null body, a reprice with no coupon follows,
                // both after success and after an error toast.
                getPrice(0, customerId, 0, JSONObject.toJSONString(composeClothingListMap()));
            } else if (OrderHttpAction.INSERT_CUSTOMER_ADDRESS.equals(message.actionEnum)) {
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        //返回数据
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("address")) {
                            // On success the stored address fields are refreshed and pricing runs
                            // with the type echoed in the bundle. A submit, which uses type 1,
                            // therefore goes on to order creation. A missing address key or a
                            // failed request re-enables submit instead.
                            mCustomerAddress = JSONArray.parseObject(jsonObject.getString("address"), CustomerAddress.class);
                            mCityId = mCustomerAddress.getCityId();
                            mProvinceId = mCustomerAddress.getProvinceId();
                            mDistrictId = mCustomerAddress.getDistrictId();
                            mMobile = mCustomerAddress.getMobile();
                            mAddressId = mCustomerAddress.getId();
                            mNewProvince = mCustomerAddress.getProvince();
                            mNewCity = mCustomerAddress.getCity();
                            mNewDistrict = mCustomerAddress.getDistrict();
                            mDetailAddress = mCustomerAddress.getDetail();

                            long useCouponId;
                            switch (mCouponType) {
                                case 0:
                                    useCouponId = mDiscountPromotionVo.getId();
                                    break;
                                case 1:
                                    useCouponId = mSelectedCoupon.getCustomerCouponId();
                                    break;
                                case 2:
                                    useCouponId = mSaleSendCustomerCouponId;
                                    break;
                                default:
                                    useCouponId = 0;
                                    break;
                            }
                            Bundle bundle = message.getData();
                            int type = bundle.getInt("data");
                            getPrice(type, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                        } else {
                            mSubmitButton.setEnabled(true);
                        }
                    }
                } else {
                    mSubmitButton.setEnabled(true);
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (OrderHttpAction.CHECK_PRODUCT_INSTALL.equals(message.actionEnum)) {//判断是否是安装单品
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        //返回数据
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("install")) {
                            // The install flag arrives as a string and is compared with "true".
                            // Install products always show the address rows under an
                            // install-address title; non-install products clear and hide them
                            // while pickup is chosen.
                            if (jsonObject.getString("install").equals("true")) {
                                mIsProductInstall = true;
                                mProvinceAddressLl.setVisibility(View.VISIBLE);
                                mGasDetailAddressRl.setVisibility(View.VISIBLE);
                                mProvinceAddressTitleTv.setText("安装地址");
                            } else {
                                mIsProductInstall = false;
                                if (mDeliveryType == 2) {
                                    mGasDetailAddressEt.setText("");
                                    mNewProvince = "";
                                    mNewCity = "";
                                    mNewDistrict = "";
                                    mProvinceAddressLl.setVisibility(View.GONE);
                                    mGasDetailAddressRl.setVisibility(View.GONE);
                                } else {
                                    mProvinceAddressLl.setVisibility(View.VISIBLE);
                                    mGasDetailAddressRl.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Forced pickup applies when packageDelivery is -1 and the first item's
                        // limitDelivery is 1, or when packageDelivery is 2. This is the step that
                        // actually sets mDeliveryType to 2 for those orders.
                        if (mSelectedList.size() != 0 && ((packageDelivery == -1 && mSelectedList.get(0).getLimitDelivery() == 1) || packageDelivery == 2)) {
                            if (mIsProductInstall) {
                                //显示收货地址
                                mProvinceAddressLl.setVisibility(View.VISIBLE);
                                mGasDetailAddressRl.setVisibility(View.VISIBLE);
                            } else {
                                //隐藏收货地址
                                mGasDetailAddressEt.setText("");
                                mNewProvince = "";
                                mNewCity = "";
                                mNewDistrict = "";
                                mProvinceAddressLl.setVisibility(View.GONE);
                                mGasDetailAddressRl.setVisibility(View.GONE);
                            }

                            mDeliveryType = 2;
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (OrderHttpAction.GET_GAS_INFO.equals(message.actionEnum)) {//通过气码查询用户
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        //返回数据
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("phone")) {
                            // Filling the phone field here runs mCustomerPhoneWatcher, so an
                            // 11-digit result reprices one second later.
                            mCustomerPhoneEt.setText(jsonObject.getString("phone"));
                        }
                        if (jsonObject != null && jsonObject.containsKey("addr")) {
                            mGasDetailAddressEt.setText(jsonObject.getString("addr"));
                        }

                        // The not-found toast appears only when the response has neither phone nor
                        // addr and its showName is an empty string.
                        if (!jsonObject.containsKey("phone") && !jsonObject.containsKey("addr") && jsonObject.getString("showName").equals("")) {
                            ToastUtil.showToast(mContext, "未查询到用户，请检查燃气编号是否正确");
                        }
                    }
                } else {
                    Util.showHttpErrorToast(mContext, message);
                }
            } else if (OrderHttpAction.GET_MATECODE.equals(message.actionEnum)) {
                //获取商品对应的物料编号
                if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    if (message.obj != null) {
                        String result = (String) message.obj;
                        // canUseCoupon is true only when the server returns one id per selected
                        // item. The ids are comma-joined without a trailing comma: ids 101 and 102
                        // give "101,102".
                        mateCodes = "";
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        List<String> couponList = JSONArray.parseArray(jsonObject.getString("skuExistIds"), String.class);
                        if (mSelectedList.size() == couponList.size()) {
                            canUseCoupon = true;
                        } else {
                            canUseCoupon = false;
                        }
                        for (String code : couponList) {
                            mateCodes = mateCodes.concat(code + ",");
                        }
                        //去掉末尾的逗号
                        if (!mateCodes.isEmpty()) {
                            mateCodes = mateCodes.substring(0, mateCodes.length() - 1);
                        }
                    }
                }
            }
        }
        return true;
    }

    /** Asks for the salesperson's payment QR code (answered as GET_SALES_QR). */
    private void getSalesQR() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_SALES_QR);
    }

    /**
     * An empty URL hides the image, shows the failure hint and makes the whole QR layout call
     * getSalesQR again when tapped.
     */
    public void setQRCodeImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            mSalesQR.setVisibility(View.VISIBLE);
            mSalesQRHint.setText("扫一扫绑定会员收银");
            mImageLoader.displayImage(url, mSalesQR);
        } else {
            mSalesQR.setVisibility(View.GONE);
            mSalesQRHint.setText("加载客户经理二维码失败，点击重试");
            mSalesQRLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSalesQR();
                }
            });
        }
    }

    /**
     * Request codes only need to differ from one another; onActivityResult branches on them.
     */
    private final static int SELECT_COUPON_REQUEST_CODE = 1020;
    private final static int SELECT_CUSTOMER_REQUEST_CODE = 1031;
    private final static int SELECT_SALE_REQUEST_CODE = 12248;
    /**
     * Defaults to 99, the payType of the cash entry, until a payment type is chosen or preset.
     */
    private int mCurrentPayment = 99;
    private List<CouponModel> mCouponList;
    private List<CouponPaymentTypeInfo> mPaymentTypeList = new ArrayList<>(4);

    private boolean mOrderRemarkEditable;

    private CouponPaymentTypeAdapter mPaymentTypeAdapter;

    /**
     * Set only when the coupon screen returns data_type 1. It becomes null whenever the selection
     * is cleared or the customer changes.
     */
    private CouponModel mSelectedCoupon;
    private DialogPlus mSelectShippingDialog;

    private boolean mPosPaymentMethod;

    private boolean mIsProductInstall;

    private boolean mIsAnonymousCustomer;

    /**
     * Set by the GET_MATECODE response and passed to the coupon screen. It is false until that
     * response arrives.
     */
    private boolean canUseCoupon;

    private long mPromotionId;
    /**
     * Id from the last successful create response, used by newOrderMemo and payOrder.
     */
    private long mCurrentOrderId;

    /**
     * Region names from the picker or the stored address. The keyboard listener stores an address
     * only when all three are non-null, and hiding the address rows sets them to empty strings.
     */
    private String mNewProvince;
    private String mNewCity;
    private String mNewDistrict;

    private DiscountPromotionVo mDiscountPromotionVo;

    private SalesCouponVo mSaleCouponVo;

    private LocalBroadcastManager mBroadcastManager;

    /**
     * Customer coupon id returned by GRANT_COUPON_TO_CUSTOMER. It counts as the chosen coupon only
     * while mCouponType is 2.
     */
    private long mSaleSendCustomerCouponId;

    private List<GiftInfoVo> mGiftList = new ArrayList<>();

    private TextView mSelectShippingMethodTv;

    //省市区选择器属性
    private List<ProvinceJsonBean> mProvinceList = new ArrayList<>();
    /**
     * Parallel to mProvinceList: entry i holds the city names, or the per-city district names, of
     * province i.
     */
    private List<ArrayList<String>> mCityList = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> mAreaList = new ArrayList<>();
    /**
     * Comma-joined ids from GET_MATECODE, null until that response arrives. It is passed to the
     * coupon screen as mateCode.
     */
    private String mateCodes;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PRICE_AND_GET_COUPON:
                    mSubmitButton.setText(String.format(getString(R.string.submit_order), Util.getMoneyStrNoSymbool(payment)));

                break;
                case MSG_UPDATE_PRICE:
                    mSubmitButton.setText(String.format(getString(R.string.submit_order), Util.getMoneyStrNoSymbool(payment)));
                    // The paper VAT invoice, type 3, needs at least 1000. If a new price drops
                    // below that, for example to 980, the type falls back to person with its
                    // fields.
                    if (mDefaultType == 3 && payment < 1000) {
                        ToastUtil.showToast(mContext, "订单金额低于1000元时不支持开企业增值税发票（纸质）");
                        mDefaultType = 1;
                        mInvoiceTypeTextView.setText(mInvoiceType[mDefaultType - 1]);

                        mInvoiceTitleTextView.setText(R.string.person);
                        showPersonTaxLayout();
                    }
                    break;

                case MSG_GET_COUPON_SUCCESS:
                    // A non-empty coupon list shows the row with a count, and an empty or missing
                    // list hides it.
                    if (mCouponList != null && mCouponList.size() > 0) {
                        mCouponLinearLayout.setVisibility(View.VISIBLE);
                        mCouponCountTextView.setText(String.format(getString(R.string.available_coupon_count_format), String.valueOf(mCouponList.size())));
                    } else {
                        mCouponLinearLayout.setVisibility(View.GONE);
                        mCouponCountTextView.setText("");
                    }
                    break;
                case MSG_GET_COUPON_FAIL:
                    mCouponLinearLayout.setVisibility(View.GONE);
                    mCouponCountTextView.setText("");
                    break;
                case MSG_SELECT_COUPON:
                    // Assumes mSelectedCoupon was set before the message was sent.
                    Coupon coupon = mSelectedCoupon.getCoupon();
                    String selectedCoupon = String.format(
                            mContext.getString(R.string.coupon_title_format), String.valueOf(coupon.getOrderLimitValue()),
                            String.valueOf(coupon.getCouponValue()));
                    mCouponCountTextView.setText(selectedCoupon);
                    getPrice(0, getCustomerID(), mSelectedCoupon.getCustomerCouponId(), JSONObject.toJSONString(composeClothingListMap()));
                    break;
                case MSG_NO_SELECT_COUPON:
                    mCouponCountTextView.setText(R.string.no_selected_coupon);
                    getPrice(0, getCustomerID(), 0, JSONObject.toJSONString(composeClothingListMap()));
                    break;
                case MSG_SHOW_INVOICE:
                    mShowInvoice = (Boolean) msg.obj;
                    if (mShowInvoice) {
                        initInvoice();
                    }
                    break;
                case MSG_SHOW_GIFTLAYOUT:
                    // Cleared first so repeated responses replace the gifts instead of appending
                    // to them.
                    mGiftList.clear();
                    mGiftList.addAll((ArrayList<GiftInfoVo>) msg.obj);
                    if (mGiftListAdapter == null) {
                        mGiftListAdapter = new QuickAdapter<GiftInfoVo>(mContext, R.layout.item_gifts_layout, mGiftList) {
                            @Override
                            protected void convert(int position, BaseAdapterHelper helper, GiftInfoVo item) {
                                ImageView giftPic = (ImageView) helper.getView(R.id.iv_gifts);
                                TextView giftName = (TextView) helper.getView(R.id.tv_gifts_name);
                                TextView giftNum = (TextView) helper.getView(R.id.tv_gifts_num);
                                mImageLoader.displayImage(item.getPicUrl(), giftPic, ImageDisplayOptionEnum.GOODS_THUMBNAIL.getImageOption());
                                giftName.setText(item.getProductName());
                                giftNum.setText("x" + String.valueOf(item.getSendCount()));
                            }
                        };
                        mGiftListView.setAdapter(mGiftListAdapter);
                    }
                    mGiftListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The dialog cannot be dismissed by touch. Retry calls newOrderMemo again; the negative button
     * copies the remark to the clipboard through Util.copy and then pays, so the text is still at
     * hand.
     */
    private void showOrderRemarkDialog(String errorMessage) {
        String content = "";
        if (TextUtils.isEmpty(errorMessage)) {
            content += "订单备注创建失败，是否重新创建订单备注？";
        } else {
            content += "订单备注创建失败（" + errorMessage + "），是否重新创建订单备注？";
        }

        if (mOrderRemarkDialog != null) {
            mOrderRemarkDialog.dismiss();
            mOrderRemarkDialog = null;
        }

        mOrderRemarkDialog = new MaterialDialog.Builder(mContext)
                .content(content)
                .positiveColorRes(R.color.dominant_color)
                .positiveText("重试")
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText("直接支付")
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        newOrderMemo();
                    }


                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        Util.copy(mContext, mOrderRemark, R.string.order_remark_copy_tip);
                        payOrder();
                    }
                })
                .build();
        mOrderRemarkDialog.show();
    }

    /**
     * Valid only after a create response has set mCurrentOrderId.
     */
    private void newOrderMemo() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(mCurrentOrderId));
        params.put("remarkContent", mOrderRemark);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.ADD_ORDER_MEMO);
    }

    /**
     * Builds a comma-joined list of sku ids and strips the last comma. Skus 11 and 12, for
     * example, give "11,12".
     */
    private void getMateCode() {
        Map<String, String> params = new HashMap<>();
        String skuids = "";
        for (FittingRoomDetail fittingRoomDetail : mSelectedList) {
            skuids = skuids.concat(fittingRoomDetail.getSkuId() + ",");
        }
        skuids = skuids.substring(0, skuids.length() - 1);
        params.put("skuIds", skuids);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_MATECODE);
    }

    /**
     * The voucher flag passed on is true only when vouchers were chosen and the code list is
     * non-empty. The fragment finishes right after, so back navigation does not return to the
     * submitted order.
     */
    private void payOrder() {
        Intent intent = new Intent(mContext, WechatPaymentActivity.class);
        intent.putExtra("data_type", PaymentEnum.CONFIRM_ORDER);
        intent.putExtra("order_id_key", mCurrentOrderId);
        intent.putExtra("isUseLadingCoupon", isUseLadingCoupon && crmDeliveryVoucherList != null && !crmDeliveryVoucherList.isEmpty());
        intent.putExtra("order_payment", payment);
        intent.putExtra("order_payment_type", mCurrentPayment);
        intent.putExtra("order_default_payment_method", mPaymentMethod);
        startActivity(intent);
        finishFragment();
    }

    /*------------------------------收货地址添加开始---------------------------------------------*/

    /**
     * 通过燃气编号查询子客户信息
     */
    private void getGasInfo(String gasCode) {
        Map<String, String> params = new HashMap<>();
        params.put("gasNo", gasCode);
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_GAS_INFO);
    }

    /**
     * 获取客户收货地址信息
     */
    private void getCustomerAddressList() {
        Map<String, String> params = new HashMap<>();
        params.put("customerId", String.valueOf(customerId));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_CUSTOMER_ADDRESS_LIST);
    }

    /**
     * 插入客户收货地址信息
     */
    private void insertCustomerAddress(int type) {
        Map<String, String> params = new HashMap<>();
        // With no customer chosen, the fixed id string shown is sent instead of 0.
        if (customerId == 0) {
            params.put("customerId", "8");
        } else {
            params.put("customerId", String.valueOf(customerId));
        }
        params.put("token", mApp.getToken());
        if (mCustomerAddressList.size() > 0) {
            CustomerAddress customerAddress = mCustomerAddressList.get(0);
            params.put("personName", customerAddress.getPersonName());
            params.put("country", customerAddress.getCountry());
        } else {
            params.put("personName", Util.getDisplayName(currentCustomer));
            params.put("country", "中国");
        }

        // The phone, detail and region text must all be non-empty. Otherwise a toast asks for the
        // missing parts and submit is re-enabled, since submitOrder may have disabled it.
        if (!mCustomerPhoneEt.getText().toString().trim().equals("") && !mGasDetailAddressEt.getText().toString().trim().equals("") && !mProvinceAddressTv.getText().toString().trim().equals("")) {
            params.put("mobile", mCustomerPhoneEt.getText().toString());
            params.put("detail", mGasDetailAddressEt.getText().toString());
            params.put("province", mNewProvince);
            params.put("city", mNewCity);
            params.put("district", mNewDistrict);
            params.put("defaultAddr", String.valueOf(mDefaultAddr));
            params.put("provinceId", String.valueOf(mProvinceId));
            params.put("cityId", String.valueOf(mCityId));
            params.put("districtId", String.valueOf(mDistrictId));
            Bundle bundle = new Bundle();
            bundle.putInt("data", type);
            addHttpRequest(params, OrderHttpAction.INSERT_CUSTOMER_ADDRESS, bundle);
        } else {

            ToastUtil.showToast(mContext, "收货地址信息不全，请补全提交");
            mSubmitButton.setEnabled(true);
        }

    }

    /*------------------------------收货地址添加结束---------------------------------------------*/

    /**
     * 以下是支付方式 dialog 相关
     */
    private void showPaymentDialog() {
        if (mPaymentTypeDialog == null) {
            mPaymentTypeDialog = new MaterialDialog.Builder(mContext).title(R.string.payment_type_choice_hint)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .adapter(mPaymentTypeAdapter, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (which >= 0 && which < mPaymentTypeList.size()) {
                                mPaymentTypeAdapter.setDefaultPosition(which);
                                mPaymentTypeAdapter.notifyDataSetChanged();
                            }
                        }
                    }).callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();

                            int which = mPaymentTypeAdapter.getDefaultPosition();
                            if (which >= 0 && which < mPaymentTypeList.size()) {
                                int previousPayment = mCurrentPayment;
                                mCurrentPayment = mPaymentTypeList.get(which).payType;
                                mPaymentTypeTextView.setText(mPaymentTypeList.get(which).titleResId);

                                if (previousPayment != mCurrentPayment) {//支付改变重新刷新订单
                                  refreshOrderAmount();
                                }
                            }

                            super.onPositive(dialog);
                        }
                    }).build();
        }

        mPaymentTypeDialog.show();

    }

    /**
     * 以下部分是 关于选择优惠券的代码
     */
    private List<Map<String, Object>> composeClothingListMap() {
        List<Map<String, Object>> mapList = new ArrayList<>();
        for (FittingRoomDetail fitting : mSelectedList) {
            Map<String, Object> map = new HashMap<>();
            map.put("shoppingCount", fitting.getShoppingCount());
            map.put("skuId", fitting.getSkuId());
            map.put("stockId", fitting.getStockId());
            map.put("changePrice", fitting.getMarketPrice());
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * Without the cashier privilege, a customer is required first. With it, a salesperson is
     * required first, then a customer; only then does the coupon list open.
     */
    private void selectCoupon() {
        if (customerId == 0 && !mPrivilegeSet.contains("cashier_store_sales")) {
            mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                            it.putExtra("status", 0);
                            it.putExtra("salesId", mMyStoreSales.getSalesId());
                            startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            mSelectCustomerDialog.show();
        } else if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mSelectSaleInfo == null) {
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_add_sale_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent intent = new Intent(mContext, SalesListActivity.class);
                                startActivityForResult(intent, SELECT_SALE_REQUEST_CODE);
                            }
                        })
                        .build();
                dialog.show();
            } else if (customerId == 0) {
                mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_add_customer_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();

                                Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                                it.putExtra("salesId", mSelectSaleInfo.getId());
                                it.putExtra("status", 1);
                                startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);

                            }
                        })
                        .build();

                mSelectCustomerDialog.show();
            } else {
                goToSelectCoupon();
            }
        } else {
            goToSelectCoupon();
        }
    }

    /**
     * Same gating as selectCoupon, but the last step opens the shipping sheet using the first
     * item's delivery limit.
     */
    private void selectShippingMethod() {
        if (customerId == 0 && !mPrivilegeSet.contains("cashier_store_sales")) {
            mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.tip_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .negativeText(com.tw.ixlaren.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                            it.putExtra("status", 0);
                            it.putExtra("salesId", mMyStoreSales.getSalesId());
                            startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            mSelectCustomerDialog.show();
        } else if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mSelectSaleInfo == null) {
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_add_sale_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent intent = new Intent(mContext, SalesListActivity.class);
                                startActivityForResult(intent, SELECT_SALE_REQUEST_CODE);
                            }
                        })
                        .build();
                dialog.show();
            } else if (customerId == 0) {
                mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_add_customer_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                Intent it = new Intent(mContext, ConfirmOrderSelectCustomerActivity.class);
                                it.putExtra("salesId", mSelectSaleInfo.getId());
                                it.putExtra("status", 1);
                                startActivityForResult(it, SELECT_CUSTOMER_REQUEST_CODE);
                            }
                        })
                        .build();
                mSelectCustomerDialog.show();
            } else {
                showSelectSexDialog(mSelectedList.get(0).getLimitDelivery());
            }
        } else {
            showSelectSexDialog(mSelectedList.get(0).getLimitDelivery());
        }
    }

    /**
     * Under the privilege the salesperson id is 0 until one is chosen; otherwise it is the
     * logged-in store sales id. The current selection is passed so the list can mark it, and
     * mCouponType 3 and -1 pass no id.
     */
    private void goToSelectCoupon() {
        long saleId = 0;
        if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mSelectSaleInfo != null) {
                saleId = mSelectSaleInfo.getId();
            }
        } else {
            saleId = mMyStoreSales.getSalesId();
        }

        Intent intent = new Intent(mContext, CouponListOfOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_MULT_GOOD", mSelectedList != null && mSelectedList.size() > 1);

        //传递给选择优惠券的参数
        bundle.putString("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
        bundle.putString("payment", String.valueOf(mCouponPayment));//应付款
        bundle.putLong("salesId", saleId);//销售员id
        bundle.putLong("customerId", getCustomerID());

        bundle.putString("mateCode", mateCodes);//物料编号
        bundle.putBoolean("canUseCoupon", canUseCoupon);
        bundle.putBoolean("isAnonymousCustomer", mIsAnonymousCustomer);

        if (mCouponType == 0) {
            bundle.putLong("discountPromotionId", mDiscountPromotionVo.getId());
        } else if (mCouponType == 1) {
            bundle.putLong("coupon_id", mSelectedCoupon.getCustomerCouponId());
        } else if (mCouponType == 2) {
            bundle.putLong("coupon_id", mSaleSendCustomerCouponId);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_COUPON_REQUEST_CODE);
    }

    /**
     * Gating matches selectCoupon. Once passed, pickup of a non-install product prices directly
     * with type 1; other cases price directly only when the address is unchanged, and otherwise
     * insert it first, whose response prices with type 1. Each route reaches PREPARE_ORDER type 1
     * and then order creation.
     */
    private void submitOrder() {
        if (customerId == 0 && !mPrivilegeSet.contains("cashier_store_sales")) {
            mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.confirm_order_add_customer_for_order)
                    .cancelable(true)
                    .positiveColorRes(R.color.dominant_color)
                    .positiveText(R.string.confirm)
                    .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }


                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            mSelectCustomerDialog.show();

        } else if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mSelectSaleInfo == null) {
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.tip_add_sale_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .negativeText(com.tw.ixlaren.R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Intent intent = new Intent(mContext, SalesListActivity.class);
                                startActivityForResult(intent, SELECT_SALE_REQUEST_CODE);
                            }
                        })
                        .build();
                dialog.show();
            } else if (customerId == 0) {
                mSelectCustomerDialog = new MaterialDialog.Builder(mContext)
                        .content(R.string.confirm_order_add_customer_for_order)
                        .cancelable(true)
                        .positiveColorRes(R.color.dominant_color)
                        .positiveText(R.string.confirm)
                        .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build();

                mSelectCustomerDialog.show();

            } else {
                // Disabled to block a second submission. The PREPARE_ORDER, create and
                // address-insert handlers re-enable it.
                mSubmitButton.setEnabled(false);
                long useCouponId;
                switch (mCouponType) {
                    case 0:
                        useCouponId = mDiscountPromotionVo.getId();
                        break;
                    case 1:
                        useCouponId = mSelectedCoupon.getCustomerCouponId();
                        break;
                    case 2:
                        useCouponId = mSaleSendCustomerCouponId;
                        break;
                    default:
                        useCouponId = 0;
                        break;
                }
                if (mDeliveryType == 2) {
                    if (mIsProductInstall) {
                        if (isUpdateAddressInfo()) {//不更新收货地址
                            getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                        } else {
                            insertCustomerAddress(1);
                        }
                    } else {
                        getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                    }
                } else {
                    if (isUpdateAddressInfo()) {//不更新收货地址
                        getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                    } else {
                        insertCustomerAddress(1);
                    }
                }
            }
        } else {
            mSubmitButton.setEnabled(false);
            long useCouponId;
            switch (mCouponType) {
                case 0:
                    useCouponId = mDiscountPromotionVo.getId();
                    break;
                case 1:
                    useCouponId = mSelectedCoupon.getCustomerCouponId();
                    break;
                case 2:
                    useCouponId = mSaleSendCustomerCouponId;
                    break;
                default:
                    useCouponId = 0;
                    break;
            }
            if (mDeliveryType == 2) {
                if (mIsProductInstall) {
                    if (isUpdateAddressInfo()) {//不更新收货地址
                        getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                    } else {
                        insertCustomerAddress(1);
                    }
                } else {
                    getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                }
            } else {
                if (isUpdateAddressInfo()) {//不更新收货地址
                    getPrice(1, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
                } else {
                    insertCustomerAddress(1);
                }
            }
        }
    }


    /**
     * Reprices only when a customer exists and, under the cashier privilege, a salesperson has
     * also been chosen.
     */
    public void refreshOrderAmount() {
        long useCouponId;
        switch (mCouponType) {
            case 0:
                useCouponId = mDiscountPromotionVo.getId();
                break;
            case 1:
                useCouponId = mSelectedCoupon.getCustomerCouponId();
                break;
            case 2:
                useCouponId = mSaleSendCustomerCouponId;
                break;
            default:
                useCouponId = 0;
                break;
        }
        if (mPrivilegeSet.contains("cashier_store_sales")) {
            if (mSelectSaleInfo != null && customerId > 0) {
                getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
            }
        } else {
            if (customerId > 0) {
                getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
            }
        }
    }

    /**
     * Creates the order for the logged-in salesperson. payment is the server value from the
     * preceding PREPARE_ORDER response. It toasts failure when the stored salesperson data or
     * either of its parts is missing.
     */
    private void createOrderFromSales(double payment, long customerID, long couponId) {
        SalesBean bean = Util.getSalesBean(mContext);
        if (bean == null) {
            ToastUtil.showToast(mContext, R.string.create_order_fail);
        } else {
            Sales sales = bean.getSales();
            StoreSales storeSales = bean.getStoreSales();
            if (sales == null || storeSales == null) {
                ToastUtil.showToast(mContext, R.string.create_order_fail);
            } else {
                String invoiceJson = "";
                if (mShowInvoice) {
                    invoiceJson = getInVoiceMsg();
                    // getInVoiceMsg has already shown the reason, so the method just stops.
                    if (TextUtils.isEmpty(invoiceJson))
                        return;
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.app_loading)
                            .progress(true, 0)
                            .progressIndeterminateStyle(false)
                            .build();
                }

                mProgressDialog.show();

                Map<String, String> params = new HashMap<>();
                params.put("token", mApp.getToken());
                params.put("payment", String.valueOf(payment));
                params.put("customerId", String.valueOf(customerID));
                params.put("salesId", String.valueOf(sales.getId()));
                params.put("storeId", String.valueOf(mSelectedList.get(0).getStoreId()));
                params.put("isWriteOffVoucher", String.valueOf(isUseLadingCoupon));
                if (isUseLadingCoupon)
                    params.put("crmDeliveryVoucherList", crmDeliveryVoucherList);

                params.put("deliveryType", String.valueOf(mDeliveryType));//mDeliveryType=1 物流配送  mDeliveryType=2 自提
                if (mCurrentPayment == 99) {
                    params.put("payType", String.valueOf(99));
                } else {
                    params.put("payType", "106");
                }

                params.put("payPassive", String.valueOf(mPaymentMethod));
                if (mGasCodeEt.getText() != null && !mGasCodeEt.getText().toString().isEmpty()) {
                    params.put("gasNo", mGasCodeEt.getText().toString());
                }
                params.put("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
                params.put("discountPromotionId", getDiscountPromotionId());
                params.put("customerCouponId", getCouponId(couponId));

                // With the switch on, an empty points field sends -1; with it off, an empty
                // deductionPoint is sent.
                if (mSwitchBtn.isChecked()) {
                    params.put("usePoint", "true");
                    if (mPointsEt.getText().toString().equals("")) {
                        params.put("deductionPoint", "-1");
                    } else {
                        params.put("deductionPoint", mPointsEt.getText().toString());
                    }
                } else {
                    params.put("usePoint", "false");
                    params.put("deductionPoint", "");
                }
                if (mShowInvoice) {
                    params.put("invoiceJson", invoiceJson);
                }


                // An address id is sent for logistics delivery or for an install product; plain
                // pickup sends none.
                if (mDeliveryType == 1) {
                    params.put("customerAddressId", String.valueOf(mAddressId));
                } else {
                    if (mIsProductInstall) {
                        params.put("customerAddressId", String.valueOf(mAddressId));
                    }
                }
                if (mPromotionId != 0) {
                    params.put("promotionId", String.valueOf(mPromotionId));
                    params.put("promotionType", "11");
                }
                if (isUseLadingCoupon)
                    params.put("crmDeliveryVoucherList", crmDeliveryVoucherList);
                addHttpRequest(params, OrderHttpAction.CREATE_ORDER_SALES);

            }
        }
    }

    /**
     * Returns an empty string unless a discount promotion is the chosen type.
     */
    private String getDiscountPromotionId() {
        return (mCouponType == 0 && mDiscountPromotionVo != null) ? String.valueOf(mDiscountPromotionVo.getId()) : "";
    }

    /**
     * 仅在使用客户优惠券或导购赠送的优惠券时返回优惠券ID
     */
    private String getCouponId(long couponId) {
        // Type 1 always yields the id as text. Type 2 yields it only when it is nonzero, and every
        // other type yields an empty string: type 2 with 0 gives "", type 1 with 55 gives "55".
        return mCouponType == 1 || (mCouponType == 2 && couponId != 0) ?
                String.valueOf(couponId) : "";
    }

/*------------------------------发票开始---------------------------------------------*/

    /**
     * 发票信息输入框
     *
     * @return
     */
    private String getInVoiceMsg() {

        String s;
        Map<String, String> data = new HashMap<>();
        switch (mDefaultType) {
            case 1://个人
                String name = mPersonNameInput.getText().toString();

                data.put("invoiceType",String.valueOf(3));
                data.put("titleName", name);
                s = JSONObject.toJSONString(data);
                return s;
            case 2:
                String companyName = mCompanyNameInput.getText().toString();
                String taxNumber = mTaxNumberInput.getText().toString();
                if (TextUtils.isEmpty(companyName.trim())) {
                    ToastUtil.showToast(mContext, "请输入公司名称");
                    return "";
                }
                if (TextUtils.isEmpty(taxNumber.trim())) {
                    ToastUtil.showToast(mContext, "请输入公司纳税识别号");
                    return "";
                }
                data.put("invoiceType",String.valueOf(1));
                data.put("titleName", companyName);
                data.put("taxIdentity", taxNumber);
                s = JSONObject.toJSONString(data);
                return s;
            case 3:
                companyName = mCompanyNameInput.getText().toString();
                taxNumber = mTaxNumberInput.getText().toString();
                String telPhone = mTelPhoneInput.getText().toString();
                String bankName = mBankNameInput.getText().toString();
                String bankAccount = mBankAccountInput.getText().toString();
                String RegisterAddress = mRegisterAddressTextView.getText().toString();
                String detail = mDetailAddressInput.getText().toString();
                if (TextUtils.isEmpty(companyName.trim())) {
                    ToastUtil.showToast(mContext, "请输入公司名称");
                    return "";
                }
                if (TextUtils.isEmpty(taxNumber.trim())) {
                    ToastUtil.showToast(mContext, "请输入公司纳税识别号");
                    return "";
                }
                if (TextUtils.isEmpty(telPhone.trim())) {
                    ToastUtil.showToast(mContext, "请输入联系电话");
                    return "";
                }
                if (TextUtils.isEmpty(bankName.trim())) {
                    ToastUtil.showToast(mContext, "请输入开户银行");
                    return "";
                }
                if (TextUtils.isEmpty(bankAccount.trim())) {
                    ToastUtil.showToast(mContext, "请输入银行账号");
                    return "";
                }
                if (TextUtils.isEmpty(RegisterAddress.trim())) {
                    ToastUtil.showToast(mContext, "请选择省市区");
                    return "";
                }
                if (TextUtils.isEmpty(detail.trim())) {
                    ToastUtil.showToast(mContext, "请输入详细地址");
                    return "";
                }
                data.put("invoiceType", String.valueOf(2));
                data.put("titleName", companyName);
                data.put("taxIdentity", taxNumber);
                data.put("phone", telPhone);
                data.put("openBank", bankName);
                data.put("bankAccount", bankAccount);
                data.put("province", mProvince);
                data.put("city", mCity);
                data.put("district", mDistrict);
                data.put("detail", detail);
                s = JSONObject.toJSONString(data);
                return s;
            default:
                s = "";
        }
        return "";
    }

    /**
     * 判断是否开启 发票功能
     */
    private void hasShowInvoice() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.HAS_SHOW_INVOICE);

    }

    /**
     * 是否安装商品请求参数
     */
    private void checkProductInstall() {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
        addHttpRequest(params, OrderHttpAction.CHECK_PRODUCT_INSTALL);
    }

    /**
     * Counter variant used under the cashier privilege. salesId comes from mSelectSaleInfo, which
     * submitOrder requires before it gets here. The loading dialog is built before the invoice
     * check but shown only after it passes.
     */
    private void createOrderFromCounter(double payment, long couponId, long customerId) {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }
        SalesBean bean = Util.getSalesBean(mContext);
        StoreSales storeSales = bean.getStoreSales();

        String invoiceJson = "";
        if (mShowInvoice) {
            invoiceJson = getInVoiceMsg();
            if (TextUtils.isEmpty(invoiceJson))
                return;
        }

        mProgressDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("customerId", String.valueOf(customerId));
        params.put("storeId", String.valueOf(mSelectedList.get(0).getStoreId()));
        params.put("payment", String.valueOf(payment));
        params.put("salesId", String.valueOf(mSelectSaleInfo.getId()));

        params.put("deliveryType", String.valueOf(mDeliveryType));
        params.put("isWriteOffVoucher", String.valueOf(isUseLadingCoupon));
        if (mGasCodeEt.getText() != null && !mGasCodeEt.getText().toString().isEmpty()) {
            params.put("gasNo", mGasCodeEt.getText().toString());
        }
        if (mCurrentPayment == 99) {
            params.put("payType", String.valueOf(99));
        } else {
            params.put("payType", "106");
        }

        params.put("payPassive", String.valueOf(mPaymentMethod));


        params.put("shoppingListJson", JSONObject.toJSONString(composeClothingListMap()));
        params.put("discountPromotionId", getDiscountPromotionId());
        params.put("customerCouponId", getCouponId(couponId));

        if (mSwitchBtn.isChecked()) {
            params.put("usePoint", "true");
            if (mPointsEt.getText().toString().equals("")) {
                params.put("deductionPoint", "-1");
            } else {
                params.put("deductionPoint", mPointsEt.getText().toString());
            }
        } else {
            params.put("usePoint", "false");
            params.put("deductionPoint", "");
        }

        if (mShowInvoice) {
            params.put("invoiceJson", invoiceJson);
        }

        if (mDeliveryType == 1) {//物流配送
            params.put("customerAddressId", String.valueOf(mAddressId));
        } else {
            if (mIsProductInstall) {
                params.put("customerAddressId", String.valueOf(mAddressId));
            }
        }
        if (mPromotionId != 0) {
            params.put("promotionId", String.valueOf(mPromotionId));
            params.put("promotionType", "11");
        }
        if (isUseLadingCoupon)
            params.put("crmDeliveryVoucherList", crmDeliveryVoucherList);
        addHttpRequest(params, OrderHttpAction.CREATE_ORDER_FROM_COUNTER);

    }

    /**
     * The response stores the granted customer coupon id and reprices with it.
     */
    private void grantCouponToCustomer(String salesCouponId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("salesCouponId", salesCouponId);
        params.put("customerId", String.valueOf(getCustomerID()));
        addHttpRequest(params, OrderHttpAction.GRANT_COUPON_TO_CUSTOMER);
    }

    /**
     * type and couponId ride in the bundle so the response knows whether to create the order. A
     * missing customer is sent as -1, and a phone counts only at exactly 11 characters; shorter
     * input sends an empty phone.
     */
    private void getPrice(int type, long customerId, long couponId, String shoppingArray) {
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.app_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .build();
        }

        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        if (customerId == 0) {
            params.put("customerId", "-1");
        } else {
            params.put("customerId", String.valueOf(customerId));
        }
        params.put("token", mApp.getToken());
        params.put("shoppingListJson", shoppingArray);

        params.put("deliveryType", String.valueOf(mDeliveryType));
        if (!getDiscountPromotionId().equals("")) {
            params.put("discountPromotionId", getDiscountPromotionId());
        }
        params.put("customerCouponId", getCouponId(couponId));
        params.put("isWriteOffVoucher", String.valueOf(isUseLadingCoupon));

        if (isUseLadingCoupon)
            params.put("crmDeliveryVoucherList", crmDeliveryVoucherList);

        params.put("order_remark", TextUtils.isEmpty(mOrderRemark) ? "" : mOrderRemark);//订单备注
        if (mCurrentPayment == 99) {
            params.put("payType", String.valueOf(99));
        } else {
            params.put("payType", "106");
        }
        if (mSwitchBtn != null && mSwitchBtn.isChecked()) {
            params.put("usePoint", "true");
            if (mPointsEt.getText().toString().equals("")) {
                params.put("deductionPoint", "-1");
            } else {
                params.put("deductionPoint", mPointsEt.getText().toString());
            }
        } else {
            params.put("usePoint", "false");
            params.put("deductionPoint", "");
        }
        if (isUseLadingCoupon)
            params.put("crmDeliveryVoucherList", crmDeliveryVoucherList);

        // Logistics delivery sends the address id, or -1 when none is stored; pickup sends one
        // only for install products.
        if (mDeliveryType == 1) {//物流配送

            if (mAddressId != null && mAddressId != 0) {
                params.put("customerAddressId", String.valueOf(mAddressId));
            } else {
                params.put("customerAddressId", "-1");
            }

        } else {
            if (mIsProductInstall) {
                params.put("customerAddressId", String.valueOf(mAddressId));
            }
        }
        if (mCustomerPhoneEt != null && mCustomerPhoneEt.getText() != null) {
            String mobile = mCustomerPhoneEt.getText().toString().trim();
            if (mobile.length() == 11) {
                params.put("phone", mobile);
            } else {
                params.put("phone", "");
            }
        } else {
            params.put("phone", "");
        }

        params.put("vipPromotion", "");
        params.put("sharePhotoId", "");
        params.put("specialPayment", "");
        if (mPromotionId != 0) {
            params.put("promotionId", String.valueOf(mPromotionId));
            params.put("promotionType", "11");
        }


        Bundle bundle = new Bundle();
        bundle.putInt("data", type);
        bundle.putLong("coupon_id", couponId);
        addHttpRequest(params, OrderHttpAction.PREPARE_ORDER, bundle);
    }

    /**
     * 获取礼品信息
     */
    public void getGiftsInfo(String shoppingArray) {
        Map<String, String> params = new HashMap<>();
        params.put("shoppingListJson", shoppingArray);
        params.put("payment", String.valueOf(payment));
        params.put("storeId", String.valueOf(mApp.getStoreId()));
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.GET_GIFTS_INFO);
    }

    /**
     * 计算费用
     *
     * @param totalPrice
     */
    private void updateCouponFeeTextView(double totalPrice, double postFee) {//更新加载优惠券费用填写
        StringBuilder stringBuilder = new StringBuilder();
        mFootView.setVisibility(View.VISIBLE);
        if (mCouponType == 1 && mSelectedCoupon.getCoupon().getCouponType() == 2) {//特殊优惠券
            stringBuilder.append("-").append(mSelectedCoupon.getCoupon().getProductName() != null ? mSelectedCoupon.getCoupon().getProductName() :
                    getResources().getString(R.string.coupon_present));
            mCouponTypeTextView.setText("赠品");

        } else if (mCouponType == 2 && mSaleCouponVo.getCoupon().getCouponType() == 2) {//特殊优惠券(客户使用时候判断)
            stringBuilder.append("-").append(mSaleCouponVo.getCoupon().getProductName() != null ?
                    mSaleCouponVo.getCoupon().getProductName() :
                    getResources().getString(R.string.coupon_present));
            mCouponTypeTextView.setText("赠品");
        } else {
            stringBuilder.append(Util.getMoneyStr(totalPrice + postFee - payment)).append("元");
            mCouponTypeTextView.setText(R.string.use_coupon);
            if (totalPrice + postFee == payment) {
                couponprice_root.setVisibility(View.GONE);
            }
        }

        if (postFee > 0.00) {
            postfeeprice_root.setVisibility(View.VISIBLE);
            StringBuilder postFeeText = new StringBuilder();
            postFeeText.append(postFee).append("元");
            postfeeprice_text_view.setText(postFeeText);
        } else {
            postfeeprice_root.setVisibility(View.GONE);
        }

        SpannableStringBuilder style = new SpannableStringBuilder(stringBuilder.toString());
        Resources mResources = mContext.getResources();
        int end = stringBuilder.length() - 1;
        style.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.dominant_color)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCouponFeeTextView.setText(style);
    }

    /**
     * Maps any non-positive id to 0.
     */
    private long getCustomerID() {
        return customerId > 0 ? customerId : 0;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Forwards to onActivityResult so both result paths share one handler.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //优惠弹框的选择赠品判断
        if (requestCode == SELECT_COUPON_REQUEST_CODE) {
            // Results other than RESULT_OK change nothing. An OK result without data_type clears
            // the selection and reprices through MSG_NO_SELECT_COUPON.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data_type")) {
                    mCouponType = data.getExtras().getInt("data_type", -1);
                    if (mCouponType == 0) {
                        isUseLadingCoupon = false;
                        mDiscountPromotionVo = (DiscountPromotionVo) data.getExtras().getSerializable("data");
                        mCouponCountTextView.setText(mDiscountPromotionVo.getPromotionName());
                        getPrice(0, getCustomerID(), mDiscountPromotionVo.getId(), JSONObject.toJSONString(composeClothingListMap()));
                    } else if (mCouponType == 1) {
                        isUseLadingCoupon = false;
                        mSelectedCoupon = (CouponModel) data.getExtras().getSerializable("data");
                        Coupon coupon = mSelectedCoupon.getCoupon();
                        //选择赠品 特殊优惠
                        if (coupon.getCouponType() == 2) {//特殊优惠
                            mCouponCountTextView.setText(coupon.getCouponName());
                        } else if (coupon.getCouponType() == 1) {
                            String format = String.format(mContext.getString(R.string.coupon_cash_content), String.valueOf(coupon.getCouponValue()));
                            mCouponCountTextView.setText(format);
                        } else if (coupon.getCouponType() == 0) {
                            String selectedCoupon = String.format(mContext.getString(R.string.coupon_title_format),
                                    String.valueOf(coupon.getOrderLimitValue()), String.valueOf(coupon.getCouponValue()));
                            mCouponCountTextView.setText(selectedCoupon);
                        }

                        getPrice(0, getCustomerID(), mSelectedCoupon.getCustomerCouponId(), JSONObject.toJSONString(composeClothingListMap()));

                    } else if (mCouponType == 2) {//导购给客户优惠券
                        // A salesperson coupon is not priced directly: it is first granted to the
                        // customer, and that response reprices.
                        mSaleCouponVo = (SalesCouponVo) data.getExtras().getSerializable("data");
                        isUseLadingCoupon = false;
                        if (mSaleCouponVo != null) {
                            grantCouponToCustomer(String.valueOf(mSaleCouponVo.getSalesCouponId()));
                        }
                    } else if (mCouponType == 3) {//选择提货券
                        // Vouchers turn on isUseLadingCoupon and price with no coupon id; choosing
                        // any other type turns it off.
                        isUseLadingCoupon = true;
                        crmDeliveryVoucherList = data.getStringExtra("couponcodelist");
                        mCouponCountTextView.setText("已使用提货券" + crmDeliveryVoucherList);
                        getPrice(0, getCustomerID(), 0, JSONObject.toJSONString(composeClothingListMap()));
                    }
                } else {
                    mCouponType = -1;
                    mSelectedCoupon = null;

                    mHandler.sendEmptyMessage(MSG_NO_SELECT_COUPON);
                }
            }
        } else if (requestCode == SELECT_CUSTOMER_REQUEST_CODE) {
            // A new customer is applied, their addresses are loaded, and the address response then
            // reprices.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                currentCustomer = (CustomerVo) data.getExtras().getSerializable("data");
                updateCustomerInfo();
                getCustomerAddressList();
                mCouponLinearLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == SELECT_SALE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                mSelectSaleInfo = (Sales) data.getExtras().getSerializable("data");
                mSaleNameTextView.setText(mSelectSaleInfo.getName());
            }
        }
    }

    /**
     * Adopts the customer's id, resets the coupon choice to none, clears the points field with its
     * watcher detached, and turns point deduction on. The address rows follow the install flag and
     * delivery type.
     */
    public void updateCustomerInfo() {
        if (currentCustomer != null && currentCustomer.getId() != null) {
            String customerName = Util.getDisplayName(currentCustomer);
            mCustomerTextView.setText(customerName);
            customerId = currentCustomer.getId();

            if (mIsProductInstall) {//产品是安装单品
                mProvinceAddressLl.setVisibility(View.VISIBLE);
                mGasDetailAddressRl.setVisibility(View.VISIBLE);
            } else {
                if (mDeliveryType == 2) {
                    //隐藏收货地址
                    mGasDetailAddressEt.setText("");
                    mNewProvince = "";
                    mNewCity = "";
                    mNewDistrict = "";
                    mProvinceAddressLl.setVisibility(View.GONE);
                    mGasDetailAddressRl.setVisibility(View.GONE);
                } else {
                    //显示收货地址
                    mProvinceAddressLl.setVisibility(View.VISIBLE);
                    mGasDetailAddressRl.setVisibility(View.VISIBLE);
                }
            }

            mUnfoldDrawable = mContext.getResources().getDrawable(R.drawable.ic_customer_comment_unfold);
            mUnfoldDrawable.setBounds(0, 0, mUnfoldDrawable.getMinimumWidth(), mUnfoldDrawable.getMinimumHeight());

            mFoldDrawable = mContext.getResources().getDrawable(R.drawable.ic_customer_comment_fold);
            mFoldDrawable.setBounds(0, 0, mFoldDrawable.getMinimumWidth(), mFoldDrawable.getMinimumHeight());

            mOrderRemarkPanelTextView.setCompoundDrawables(null, null, mFoldDrawable, null);

            mOrderRemarkLinearLayout.setVisibility(View.VISIBLE);
            mOrderRemarkEditText.setVisibility(View.GONE);
            mOrderRemarkEditable = false;

            mCouponType = -1;
            mSelectedCoupon = null;
            mCouponCountTextView.setText("选择优惠方式");

            if (!mPointsEt.getText().toString().equals("")) {
                mPointsEt.removeTextChangedListener(mTextWatcger);
                mPointsEt.setText("");
                mPointsEt.addTextChangedListener(mTextWatcger);
            }
            mSwitchBtn.setChecked(true);
            mInputPointLl.setVisibility(View.VISIBLE);
            mHintLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lighter variant used for a customer named in a price response. It does not touch the coupon
     * choice, the points field or the remark panel.
     */
    private void updatePrepareOrderInfo() {
        if (currentCustomer != null && currentCustomer.getId() != null) {
            String customerName = Util.getDisplayName(currentCustomer);
            mCustomerTextView.setText(customerName);
            customerId = currentCustomer.getId();


            mCouponLinearLayout.setVisibility(View.VISIBLE);
            if (mIsProductInstall) {//产品是安装单品
                mProvinceAddressLl.setVisibility(View.VISIBLE);
                mGasDetailAddressRl.setVisibility(View.VISIBLE);
            } else {
                if (mDeliveryType == 2) {
                    //隐藏收货地址
                    mGasDetailAddressEt.setText("");
                    mNewProvince = "";
                    mNewCity = "";
                    mNewDistrict = "";
                    mProvinceAddressLl.setVisibility(View.GONE);
                    mGasDetailAddressRl.setVisibility(View.GONE);
                } else {
                    //显示收货地址
                    mProvinceAddressLl.setVisibility(View.VISIBLE);
                    mGasDetailAddressRl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Dismisses the dialogs so no windows remain after the screen stops. The fields are nulled so
     * each dialog is rebuilt next time.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mPaymentTypeDialog != null) {
            mPaymentTypeDialog.dismiss();
            mPaymentTypeDialog = null;
        }

        if (mSelectCustomerDialog != null && mSelectCustomerDialog.isShowing()) {
            mSelectCustomerDialog.dismiss();
            mSelectCustomerDialog = null;
        }


    }

    /*------------------------------发票---------------------------------------------*/

    private void popTypeDialog() {
        mInVocieTypeDialog = new Dialog(mContext, R.style.pop_window_dialog);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.custom_and_titlr_layout, null
        );
        View customTimerPicker;
        customTimerPicker = view.findViewById(R.id.timer_picker);
        WheelMain mDateSelector = new WheelMain(customTimerPicker, true);
        mDateSelector.screenheight = PhoneUtil.getScreenHeight(mContext);

        mDateSelector.initItemPicker(mInvoiceType, mDefaultType - 1);

        TextView rightTv = (TextView) view.findViewById(R.id.right_tv);
        TextView leftTv = (TextView) view.findViewById(R.id.left_tv);

        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInVocieTypeDialog.dismiss();
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateSelector.getWv_item().getCurrentItem() == 2 && payment < 1000.00) {
                    ToastUtil.showToast(mContext, "订单金额低于1000元时不支持开企业增值税发票（纸质）");
                    mInVocieTypeDialog.dismiss();
                    return;
                }
                mDefaultType = mDateSelector.getWv_item().getCurrentItem() + 1;
                mInvoiceTypeTextView.setText(mInvoiceType[mDefaultType - 1]);

                mInVocieTypeDialog.dismiss();
                switch (mDefaultType) {
                    case 1:
                        mInvoiceTitleTextView.setText(R.string.person);
                        showPersonTaxLayout();
                        break;
                    case 2:
                        mInvoiceTitleTextView.setText(R.string.company);
                        showCompanyGeneralLayout();
                        break;
                    case 3:
                        mInvoiceTitleTextView.setText(R.string.company);
                        showCompanyVATTaxLayout();
                        break;
                }

            }
        });
        rightTv.setText(R.string.confirm);
        mInVocieTypeDialog.setContentView(view);
        Window window = mInVocieTypeDialog.getWindow();
        window.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = PhoneUtil.getScreenWith(mContext);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        mInVocieTypeDialog.show();
    }

    /**
     * Person invoices show only the name field.
     */
    private void showPersonTaxLayout() {
        mCompanyNameLayout.setVisibility(View.GONE);
        mTaxNumberLayout.setVisibility(View.GONE);
        mTelPhoneLayout.setVisibility(View.GONE);
        mBankNameLayout.setVisibility(View.GONE);
        mBankAccountLayout.setVisibility(View.GONE);
        mPersonNameLayout.setVisibility(View.VISIBLE);
        mRegisterAddressLayout.setVisibility(View.GONE);
        mDetailAddressLayout.setVisibility(View.GONE);
    }

    /**
     * Company invoices show only company name and tax number.
     */
    private void showCompanyGeneralLayout() {
        mCompanyNameLayout.setVisibility(View.VISIBLE);
        mTaxNumberLayout.setVisibility(View.VISIBLE);
        mTelPhoneLayout.setVisibility(View.GONE);
        mBankNameLayout.setVisibility(View.GONE);
        mBankAccountLayout.setVisibility(View.GONE);
        mPersonNameLayout.setVisibility(View.GONE);
        mRegisterAddressLayout.setVisibility(View.GONE);
        mDetailAddressLayout.setVisibility(View.GONE);
    }

    /**
     * VAT invoices show every company, bank and registered-address field.
     */
    private void showCompanyVATTaxLayout() {
        mCompanyNameLayout.setVisibility(View.VISIBLE);
        mTaxNumberLayout.setVisibility(View.VISIBLE);
        mTelPhoneLayout.setVisibility(View.VISIBLE);
        mBankNameLayout.setVisibility(View.VISIBLE);
        mBankAccountLayout.setVisibility(View.VISIBLE);
        mPersonNameLayout.setVisibility(View.GONE);
        mRegisterAddressLayout.setVisibility(View.VISIBLE);
        mDetailAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Debounces phone edits: each change cancels the pending run, and only an 11-character value
     * schedules one a second later. The run reads the coupon id before resetting mCouponType to
     * -1, but getPrice's helpers then see -1, so the request carries no coupon.
     */
    private TextWatcher mCustomerPhoneWatcher = new TextWatcher() {
        private Handler phoneHandler = new Handler();
        private Runnable phoneDelayRun = new Runnable() {
            @Override
            public void run() {
                long useCouponId;
                switch (mCouponType) {
                    case 0:
                        useCouponId = mDiscountPromotionVo.getId();
                        break;
                    case 1:
                        useCouponId = mSelectedCoupon.getCustomerCouponId();
                        break;
                    case 2:
                        useCouponId = mSaleSendCustomerCouponId;
                        break;
                    default:
                        useCouponId = 0;
                        break;
                }
                mUnfoldDrawable = mContext.getResources().getDrawable(R.drawable.ic_customer_comment_unfold);
                mUnfoldDrawable.setBounds(0, 0, mUnfoldDrawable.getMinimumWidth(), mUnfoldDrawable.getMinimumHeight());
                mFoldDrawable = mContext.getResources().getDrawable(R.drawable.ic_customer_comment_fold);
                mFoldDrawable.setBounds(0, 0, mFoldDrawable.getMinimumWidth(), mFoldDrawable.getMinimumHeight());
                mOrderRemarkPanelTextView.setCompoundDrawables(null, null, mFoldDrawable, null);
                mOrderRemarkLinearLayout.setVisibility(View.VISIBLE);
                mOrderRemarkEditText.setVisibility(View.GONE);
                mOrderRemarkEditable = false;
                mCouponType = -1;
                mSelectedCoupon = null;
                mCouponCountTextView.setText("选择优惠方式");
                getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (phoneDelayRun != null) {
                phoneHandler.removeCallbacks(phoneDelayRun);
            }

            String mobile = mCustomerPhoneEt.getText().toString().trim();
            if (mobile.length() == 11) {
                //1000为延迟时间：1秒
                phoneHandler.postDelayed(phoneDelayRun, 1000);
            } else {//去掉延迟线程
                phoneHandler.removeCallbacks(phoneDelayRun);
            }

        }
    };

    /**
     * Clamps points above the usable count: with 300 usable, typing 450 shows a toast and puts 300
     * in the field with the watcher detached, so that correction does not reprice. Any other edit
     * reprices one second after typing stops.
     */
    private TextWatcher mTextWatcger = new TextWatcher() {
        private Handler handler = new Handler();
        private Runnable delayRun = new Runnable() {
            @Override
            public void run() {
                long useCouponId;
                switch (mCouponType) {
                    case 0:
                        useCouponId = mDiscountPromotionVo.getId();
                        break;
                    case 1:
                        useCouponId = mSelectedCoupon.getCustomerCouponId();
                        break;
                    case 2:
                        useCouponId = mSaleSendCustomerCouponId;
                        break;
                    default:
                        useCouponId = 0;
                        break;
                }
                getPrice(0, customerId, useCouponId, JSONObject.toJSONString(composeClothingListMap()));
            }
        };

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (delayRun != null) {
                handler.removeCallbacks(delayRun);
            }
            if (mPointsEt.getText().toString().length() > 0 && !mCanUsePoint.isEmpty() && Integer.parseInt(mPointsEt.getText().toString()) > Integer.parseInt(mCanUsePoint)) {
                ToastUtil.showToast(mContext, "不可大于可用积分");
                mPointsEt.removeTextChangedListener(mTextWatcger);
                mPointsEt.setText(mCanUsePoint);
                mPointsEt.addTextChangedListener(mTextWatcger);
            } else {
                //1000为延迟时间：1秒
                handler.postDelayed(delayRun, 1000);
            }
        }
    };

    /**
     * Listens for the fitting-room action. A customerVo payload replaces the customer, and under
     * the privilege the salesperson comes from stored data; it then reprices with no coupon.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().endsWith("com.fennonix.guide.service_fittingroom") && intent.hasExtra("broad_intent_key")) {
                String message = (String) intent.getExtras().getSerializable("broad_intent_key");
                JSONObject jsonObject = JSONObject.parseObject(message);
                if (jsonObject.containsKey("customerVo")) {
                    //更新试衣间重要信息
                    currentCustomer = JSONObject.parseObject(jsonObject.getString("customerVo"), CustomerVo.class);
                    if (mPrivilegeSet.contains("cashier_store_sales")) {
                        SalesBean bean = Util.getSalesBean(mContext);
                        if (bean != null)
                            mSelectSaleInfo = bean.getSales();
                        mSaleNameTextView.setText(mSelectSaleInfo.getName());
                    }
                    updateCustomerInfo();

                    getPrice(0, customerId, 0, JSONObject.toJSONString(composeClothingListMap()));
                }

            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this app's process reach the
     * receiver.
     */
    private void registerBroadcast() {
        if (mBroadcastManager == null) {
            mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennonix.guide.service_fittingroom");
        mBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        if (mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 选择配送方式
     */
    private void showSelectSexDialog(int deliveryType) {
        ViewHolder holder = new ViewHolder(R.layout.item_select_shipping_view);
        mSelectShippingDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(holder)
                .setExpanded(false)
                .setCancelable(true).create();

        View view = holder.getInflatedView();
        if (deliveryType == 1) {
            view.findViewById(R.id.female_text_view).setVisibility(View.GONE);
        } else if (deliveryType == 2) {
            view.findViewById(R.id.male_text_view).setVisibility(View.GONE);
        }
        view.findViewById(R.id.male_text_view).setOnClickListener(this);
        view.findViewById(R.id.female_text_view).setOnClickListener(this);

        mSelectShippingDialog.show();
    }


    /**
     * Builds the picker's three parallel lists from the province.json asset. A province with two
     * cities of three and one districts, for example, adds a two-name city entry and an area entry
     * of three names and one name.
     */
    private void initProvinceData() {
        String JsonData = new Util().getJson(mContext, "province.json");//获取assets目录下的json文件数据
        List<ProvinceJsonBean> jsonBean = parseData(JsonData);//解析后的数据
        mProvinceList = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份

            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (int a = 0; a < jsonBean.get(i).getCityList().get(c).getArea().size(); a++) {//遍历该城市的所有地区

                    String areaName = jsonBean.get(i).getCityList().get(c).getArea().get(a).getN();
                    City_AreaList.add(areaName);//添加该城市所有地区数据
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            mCityList.add(CityList);

            /**
             * 添加地区数据
             */
            mAreaList.add(Province_AreaList);
        }
    }

    /**
     * Expects an object whose result holds a list array and turns each element into a
     * ProvinceJsonBean with Gson. On any exception the trace is printed and the beans parsed so
     * far are returned, possibly none.
     */
    public List<ProvinceJsonBean> parseData(String result) {
        List<ProvinceJsonBean> detail = new ArrayList<>();
        try {
            JSONObject data = JSONObject.parseObject(result);
            String resultJson = data.getString("result");
            JSONObject source = JSONObject.parseObject(resultJson);
            String list = source.getString("list");
            JSONArray jsonDetailList = JSONObject.parseArray(list);

            Gson gson = new Gson();
            for (int i = 0; i < jsonDetailList.size(); i++) {
                ProvinceJsonBean entity = gson.fromJson(jsonDetailList.get(i).toString(), ProvinceJsonBean.class);//对应的类
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 判断是否不修改地址信息直接下订单
     */
    private boolean isUpdateAddressInfo() {
        mDetailAddress = mGasDetailAddressEt.getText().toString().trim();
        if (mCustomerAddressList.size() > 0) {
            if (mProvinceId == (mCustomerAddressList.get(0).getProvinceId()) &&
                    mCityId == (mCustomerAddressList.get(0).getCityId()) &&
                    mDistrictId == (mCustomerAddressList.get(0).getDistrictId()) &&
                    mMobile.equals(mCustomerAddressList.get(0).getMobile()) &&
                    mDetailAddress.equals(mCustomerAddressList.get(0).getDetail())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shipping sheet is not dismissed in onStop, so it is closed here.
        if (mSelectShippingDialog != null) {
            mSelectShippingDialog.dismiss();
            mSelectShippingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before closing so it does not stay open over the previous screen.
        hidenSoftInput();
        finishFragment();
    }

}
