/*
 * Shows a bottom-sheet dialog where the user picks one of up to five payment methods and confirms
 * it. The setters are chained before the dialog is shown. setPayItem decides which rows are
 * visible and which method starts selected, and onCreate applies that the first time the dialog is
 * shown. Tapping a row moves the single checked radio button and updates payType. The pay button
 * hands payType to OnPayClickListener and closes the dialog; cancel only closes it.
 */
package com.fennefen.manager.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.manager.R;

public class PayDialog extends Dialog implements View.OnClickListener {
    /**
     * Codes passed to OnPayClickListener.onPayClick; payType can also hold -1 when setPayItem
     * enables no method.
     */
    public final static int WX_PAY = 0; //微信支付
    public final static int ALI_PAY = 1; //支付宝
    public final static int UNION_PAY = 2; //银联支付
    public final static int APPLET_PAY = 3; //小程序支付
    public final static int TLSK_PAY = 4; //收款码支付
    private Context context;
    private TextView tvCancel;  //取消
    private RadioButton rbWxPay;  //微信支付
    private RadioButton rbAliPay; //支付宝支付
    private RadioButton rbUnionPay; //银联支付
    private RadioButton rbAppletPay; //小程序支付
    private RadioButton rbTlskPay; //收款码支付
    private Button btnPay; //确认支付

    private OnPayClickListener listener;
    private RelativeLayout rlWxPay;  //微信支付
    private RelativeLayout rlAliPay; //支付宝支付
    private RelativeLayout rlUnionPay; //银联支付
    private RelativeLayout rlAppletPay; //小程序支付
    private RelativeLayout rlTlskPay;  //收款码支付

    /**
     * Stays APPLET_PAY unless setPayItem or a row click changes it; this is the value reported
     * when the pay button is tapped.
     */
    private int payType = APPLET_PAY;   //支付方式
    private double payMoney = 0;    //支付金额
    private double balance = 0;     //账户总余额
    /**
     * These flags are read only in onCreate, so setPayItem must run before the dialog is first
     * shown for the rows to be hidden or shown correctly.
     */
    private boolean supportWx;
    private boolean supportAli;
    private boolean supportUnion;
    private boolean supportTLSK;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    /**
     * Must be set before the pay button can be tapped, because onClick calls the listener without
     * checking it for null.
     */
    public PayDialog setListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PayDialog setData(double payMoney, double balance) {
        this.payMoney = payMoney;
        this.balance = balance;
        return this;
    }

    /**
     * Picks the starting method in priority order Wx, Ali, Union, TLSK; for example
     * setPayItem(false, true, true, false) starts on ALI_PAY.
     */
    public PayDialog setPayItem(boolean supportWx, boolean supportAli, boolean supportUnoin, boolean supportTLSK) {
        this.supportAli = supportAli;
        this.supportWx = supportWx;
        this.supportUnion = supportUnoin;
        this.supportTLSK = supportTLSK;
        if (supportWx) {
            // A Wx flag preselects the applet row, which onCreate shows under the same supportWx
            // flag.
            payType = APPLET_PAY;
        } else if (supportAli) {
            payType = ALI_PAY;

        } else if (supportUnoin) {
            payType = UNION_PAY;
        } else if (supportTLSK) {
            payType = TLSK_PAY;
        } else {
            // With every flag false all rows are hidden, no radio button gets checked, and the pay
            // button would report -1.
            payType = -1;
        }
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_layout);
        tvCancel = findViewById(R.id.tv_cancel);
        rbWxPay = findViewById(R.id.rb_wx_pay);
        rbAliPay = findViewById(R.id.rb_ali_pay);
        rbUnionPay = findViewById(R.id.rb_union_pay);
        rbAppletPay = findViewById(R.id.rb_applet_pay);
        rbTlskPay = findViewById(R.id.rb_tlsk_pay);
        btnPay = findViewById(R.id.btn_pay);
        rlWxPay = findViewById(R.id.rl_wx_pay);
        rlAliPay = findViewById(R.id.rl_ali_pay);
        rlUnionPay = findViewById(R.id.rl_union_pay);
        rlAppletPay = findViewById(R.id.rl_applet_pay);
        rlTlskPay = findViewById(R.id.rl_tlsk_pay);
        rlWxPay.setOnClickListener(this);
        rlAliPay.setOnClickListener(this);
        rlUnionPay.setOnClickListener(this);
        rlAppletPay.setOnClickListener(this);
        rlTlskPay.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Rows are GONE rather than INVISIBLE, so hidden methods take no space in the sheet.
        rlAliPay.setVisibility(supportAli ? View.VISIBLE : View.GONE);
        rlWxPay.setVisibility(supportWx ? View.VISIBLE : View.GONE);
        // The applet row is tied to supportWx, so it appears and disappears together with the Wx
        // row.
        rlAppletPay.setVisibility(supportWx ? View.VISIBLE : View.GONE);
        rlUnionPay.setVisibility(supportUnion ? View.VISIBLE : View.GONE);
        rlTlskPay.setVisibility(supportTLSK ? View.VISIBLE : View.GONE);
        // Checks exactly the button matching payType and clears the other four; payType -1 matches
        // no branch, so the buttons keep their layout defaults.
        if (payType == WX_PAY) {
            rbWxPay.setChecked(true);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
        } else if (payType == ALI_PAY) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(true);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
        } else if (payType == UNION_PAY) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(true);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
        } else if (payType == APPLET_PAY) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(true);
            rbTlskPay.setChecked(false);
        } else if (payType == TLSK_PAY) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show: the dialog spans the full width, wraps its height and sits at the
        // bottom of the screen, and a tap outside it cancels it.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = (WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on a row checks that row's button, clears the other four and records the code, so
        // payType always matches the checked button.
        int i = v.getId();
        if (i == R.id.rl_wx_pay) {
            rbWxPay.setChecked(true);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
            payType = WX_PAY;

        } else if (i == R.id.rl_ali_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(true);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
            payType = ALI_PAY;

        } else if (i == R.id.rl_union_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(true);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(false);
            payType = UNION_PAY;

        } else if (i == R.id.rl_applet_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(true);
            rbTlskPay.setChecked(false);
            payType = APPLET_PAY;

        } else if (i == R.id.rl_tlsk_pay) {
            rbWxPay.setChecked(false);
            rbAliPay.setChecked(false);
            rbUnionPay.setChecked(false);
            rbAppletPay.setChecked(false);
            rbTlskPay.setChecked(true);
            payType = TLSK_PAY;

        } else if (i == R.id.btn_pay) {
            // Reports the current selection first, then dismisses, so the callback runs while the
            // dialog is still open.
            listener.onPayClick(payType);
            dismiss();

        } else if (i == R.id.tv_cancel) {
            dismiss();

        }
    }


    /**
     * Receives one of the *_PAY codes, or -1 when setPayItem enabled nothing.
     */
    public interface OnPayClickListener {
        void onPayClick(int payType);
    }


}
