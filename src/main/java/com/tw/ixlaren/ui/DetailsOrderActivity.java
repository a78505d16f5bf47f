/*
 * Shows one service order and runs every action on it through the shared data thread. Each action
 * calls runProcess with a flag constant. doProcessing builds a request from the logged-in config
 * and orderid and stores the server reply in params.Obj, and didProcessFinish updates the views
 * from that reply under the same flag. Loading starts in initData with INIT_DATA, whose finish
 * handler fills the views, decides which buttons show from the status string stat, and then chains
 * FURTHER_DATA and TUIDAN_DATA to fill the follow-up and return-reason lists. Most write actions
 * end by running INIT_DATA again, so the screen redraws from fresh data. List adapters and the
 * date picker post choices back through mHandler into fields, which must be set before the flag
 * that sends them runs.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.controls.DateUI4;
import com.tw.ixlaren.controls.MyListView;
import com.tw.ixlaren.controls.OnChildItemClick;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.office.ui.OfficeSendListActivity;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.DispatchAdapter;
import com.tw.ixlaren.uiadpter.FeeDataAdapter;
import com.tw.ixlaren.uiadpter.OrderFcAdapter;
import com.tw.ixlaren.uiadpter.OrderGjAdapter;
import com.tw.ixlaren.uiadpter.OrderLxAdapter;
import com.tw.ixlaren.uiadpter.OrderMasterAdpater;
import com.tw.ixlaren.uiadpter.OrderPjAdapter;
import com.tw.ixlaren.uiadpter.OrderPjShenQingAdapter;
import com.tw.ixlaren.uiadpter.OrderRemarkAdapter;
import com.tw.ixlaren.uiadpter.RelationAdapter;
import com.tw.ixlaren.util.CodeUtil;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.tw.ixlaren.view.CustomDialog;
import com.tw.ixlaren.view.GridItemLayout;
import com.tw.ixlaren.view.MyOrderListView;
import com.tw.ixlaren.view.StarBar;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own IDataProcess, so every runProcess(this, flag) call comes back to doProcessing
 * and didProcessFinish on this instance. The three-digit flags, the four-digit flags and the
 * message codes for mHandler all share one int space across the switches below. A new constant
 * must not reuse any value here, or two branches would answer the same code.
 */
public class DetailsOrderActivity extends BaseActivity implements TWDataThread.IDataProcess {
    /**
     * INIT_DATA loads the full order. Its finish branch also chains FURTHER_DATA, whose finish
     * branch in turn chains TUIDAN_DATA, so one reload refreshes both pick lists too.
     */
    private static final int INIT_DATA = 100;
    private static final int AFFIRM_DATA = 101;
    private static final int HANDLER_DATA = 102;
    /**
     * When mHandler gets a message with this what, it reads keys redti2 and bookremark from
     * msg.obj as the chosen booking, and then runs HANDLER_DATA to send them.
     */
    public static final int RETURN_DATATIME = 103;
    private static final int MASTER_DATA = 104;
    private static final int MASTEROK_DATA = 105;
    private static final int FURTHER_DATA = 106;
    private static final int FURTHERTWO_DATA = 107;
    public static final int MASTERTWO_DATA = 108;
    private static final int TUIDAN_DATA = 109;
    private static final int TUIDANOK_DATA = 110;
    /**
     * GET_DATA, GETMASTER_DATA, LX_DATA, IMAGE_DATA, RELATION_DATA and IMAGE_SQDATA are message
     * codes for mHandler, not data-thread flags. Their msg.obj carries a list position as text,
     * which is parsed back to an int and used to look up the adapter row.
     */
    public static final int GET_DATA = 1000;
    public static final int GETMASTER_DATA = 1001;
    public static final int LX_DATA = 1002;
    public static final int IMAGE_DATA = 1003;
    /**
     * Used only as a startActivityForResult request code. An OK result for it, from the
     * completion, service-cost or list-assign screens, reruns INIT_DATA in onActivityResult.
     */
    public static final int REFISH_DATA = 1004;
    public static final int RELATION_DATA = 1005;
    /**
     * Request code for the parts-change screen. An OK result reloads the order the same way as
     * PEIJIAN_SHENQING.
     */
    private static final int PHONE_DATA = 1006;
    /**
     * Data-thread flag that first fetches completion details; its finish branch then opens one of
     * the two completion screens.
     */
    protected static final int ORDER_OK = 1007;
    protected static final int UPLOAD_SERVICE_CODE = 1008;
    /**
     * Request code for the upload screen; an OK result reloads the order.
     */
    protected static final int UPLOAD_FANGAN = 1009;
    protected static final int PEIJIAN_SHENQING = 1010;
    public static final int IMAGE_SQDATA = 1011;
    /**
     * PAY fetches a payment code for the method held in payway, and its finish branch shows it as
     * a QR code with a countdown.
     */
    public static final int PAY = 1012;
    public static final int REASSIGN = 1013;
    public static final int URGEORDERBYAPP = 1014;
    public static final int RESENDSMS = 1015;
    public static final int PAYBYCASH = 1016;
    public static final int FC_DEL = 1017;
    /**
     * The receiver registered in initData listens for this action and dismisses the payment QR
     * dialog when it arrives.
     */
    public static final String BROADCAST_ACTION = "com.tw.close";

    /**
     * These adapters are created once in initView and refilled in place by setData on each reply,
     * so any list or popup that holds them shows new data after notifyDataSetChanged.
     */
    OrderPjAdapter pjadapter;
    OrderGjAdapter cpadapter;
    RelationAdapter relationAdapter;
    DispatchAdapter dispatchAdapter;
    OrderLxAdapter orderLxAdapter;
    OrderMasterAdpater orderMasterAdapter, masterAdapter;
    OrderRemarkAdapter remarkAdapter;
    ListView lv_order_gj, lv_order_masster, lv_order_more;
    MyOrderListView lv_order_pj, lv_order_cp;
    private ImageView iv_gj_remark, iv_price_hj;
    MyListView lv_fee_data;
    LinearLayout gridLayout;
    private TextView tv_resend_message, tv_user_reminder, tv_two_assigned, tv_list_assigned;
    EditText ed_num;
    Button exit_cancle;
    EditText exit_count;
    private TextView order_lx_cancel;
    private TextView order_lx_ok;
    private TextView tv_order_choose_lx;
    private TextView tv_order_relation;
    private StarBar starBar1;
    private StarBar starBar2;
    private StarBar starBar3;
    private EditText et_commentremark, et_recallremark; // 备注
    private TextView tv_cus1;       // 满意情况
    private TextView tv_cus2;       // 回访情况
    private TextView tv_cus3;       // 不满意原因
    private TextView tv_finishrecall; // 是否完成回访
    /**
     * PopupWindow
     */
    PopupWindow popReturnMenu, popFollowWindow, Popmore, popMasterMenu, popReturn, popRelationMenu, popOrderMenu, popLxWindow;
    private TextView tv_affirm_ok, tv_affirm_cancel, tv_details_order_fc, pop_title;
    private TextView tv_order_choosetd;
    private PopupWindow popupInput;
    private EditText et_msg_lx, et_msg;
    private ListView lv_order_master_item, lv_order_relation, type_list;
    private TextView tv_gj_ok, tv_gj_cancel, tv_choose, tv_gj_remark, tv_details_follow, tv_details_changes, tv_details_return,
            tv_details_hj, tv_details_user_name, tv_details_user_phone, tv_details_remark, tv_details_relation, tv_details_order_ok;
    TextView xuanze_tuidan;
    private TextView tv_details_partsstatname, tv_details_pjmsg, tv_details_adress, tv_details_handler, tv_order_sj, tv_handler_time, tv_total_time, tv_upload_order, tv_input_code, tv_details_pjs, tv_details_order, tv_change_master;
    private TextView tv_peijian_shenqing;
    private TextView tv_master_commission_amount, tv_order_num, tv_order_state, tv_dispatch_time, tv_follows;

    private View ly_peijian;

    private LinearLayout ly_peijianshenqing;                                              // 配件申请部分的总布局
    MyOrderListView list_pjsq;                                              // 配件申请列表
    private TextView tv_pjsq_title;                                              // 配件申请标题

    OrderPjShenQingAdapter pjsqadapter;

    private LinearLayout ly_fc;
    private OrderFcAdapter fc_adapter;

    private MyOrderListView lv_order_fc;

    private String spordermaterialid;
    private TextView iv_ji, iv_fix, iv_out;
    private LinearLayout ly_parts_replacement;
    private LinearLayout ic_details_order4, ly_details_order, ly_price_hj, ly_details_zk, ly_details_order_parent, ly_details_price_hj, ly_state, ly_price;
    private LinearLayout ic_details_order3, ly_pay;
    private View view_details_order4, view_details_order3;
    private ScrollView scrollview;

    /**
     * These strings mirror fields of the last INIT_DATA reply and are overwritten on every reload.
     * stat is compared as text and, in places, parsed with Integer.parseInt, so it must hold a
     * number for the visibility logic to finish.
     */
    String orderid, orderremark, servicetypename, bookremark, bookdate, isaccept, stat, isurgent, inorout, comletedate, imagePath, dispatchstatname;
    /**
     * engineer_id, returnid, returnname and returnremark are user choices rather than reply
     * values. They are set by list selections or dialogs and read by MASTEROK_DATA and
     * TUIDANOK_DATA.
     */
    String engineer_id, engineername, longdis, longdisamount, usermobile, adress, returnid, returnname, returndisrectname, returnremark, redti2, remark, statue, userphone, otherphone1, otherphone2;
    private String commentcode, isondoor;
    // 判断是否需要显示配件更换
    String partflag;
    int cancle_state = 0, cancle_flag = 0;
    int choose = 0;
    String canclenote = "";
    /**
     * servicecode holds the service code the server already has, and servicecode1 the code just
     * typed. Only servicecode1 is sent, and it is copied into servicecode after the upload
     * succeeds.
     */
    String partstype = "", servicecode = "", servicecode1 = "";

    TWDataInfo mData;
    /**
     * first and first_remark are 0/1 toggles for the price-detail panel and the remark expansion,
     * where 0 means collapsed. pop_stat records which list popup was opened last: 0 for follow-up,
     * 1 for return.
     */
    int first = 0, pop_stat = 0, first_remark = 0;
    /**
     * The last INIT_DATA reply, kept whole. OrderIfThree reads servicecode and measureflag from
     * it, and ORDER_OK adds extra keys to it before passing it to the completion screen.
     */
    TWDataInfo info1;
    private TextView tv_receiving;

    private TextView tv_evaluate;
    private String harvestcode;
    private TextView tv_pay;
    private View layout_order_infos;
    private View layout_customer_evaluation;
    private String payflag;
    private TextView tv_evaluation;
    /**
     * Copied from the reply only when the key is present, so an older value stays when a reply
     * lacks it. A value of 1 sends ORDER_OK to MyOrderOkActivity2 instead of MyOrderOkActivity.
     */
    private int companymanyfault;
    DateUI4 du;

    /**
     * Number of tags per row in the tag grid. It is both the row's weight sum and the multiplier
     * in addActivityTag's position formula.
     */
    private int activityTagColoumn = 2;
    // 现金支付
    private CustomDialog cash_dialog;
    private TextView tv_cash_pay;

    private String cash_amount;
    private String cash_remark;

    private FeeDataAdapter mFeeDataAdapter;
    /**
     * Payment method code sent with PAY. It is set to 1 or 2 by the two options in the switch-pay
     * popup.
     */
    private int payway;

    // 收货或评价二维码
    private CustomDialog code_dialog;
    // 支付二维码
    private CustomDialog code_dialog2;
    /**
     * Screen size captured in initData and used only to size the QR bitmaps.
     */
    private int ScreeHidth;
    private int ScreeWidth;

    private TextView tv_state;
    private TextView tv_price;

    private View v_price;
    private View v_state;
    /**
     * Tracks the visible tab: 0 is order info, 1 is customer evaluation.
     */
    private int ly_satate = 0;
    TextView tv_other;
    PopupWindow POP_SWITCH_PAY;
    private RxPermissions rxPermissions;
    /**
     * Set by OrderIfTwo. It is true only when the order is not yet accepted and stat is 3.
     * AFFIRM_DATA uses it to choose between the accept endpoint and the on-door endpoint, and to
     * choose which success toast appears.
     */
    private boolean doorStatus;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Placeholder only; every case that reads dc_data first replaces it with the adapter
            // row.
            TWDataInfo dc_data = new TWDataInfo();

            switch (msg.what) {
                case RETURN_DATATIME: // 预约时间
                    TWDataInfo cpc_d = (TWDataInfo) msg.obj;
                    bookdate = cpc_d.getString("redti2");
                    bookremark = cpc_d.getString("bookremark");

                    // bookdate and bookremark must be stored before this call, because
                    // doProcessing reads those fields when it builds the booking request.
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, HANDLER_DATA);

                    break;

                case GET_DATA:
                    // msg.obj is the row position as text. A non-numeric value would throw
                    // NumberFormatException here.
                    dc_data = (TWDataInfo) dispatchAdapter.getItem(Integer.parseInt(msg.obj.toString()));
                    dispatchstatname = dc_data.getString("dispatchstatname");
                    tv_choose.setText(dispatchstatname);
                    // The status list was opened over the follow-up popup after closing it, so the
                    // follow-up popup is shown again with the chosen status in tv_choose.
                    disssPopupWindow(Popmore);
                    showPopupWindow(popFollowWindow);
                    break;

                case GETMASTER_DATA:
                    // Choosing an engineer in this list submits the change at once, with no
                    // confirmation step.
                    dc_data = (TWDataInfo) orderMasterAdapter.getItem(Integer.parseInt(msg.obj.toString()));
                    engineer_id = dc_data.getString("engineer_id");
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, MASTEROK_DATA);
                    disssPopupWindow(popMasterMenu);
                    break;

                case IMAGE_DATA:
                    // An empty picture path only shows a toast. Otherwise the browser opens with
                    // request code 1, which onActivityResult does not handle.
                    dc_data = (TWDataInfo) pjadapter.getItem(Integer.parseInt(msg.obj.toString()));
                    imagePath = dc_data.getString("partspic");
                    if (imagePath.equals("")) {
                        Toast.makeText(DetailsOrderActivity.this, R.string.brower_image_no, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(DetailsOrderActivity.this, ImgBrowerActivity.class);

                        intent.putExtra("is_review", 0);
                        intent.putExtra("cpc_str", imagePath);

                        startActivityForResult(intent, 1);
                    }
                    break;

                case LX_DATA:
                    // The return reason's id and name are stored for TUIDANOK_DATA. The name also
                    // fills the remark box and the chooser label, and order_lx_ok only checks that
                    // the chooser label is non-empty.
                    dc_data = (TWDataInfo) orderLxAdapter.getItem(Integer.parseInt(msg.obj.toString()));
                    returnid = dc_data.getString("returnid");
                    returnname = dc_data.getString("returnname");
                    returndisrectname = dc_data.getString("returndisrectname");
                    tv_order_choose_lx.setText(returndisrectname);
                    et_msg_lx.setText(returnname);
                    tv_order_choosetd.setText(returnname);
                    disssPopupWindow(popReturn);
                    showPopupWindow(popReturnMenu);

                    break;

                case RELATION_DATA:
                    dc_data = (TWDataInfo) relationAdapter.getItem(Integer.parseInt(msg.obj.toString()));
                    // 拨打电话
                    disssPopupWindow(popRelationMenu);
                    // The contacts popup is closed first, and the chosen number goes to a confirm
                    // dialog before any call is placed.
                    String phone = dc_data.getString("phone");
                    RelationDialog(phone);

                    break;
                case IMAGE_SQDATA:
                    // Same as IMAGE_DATA, but the row comes from the parts-application list and
                    // the picture key is partspicurl.
                    dc_data = (TWDataInfo) pjsqadapter.getItem(Integer.parseInt(msg.obj.toString()));

                    imagePath = dc_data.getString("partspicurl");
                    if (imagePath.equals("")) {
                        Toast.makeText(DetailsOrderActivity.this, R.string.brower_image_no, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(DetailsOrderActivity.this, ImgBrowerActivity.class);

                        intent.putExtra("is_review", 0);
                        intent.putExtra("cpc_str", imagePath);

                        startActivityForResult(intent, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Flags for the urge request, sent as they are. showUserReminder sets each to 0 when its
     * checkbox is ticked and 1 when it is not; for example, ticking only the site box sends wdsend
     * 0 and khsend 1.
     */
    private int wdsend = 1;
    private int khsend = 1;
    private CustomDialog dialog;

    private String reason;
    /**
     * Label text of the chosen payment option, shown in the payment QR dialog.
     */
    private String switchPay;
    private String paymoneycode;

    /**
     * One listener serves every clickable view and popup button, dispatched by view id. Some views
     * only get it attached conditionally, as tv_input_code does in OrderIfThree.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ly_stock_price) {
                // Both tab branches rerun INIT_DATA. The finish handler fills both the order-info
                // and evaluation views, so the tab choice only decides which layout is visible.
                ly_satate = 0;
                tv_state.setTextColor(Color.parseColor("#444444"));
                tv_price.setTextColor(Color.parseColor("#248BF4"));
                v_state.setVisibility(View.INVISIBLE);
                v_price.setVisibility(View.VISIBLE);
                layout_order_infos.setVisibility(View.VISIBLE);
                layout_customer_evaluation.setVisibility(View.GONE);
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, INIT_DATA);
            } else if (v.getId() == R.id.ly_stock_state) {
                ly_satate = 1;
                tv_state.setTextColor(Color.parseColor("#248BF4"));
                tv_price.setTextColor(Color.parseColor("#444444"));
                v_state.setVisibility(View.VISIBLE);
                v_price.setVisibility(View.INVISIBLE);
                layout_order_infos.setVisibility(View.GONE);
                layout_customer_evaluation.setVisibility(View.VISIBLE);
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, INIT_DATA);
            } else if (v.getId() == R.id.tv_follows) {
                Intent intent = new Intent(DetailsOrderActivity.this, FollowActivity.class);
                intent.putExtra("orderid", orderid);
                // Request code 111 has no case in onActivityResult, so returning from the follow
                // screen does not reload the order.
                startActivityForResult(intent, 111);


            } else if (v.getId() == R.id.tv_peijian_shenqing) {
                Intent intent = new Intent(DetailsOrderActivity.this, PeiJianShenQingActivity.class);
                intent.putExtra("orderid", orderid);
                startActivityForResult(intent, PEIJIAN_SHENQING);
            } else if (v.getId() == R.id.tv_details_changes) {
                Intent intent = new Intent(DetailsOrderActivity.this, ChangePJActivity.class);
                TWDataInfo dc_data = new TWDataInfo();
                dc_data.put("orderid", orderid);
                // partstype comes from the last INIT_DATA reply, so it reflects the data as it was
                // loaded.
                dc_data.put("partstype", partstype);

                intent.putExtra("cpc_data", dc_data);
                startActivityForResult(intent, PHONE_DATA);
            } else if (v.getId() == R.id.tv_input_code) {

                // The known code is prefilled, and the cursor goes to the end of its trimmed text
                // so typing continues after it.
                ed_num.setText(servicecode);
                ed_num.setSelection(TWUtil.nvlString(ed_num.getText().toString().trim()).length());
                showIntputWindow();

            } else if (v.getId() == R.id.tv_upload_order) {
                Intent intent = new Intent(DetailsOrderActivity.this, UpLoadFangAnActivity.class);
                TWDataInfo dc_data = new TWDataInfo();
                dc_data.put("orderid", orderid);

                intent.putExtra("cpc_data", dc_data);
                startActivityForResult(intent, UPLOAD_FANGAN);
            } else if (v.getId() == R.id.tv_details_order_ok) {
                // ORDER_OK runs in two steps: the data thread fetches completion details, and its
                // finish branch then opens the completion screen.
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, ORDER_OK);
            } else if (v.getId() == R.id.tv_details_order_fc) {
                Intent intent = new Intent(DetailsOrderActivity.this, AddFcListActivity.class);
                intent.putExtra("orderid", orderid);
                startActivityForResult(intent, REFISH_DATA);
            } else if (v.getId() == R.id.ly_price_hj) {

                // With first at 0 the panel is collapsed; this click expands it and flips first to
                // 1. The next click reverses both.
                if (first == 0) {
                    tv_order_sj.setText(R.string.details_ss);
                    ly_details_price_hj.setVisibility(View.VISIBLE);
                    iv_price_hj.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_icon_more));
                    first = 1;
                } else {
                    tv_order_sj.setText(R.string.details_dj);
                    ly_details_price_hj.setVisibility(View.GONE);
                    iv_price_hj.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_icon_xx));
                    first = 0;
                }
            } else if (v.getId() == R.id.ly_details_zk) {

                if (first_remark == 0) {
                    // 99 lines lets the whole remark show and the movement method lets it scroll.
                    // Collapsing sets it back to 2 lines.
                    tv_details_remark.setMaxLines(99);
                    tv_gj_remark.setText(R.string.details_ss);
                    tv_details_remark.setMovementMethod(ScrollingMovementMethod.getInstance());
                    iv_gj_remark.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_icon_more));
                    first_remark = 1;
                } else {
                    tv_details_remark.setMaxLines(2);
                    tv_gj_remark.setText(R.string.details_dj);
                    iv_gj_remark.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_icon_xx));
                    first_remark = 0;
                }
            } else if (v.getId() == R.id.tv_details_return) {
                showPopupWindow(popReturnMenu);

            } else if (v.getId() == R.id.tv_order_choosetd) {
                pop_stat = 1;
                HideKeyboard(et_msg_lx);
                // The return-reason popup reuses the generic list layout from showReturnWindow, so
                // its adapter is attached each time before showing.
                lv_order_gj.setAdapter(orderLxAdapter);
                showDialog2(popReturn);

            } else if (v.getId() == R.id.order_lx_ok) {
                // The remark is read before validation. Validation checks only the chooser label,
                // so an empty remark with a chosen reason is still sent.
                returnremark = et_msg_lx.getText().toString();
                if (tv_order_choosetd.getText().toString().equals("")) {
                    Toast.makeText(context, R.string.order_td_no, Toast.LENGTH_SHORT).show();
                } else {
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, TUIDANOK_DATA);
                }

            } else if (v.getId() == R.id.order_lx_cancel) {
                disssPopupWindow(popReturnMenu);

            } else if (v.getId() == R.id.tv_details_relation) {
                // Permission is requested on every tap. The contacts popup opens only when
                // CALL_PHONE is granted, because a chosen number is later dialled with
                // ACTION_CALL.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            showPopupWindow(popRelationMenu);
                        } else {
                            RxToast.error("请允许拨打电话权限！");
                        }
                    }
                });


            } else if (v.getId() == R.id.tv_order_relation) {
                disssPopupWindow(popRelationMenu);

            } else if (v.getId() == R.id.tv_details_order) {
                showPopupWindow(popOrderMenu);

            } else if (v.getId() == R.id.order_affirm_ok) {
                // Whether this accepts the order or records the on-door visit depends on
                // doorStatus, as set by the last reload.
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, AFFIRM_DATA);

            } else if (v.getId() == R.id.order_affirm_cancel) {
                disssPopupWindow(popOrderMenu);

            } else if (v.getId() == R.id.tv_details_handler) {
                // The picker was given mHandler in initView, so the chosen booking time comes back
                // as a RETURN_DATATIME message.
                du.show(DetailsOrderActivity.this);
            } else if (v.getId() == R.id.tv_change_master) {
                Intent intent = new Intent(DetailsOrderActivity.this, ServiceEngineer.class);
                // Request code 10008 is handled in onActivityResult, which reads engineer_id from
                // the result and submits MASTEROK_DATA.
                startActivityForResult(intent, 10008);

            } else if (v.getId() == R.id.tv_details_follow) {
                showPopupWindow(popFollowWindow);
            } else if (v.getId() == R.id.order_gj_ok) {
                // The follow-up is refused only when both the status and the remark are empty;
                // either one alone is enough to send.
                if (tv_choose.getText().toString().equals("") && et_msg.getText().toString().equals("")) {
                    Toast.makeText(DetailsOrderActivity.this, R.string.order_gj_msg, Toast.LENGTH_SHORT).show();
                } else {
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, FURTHERTWO_DATA);
                }

            } else if (v.getId() == R.id.tv_order_choose) {
                HideKeyboard(et_msg);
                pop_stat = 0;
                // The list popup is shared in the sense that the adapter is attached at show time;
                // showDialog closes the follow-up popup before showing the list.
                lv_order_more.setAdapter(dispatchAdapter);
                showDialog(Popmore);

            } else if (v.getId() == R.id.order_gj_cancel) {
                disssPopupWindow(popFollowWindow);

            } else if (v.getId() == R.id.tv_list_assigned) {
                //清单改派
                Intent intent = new Intent(DetailsOrderActivity.this, OfficeSendListActivity.class);
                // Opens the list-assign screen for this order.
                intent.putExtra("orderid", orderid);
                // With REFISH_DATA, an OK result from the list screen refreshes the order through
                // that branch of onActivityResult.
                startActivityForResult(intent, REFISH_DATA);

            } else if (v.getId() == R.id.tv_two_assigned) {
                showTwoDialog();
            } else if (v.getId() == R.id.tv_user_reminder) {
                showUserReminder();
            } else if (v.getId() == R.id.tv_resend_message) {
                showResendMessage();
            } else if (v.getId() == R.id.tv_other) {
                Intent intent = new Intent(DetailsOrderActivity.this, WorkOrderWordsActivity.class);
                intent.putExtra("info", mData);
                startActivity(intent);
            } else if (v.getId() == R.id.tv_receiving || v.getId() == R.id.tv_evaluate) {
                showCode();
            } else if (v.getId() == R.id.tv_pay) {
                // payflag "0" offers a choice of payment methods. Any other non-empty value opens
                // the payment result screen. The pay row is hidden when payflag is empty, so this
                // click only comes with a value set.
                if (payflag.equals("0")) {
                    showSwitchPay();
                } else {
                    Intent intent = new Intent(DetailsOrderActivity.this, PayResultActivity.class);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.tv_cash_pay) {
                showCarsh();
            }
        }
    };

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Attached to the contacts list. It fires MASTEROK_DATA only when the clicked row view
            // has the tv_change_master id; for any other row view it does nothing.
            if (view.getId() == R.id.tv_change_master) {
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, MASTEROK_DATA);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, since window features cannot be
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_order);
        rxPermissions = new RxPermissions(this);
        // context is set before initView because the adapters and popups there are built with it.
        context = this;
        // Order matters: initView creates the views and popups, initData then reads the intent and
        // hides views by id, and initListener attaches handlers to views that must already exist.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        setTitle(R.string.xq_gd);
        showTitleBar(true);
        tv_master_commission_amount = (TextView) findViewById(R.id.tv_master_commission_amount);
        ly_peijian = findViewById(R.id.ly_peijian);
        tv_cash_pay = (TextView) findViewById(R.id.tv_cash_pay);
        tv_list_assigned = (TextView) findViewById(R.id.tv_list_assigned);
        tv_two_assigned = (TextView) findViewById(R.id.tv_two_assigned);
        tv_user_reminder = (TextView) findViewById(R.id.tv_user_reminder);
        tv_resend_message = (TextView) findViewById(R.id.tv_resend_message);
        // The four office-only buttons start hidden. INIT_DATA shows them by stat only when
        // TWBiz.isOffice is set.
        tv_list_assigned.setVisibility(View.GONE);
        tv_two_assigned.setVisibility(View.GONE);
        tv_user_reminder.setVisibility(View.GONE);
        tv_resend_message.setVisibility(View.GONE);
        lv_fee_data = (MyListView) findViewById(R.id.lv_fee_data);
        gridLayout = (LinearLayout) findViewById(R.id.ll_grid);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        starBar1 = (StarBar) findViewById(R.id.starBar1);
        starBar2 = (StarBar) findViewById(R.id.starBar2);
        starBar3 = (StarBar) findViewById(R.id.starBar3);
        et_commentremark = (EditText) findViewById(R.id.et_commentremark);
        tv_finishrecall = (TextView) findViewById(R.id.tv_finishrecall);
        tv_cus1 = (TextView) findViewById(R.id.tv_cus1);
        tv_cus2 = (TextView) findViewById(R.id.tv_cus2);
        tv_cus3 = (TextView) findViewById(R.id.tv_cus3);
        tv_receiving = (TextView) findViewById(R.id.tv_receiving);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        ly_pay = (LinearLayout) findViewById(R.id.ly_pay);
        tv_pjsq_title = (TextView) findViewById(R.id.tv_pjsq_title);
        tv_peijian_shenqing = (TextView) findViewById(R.id.tv_peijian_shenqing);
        et_recallremark = (EditText) findViewById(R.id.et_recallremark);
        layout_order_infos = findViewById(R.id.layout_order_infos);
        layout_customer_evaluation = findViewById(R.id.layout_customer_evaluation);
        ly_peijianshenqing = (LinearLayout) findViewById(R.id.ly_peijianshenqing);
        ly_price = (LinearLayout) findViewById(R.id.ly_stock_price);
        ly_state = (LinearLayout) findViewById(R.id.ly_stock_state);
        tv_state = (TextView) findViewById(R.id.tv_stock_state);
        tv_price = (TextView) findViewById(R.id.tv_stock_price);
        v_price = findViewById(R.id.view_stock_price);
        v_state = findViewById(R.id.view_stock_state);
        tv_other = (TextView) findViewById(R.id.tv_other);
        // The message button is only offered outside office mode.
        if (TWBiz.isOffice) {
            tv_other.setVisibility(View.GONE);
        } else {
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText(R.string.workorder_message);
        }


        ly_details_order = (LinearLayout) findViewById(R.id.ly_details_order);
        tv_gj_remark = (TextView) findViewById(R.id.tv_gj_remark);
        iv_gj_remark = (ImageView) findViewById(R.id.iv_gj_remark);

        ic_details_order4 = (LinearLayout) findViewById(R.id.ic_details_order4);
        view_details_order4 = findViewById(R.id.view_details_order4);
        ic_details_order3 = (LinearLayout) findViewById(R.id.ic_details_order3);
        view_details_order3 = findViewById(R.id.view_details_order3);
        tv_order_sj = (TextView) findViewById(R.id.tv_order_sj);
        iv_price_hj = (ImageView) findViewById(R.id.iv_price_hj);
        ly_details_price_hj = (LinearLayout) findViewById(R.id.ly_details_price_hj);
        ly_price_hj = (LinearLayout) findViewById(R.id.ly_price_hj);
        ly_details_zk = (LinearLayout) findViewById(R.id.ly_details_zk);
        tv_details_relation = (TextView) findViewById(R.id.tv_details_relation);

        tv_order_num = (TextView) findViewById(R.id.details_order_num);
        tv_order_state = (TextView) findViewById(R.id.details_order_state);

        tv_dispatch_time = (TextView) findViewById(R.id.tv_dispatch_time);

        tv_handler_time = (TextView) findViewById(R.id.tv_handler_time);

        tv_total_time = (TextView) findViewById(R.id.tv_total_time);

        iv_ji = (TextView) findViewById(R.id.wait_order_ji);
        iv_fix = (TextView) findViewById(R.id.wait_order_fix);
        iv_out = (TextView) findViewById(R.id.wait_order_out);
        tv_details_handler = (TextView) findViewById(R.id.tv_details_handler);
        tv_details_order = (TextView) findViewById(R.id.tv_details_order);
        tv_change_master = (TextView) findViewById(R.id.tv_change_master);
        tv_details_return = (TextView) findViewById(R.id.tv_details_return);
        tv_details_user_name = (TextView) findViewById(R.id.tv_details_user_name);
        tv_details_user_phone = (TextView) findViewById(R.id.tv_details_user_phone);
        tv_details_adress = (TextView) findViewById(R.id.tv_details_adress);
        tv_details_follow = (TextView) findViewById(R.id.tv_details_follow);
        tv_details_remark = (TextView) findViewById(R.id.lv_details_remark);
        tv_details_partsstatname = (TextView) findViewById(R.id.tv_details_partsstatname);
        tv_details_changes = (TextView) findViewById(R.id.tv_details_changes);
        tv_details_order_ok = (TextView) findViewById(R.id.tv_details_order_ok);
        tv_input_code = (TextView) findViewById(R.id.tv_input_code);
        tv_upload_order = (TextView) findViewById(R.id.tv_upload_order);
        tv_details_hj = (TextView) findViewById(R.id.tv_details_hj);
        tv_details_pjs = (TextView) findViewById(R.id.tv_details_pjs);
        tv_details_pjmsg = (TextView) findViewById(R.id.tv_details_pjmsg);
        lv_order_cp = (MyOrderListView) findViewById(R.id.lv_order_cp);
        tv_follows = (TextView) findViewById(R.id.tv_follows);
        ly_fc = (LinearLayout) findViewById(R.id.ly_fc);
        tv_details_order_fc = (TextView) findViewById(R.id.tv_details_order_fc);
        lv_order_fc = (MyOrderListView) findViewById(R.id.lv_order_fc);

        // Service-cost rows are filled by INIT_DATA. Their delete icon is wired in initListener.
        fc_adapter = new OrderFcAdapter(context);

        lv_order_fc.setAdapter(fc_adapter);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        ly_parts_replacement = (LinearLayout) findViewById(R.id.ly_parts_replacement);
        list_pjsq = (MyOrderListView) findViewById(R.id.list_pjsq);
        // Both picture lists get mHandler, so tapping a row's picture posts IMAGE_SQDATA or
        // IMAGE_DATA with the row position.
        pjsqadapter = new OrderPjShenQingAdapter(context, mHandler);
        list_pjsq.setAdapter(pjsqadapter);

        lv_order_pj = (MyOrderListView) findViewById(R.id.lv_order_pj);
        pjadapter = new OrderPjAdapter(context, mHandler);
        lv_order_pj.setAdapter(pjadapter);

        ly_details_zk.setOnClickListener(onclick);
        ly_details_order_parent = (LinearLayout) findViewById(R.id.ly_details_order_parent);
        cpadapter = new OrderGjAdapter(context);
        lv_order_cp.setAdapter(cpadapter);
        mFeeDataAdapter = new FeeDataAdapter(this);
        lv_fee_data.setAdapter(mFeeDataAdapter);

        // The booking picker allows the current year through five years ahead; for a current year
        // Y the range is Y to Y+5.
        Calendar cd = Calendar.getInstance();
        du = new DateUI4();
        du.setBegYear(cd.get(Calendar.YEAR));
        du.setEndYear(cd.get(Calendar.YEAR) + 5);
        du.setmHandler(mHandler);
        // 工程师列表适配器
        orderMasterAdapter = new OrderMasterAdpater(context, mHandler);
        dispatchAdapter = new DispatchAdapter(context, mHandler);
        relationAdapter = new RelationAdapter(context, mHandler);
        orderLxAdapter = new OrderLxAdapter(context, mHandler);

        // relationAdapter is assigned a second time here. The popup built next attaches this
        // instance, and it is the one INIT_DATA fills with phone numbers.
        relationAdapter = new RelationAdapter(context, mHandler);
        initRelationPopWindow();
        initPopupMasterWindow();
        initPopWindow();// 工单确认操作部分
        initPopupReturnWindow();
        initPopupFollowWindow();
        showWindow();// 派单列表
        showReturnWindow();
        // The service-code input popup is built up front, so the first tap on tv_input_code can
        // show it at once.
        initIntputWindow();

    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        // Paired with dismissNewProjAlertDialog at the top of didProcessFinish, which runs for
        // every flag on both success and error.
        showNewProjAlertDialog();
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams params, TWException err) {

        // Dismissed before the error check, so the indicator also closes when the request failed.
        dismissNewProjAlertDialog();
        if (err != null) {
            // On error the branch logic is skipped, including any chained reload.
            UiUtil.getInstance().showException(this, err);
        } else {
            try {
                switch (params.Flag) {
                    // Fills the screen from the order detail and decides which controls apply to
                    // the order's state. It ends by chaining FURTHER_DATA.
                    case INIT_DATA:
                        info1 = (TWDataInfo) params.Obj;
                        // A missing reply leaves the screen as it was and does not start the
                        // follow-up chain.
                        if (info1 == null) {
                            return;
                        }
                        harvestcode = info1.getString("harvestcode");
                        // Each QR button shows only when its code is present. showCode later
                        // prefers harvestcode over commentcode when both exist.
                        if (!TextUtils.isEmpty(harvestcode)) {
                            tv_receiving.setVisibility(View.VISIBLE);
                        } else {
                            tv_receiving.setVisibility(View.GONE);
                        }
                        commentcode = info1.getString("commentcode");
                        if (!TextUtils.isEmpty(commentcode)) {
                            tv_evaluate.setVisibility(View.VISIBLE);
                        } else {
                            tv_evaluate.setVisibility(View.GONE);
                        }
                        payflag = info1.getString("payflag");

                        // An empty payflag hides the pay row. "0" offers scan payment plus cash;
                        // any other value only offers a payment check.
                        if (!TextUtils.isEmpty(payflag)) {
                            ly_pay.setVisibility(View.VISIBLE);
                            if (payflag.equals("0")) {
                                tv_pay.setText(R.string.saoma_pay);
                                tv_cash_pay.setVisibility(View.VISIBLE);
                            } else {
                                tv_pay.setText(R.string.pay_check);
                                tv_cash_pay.setVisibility(View.GONE);
                            }
                        } else {
                            ly_pay.setVisibility(View.GONE);
                        }
                        remark = info1.getString("remark");
                        isondoor = info1.getString("isondoor");
                        // Builds the contact list from up to four numbers: userphone, usermobile,
                        // otherphone1 and otherphone2, in that order, skipping empty ones.
                        // Duplicates are kept; for example, equal userphone and usermobile give
                        // two identical rows.
                        ArrayList<TWDataInfo> phone_infos = new ArrayList<TWDataInfo>();
                        TWDataInfo phone_info = new TWDataInfo();
                        String userphone = info1.getString("userphone");

                        if (info1.containsKey("companymanyfault")) {
                            companymanyfault = info1.getInt("companymanyfault");
                        }


                        if (info1.containsKey("userphone") && userphone.length() != 0) {
                            phone_info.put("phone", info1.getString("userphone"));
                            phone_infos.add(phone_info);
                        }
                        tv_master_commission_amount.setText(info1.getString("businesssiteamount"));

                        userphone = info1.getString("usermobile");

                        if (info1.containsKey("usermobile") && userphone.length() != 0) {
                            TWDataInfo phone_info2 = new TWDataInfo();
                            phone_info2.put("phone", info1.getString("usermobile"));
                            phone_infos.add(phone_info2);
                        }
                        userphone = info1.getString("otherphone1");

                        if (info1.containsKey("otherphone1") && userphone.length() != 0) {
                            TWDataInfo phone_info1 = new TWDataInfo();
                            phone_info1.put("phone", info1.getString("otherphone1"));
                            phone_infos.add(phone_info1);
                        }


                        userphone = info1.getString("otherphone2");
                        if (info1.containsKey("otherphone2") && userphone.length() != 0) {
                            TWDataInfo phone_info2 = new TWDataInfo();
                            phone_info2.put("phone", info1.getString("otherphone2"));
                            phone_infos.add(phone_info2);
                        }

                        relationAdapter.setData(phone_infos);
                        relationAdapter.notifyDataSetChanged();

                        // partsapplyflag 1 shows the parts-application section and its rows; any
                        // other value hides it.
                        if (info1.getInt("partsapplyflag") == 1) {
                            ly_peijianshenqing.setVisibility(View.VISIBLE);
                            String partsapplystatname = info1.getString("partsapplystatname");
                            // A non-empty status name is wrapped in brackets and appended to the
                            // title. For a status name S the title becomes the section name
                            // followed by [S], while an empty name adds nothing.
                            if (!partsapplystatname.equals("")) {
                                partsapplystatname = "[" + partsapplystatname + "]";
                            }
                            tv_pjsq_title.setText(getResources().getString(R.string.peijianshenqing) + partsapplystatname);
                            ArrayList<TWDataInfo> applyparts = (ArrayList<TWDataInfo>) info1.get("applyparts");
                            pjsqadapter.setData(applyparts);
                            pjsqadapter.notifyDataSetChanged();
                        } else {
                            ly_peijianshenqing.setVisibility(View.GONE);
                        }

                        bookdate = info1.getString("bookdate");
                        comletedate = info1.getString("completedate");
                        isurgent = info1.getString("isurgent");
                        inorout = info1.getString("inorout");
                        stat = info1.getString("stat");
                        servicetypename = info1.getString("servicetypename");
                        isaccept = info1.getString("isaccept");
                        engineername = info1.getString("engineername");
                        longdis = info1.getString("longdis");
                        longdisamount = info1.getString("longdisamount");
                        usermobile = info1.getString("usermobile");

                        tv_order_num.setText(info1.getString("orderno"));
                        tv_order_state.setText(info1.getString("statname"));
                        // Office controls by stat. "2" shows list-assign and reminder. "3" shows
                        // reminder, second-assign and resend. "4" shows reminder and resend.
                        // Values 5 through 8 show resend only. Any other value hides all four.
                        if (TWBiz.isOffice) {
                            if (stat.equals("2")) {
                                tv_list_assigned.setVisibility(View.VISIBLE);
                            } else {
                                tv_list_assigned.setVisibility(View.GONE);
                            }
                            if (stat.equals("2") || stat.equals("3") || stat.equals("4")) {
                                tv_user_reminder.setVisibility(View.VISIBLE);
                            } else {
                                tv_user_reminder.setVisibility(View.GONE);
                            }
                            if (stat.equals("3")) {
                                tv_two_assigned.setVisibility(View.VISIBLE);
                            } else {
                                tv_two_assigned.setVisibility(View.GONE);
                            }
                            // Integer.parseInt throws on a non-numeric stat. The outer catch then
                            // stops this branch partway, leaving later views unfilled and
                            // FURTHER_DATA unstarted.
                            if (Integer.parseInt(stat) > 2 && Integer.parseInt(stat) < 9) {
                                tv_resend_message.setVisibility(View.VISIBLE);
                            } else {
                                tv_resend_message.setVisibility(View.GONE);
                            }
                        }
                        ArrayList<TWDataInfo> materialdatas = (ArrayList<TWDataInfo>) info1.get("materialdatas");

                        // The service-cost section shows when there are cost rows or stat is "3"
                        // or "4". The add button only shows for "3" and "4". An empty list is
                        // passed so stale rows are cleared.
                        if ((materialdatas != null && materialdatas.size() > 0) || stat.equals("3") || stat.equals("4")) {
                            ly_fc.setVisibility(View.VISIBLE);

                            if (stat.equals("3") || stat.equals("4")) {
                                tv_details_order_fc.setVisibility(View.VISIBLE);
                            } else {
                                tv_details_order_fc.setVisibility(View.GONE);
                            }

                            if (materialdatas != null && materialdatas.size() > 0) {
                                fc_adapter.setData(materialdatas);
                            } else {
                                fc_adapter.setData(new ArrayList<TWDataInfo>());
                            }

                        } else {
                            ly_fc.setVisibility(View.GONE);
                        }

                        // takedate is epoch milliseconds as text. Empty hides the label but keeps
                        // its space, and a non-numeric value makes Long.parseLong throw into the
                        // outer catch.
                        String time = info1.getString("takedate");
                        if (time.equals("")) {
                            tv_dispatch_time.setVisibility(View.INVISIBLE);
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date data = new Date(Long.parseLong(time));
                            tv_dispatch_time.setText(sdf.format(data));

                        }

                        tv_details_remark.setText(info1.getString("remark"));

                        tv_details_user_name.setText(info1.getString("username"));
                        tv_details_user_phone.setText(info1.getString("usermobile"));
                        adress = info1.getString("useraddress");
                        tv_details_adress.setText(adress);

                        // Only a present tag list rebuilds the grid. Without one, the grid keeps
                        // whatever an earlier reload built.
                        ArrayList<TWDataInfo> showdatas = (ArrayList<TWDataInfo>) info1.get("showdatas");
                        if (showdatas != null) {
                            setActivityTagDatas(showdatas);
                        }
                        info1.getString("sitefinalamount");
                        tv_details_hj.setText(info1.getString("sitefinalamount"));
                        tv_details_pjs.setText(info1.getString("toplevel"));
                        tv_details_pjmsg.setText(info1.getString("commentremark"));

                        // Order matters: OrderIfOne and OrderIfTwo read the fields set just above,
                        // OrderIfTwo sets doorStatus, and OrderIfThree reads servicecode and
                        // measureflag from info1.
                        OrderIfOne(info1);
                        OrderIfTwo(info1);
                        OrderIfThree();

                        partflag = info1.getString("partflag");
                        partstype = info1.getString("partstype");
                        // 判断是否显示配件更换功能
                        if (partflag.equals("1")) {
                            tv_details_changes.setVisibility(View.VISIBLE);

                        } else {
                            tv_details_changes.setVisibility(View.GONE);
                        }
                        // 如果包含配件请求 则取出数据显示
                        ArrayList<TWDataInfo> infos1 = (ArrayList<TWDataInfo>) info1.get("partsdatas");
                        // When changed parts exist, the button is relabelled and the list shown.
                        // When they do not, the whole replacement block stays only if the change
                        // button is visible, which depends on the partflag check just above.
                        if (infos1 != null) {
                            // 根据是否 加载数据 显示配件更换
                            tv_details_changes.setText(R.string.details_change_cx);
                            view_details_order3.setVisibility(View.VISIBLE);
                            infos1.size();
                            pjadapter.setData(infos1);
                            pjadapter.notifyDataSetChanged();


                        } else {
                            view_details_order3.setVisibility(View.GONE);
                            if (tv_details_changes.getVisibility() == View.GONE) {
                                ly_parts_replacement.setVisibility(View.GONE);
                            } else {
                                ly_parts_replacement.setVisibility(View.VISIBLE);
                            }
                        }

                        ArrayList<TWDataInfo> infos2 = (ArrayList<TWDataInfo>) info1.get("itemdatas");
                        // The item list and its divider show only when itemdatas is present.
                        if (infos2 != null) {
                            ic_details_order4.setVisibility(View.VISIBLE);

                            view_details_order4.setVisibility(View.VISIBLE);
                            infos2.size();
                            cpadapter.setData(infos2);
                            cpadapter.notifyDataSetChanged();
                        } else {
                            ic_details_order4.setVisibility(View.GONE);
                            view_details_order4.setVisibility(View.GONE);
                        }

                        ArrayList<TWDataInfo> feedatas = (ArrayList<TWDataInfo>) info1.get("feedata");

                        // Flattens each fee map into one row per key/value pair across all maps.
                        // For example, two maps {a:1,b:2} and {c:3} become three rows a, b, c. Row
                        // order within a map follows its keySet iteration.
                        if (feedatas != null) {
                            ArrayList<TWDataInfo> feedatas2 = new ArrayList<TWDataInfo>();
                            for (int i = 0; i < feedatas.size(); i++) {
                                TWDataInfo feedata = feedatas.get(i);
                                for (String key : feedata.keySet()) {
                                    TWDataInfo feedata2 = new TWDataInfo();
                                    feedata2.put("key", key);
                                    feedata2.put("value", feedata.getString(key));
                                    feedatas2.add(feedata2);

                                }
                            }

                            mFeeDataAdapter.setData(feedatas2);
                            mFeeDataAdapter.notifyDataSetChanged();

                        }

                        // 部分页面的隐藏
                        if (TWService.getInstance().getConfig().Is_Site == -1) {
                            tv_details_return.setVisibility(View.GONE);
                            tv_change_master.setVisibility(View.GONE);
                            tv_details_handler.setVisibility(View.GONE);
                            tv_details_order.setVisibility(View.GONE);
                            tv_details_follow.setVisibility(View.GONE);
                            ly_fc.setVisibility(View.GONE);
                            tv_details_order_ok.setVisibility(View.GONE);
                            ly_peijian.setVisibility(View.GONE);
                        }

                        initEvaluation(info1);
                        // Each full reload also refetches the follow-up status list and, through
                        // that branch, the return reasons.
                        TWDataThread.defaultDataThread().runProcess(this, FURTHER_DATA);
                        break;

                    // Success is judged only by a non-null reply. The toast matches the action
                    // doorStatus selected when the request was built.
                    case AFFIRM_DATA: // 工单确认
                        TWDataInfo dc_data1 = (TWDataInfo) params.Obj;

                        if (dc_data1 != null) {
                            if (doorStatus) {
                                Toast.makeText(context, R.string.order_affirm_ok_finish, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, R.string.queren_sm_tip, Toast.LENGTH_SHORT).show();
                            }

                            disssPopupWindow(popOrderMenu);
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

                        }

                        break;

                    // Booking accepted; the reload shows the new time through OrderIfOne.
                    case HANDLER_DATA: // 预约时间预约
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(context, R.string.order_handler_ok, Toast.LENGTH_SHORT).show();
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                        }
                        break;

                    // Fills the engineer popup's list from the engineer_list key.
                    case MASTER_DATA: // 改派工程师列表
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) dc_data1.get("engineer_list");
                            if (infos != null) {
                                infos.size();
                                orderMasterAdapter.setData(infos);
                                orderMasterAdapter.notifyDataSetChanged();
                            }

                        }
                        break;

                    case MASTEROK_DATA:
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(context, R.string.order_cz_ok, Toast.LENGTH_SHORT).show();
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                        }
                        break;

                    // Fills the follow-up status list and then starts the return-reason fetch.
                    case FURTHER_DATA: // 工单跟进

                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {

                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) dc_data1.get("datas");
                            if (infos != null) {
                                infos.size();
                                dispatchAdapter.setData(infos);
                                dispatchAdapter.notifyDataSetChanged();
                            }
                            TWDataThread.defaultDataThread().runProcess(this, TUIDAN_DATA);
                        }
                        break;

                    // Closes the follow-up popup only on success, so a failed send leaves the
                    // user's input in place.
                    case FURTHERTWO_DATA: // 工单跟进确认
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(context, R.string.order_gj_cz, Toast.LENGTH_SHORT).show();
                            disssPopupWindow(popFollowWindow);
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                        }
                        break;

                    case TUIDAN_DATA: // 获取退单
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) dc_data1.get("datas");
                            if (infos != null) {
                                infos.size();
                                orderLxAdapter.setData(infos);
                                orderLxAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    // A successful return closes this screen right after the reload is requested.
                    case TUIDANOK_DATA:
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(context, R.string.order_cz_ok, Toast.LENGTH_SHORT).show();
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                            disssPopupWindow(popReturnMenu);
                            finish();
                        }
                        break;

                    // dc_data1 is read but not used. The completion screen gets info1 from the
                    // last reload, with flag set to "false". is_ok is set to 0 only when the
                    // button shows the order_ok_ziliao label, which OrderIfThree sets for stat 6,
                    // 7 or 8. These keys stay in info1 until the next reload replaces it.
                    case ORDER_OK:// 有单操作
                        dc_data1 = (TWDataInfo) params.Obj;
                        Intent order;
                        if(companymanyfault==1){
                            order = new Intent(this,MyOrderOkActivity2.class);
                        }else{
                        order = new Intent(this,MyOrderOkActivity.class);}
                        if (tv_details_order_ok.getText().toString().equals(getResources().getString(R.string.order_ok_ziliao))) {
                            info1.put("is_ok", 0);
                        }
                        info1.put("flag", "false");
                        order.putExtra("cpc_data", info1);
                        startActivityForResult(order, REFISH_DATA);
                        break;

                    // After success the typed code becomes the known code, the label shows it, and
                    // the click handler is removed so it cannot be sent again until a reload finds
                    // no code.
                    case UPLOAD_SERVICE_CODE:
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(context, R.string.order_cz_ok, Toast.LENGTH_SHORT).show();
                            servicecode = servicecode1;
                            tv_input_code.setText(getResources().getString(R.string.service_code) + servicecode);
                            tv_input_code.setOnClickListener(null);
                        }
                        break;

                    // The reply's payment code becomes the content of the QR shown by showCode2.
                    case PAY:
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            paymoneycode = dc_data1.getString("paymoneycode");
                            showCode2();
                        }
                        break;

                    // These five actions share one outcome: show the server's message text and
                    // reload the order.
                    case REASSIGN://清单改派
                    case URGEORDERBYAPP://上传催单
                    case RESENDSMS://重新发送短信
                    case PAYBYCASH://上传现金支付
                    case FC_DEL://删除服务金额
                        dc_data1 = (TWDataInfo) params.Obj;
                        if (dc_data1 != null) {
                            Toast.makeText(this, dc_data1.getString("message"), Toast.LENGTH_SHORT).show();
                            //刷新
                            TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                        }
                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Builds the request for each flag and stores the reply in params.Obj for didProcessFinish.
     * Only TWException is caught; it is returned and reaches didProcessFinish as err.
     */
    @Override
    public TWException doProcessing(TWDataThread.ProcessParams params) {
        TWException ret = null;
        try {
            switch (params.Flag) {

                case INIT_DATA:

                    // The order-detail request carries the standard identity fields plus the
                    // server URL under requesturl, which no other flag sends.
                    TWDataInfo dc_data = new TWDataInfo();
                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);

                    dc_data.put("requesturl", TWService.getInstance().getConfig().getServerUrl());
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);

                    params.Obj = getService().getData("/newapp/order/getorderdetail.jhtml", dc_data);

                    break;

                case AFFIRM_DATA: // 工单确认
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);

                    //判断是否是上门还是确认
                    if (doorStatus) {
                        params.Obj = getService().getData("/newapp/order/orderaccept.jhtml", dc_data);
                    } else {
                        dc_data.put("location", TWBiz.location);
                        params.Obj = getService().getData("/newapp/order/ondooroperation.jhtml", dc_data);
                    }

                    break;

                case HANDLER_DATA: // 预约
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);
                    // bookremark and bookdate come from the RETURN_DATATIME message just handled
                    // in mHandler.
                    dc_data.put("bookremark", bookremark);
                    dc_data.put("bookdate", bookdate);
                    params.Obj = getService().getData("/newapp/order/orderbook.jhtml",
                            dc_data);

                    break;

                case MASTER_DATA: // 获取所有工程师列表
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("engineer_stat", "0");
                    // Requests the first page of engineers, with a page size of 10.
                    dc_data.put("pagenumber", orderMasterAdapter.fristPagNo());
                    dc_data.put("pagesize", "10");
                    params.Obj = getService().getData("/m/member/site_engineer/page.jhtml",
                            dc_data);

                    break;

                case MASTEROK_DATA: // 更换工程师
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    // engineer_id is set either by a GETMASTER_DATA selection or by the engineer
                    // screen result under request code 10008.
                    dc_data.put("engineer_id", engineer_id);
                    params.Obj = getService().getData("/m/member/graborader/change_engineer.jhtml",
                            dc_data);

                    break;

                case FURTHER_DATA: // 获取跟进状态列表
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);

                    params.Obj = getService().getData("/newapp/order/getdispatchstats.jhtml",
                            dc_data);

                    break;

                case FURTHERTWO_DATA: // 工单跟进后的结果
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);
                    // dispatchstatname is the last status picked in the follow-up list, and the
                    // remark is read from the popup's edit box at send time.
                    dc_data.put("dispatchstatname", dispatchstatname);
                    dc_data.put("orderremark", et_msg.getText().toString());

                    params.Obj = getService().getData("/newapp/order/orderremark.jhtml",
                            dc_data);

                    break;

                case TUIDAN_DATA: // 获取退单原因列表
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);


                    params.Obj = getService().getData("/newapp/order/getreturns.jhtml",
                            dc_data);

                    break;

                case TUIDANOK_DATA: // 订单取消
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);
                    // returnid and returnname come from the LX_DATA selection, and returnremark
                    // from the popup's remark box when OK was pressed.
                    dc_data.put("returnid", returnid);
                    dc_data.put("returnname", returnname);
                    dc_data.put("returnremark", returnremark);


                    params.Obj = getService().getData("/newapp/order/ordercancle.jhtml",
                            dc_data);

                    break;

                case ORDER_OK: // 有单操作
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    // Is_Site is sent as text under both is_site and issite.
                    dc_data.put("is_site", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    params.Obj = getService().getData("/newapp/order/getorderdetailtofinish.jhtml", dc_data);

                    break;

                case UPLOAD_SERVICE_CODE:
                    dc_data = new TWDataInfo();

                    dc_data.put("userid", TWService.getInstance().getConfig().UserId);
                    dc_data.put("issite", TWService.getInstance().getConfig().Is_Site);
                    dc_data.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    dc_data.put("orderid", orderid);
                    // Sends the typed code. servicecode is updated only after the reply succeeds.
                    dc_data.put("servicecode", servicecode1);

                    params.Obj = getService().getData("/newapp/order/uploadservicecode.jhtml", dc_data);

                    break;

                case PAY:
                    dc_data = new TWDataInfo();

                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    // payway was set by the switch-pay option clicked just before this flag ran.
                    dc_data.put("payway", payway);

                    params.Obj = getService().getData("newapp/order/getpaymoneycode.jhtml", dc_data);

                    break;

                case REASSIGN://清单改派
                    dc_data = new TWDataInfo();

                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));

                    params.Obj = getService().getData("/newapp/order/reassign.jhtml", dc_data);
                    break;

                case URGEORDERBYAPP: //上传催单
                    dc_data = new TWDataInfo();

                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    // reason and the two send flags were stored by the reminder dialog's confirm
                    // button just before this flag ran.
                    dc_data.put("reason", reason);
                    dc_data.put("wdsend", wdsend);
                    dc_data.put("khsend", khsend);

                    params.Obj = getService().getData("/newapp/order/urgeorderbyapp.jhtml", dc_data);

                    break;

                case RESENDSMS: //重新发送短信
                    dc_data = new TWDataInfo();

                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    params.Obj = getService().getData("/newapp/order/resendsms.jhtml", dc_data);

                    break;

                case PAYBYCASH://上传现金支付
                    dc_data = new TWDataInfo();

                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    // Amount and remark are trimmed copies from the cash dialog. The amount was
                    // checked non-empty there, and the remark may be empty.
                    dc_data.put("amount", cash_amount);
                    dc_data.put("remark", cash_remark);

                    params.Obj = getService().getData("newapp/order/paybycash.jhtml", dc_data);

                    break;

                case FC_DEL://删除服务金额
                    dc_data = new TWDataInfo();

                    // The id of the service-cost row whose delete icon was tapped, saved before
                    // the confirmation dialog opened.
                    dc_data.put("spordermaterialid", spordermaterialid);
                    dc_data.put("companyid", getService().getConfig().ComPanyId);
                    dc_data.put("userid", getService().getConfig().UserId);
                    dc_data.put("orderid", orderid);
                    dc_data.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));

                    params.Obj = getService().getData("/newapp/order/deletespordermaterial.jhtml", dc_data);

                    break;
            }
        } catch (TWException e) {
            ret = e;
        }
        return ret;
    }


    /**
     * Sets the follow-up, service-code, upload and completion controls for the current stat. It
     * reads servicecode and measureflag from info1, so it must run after info1 is set.
     */
    private void OrderIfThree() {
        // 根据订单状态显示 服务进度
        if (stat.equals("3") || stat.equals("4") || stat.equals("5")) {
            tv_details_follow.setVisibility(View.VISIBLE);
        } else {
            tv_details_follow.setVisibility(View.GONE);
        }

        // 判断测量编码是否显示
        servicecode = info1.getString("servicecode");
        if (!servicecode.equals("")) {
            tv_input_code.setText(getResources().getString(R.string.service_code) + servicecode);
            tv_input_code.setOnClickListener(null);
        } else {
            tv_input_code.setText(R.string.upload_service_code);

            tv_input_code.setOnClickListener(onclick);
        }
        // measureflag 1 replaces completion with upload and code entry. Otherwise stat chooses:
        // "4"/"5" and "6"–"8" only change the completion label and leave its visibility as it was,
        // "3" shows the button, and any other stat hides it.
        if (info1.getInt("measureflag") == 1) {
            tv_details_order_ok.setVisibility(View.GONE);
            tv_upload_order.setVisibility(View.VISIBLE);
            tv_input_code.setVisibility(View.VISIBLE);
        } else {
            tv_upload_order.setVisibility(View.GONE);
            tv_input_code.setVisibility(View.GONE);

            if ((stat.equals("4")) || (stat.equals("5"))) {
                tv_details_order_ok.setText(getResources().getString(R.string.details_order_cx));
            } else {
                if (stat.equals("3")) {
                    tv_details_order_ok.setVisibility(View.VISIBLE);
                } else if (stat.equals("6") || stat.equals("7") || stat.equals("8")) {
                    tv_details_order_ok.setText(getResources().getString(R.string.order_ok_ziliao));
                } else {
                    tv_details_order_ok.setVisibility(View.GONE);
                }

            }
        }


    }

    /**
     * Chooses between accepting the order and confirming arrival. It also sets the reschedule,
     * change-engineer and return buttons from stat, isaccept, isondoor and the site config.
     */
    private void OrderIfTwo(TWDataInfo info1) {
        // Only an unaccepted order at stat 3 offers acceptance. Integer.parseInt throws for a
        // non-numeric stat.
        if (!isaccept.equals("1") && Integer.parseInt(stat) == 3) {
            // 未接单时显示确认接单
            doorStatus = true;
            tv_details_order.setText(R.string.confirm_order);
            tv_details_handler.setVisibility(View.GONE);
            tv_change_master.setVisibility(View.GONE);
        } else {
            doorStatus = false;
            tv_details_order.setText(R.string.queren_sm);
            // 已上门则隐藏确认上门
            if (isondoor.equals("1")) {
                tv_details_order.setVisibility(View.GONE);
            } else {
                tv_details_order.setVisibility(View.VISIBLE);
            }
            tv_details_handler.setVisibility(View.VISIBLE);
            tv_change_master.setVisibility(View.VISIBLE);
            // Rescheduling is offered only at stat "3". With a booking already set, the label
            // changes to the rebook text.
            if (stat.equals("3")) {
                if (bookdate.length() == 0) {
                    tv_details_handler.setVisibility(View.VISIBLE);
                } else {
                    tv_details_handler.setVisibility(View.VISIBLE);
                    tv_details_handler.setText(R.string.details_handler_again);
                }
            } else {
                tv_details_handler.setVisibility(View.GONE);
            }

            // 根据是否显示改派
            if (1 == TWService.getInstance().getConfig().Is_Site) {
                if (stat.equals("3")) {
                    tv_change_master.setVisibility(View.VISIBLE);
                    if (info1.containsKey("engineername")) {
                        if (engineername.length() != 0) {
                            tv_change_master.setText(getResources().getString(R.string.details_change_master));
                        }
                    } else {
                        tv_change_master.setVisibility(View.VISIBLE);
                    }

                } else {
                    tv_change_master.setVisibility(View.GONE);
                }

            } else {
                tv_change_master.setVisibility(View.GONE);
            }

        }

        // The return button shows only at stat "3", whether the order is accepted or not.
        if (stat.equals("3")) {
            tv_details_return.setVisibility(View.VISIBLE);
        } else {
            tv_details_return.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the booking and completion times and the urgent, in/out and service-type tags from the
     * stored fields. It does not read its parameter.
     */
    private void OrderIfOne(TWDataInfo info2) {
        // 处理预约时间
        if (bookdate.equals("")) {
            tv_handler_time.setText(R.string.details_handler);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = new Date(Long.parseLong(bookdate));
            tv_handler_time.setText(sdf.format(data));
        }
        // 处理完成时间
        if (comletedate.equals("")) {
            tv_total_time.setText(R.string.details_finish);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date data = new Date(Long.parseLong(comletedate));
            tv_total_time.setText(sdf.format(data));
        }

        // 根据是否加急 改变top标志
        if (isurgent.equals("2")) {
            iv_ji.setVisibility(View.VISIBLE);
        } else {
            iv_ji.setVisibility(View.GONE);
        }
        // 改变inorout
        if (inorout.equals("")) {
            iv_out.setVisibility(View.GONE);
        } else {
            iv_out.setText(inorout);
            iv_out.setVisibility(View.VISIBLE);
        }
        if (servicetypename.equals("")) {
            iv_fix.setVisibility(View.GONE);
        } else {
            iv_fix.setText(servicetypename);
            iv_fix.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        // Screen size used later to size QR codes at two-thirds of the width by one-third of the
        // height.
        ScreeHidth = getWindowManager().getDefaultDisplay().getHeight();
        ScreeWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The launching intent must carry a Serializable HashMap under "info" with an orderid
        // entry. Missing extras or a missing orderid throw here.
        HashMap<String, Object> hm = (HashMap) getIntent().getExtras().getSerializable("info");
        mData = new TWDataInfo();
        mData.putAll(hm);
        hm.clear();
        if (mData != null) {
            orderid = mData.get("orderid").toString();
        }
        // 请求页面数据
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
        // The QR and pay controls start hidden until the INIT_DATA finish handler decides from the
        // codes and payflag.
        tv_receiving.setVisibility(View.GONE);
        tv_evaluate.setVisibility(View.GONE);
        ly_pay.setVisibility(View.GONE);
        // Registered here and unregistered in onDestroy, so it lives for the whole activity.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initListener() {

        // tv_input_code is not wired here, because OrderIfThree attaches or removes its listener
        // depending on whether a service code exists.
        tv_cash_pay.setOnClickListener(onclick);

        ly_price.setOnClickListener(onclick);
        ly_state.setOnClickListener(onclick);

        tv_peijian_shenqing.setOnClickListener(onclick);
        tv_details_relation.setOnClickListener(onclick);
        tv_details_order.setOnClickListener(onclick);
        tv_details_handler.setOnClickListener(onclick);
        tv_change_master.setOnClickListener(onclick);
        tv_details_follow.setOnClickListener(onclick);
        tv_details_return.setOnClickListener(onclick);
        ly_price_hj.setOnClickListener(onclick);
        tv_details_order_ok.setOnClickListener(onclick);
        tv_upload_order.setOnClickListener(onclick);
        tv_details_changes.setOnClickListener(onclick);

        tv_other.setOnClickListener(onclick);
        tv_follows.setOnClickListener(onclick);
        tv_receiving.setOnClickListener(onclick);
        tv_evaluate.setOnClickListener(onclick);
        tv_pay.setOnClickListener(onclick);
        tv_resend_message.setOnClickListener(onclick);
        tv_user_reminder.setOnClickListener(onclick);
        tv_list_assigned.setOnClickListener(onclick);
        tv_two_assigned.setOnClickListener(onclick);

        tv_details_order_fc.setOnClickListener(onclick);
        // Only the delete icon in a service-cost row reacts. It stores the row's id and asks for
        // confirmation before FC_DEL runs.
        fc_adapter.setOnChildItemClick(new OnChildItemClick() {

            @Override
            public void Onclick(View v, int position) {
                TWDataInfo dc_data = (TWDataInfo) fc_adapter.getItem(position);

                switch (v.getId()) {
                    case R.id.iv_fc_del:
                        spordermaterialid = dc_data.getString("spordermaterialid");
                        // 删除服务成本

                        showFcDialog();
                        break;

                    default:
                        break;
                }

            }
        });

    }

    private CustomDialog fc_dialog;

    /**
     * A new dialog is built on each call. Only OK runs FC_DEL, and any button press dismisses it.
     */
    private void showFcDialog() {
        fc_dialog = new CustomDialog(this, R.layout.show_del_fc, new int[]{R.id.tv_fc_cancel, R.id.tv_fc_ok}, 0, false, true, Gravity.CENTER);
        fc_dialog.show();

        fc_dialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.tv_fc_ok:
                        TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, FC_DEL);
                        break;


                }
                fc_dialog.dismiss();
            }
        });
    }

    /**
     * Builds the full-screen contacts popup over the shared relationAdapter. Picking a number
     * posts RELATION_DATA through the adapter's handler, and the popup's close button reaches the
     * click listener.
     */
    private void initRelationPopWindow() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.order_relation, null);
        lv_order_relation = (ListView) layout1.findViewById(R.id.lv_order_relation);
        tv_order_relation = (TextView) layout1.findViewById(R.id.tv_order_relation);
        tv_order_relation.setOnClickListener(onclick);
        lv_order_relation.setAdapter(relationAdapter);
        lv_order_relation.setOnItemClickListener(onItemClick);
        popRelationMenu = new PopupWindow(layout1);
        // The popup is focusable so its layout receives key events, and the key listener dismisses
        // it on back. Returning false lets other key handling continue.
        popRelationMenu.setFocusable(true);
        popRelationMenu.setWidth(LayoutParams.MATCH_PARENT);
        popRelationMenu.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popRelationMenu.setBackgroundDrawable(dw);
        popRelationMenu.setOutsideTouchable(false);
        // 控制点击返回键
        layout1.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popRelationMenu != null) {
                    popRelationMenu.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Builds the confirmation popup whose OK button runs AFFIRM_DATA and whose cancel button
     * closes it.
     */
    private void initPopWindow() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.order_affirm, null);
        tv_affirm_ok = (TextView) layout1.findViewById(R.id.order_affirm_ok);
        tv_affirm_cancel = (TextView) layout1.findViewById(R.id.order_affirm_cancel);

        tv_affirm_ok.setOnClickListener(onclick);
        tv_affirm_cancel.setOnClickListener(onclick);
        popOrderMenu = new PopupWindow(layout1);
        popOrderMenu.setFocusable(true);
        popOrderMenu.setWidth(LayoutParams.MATCH_PARENT);
        popOrderMenu.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popOrderMenu.setBackgroundDrawable(dw);
        popOrderMenu.setOutsideTouchable(false);
        // 控制点击返回键
        layout1.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popOrderMenu != null) {
                    popOrderMenu.dismiss();
                }
                return false;
            }
        });
    }

    // 显示弹出列表
    private void showPopupWindow(PopupWindow m) {
        // Every popup here is centred over the parent layout of the details screen.
        m.showAtLocation(ly_details_order_parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Resets the window alpha to fully opaque before dismissing the popup.
     */
    private void disssPopupWindow(PopupWindow m) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
        m.dismiss();
    }

    /**
     * Builds the engineer popup over orderMasterAdapter. The background and outside-touch settings
     * are applied twice, and the later ones win: a transparent colour and no outside-touch
     * dismissal.
     */
    private void initPopupMasterWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.activity_service_engineer, null);
        lv_order_master_item = (ListView) layout1.findViewById(R.id.lv_order_master_item);
        lv_order_master_item.setAdapter(orderMasterAdapter);
        popMasterMenu = new PopupWindow(layout1);
        popMasterMenu.setFocusable(true);
        popMasterMenu.setBackgroundDrawable(new BitmapDrawable());
        popMasterMenu.setOutsideTouchable(true);
        popMasterMenu.setWidth(LayoutParams.WRAP_CONTENT);
        popMasterMenu.setHeight(LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popMasterMenu.setBackgroundDrawable(dw);
        popMasterMenu.setOutsideTouchable(false);
        // 控制点击返回键
        layout1.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popMasterMenu != null) {
                    popMasterMenu.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds the return popup. Its chooser label opens the reason list, LX_DATA fills its labels
     * and remark, and OK sends TUIDANOK_DATA after checking the chooser label.
     */
    private void initPopupReturnWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.order_lx_item, null);
        tv_order_choosetd = (TextView) layout1.findViewById(R.id.tv_order_choosetd);
        tv_order_choose_lx = (TextView) layout1.findViewById(R.id.tv_order_choose_lx);
        et_msg_lx = (EditText) layout1.findViewById(R.id.et_msg_lx);
        order_lx_ok = (TextView) layout1.findViewById(R.id.order_lx_ok);
        order_lx_cancel = (TextView) layout1.findViewById(R.id.order_lx_cancel);
        order_lx_ok.setOnClickListener(onclick);
        order_lx_cancel.setOnClickListener(onclick);
        tv_order_choosetd.setOnClickListener(onclick);


        popReturnMenu = new PopupWindow(layout1);
        popReturnMenu.setFocusable(true);
        popReturnMenu.setWidth(LayoutParams.MATCH_PARENT);
        popReturnMenu.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popReturnMenu.setBackgroundDrawable(dw);
        popReturnMenu.setOutsideTouchable(false);
        // 控制点击返回键
        layout1.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popReturnMenu != null) {
                    popReturnMenu.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds the follow-up popup. The chooser opens the status list, GET_DATA writes the chosen
     * status into tv_choose, and OK sends FURTHERTWO_DATA.
     */
    private void initPopupFollowWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.order_gj_item, null);
        tv_gj_ok = (TextView) layout1.findViewById(R.id.order_gj_ok);
        tv_gj_cancel = (TextView) layout1.findViewById(R.id.order_gj_cancel);
        tv_choose = (TextView) layout1.findViewById(R.id.tv_order_choose);
        et_msg = (EditText) layout1.findViewById(R.id.et_msg);
        tv_gj_ok.setOnClickListener(onclick);
        tv_choose.setOnClickListener(onclick);
        tv_gj_cancel.setOnClickListener(onclick);
        popFollowWindow = new PopupWindow(layout1);
        popFollowWindow.setFocusable(true);
        popFollowWindow.setWidth(LayoutParams.MATCH_PARENT);
        popFollowWindow.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        popFollowWindow.setBackgroundDrawable(dw);
        popFollowWindow.setOutsideTouchable(false);
        // 控制点击返回键
        layout1.setOnKeyListener(new android.view.View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popFollowWindow != null) {
                    popFollowWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * A new cash dialog is built on each call. getViews returns views in the order of the id
     * array, so index 0 is the amount and index 1 the remark.
     */
    void showCarsh() {
        cash_dialog = new CustomDialog(this, R.layout.dialog_cash, new int[]{R.id.et_amount, R.id.et_remark, R.id.tv_cash_ok, R.id.tv_cash_cancel}, false, Gravity.CENTER);
        cash_dialog.show();
        List<View> v = cash_dialog.getViews();
        EditText et_amount = (EditText) v.get(0);
        EditText et_remark = (EditText) v.get(1);
        cash_dialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.tv_cash_ok:
                        cash_amount = et_amount.getText().toString().trim();
                        cash_remark = et_remark.getText().toString().trim();
                        // An empty amount keeps the dialog open with a hint. A non-empty amount
                        // closes it and sends the cash payment.
                        if (TextUtils.isEmpty(cash_amount)) {
                            ToastUtil.showShortToast(DetailsOrderActivity.this, getString(R.string.input_cash));
                        } else {
                            cash_dialog.dismiss();
                            TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, PAYBYCASH);
                        }
                        break;
                    case R.id.tv_cash_cancel:
                        cash_dialog.dismiss();
                        break;


                }
            }
        });
    }


    /**
     * Shows harvestcode when present, otherwise commentcode. The QR is two-thirds of the screen
     * width by one-third of its height; for example, a 1080×1920 screen gives 720×640.
     */
    void showCode() {
        code_dialog = new CustomDialog(this, R.layout.code_photo, new int[]{R.id.iv_code_photo}, false, Gravity.CENTER);
        String url;
        if (!TextUtils.isEmpty(harvestcode)) {
            url = harvestcode;
        } else {
            url = commentcode;
        }
        Bitmap bitmap = CodeUtil.createQRCodeBitmap(url, ((ScreeWidth / 3) * 2), (ScreeHidth / 3), "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        code_dialog.show();
        ImageView iv_code = (ImageView) code_dialog.getViews().get(0);
        iv_code.setImageBitmap(bitmap);
    }

    /**
     * Shows the payment QR with a countdown of about 60 seconds, which then closes the dialog and
     * reloads the order.
     */
    void showCode2() {
        // per is reset on every call, so a new payment code restarts the countdown from 60.
        per = 60;
        code_dialog2 = new CustomDialog(this, R.layout.code_photo2, new int[]{R.id.iv_code_photo, R.id.iv_delete, R.id.tv_time, R.id.tv_switch_pay}, 0, false, false, Gravity.CENTER);
        Bitmap bitmap = CodeUtil.createQRCodeBitmap(paymoneycode, ((ScreeWidth / 3) * 2), (ScreeHidth / 3), "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        code_dialog2.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        // Closing by the icon stops the countdown before dismissing, so the reload
                        // after it runs only once.
                        payHandler.removeCallbacksAndMessages(null);
                        code_dialog2.dismiss();
                        TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, INIT_DATA);
                        break;


                }
            }
        });
        code_dialog2.show();
        // The dialog cannot be cancelled with back, so the close icon, the countdown or the close
        // broadcast must end it.
        code_dialog2.setCancelable(false);
        List<View> v = code_dialog2.getViews();
        ImageView iv_code = (ImageView) v.get(0);
        TextView tv_time = (TextView) v.get(2);
        TextView tv_switch_pay = (TextView) v.get(3);
        tv_switch_pay.setText(switchPay);
        final Handler handler = payHandler;
        // Any countdown left from an earlier dialog is cleared before the new one starts.
        handler.removeCallbacksAndMessages(null);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                if (per > 0) {
                    handler.postDelayed(this, 1000);
                } else if (per == 0) {
                    code_dialog2.dismiss();
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, INIT_DATA);
                }
                tv_time.setText(getString(R.string.wait_pay).replace("{0}", per + ""));
                per--;
            }
        };
        handler.postDelayed(runnable, 100);
        iv_code.setImageBitmap(bitmap);
    }

    /**
     * Shared countdown value for showCode2's runnable.
     */
    int per = 60;

    /**
     * One handler for the payment countdown, so removeCallbacksAndMessages in showCode2, the close
     * icon and onDestroy all clear the same queue.
     */
    private final Handler payHandler = new Handler();

    /**
     * The first call builds the popup and shows it in initSwitchPop with a -150 x offset. Later
     * calls reuse it and show it at a -100 offset, only when it is not already visible.
     */
    private void showSwitchPay() {

        if (POP_SWITCH_PAY == null) {
            initSwitchPop();
        } else {
            if (!POP_SWITCH_PAY.isShowing()) {
                POP_SWITCH_PAY.showAsDropDown(tv_pay, -100, 0);
            }
        }
    }

    private void initSwitchPop() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_switch_pay, null);
        TextView tx_01 = (TextView) view.findViewById(R.id.tx_01);
        TextView tx_02 = (TextView) view.findViewById(R.id.tx_02);
        // Each option stores its label and payway (1 or 2) before running PAY, because
        // doProcessing reads payway and showCode2 shows the label.
        tx_01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPay = tx_01.getText().toString();
                payway = 1;
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, PAY);
                POP_SWITCH_PAY.dismiss();

            }
        });
        tx_02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPay = tx_02.getText().toString();
                payway = 2;
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, PAY);
                POP_SWITCH_PAY.dismiss();
            }
        });
        POP_SWITCH_PAY = new PopupWindow(view);
        POP_SWITCH_PAY.setFocusable(true);
        POP_SWITCH_PAY.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0x0000);
        POP_SWITCH_PAY.setBackgroundDrawable(dw);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        POP_SWITCH_PAY.setWidth(LayoutParams.WRAP_CONTENT);
        POP_SWITCH_PAY.setHeight(LayoutParams.WRAP_CONTENT);
        if (!POP_SWITCH_PAY.isShowing()) {
            POP_SWITCH_PAY.showAsDropDown(tv_pay, -150, 0);
        }
    }

    // 显示服务码输入窗口
    void showIntputWindow() {
        // Shows the input popup when it exists and is hidden. Otherwise it rebuilds the popup
        // without showing it, so that tap opens nothing.
        if ((popupInput != null) && (!popupInput.isShowing())) {
            popupInput.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            initIntputWindow();
        }
    }

    // 服务码输入窗口初始化
    void initIntputWindow() {
        // Each build inflates a new layout and reassigns ed_num, so the field the click handler
        // prefills is always the one in the current popup.
        View view = getLayoutInflater().inflate(R.layout.pop_input_num, null, false);
        TextView bt1 = (TextView) view.findViewById(R.id.tv_bt01);
        TextView bt2 = (TextView) view.findViewById(R.id.tv_bt02);
        ImageView im_close = (ImageView) view.findViewById(R.id.im_close);
        ed_num = (EditText) view.findViewById(R.id.ed_num);

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                if (popupInput != null && popupInput.isShowing()) {
                    popupInput.dismiss();
                }

            }
        });

        // Cancel hides the keyboard and, if the popup is showing, closes it and clears the typed
        // text.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                if (popupInput != null && popupInput.isShowing()) {
                    popupInput.dismiss();
                    ed_num.setText("");

                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                // A blank or whitespace-only entry shows a hint and keeps the popup open.
                // Otherwise the trimmed code is stored in servicecode1 before UPLOAD_SERVICE_CODE
                // reads it.
                servicecode1 = TWUtil.nvlString(ed_num.getText().toString().trim());
                if (servicecode1.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.service_code_tips, Toast.LENGTH_SHORT).show();
                } else {
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, UPLOAD_SERVICE_CODE);
                    if (popupInput != null && popupInput.isShowing()) {
                        popupInput.dismiss();
                        ed_num.setText("");
                    }
                }
            }
        });

        view.measure(0, 0);
        popupInput = null;
        popupInput = new PopupWindow(view);
        // The popup asks for the soft keyboard and resizes for it, so the input stays visible
        // while typing.
        popupInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupInput.setWidth(LayoutParams.MATCH_PARENT);
        popupInput.setHeight(LayoutParams.MATCH_PARENT);
        popupInput.setFocusable(true);

    }


    /**
     * Builds the full-screen follow-up status list. Its close icon goes back to the follow-up
     * popup instead of just closing.
     */
    private void showWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.pop_gj_list_view, null);
        ImageView im_close = (ImageView) layout1.findViewById(R.id.im_close);
        lv_order_more = (ListView) layout1.findViewById(R.id.lv_gj_item_view);
        Popmore = new PopupWindow(layout1);
        Popmore.setFocusable(true);
        Popmore.setOutsideTouchable(false);
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disssPopupWindow(Popmore);
                showPopupWindow(popFollowWindow);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Popmore.setWidth(LayoutParams.MATCH_PARENT);
        Popmore.setHeight(LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the return-reason list on the same layout as the status list, with its own title. Its
     * close icon goes back to the return popup.
     */
    private void showReturnWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.pop_gj_list_view, null);
        ImageView im_close = (ImageView) layout1.findViewById(R.id.im_close);
        TextView tx_pop_title = (TextView) layout1.findViewById(R.id.tx_pop_title);
        lv_order_gj = (ListView) layout1.findViewById(R.id.lv_gj_item_view);
        popReturn = new PopupWindow(layout1);
        popReturn.setFocusable(true);
        popReturn.setOutsideTouchable(false);
        tx_pop_title.setText(R.string.order_yx);
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                disssPopupWindow(popReturn);
                showPopupWindow(popReturnMenu);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        popReturn.setWidth(LayoutParams.MATCH_PARENT);
        popReturn.setHeight(LayoutParams.MATCH_PARENT);
    }

    private void showDialog(PopupWindow pm) {

        // Does nothing when the list is already showing. Otherwise the follow-up popup is closed
        // first so only the list is on screen.
        if (pm.isShowing()) {
        } else {
            if (popFollowWindow != null) {
                popFollowWindow.dismiss();
            }
            pm.showAtLocation(ly_details_order_parent, Gravity.BOTTOM, 0, 0);
        }

    }

    private void showDialog2(PopupWindow pm) {

        // Same as showDialog, but for the return popup.
        if (pm.isShowing()) {
        } else {
            if (popReturnMenu != null) {
                popReturnMenu.dismiss();
            }
            pm.showAtLocation(ly_details_order_parent, Gravity.BOTTOM, 0, 0);
        }

    }

    // 拨打电话首先创建对话框
    private void RelationDialog(final String phone) {
        // Confirms the chosen number before dialling. ACTION_CALL places the call directly, which
        // is why the contacts popup was opened only after CALL_PHONE was granted.
        AlertDialog.Builder relationdialog = new AlertDialog.Builder(this, R.style.dialog);
        View relationView = LayoutInflater.from(this).inflate(R.layout.order_relation_item, null);
        relationdialog.setView(relationView);
        final AlertDialog dialog = relationdialog.create();
        TextView tv_phone = (TextView) relationView.findViewById(R.id.tv_order_relation_item_phone);
        tv_phone.setText(phone);
        TextView tv_ok = (TextView) relationView.findViewById(R.id.order_relation_ok);
        TextView tv_cancel = (TextView) relationView.findViewById(R.id.order_relation_cancel);
        dialog.show();

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (phone)));
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    // 工单确认对话框
    private void AffirmDialog() {
        // Builds an AlertDialog from the order_affirm layout. Its OK runs AFFIRM_DATA without
        // closing this dialog, and cancel closes it.
        AlertDialog.Builder affrimdialog = new AlertDialog.Builder(this);
        View affirmView = LayoutInflater.from(this).inflate(R.layout.order_affirm, null);
        affrimdialog.setView(affirmView);
        final AlertDialog dialog = affrimdialog.create();
        TextView tv_ok = (TextView) affirmView.findViewById(R.id.order_affirm_ok);
        TextView tv_cancel = (TextView) affirmView.findViewById(R.id.order_affirm_cancel);
        dialog.show();

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, AFFIRM_DATA);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. Codes 1 and 111 have no case, so those screens never trigger
        // a reload here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PEIJIAN_SHENQING: // 配件申请
                case PHONE_DATA:
                    //刷新
                    TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                    break;
                case REFISH_DATA:
                    //刷新
                    TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                    break;
                case UPLOAD_FANGAN:
                    //刷新
                    TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
                    break;
                // The engineer screen returns a Serializable HashMap under cpc_data. Its
                // engineer_id is stored before MASTEROK_DATA reads it.
                case 10008:
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
                    engineer_id = (String) hashMap.get("engineer_id");
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, MASTEROK_DATA);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top every time the screen resumes, including when returning from a
        // child screen.
        scrollview.smoothScrollTo(0, 0);
    }


    /**
     * Rebuilds the tag grid from scratch, with rows = ceil(size / activityTagColoumn). For
     * example, 5 tags with 2 columns give 5 / 2 + 1 = 3 rows.
     */
    private void setActivityTagDatas(ArrayList<TWDataInfo> showdatas) {
        gridLayout.removeAllViews();

        int row = 0;
        if (showdatas.size() % activityTagColoumn == 0) {
            row = showdatas.size() / activityTagColoumn;
        } else {
            row = showdatas.size() / activityTagColoumn + 1;
        }

        for (int i = 0; i < row; i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum equals the column count, so a row's single last tag takes half the
            // width instead of stretching across.
            rowLayout.setWeightSum(activityTagColoumn);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(params);

            addActivityTag(i, rowLayout, showdatas);
            gridLayout.addView(rowLayout);
        }
    }

    private void addActivityTag(int row, LinearLayout layout, ArrayList<TWDataInfo> showdatas) {
        for (int i = 0; i < activityTagColoumn; i++) {
            // Row r holds positions 2r and 2r+1. For 5 tags the third row gets position 4 only,
            // since 5 is past the end.
            int position = activityTagColoumn * row + i;
            if (position < showdatas.size()) {

                GridItemLayout tagLayout = new GridItemLayout(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.bottomMargin = 10;
                tagLayout.setData(showdatas.get(position));
                tagLayout.setLayoutParams(params);
                layout.addView(tagLayout);
            }
        }
    }

    /**
     * Shows the evaluation read-only. Stars, remarks and recall results come from the same
     * INIT_DATA reply.
     */
    void initEvaluation(TWDataInfo info) {
        starBar1.setEnabled(false);
        starBar2.setEnabled(false);
        starBar3.setEnabled(false);
        et_commentremark.setEnabled(false);
        et_recallremark.setEnabled(false);
        tv_evaluation.setText(info.getString("toplevel"));

        // The three scores are parsed one at a time. If any parse fails, all three are reset to 0;
        // for example, a valid speed with a non-numeric attitude still shows 0 for speed.
        try {
            starBar1.setStarMark(Float.parseFloat(info.getString("speed")));
            starBar2.setStarMark(Float.parseFloat(info.getString("attitude")));
            starBar3.setStarMark(Float.parseFloat(info.getString("effect")));

        } catch (Exception e) {
            Log.e("DetailsOrderActivity", "user evaluation type conversion exception");
            starBar1.setStarMark(0);
            starBar2.setStarMark(0);
            starBar3.setStarMark(0);

        }
        et_commentremark.setText(info.getString("commentremark"));
        tv_finishrecall.setText(info.getString("finishrecall"));

        tv_cus1.setText(info.getString("manyi"));
        tv_cus2.setText(info.getString("huifangqingkuang"));
        tv_cus3.setText(info.getString("failreason"));
        et_recallremark.setText(info.getString("recallremark"));

    }

    /**
     * Any button closes the dialog, and only yes runs REASSIGN.
     */
    void showTwoDialog() {
        dialog = new CustomDialog(this, R.layout.dialog_two, new int[]{R.id.tv_yes, R.id.tv_not}, 0, false, false, Gravity.CENTER);
        dialog.show();

        dialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                int i = view.getId();
                dialog.dismiss();
                if (i == R.id.tv_yes) {
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, REASSIGN);
                }

            }
        });
    }

    void showUserReminder() {
        // getViews follows the id array, so index 0 is the note and indexes 1 and 2 are the site
        // and user checkboxes.
        dialog = new CustomDialog(this, R.layout.dialog_user_reminder, new int[]{R.id.et_user_note, R.id.cb_site, R.id.cb_user, R.id.tv_yes, R.id.tv_not}, 0, false, false, Gravity.CENTER);
        dialog.show();
        List<View> v = dialog.getViews();
        final EditText note = (EditText) v.get(0);
        CheckBox site = (CheckBox) v.get(1);
        final CheckBox user = (CheckBox) v.get(2);
        dialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                int i = view.getId();
                switch (i) {
                    // Checkbox clicks only toggle their state. The values are read when yes is
                    // pressed.
                    case R.id.cb_site:

                        break;
                    case R.id.cb_user:

                        break;
                    case R.id.tv_yes:

                        dialog.dismiss();

                        reason = note.getText().toString().trim();
                        // A ticked box sends 0 and an unticked one sends 1.
                        wdsend = site.isChecked() ? 0 : 1;
                        khsend = user.isChecked() ? 0 : 1;

                        TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, URGEORDERBYAPP);
                        break;
                    case R.id.tv_not:
                        dialog.dismiss();
                        break;
                    case R.id.et_user_note:
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Any button closes the dialog, and only yes runs RESENDSMS.
     */
    void showResendMessage() {
        dialog = new CustomDialog(this, R.layout.dialog_resend_message, new int[]{R.id.tv_yes, R.id.tv_not}, 0, false, false, Gravity.CENTER);
        dialog.show();
        dialog.setOnDialogItemClickListener(new CustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(CustomDialog dialog, View view) {
                int i = view.getId();
                dialog.dismiss();
                if (i == R.id.tv_yes) {
                    TWDataThread.defaultDataThread().runProcess(DetailsOrderActivity.this, RESENDSMS);
                }

            }
        });
    }


    private MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onDestroy() {
        // Stops any payment countdown so its runnable cannot reach the dismissed dialog or start a
        // reload, and unregisters the receiver added in initData.
        super.onDestroy();
        payHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reacts only to BROADCAST_ACTION, as registered in initData. It closes the payment QR dialog
     * if one has been created, and leaves the countdown on payHandler running.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (code_dialog2 != null) {
                code_dialog2.dismiss();
            }

        }

    }

}
