/*
 * Collects shipping details for one order and submits them as a SHIP_GOODS HTTP request. The order
 * id comes from the launching intent, and the user picks a delivery mode in a dialog: mode 3 sends
 * no tracking data, while mode 1 needs a tracking number and a logistics company. The tracking
 * number can be typed or filled from a scan activity, and the company comes from a picker
 * activity; both results arrive through onActivityResult. shipGoods checks the input, queues the
 * request and shows a progress dialog. The response arrives on the event bus, where the handler
 * dismisses that dialog and, on success, hands the order id back to the caller and finishes.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.LogisticCompanyVo;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写订单信息
 *
 */
public class FillShipGoodsFormActivity extends
        BaseTitleHttpEventDispatchActivity<GuideAppLike> implements
        View.OnClickListener
{

    /**
     * Tracking number input. shipGoods reads it only in mode 1, and a successful scan result
     * (request code 3) overwrites it.
     */
    private EditText mShipGoodsNoEditText = null;

    /**
     * Tapping opens the company picker with request code 12239. In mode 1 its text must not be
     * empty before a shipment is sent.
     */
    private TextView mShipCompanyTextView = null;

    private Button mShipGoodsButton = null;

    /**
     * Set only from the picker's result. While it is null, shipGoods refuses a mode-1 shipment and
     * shows a prompt.
     */
    private LogisticCompanyVo mSelectedCompanyVo = null;

    /**
     * Stays null when the launching intent has no "order_id_key". It is sent as "orderId" and
     * returned under "data" on success.
     */
    private Long mOrderId = null;

    private ImageView mScanCodeImageView = null;

    /**
     * Created lazily in shipGoods and reused while non-null. It is nulled whenever it is
     * dismissed, so the next submit after a response or onStop builds a fresh one.
     */
    private MaterialDialog mProgressDialog = null;

    private TextView mSelectShippingMethodTv;

    private LinearLayout mShippingMethodLl;

    /**
     * Delivery mode sent as the "type" parameter, 3 by default. The two options in the mode dialog
     * switch it between 3 and 1.
     */
    private int mDeliveryType = 3;

    /**
     * Kept so that picking an option or onStop can dismiss it. It is nulled after each dismissal.
     */
    private DialogPlus mSelectShippingDialog;

    /**
     * Hidden when mode 3 is picked and shown for mode 1, so the tracking inputs appear only when
     * they will be sent.
     */
    private RelativeLayout mFillDetailInfoRl;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_fill_goods_form;
    }

    @Override
    protected void initializeData()
    {
        Intent intent = getIntent();

        if (intent != null && intent.getExtras() != null)
        {
            if (intent.getExtras().containsKey("order_id_key"))
            {
                mOrderId = intent.getExtras().getLong("order_id_key");
            }
        }
    }

    @Override
    protected void initializeView()
    {
        mShipGoodsNoEditText = (EditText) findViewById(R.id.ship_goods_no);
        mShipCompanyTextView = (TextView) findViewById(R.id.logistics_company_label_text_view);
        mShipGoodsButton = (Button) findViewById(R.id.ok_button);
        mScanCodeImageView = (ImageView) findViewById(R.id.scann_banner_iv);
        mFillDetailInfoRl = (RelativeLayout) findViewById(R.id.fill_detail_info_rl);
        mShippingMethodLl = (LinearLayout) findViewById(R.id.shipping_method_ll);
        mSelectShippingMethodTv = (TextView) findViewById(R.id.select_shipping_method_tv);

        mShippingMethodLl.setOnClickListener(this);
    }

    /**
     * The base class gets the first chance at every event, and a true result from it ends
     * handling. Only SHIP_GOODS responses are handled here. FAIL shows a network error. NOT_ZERO
     * shows the server's "errmsg", or a generic retry message. SUCCESS returns RESULT_OK and
     * closes the screen.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message)
    {
        // 父类处理
        boolean isBaseDeal = super.onReceiveHttpResponseEvent(message);

        if (isBaseDeal)
        {
            return true;
        }

        if (OrderHttpAction.SHIP_GOODS.equals(message.actionEnum))
        {
            // The dialog is dismissed before the status is checked, so it closes for every
            // outcome, including statuses not matched below.
            if (mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (message.eventType == EventStatusEnum.FAIL.ordinal())
            {
                Toast.makeText(mContext, R.string.tip_network_error,
                        Toast.LENGTH_LONG).show();
            }
            else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal())
            {
                // For NOT_ZERO, message.obj is cast to the raw response body. A null or empty
                // parse result, or a body without "errmsg", falls back to the retry message.
                String responseString = (String) message.obj;
                JSONObject result = JSONObject.parseObject(responseString);
                if(result != null && !result.isEmpty() && result.containsKey("errmsg")) {
                    Toast
                            .makeText(mContext, result.getString("errmsg"), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // 请稍后重试
                    Toast.makeText(mContext, R.string.tip_try_again_later,
                            Toast.LENGTH_SHORT).show();
                }
            }
            else if (message.eventType == EventStatusEnum.SUCCESS.ordinal())
            {
                Toast.makeText(mContext, R.string.send_express_success,
                        Toast.LENGTH_LONG).show();
                // 通知返回
                Intent intent = new Intent();
                // A Long matches putExtra's Serializable overload without unboxing, so the id is
                // stored as a Serializable and a null id does not throw here.
                intent.putExtra("data", mOrderId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        // Always false at this point, because a true base result has already returned above.
        return isBaseDeal;
    }

    @Override
    protected void updateView()
    {
        mTitleTextView.setText(getResources().getString(R.string.ship_goods));
        mShipGoodsButton.setOnClickListener(this);

        mShipCompanyTextView.setOnClickListener(this);

        mScanCodeImageView.setOnClickListener(this);
    }

    /**
     * Validates input for the current mode, then builds the form and queues the request. Any
     * failed check returns before the request and before the progress dialog. Example: in mode 1
     * with tracking number "ABC123" and a picked company, the form is type=1, expressCompany=the
     * company text, expressCode=ABC123 and expressId=the company id, plus orderId and token.
     */
    private void shipGoods()
    {
        Map<String, String> params = new HashMap<>();

        // Mode 3 skips all input checks and sends only type, orderId and token.
        if (mDeliveryType == 3)
        {
            params.put("type", "3");
        }
        else
        {
            String shipGoodsNo = mShipGoodsNoEditText.getText().toString().trim();

            if (TextUtils.isEmpty(shipGoodsNo))
            {
                // 显示请输入物流单号
                ToastUtil.showToast(
                        mContext,
                        R.string.input_ship_goods_no_hint);
                return;
            }
            String searchTxt = mShipCompanyTextView.getText().toString()
                    .trim();

            // An empty company label returns without a toast, unlike the two other checks.
            if (TextUtils.isEmpty(searchTxt))
            {
                return;
            }

            if (mSelectedCompanyVo == null)
            {
                // 显示请选择物流公司
                ToastUtil.showToast(
                        mContext,
                        R.string.input_logistics_company_label);
                return;
            }
            params.put("type", "1");
            params.put("expressCompany", mSelectedCompanyVo.getText());
            params.put("expressCode", shipGoodsNo);
            params.put("expressId", mSelectedCompanyVo.getId());
        }

        params.put("orderId", String.valueOf(mOrderId));

        // Every ship request carries the login token taken from the application object.
        params.put("token", mApp.getLoginBean().getToken());
        addHttpRequest(params, OrderHttpAction.SHIP_GOODS);

        // The dialog built on an earlier submit is reused unless a response or onStop has cleared
        // it.
        if (mProgressDialog == null)
        {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false)
                    .build();
        }
        mProgressDialog.show();
    }

    /**
     * Only RESULT_OK results are used. Request code 12239 is the company picker, and request code
     * 3 is the scanner started from onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == 12239)
            {
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("data"))
                {
                    // The Serializable extra is cast to the company type. Its text becomes the
                    // visible label that shipGoods later checks.
                    mSelectedCompanyVo = (LogisticCompanyVo) data.getExtras()
                            .getSerializable("data");

                    mShipCompanyTextView.setText(mSelectedCompanyVo.getText());
                }
            }
            else if (3 == requestCode)
            {
                // 处理扫描结果（在界面上显示）
                if (null != data)
                {
                    if (data.getExtras() != null && data.getExtras().containsKey("data"))
                    {
                        String result = data.getStringExtra("data");
                        // An empty scan result leaves the current tracking input unchanged.
                        if (!TextUtils.isEmpty(result))
                        {
                            mShipGoodsNoEditText.setText(result);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // One handler serves this screen's views and the two options inflated inside the mode
        // dialog. showSelectTypeDialog registers this activity as the listener for those options.
        switch (v.getId())
        {
            case R.id.back_image_view:
                finish();
                break;
            case R.id.shipping_method_ll:
                showSelectTypeDialog();
                break;
            case R.id.scann_banner_iv: // 扫描二维码
                Intent intent = new Intent(FillShipGoodsFormActivity.this, ZxingCaptureActivity.class);
                // The extras "type" 3 and "status" 1 are passed to the scan activity. Its result
                // comes back under request code 3.
                intent.putExtra("type", 3);
                intent.putExtra("status", 1);
                startActivityForResult(intent, 3);
                break;
            case R.id.logistics_company_label_text_view:
                Intent selectLogisticCompanyIntent = new Intent(mContext,
                        SelectLogisticsCompanyActivity.class);
                startActivityForResult(selectLogisticCompanyIntent, 12239);
                break;
            case R.id.ok_button:
                shipGoods();
                break;
            // Picks mode 3, labelled "配送", hides the tracking inputs and closes the dialog.
            case R.id.male_text_view:
                if (mSelectShippingDialog != null)
                {
                    mSelectShippingDialog.dismiss();
                    mSelectShippingDialog = null;
                }
                mSelectShippingMethodTv.setText("配送");
                mFillDetailInfoRl.setVisibility(View.GONE);
                mDeliveryType = 3;
                break;
            // Picks mode 1, labelled "物流", shows the tracking inputs and closes the dialog.
            case R.id.female_text_view:
                if (mSelectShippingDialog != null)
                {
                    mSelectShippingDialog.dismiss();
                    mSelectShippingDialog = null;
                }
                mSelectShippingMethodTv.setText("物流");
                mFillDetailInfoRl.setVisibility(View.VISIBLE);
                mDeliveryType = 1;
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // After stopping, a late ship response finds no dialog to dismiss, and the next submit
        // builds a new one.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (null != mSelectShippingDialog)
        {
            mSelectShippingDialog.dismiss();
            mSelectShippingDialog = null;
        }
    }

    /**
     * 选择配送方式 dialog
     */
    private void showSelectTypeDialog()
    {
        // Each call builds a new dialog and replaces the field's reference to any earlier one.
        ViewHolder viewHolder = new ViewHolder(R.layout.item_select_delivery_view);
        mSelectShippingDialog = DialogPlus
                .newDialog(mContext)
                .setContentHolder(viewHolder)
                .setExpanded(false)
                .setCancelable(true)
                .create();

        // The option views are looked up in the holder's inflated view, which is the dialog's
        // content, not in the activity layout.
        View dialogView = viewHolder.getInflatedView();
        View maleTv = dialogView.findViewById(R.id.male_text_view);
        View femaleTv = dialogView.findViewById(R.id.female_text_view);

        maleTv.setOnClickListener(FillShipGoodsFormActivity.this);
        femaleTv.setOnClickListener(FillShipGoodsFormActivity.this);

        mSelectShippingDialog.show();
    }
}
