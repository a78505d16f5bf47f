/*
 * Shows a read-only preview of a work-order report built from the launching intent: an
 * OrderItemBean under "orderInfo", a result text under "dealResult" and an image path under
 * "signPath". onCreate inflates the layout, then setupView looks up every view and makes the back
 * button finish, and then loadData fills the views. loadData therefore depends on setupView having
 * run first. The handler's name comes from the stored preference "realName" rather than from the
 * intent, and the signature is drawn with Glide.
 */
package com.fennefen.manager.ui.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.OrderItemBean;
import com.fennefen.manager.utils.Prefs;

public class OrderReportActivity extends BaseActivity {
    private TextView order_custcode_tv;        //客户编号
    private TextView order_custname_tv;       //客户姓名
    private TextView order_mobile_tv;           //联系电话

    private TextView order_type_tv;            //工单类型
    private TextView order_address_tv;         //客户地址

    private TextView order_deal_content_tv;   //处理内容
    private TextView order_deal_result_tv;    //处理结果
    private TextView order_deal_user_tv;      //处理人
    private TextView order_arrived_time_tv;   //完成时间

    private ImageView order_sign_iv;         //签名信息

    private TextView top_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_report);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        order_custcode_tv = (TextView) findViewById(R.id.order_custcode_tv);
        order_custname_tv = (TextView) findViewById(R.id.order_custname_tv);
        order_mobile_tv = (TextView) findViewById(R.id.order_mobile_tv);
        order_type_tv = (TextView) findViewById(R.id.order_type_tv);
        order_address_tv = (TextView) findViewById(R.id.order_address_tv);
        order_deal_content_tv = (TextView) findViewById(R.id.order_deal_content_tv);
        order_deal_result_tv = (TextView) findViewById(R.id.order_deal_result_tv);
        order_deal_user_tv = (TextView) findViewById(R.id.order_deal_user_tv);
        order_arrived_time_tv = (TextView) findViewById(R.id.order_arrived_time_tv);
        order_sign_iv = (ImageView) findViewById(R.id.order_sign_iv);
        top_title = (TextView) findViewById(R.id.top_title);
        // The top-left image acts as back: it closes this screen and returns no result.
        findViewById(R.id.top_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        top_title.setText("工单报告预览");
        String dealResult = getIntent().getStringExtra("dealResult");
        String signPath = getIntent().getStringExtra("signPath");

        // orderInfo must be present in the intent. It is read as a Serializable and cast, and
        // every order field below is taken from it directly.
        OrderItemBean orderInfo = (OrderItemBean) getIntent().getSerializableExtra("orderInfo");
        order_custcode_tv.setText(orderInfo.getCustCode());
        order_custname_tv.setText(orderInfo.getCustName());
        order_mobile_tv.setText(orderInfo.getRecieveTelNo());
        order_type_tv.setText(orderInfo.getPaperTypeName());
        // The address is built village, street, area, address, the reverse of the list adapter's
        // area-first order. A missing (null) part contributes nothing to the text.
        order_address_tv.setText((orderInfo.getCustVillage() == null ? "" : orderInfo.getCustVillage())
                + (orderInfo.getCustStreet() == null ? "" : orderInfo.getCustStreet())
                + (orderInfo.getCustArea() == null ? "" : orderInfo.getCustArea())
                + (orderInfo.getCustAddr() == null ? "" : orderInfo.getCustAddr()));
        order_deal_content_tv.setText(orderInfo.getRecieveRecieveMemo());
        order_deal_result_tv.setText(dealResult);
        // The person shown as handler is the locally stored user, not a value taken from the
        // order.
        String realName = Prefs.with(this).get("realName");
        order_deal_user_tv.setText(realName);
        order_arrived_time_tv.setText(orderInfo.getFactServiceTime());
        if (!signPath.equals("")) {
            // The signature image is requested at normal priority with no disk cache, decoded at
            // 60 by 40 pixels and center-cropped to fill the view.
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(60, 40)
                    .centerCrop();
            Glide.with(this).load(signPath).apply(requestOptions).into(order_sign_iv);
        }
    }
}
