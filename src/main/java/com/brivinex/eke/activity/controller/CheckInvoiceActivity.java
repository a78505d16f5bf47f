/*
 * Shows the invoice for one order. It requests the invoice detail over HTTP using the order and
 * invoice ids from the launching intent, then fills the screen from the reply. The response
 * callback parses JSON into an InvoiceDetailVo and passes it to CheckInvoiceHandler. The handler
 * stores the detail and calls showUI, which picks which rows to hide and which labels to set from
 * the invoice status and type. For an issued company-common or personal invoice that has a
 * download URL, a DownLoadInvoiceTask is started with the same handler. Its completion message
 * either renders the downloaded file in the PDFView or shows a failure hint, and onDestroy cancels
 * the task, dismisses the dialog and deletes the download directory.
 */
package com.brivinex.eke.activity.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.InvoiceDetailVo;
import com.brivinex.eke.activity.service.task.DownLoadInvoiceTask;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.download.DownloadUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看发票
 */
public class CheckInvoiceActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> {

    /**
     * what codes that CheckInvoiceHandler switches on; MSG_GET_INVOICE_DETAIL carries the parsed
     * detail, and MSG_DOWNLOAD_COMPLATE expects a local file path string in obj.
     */
    private static final int MSG_GET_INVOICE_DETAIL = 1;
    private static final int MSG_UPDATE_DOWNLOAD_PDF_SCHEDULE = 9;
    private static final int MSG_DOWNLOAD_COMPLATE = 10;
    private static final int MSG_DOWNLOAD_ERROR = 11;


    private CheckInvoiceHandler mHandler;
    /**
     * Both ids default to 0 when the intent lacks the extra, and are then sent to the server as
     * "0".
     */
    private long mOrderId = 0;
    private long mInvoiceId = 0;

    private ScrollView mContentLayout;// 内容区域
    private LinearLayout mInvoiceStatusLayout;// 发票状态
    private TextView mInVoiceStatus;// 发票状态
    private LinearLayout mInvoiceTypeLayout;// 发票类型
    private TextView mInvoiceType;// 发票类型
    private LinearLayout mInvoiceTitleLayout;// 发票抬头
    private TextView mInvoiceTitle;// 发票抬头
    private LinearLayout mCompanyNameLayout;// 单位名称：
    private TextView mCompanyName;// 单位名称：
    private LinearLayout mTaxNumberLayout;// 纳税人识别号：
    private TextView mTaxNumber;// 纳税人识别号：
    private LinearLayout mBankNameLayout;// 开户行：
    private TextView mBankName;// 开户行：
    private LinearLayout mBankAccountLayout;// 账户号：
    private TextView mBankAccount;// 账户号：
    private LinearLayout mPersonNameLayout;// 抬头名称：
    private TextView mPersonName;// 抬头名称：
    private LinearLayout mTelePhoneLayout;// 电话号码：
    private TextView mTelePhone;// 电话号码：
    private LinearLayout mAddressLayout;// 地址：
    private TextView mAddress;// 地址：
    private PDFView mInvoiceImage;// 发票图片
    private FrameLayout mInvoiceImageLayout;
    private LinearLayout mExpiredInvoiceLayout;// 发票已过期
    private TextView mHint;// 显示发票的提示


    /**
     * Held so onDestroy can cancel a download that is still running.
     */
    private DownLoadInvoiceTask mTask;

    /**
     * Replaced as a whole by the handler once a successful response arrives.
     */
    private InvoiceDetailVo mInvoiceDetail = new InvoiceDetailVo();

    /**
     * Built lazily and set back to null on dismissal, so each download shows a freshly built
     * dialog.
     */
    private MaterialDialog mProgressDialog;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cheack_invoice;
    }

    @Override
    protected void initializeData() {
        // The no-argument Handler constructor binds to the Looper of the thread that builds it.
        mHandler = new CheckInvoiceHandler(this);
        mOrderId = getIntent().getLongExtra("order_id_key", 0);
        mInvoiceId = getIntent().getLongExtra("invoice_id_key", 0);
    }

    @Override
    protected void initializeView() {


        //发票相关
        mContentLayout = (ScrollView) findViewById(R.id.ll_content_layout);
        mInvoiceStatusLayout = (LinearLayout) findViewById(R.id.invoice_status_linear_layout);//发票状态
        mInVoiceStatus = (TextView) findViewById(R.id.tv_invoice_status);
        mInvoiceTypeLayout = (LinearLayout) findViewById(R.id.invoice_type_linear_layout);//发票类型
        mInvoiceType = (TextView) findViewById(R.id.tv_invoice_type);
        mInvoiceTitleLayout = (LinearLayout) findViewById(R.id.invoice_title_type_linear_layout);//发票抬头类型
        mInvoiceTitle = (TextView) findViewById(R.id.tv_invoice_title_type);

        mCompanyNameLayout = (LinearLayout) findViewById(R.id.company_name_linear_layout);
        mCompanyName = (TextView) findViewById(R.id.tv_company_name);
        mTaxNumberLayout = (LinearLayout) findViewById(R.id.tax_identification_number_linear_layout);
        mTaxNumber = (TextView) findViewById(R.id.tv_tax_identification_number);

        mBankNameLayout = (LinearLayout) findViewById(R.id.bank_of_name_linear_layout);
        mBankName = (TextView) findViewById(R.id.tv_bank_of_name);
        mBankAccountLayout = (LinearLayout) findViewById(R.id.bank_of_account_linear_layout);
        mBankAccount = (TextView) findViewById(R.id.tv_bank_of_account);

        mPersonNameLayout = (LinearLayout) findViewById(R.id.personName_linear_layout);
        mPersonName = (TextView) findViewById(R.id.tv_person_name);

        mTelePhoneLayout = (LinearLayout) findViewById(R.id.telephone_linear_layout);
        mTelePhone = (TextView) findViewById(R.id.tv_telephone);

        mAddressLayout = (LinearLayout) findViewById(R.id.address_linear_layout);
        mAddress = (TextView) findViewById(R.id.tv_address);

        mInvoiceImageLayout = (FrameLayout) findViewById(R.id.fl_invoice_image);
        mInvoiceImage = (PDFView) findViewById(R.id.iv_invoice_image);

        mExpiredInvoiceLayout = (LinearLayout) findViewById(R.id.ll_expired_invoice);
        mHint = (TextView) findViewById(R.id.tv_hint);

    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.check_invoice);
        // The screen stays blank until the response to this request reaches showUI.
        getInvoiceDetail();
    }

    /**
     * Hidden rows are set GONE and never made visible again. A status other than 1, 2 or 3, or a
     * null invoice type under status 1 or 2, leaves the screen unchanged. Status 3 reveals only
     * the expired layout, whatever the type.
     */
    public void showUI() {
        switch (mInvoiceDetail.getInvoiceStatus()) {
            case 1:
                // invoiceType: 发票类型 1：普通企业发票   2：增值税专用发票  3：个人发票
                // invoiceStatus: 发票状态  1：已开发票  2：未开发票  3：已过期
                if (mInvoiceDetail.getInvoiceType() != null) {

                    // Type 1 with a download URL skips the text rows and shows the file. Without a
                    // URL it shows only company name and tax number, under the invoicing status
                    // label.
                    if (mInvoiceDetail.getInvoiceType().intValue() == 1) {

                        if (!TextUtils.isEmpty(mInvoiceDetail.getDownloadUrl())) {
                            showLoadingProgress();

                            // Any earlier task reference is dropped and a new task is built for
                            // this URL; the task reports back through mHandler.
                            if (mTask != null) {
                                mTask = null;
                            }
                            mTask = new DownLoadInvoiceTask(this, mInvoiceDetail.getDownloadUrl(), mHandler);

                            mTask.execute();
                        } else {
                            mContentLayout.setVisibility(View.VISIBLE);
                            mPersonNameLayout.setVisibility(View.GONE);
                            mBankNameLayout.setVisibility(View.GONE);
                            mBankAccountLayout.setVisibility(View.GONE);
                            mTelePhoneLayout.setVisibility(View.GONE);
                            mAddressLayout.setVisibility(View.GONE);

                            mInVoiceStatus.setText(R.string.invoicing);
                            mInvoiceType.setText(R.string.company_common_invoice);
                            mInvoiceTitle.setText(R.string.company);
                            mCompanyName.setText(mInvoiceDetail.getTitleName());
                            mTaxNumber.setText(mInvoiceDetail.getTaxIdentity());
                        }


                    } else if (mInvoiceDetail.getInvoiceType().intValue() == 2) {
                        mContentLayout.setVisibility(View.VISIBLE);
                        mPersonNameLayout.setVisibility(View.GONE);

                        mInVoiceStatus.setText(R.string.had_invoice);
                        mInvoiceType.setText(R.string.company_VAT_invoice);
                        mInvoiceTitle.setText(R.string.company);
                        mCompanyName.setText(mInvoiceDetail.getTitleName());
                        mTaxNumber.setText(mInvoiceDetail.getTaxIdentity());


                        mBankName.setText(mInvoiceDetail.getOpenBank());
                        mBankAccount.setText(mInvoiceDetail.getBankAccount());
                        mTelePhone.setText(mInvoiceDetail.getPhone());
                        mAddress.setText(mInvoiceDetail.getProvince() + mInvoiceDetail.getCity() + mInvoiceDetail.getDistrict() + mInvoiceDetail.getDetail());

                    } else if (mInvoiceDetail.getInvoiceType().intValue() == 3) {

                        // Same flow as type 1, but without a URL only the personal title name is
                        // shown.
                        if (!TextUtils.isEmpty(mInvoiceDetail.getDownloadUrl())) {
                            showLoadingProgress();

                            if (mTask != null) {
                                mTask = null;
                            }
                            mTask = new DownLoadInvoiceTask(this, mInvoiceDetail.getDownloadUrl(), mHandler);

                            mTask.execute();
                        } else {
                            mContentLayout.setVisibility(View.VISIBLE);
                            mCompanyNameLayout.setVisibility(View.GONE);
                            mBankNameLayout.setVisibility(View.GONE);
                            mTaxNumberLayout.setVisibility(View.GONE);
                            mBankAccountLayout.setVisibility(View.GONE);
                            mTelePhoneLayout.setVisibility(View.GONE);
                            mAddressLayout.setVisibility(View.GONE);

                            mInVoiceStatus.setText(R.string.invoicing);
                            mInvoiceType.setText(R.string.person_common_invoice);
                            mInvoiceTitle.setText(R.string.person);
                            mPersonName.setText(mInvoiceDetail.getTitleName());
                        }


                    }
                }


                break;
            case 2:
                // A null type leaves the not-issued screen blank.
                if (mInvoiceDetail.getInvoiceType() == null) {
                    break;
                }
                // Same row choices as status 1, but with the no_invoice status label and no
                // download for any type.
                if (mInvoiceDetail.getInvoiceType().intValue() == 1) {
                    mContentLayout.setVisibility(View.VISIBLE);

                    mPersonNameLayout.setVisibility(View.GONE);
                    mBankNameLayout.setVisibility(View.GONE);
                    mBankAccountLayout.setVisibility(View.GONE);
                    mTelePhoneLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.GONE);

                    mInVoiceStatus.setText(R.string.no_invoice);
                    mInvoiceType.setText(R.string.company_common_invoice);
                    mInvoiceTitle.setText(R.string.company);
                    mCompanyName.setText(mInvoiceDetail.getTitleName());
                    mTaxNumber.setText(mInvoiceDetail.getTaxIdentity());
                } else if (mInvoiceDetail.getInvoiceType().intValue() == 2) {
                    mContentLayout.setVisibility(View.VISIBLE);
                    mPersonNameLayout.setVisibility(View.GONE);

                    mInVoiceStatus.setText(R.string.no_invoice);
                    mInvoiceType.setText(R.string.company_VAT_invoice);
                    mInvoiceTitle.setText(R.string.company);
                    mCompanyName.setText(mInvoiceDetail.getTitleName());
                    mTaxNumber.setText(mInvoiceDetail.getTaxIdentity());


                    mBankName.setText(mInvoiceDetail.getOpenBank());
                    mBankAccount.setText(mInvoiceDetail.getBankAccount());
                    mTelePhone.setText(mInvoiceDetail.getPhone());
                    mAddress.setText(mInvoiceDetail.getProvince() + mInvoiceDetail.getCity() + mInvoiceDetail.getDistrict() + mInvoiceDetail.getDetail());


                } else if (mInvoiceDetail.getInvoiceType().intValue() == 3) {
                    mContentLayout.setVisibility(View.VISIBLE);

                    mCompanyNameLayout.setVisibility(View.GONE);
                    mBankNameLayout.setVisibility(View.GONE);
                    mTaxNumberLayout.setVisibility(View.GONE);
                    mBankAccountLayout.setVisibility(View.GONE);
                    mTelePhoneLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.GONE);

                    mInVoiceStatus.setText(R.string.no_invoice);
                    mInvoiceType.setText(R.string.person_common_invoice);
                    mInvoiceTitle.setText(R.string.person);
                    mPersonName.setText(mInvoiceDetail.getTitleName());
                }


                break;
            case 3:
                // Only the expired layout is revealed; mContentLayout is not made visible for this
                // status.
                mExpiredInvoiceLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showLoadingProgress() {
        // Reused while it exists; progress(true, 0) makes it an indeterminate spinner with no
        // percentage.
        if (mProgressDialog == null) {
            mProgressDialog = new MaterialDialog.Builder(mContext)
                    .title(R.string.waiting_hint)
                    .content("正在下载发票文件").
                            progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(true).build();
        }
        mProgressDialog.show();
    }

    private void stopLoadingProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling makes showLoadingProgress build a new dialog next time and makes repeated
            // calls, such as the one in onDestroy, do nothing.
            mProgressDialog = null;
        }
    }


    /**
     * 获取发票详情
     */
    private void getInvoiceDetail() {
        // Sends the session token plus both ids as decimal strings; the reply arrives in
        // onReceiveHttpResponseEvent under SHOW_INVOICE_DETAIL.
        Map<String, String> params = new HashMap<>();
        params.put("token", mApp.getToken());
        params.put("orderId", String.valueOf(mOrderId));
        params.put("invoiceId", String.valueOf(mInvoiceId));
        addHttpRequest(params, OrderHttpAction.SHOW_INVOICE_DETAIL);
    }

    /**
     * Static with a WeakReference so queued messages do not keep the activity alive; once the
     * activity has been collected, messages are ignored.
     */
    private static class CheckInvoiceHandler extends Handler {
        protected WeakReference<CheckInvoiceActivity> activity;

        public CheckInvoiceHandler(CheckInvoiceActivity activity) {
            this.activity = new WeakReference<CheckInvoiceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Read once per message; it is null after the activity has been garbage collected.
            final CheckInvoiceActivity context = activity.get();

            if (context != null) {

                switch (msg.what) {
                    case MSG_GET_INVOICE_DETAIL:
                        // A null detail is dropped and the screen is not updated.
                        if (msg.obj != null) {
                            context.mInvoiceDetail = (InvoiceDetailVo) msg.obj;
                            context.showUI();
                        }
                        break;
                    case MSG_DOWNLOAD_COMPLATE:
                        context.stopLoadingProgress();
                        String localPath = (String) msg.obj;
                        // A path naming a .png or .jpeg file is treated as a failed download and
                        // shows the failure hint in the expired layout. Any other path is opened
                        // as a PDF.
                        if (localPath.contains(".png") || localPath.contains(".jpeg")) {
                            context.mExpiredInvoiceLayout.setVisibility(View.VISIBLE);
                            context.mHint.setText("发票下载失败");
                        } else {
                            context.mInvoiceImageLayout.setVisibility(View.VISIBLE);
                            // Loads the local file into the PDFView; if loading fails, onError
                            // hides the viewer again and shows the failure hint.
                            context.mInvoiceImage.fromFile(new File(localPath))
                                    .defaultPage(1)
                                    .onError(new OnErrorListener() {
                                        @Override
                                        public void onError(Throwable t) {
                                            Logger.d("出错", "onError");
                                            context.mInvoiceImageLayout.setVisibility(View.GONE);
                                            context.mExpiredInvoiceLayout.setVisibility(View.VISIBLE);
                                            context.mHint.setText("发票下载失败");
                                        }
                                    })
                                    .onRender(new OnRenderListener() {
                                        @Override
                                        public void onInitiallyRendered(int nbPages,
                                                                        float pageWidth, float pageHeight) {
                                            // Only logs; nothing on screen depends on the page
                                            // count or page size.
                                            Logger.d("页面渲染完成", "InitiallyRendered");
                                        }

                                    }).load();
                        }
                        break;
                    case MSG_DOWNLOAD_ERROR:
                        // Same failure display as the image-path branch, after closing the dialog.
                        context.stopLoadingProgress();
                        context.mExpiredInvoiceLayout.setVisibility(View.VISIBLE);
                        context.mHint.setText("发票下载失败");
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back button is handled; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
        }
    }

    @Subscribe(priority = 0, // the priority of EventBus subscription.
            sticky = false,  // whether to receive sticky event message.
            /**
             *  a threadMode of EventBus subscription.
             *  POSTING indicates that the subscribed method is invoked on the same thread in which the event is published.
             */
            threadMode = ThreadMode.POSTING)
    @Override
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage eventMessage) {
        // The base class may consume the event; only events it did not consume are examined here.
        boolean interceptEvent = super.onReceiveHttpResponseEvent(eventMessage);

        if (!interceptEvent) {

            if (eventMessage.actionEnum.equals(OrderHttpAction.SHOW_INVOICE_DETAIL)) {
                if (eventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) eventMessage.obj;
                    // The success payload is a JSON string, parsed to an object and then mapped
                    // field by field onto InvoiceDetailVo.
                    JSONObject resultObject = JSONObject.parseObject(result);
                    InvoiceDetailVo invoiceDetailVo = JSON.toJavaObject(resultObject, InvoiceDetailVo.class);
                    // handleMessage is called directly instead of sending the message, so showUI
                    // runs at once on the thread that posted the event, as the POSTING mode
                    // implies.
                    mHandler.handleMessage(mHandler.obtainMessage(MSG_GET_INVOICE_DETAIL, invoiceDetailVo));

                } else {
                    // A failed request for this action only shows an error toast; the screen stays
                    // empty.
                    Util.showHttpErrorToast(this, eventMessage);

                }
            }
        }

        // Returns true for every event, including ones for other actions and ones the base class
        // did not consume.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // Asks a still-running download to stop, with permission to interrupt it.
            mTask.cancel(true);
        }
        // Dismisses the dialog so it is not left attached to a finished activity.
        stopLoadingProgress();
        // Removes the download directory when the screen closes, so a later visit downloads the
        // invoice again.
        DownloadUtil.deleteDownLoadFileDir();

    }
}
