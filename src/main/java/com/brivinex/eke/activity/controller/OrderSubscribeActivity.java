/*
 * Collects an installation appointment for one order and sends it as an HTTP request.
 * initializeData loads the province, city and district tree from province.json into three parallel
 * lists, then reads the order passed in the intent bundle. initializeView attaches this activity
 * as click listener to back, cancel, confirm and the two picker fields. The time picker and the
 * three-level address picker store what is chosen in fields. The confirm button validates the
 * inputs in order, and appointmentInstall then builds the request from those fields and the order;
 * the reply arrives through onReceiveHttpResponseEvent.
 */
package com.brivinex.eke.activity.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.http.OrderHttpAction;
import com.brivinex.eke.activity.model.vo.OrderItemVo;
import com.brivinex.eke.activity.model.vo.OrderListVo;
import com.brivinex.eke.activity.model.vo.ProvinceJsonBean;
import com.google.gson.Gson;
import com.fennonix.lib.manager.activity.BaseHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSubscribeActivity extends BaseHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {
    /**
     * 标题栏
     */
    private TextView titleView;
    private ImageView backIcon;
    /**
     * 预约时间的选择器
     */
    private TextView tv_ordersubcribe_times;
    /**
     * 安装城市地址
     */
    private TextView tv_ordersubcribe_installadd;
    //联系人
    private EditText et_ordersubcribe_contact;
    //联系人方式
    private EditText et_ordersubcribe_contactpath;
    //具体地址
    private  EditText et_ordersubcribe_detailadd;
    //省id
    private Long mProvinceId;
    //市id
    private Long mCityId;
    //区id
    private Long mDistrictId;
    //省
    private String mNewProvince;
    //市
    private String mNewCity;
    //区
    private String mNewDistrict;

    /**
     * Id of the order being booked, copied from mOrderListVo in initializeData; it stays 0 when
     * the activity starts without extras.
     */
    private long mOrderId;
    private OrderListVo mOrderListVo;
    /**
     * 取消 确定按钮
     */
    private TextView tv_ordersubscribe_cancle;
    private TextView tv_ordersubscribe_confirm;

    /**
     * Province beans as parsed; index i here matches index i in mCityList and mAreaList, which the
     * address picker relies on when it maps its three selected positions back to ids and names.
     */
    private List<ProvinceJsonBean> mProvinceList = new ArrayList<>();
    /**
     * City names per province: mCityList.get(i).get(c) is the name of city c of province i.
     */
    private List<ArrayList<String>> mCityList = new ArrayList<>();
    /**
     * District names per city: mAreaList.get(i).get(c).get(a) is district a of city c of province
     * i.
     */
    private List<ArrayList<ArrayList<String>>> mAreaList = new ArrayList<>();

    /**
     * Selected appointment time in epoch milliseconds from the time picker; it stays 0 until a
     * time is chosen and is sent as a decimal string.
     */
    private long mDate;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ordersubscribe;
    }

    @Override
    protected void initializeData() {
        initProvinceData();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The order is expected under the key order_vo_key, and mOrderId is taken from its
            // customer order.
            mOrderListVo = (OrderListVo) bundle.getSerializable("order_vo_key");
            mOrderId = mOrderListVo.getCustomerOrder().getId();
        }
    }


    @Override
    protected void initializeView() {
        titleView = (TextView) findViewById(R.id.title_text_view);
        backIcon = (ImageView) findViewById(R.id.back_image_view);
        backIcon.setOnClickListener(this);

        tv_ordersubcribe_installadd = (TextView) findViewById(R.id.tv_ordersubcribe_installadd);
        tv_ordersubcribe_installadd.setOnClickListener(this);
        tv_ordersubcribe_times = (TextView) findViewById(R.id. tv_ordersubcribe_times);
        tv_ordersubcribe_times.setOnClickListener(this);

        tv_ordersubscribe_cancle = (TextView) findViewById(R.id.tv_ordersubscribe_cancle);
        tv_ordersubscribe_cancle.setOnClickListener(this);
        tv_ordersubscribe_confirm = (TextView) findViewById(R.id.tv_ordersubscribe_confirm);
        tv_ordersubscribe_confirm.setOnClickListener(this);

        et_ordersubcribe_contact = (EditText) findViewById(R.id.et_ordersubcribe_contact);
        et_ordersubcribe_contactpath = (EditText) findViewById(R.id.et_ordersubcribe_contactpath);
        et_ordersubcribe_detailadd = (EditText) findViewById(R.id.et_ordersubcribe_detailadd);
    }

    @Override
    protected void updateView() {
        titleView.setText("预约安装");

    }

    @Override
    @Subscribe(priority = 0, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage httpResponseEventMessage) {
        // The base class handles the message first and reports whether it was forbidden; only a
        // message that is not forbidden is looked at here.
        boolean isForbidden = super.onReceiveHttpResponseEvent(httpResponseEventMessage);
        if (!isForbidden) {
            // Only a successful appointment request is handled; other actions and failed events
            // pass through.
            if (OrderHttpAction.APPONITMENT_INSTALL.equals(httpResponseEventMessage.actionEnum)
                    && httpResponseEventMessage.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String jsonData = (String) httpResponseEventMessage.obj;
                JSONObject.parseObject(jsonData);

            }
        }
        // Returns true for every message, forbidden or not.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back icon and cancel both close the screen without sending anything.
            case R.id.back_image_view:
            case R.id.tv_ordersubscribe_cancle:
                finish();
                break;
            case R.id. tv_ordersubcribe_times: //预约时间的选择器
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        mDate = date.getTime();
                        // Only the label is formatted; the request sends mDate, the raw
                        // milliseconds.
                        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
                        tv_ordersubcribe_times.setText(format.format(date));
                    }
                })
                        .setType(new boolean[]{false, true, true, true, true, false})
                        .build();
                pvTime.show();
                break;
            case R.id.tv_ordersubcribe_installadd:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The three positions index the parallel lists; for example options1=0,
                        // options2=1, options3=2 reads province 0, its city 1 and that city's
                        // district 2, both for this label and for the ids and names below.
                        String str = mProvinceList.get(options1).getPickerViewText() +
                                "  " + mCityList.get(options1).get(options2) +
                                "  " +mAreaList.get(options1).get(options2).get(options3);
                        tv_ordersubcribe_installadd.setText(str);
                        mProvinceId = mProvinceList.get(options1).getId();
                        mCityId = mProvinceList.get(options1).getCityList().get(options2).getId();
                        // District id and name come from getI and getN of the area entry; the
                        // names set here are what appointmentInstall sends.
                        mDistrictId = mProvinceList.get(options1).getCityList().get(options2).getArea().get(options3).getI();
                        mNewProvince = mProvinceList.get(options1).getName();
                        mNewCity = mProvinceList.get(options1).getCityList().get(options2).getName();
                        mNewDistrict = mProvinceList.get(options1).getCityList().get(options2).getArea().get(options3).getN();
                    }
                })
                        .setTitleText("城市选择")
                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                        .setContentTextSize(20)
                        .build();
                // The picker is rebuilt on each click and fed the same three lists, so a later
                // selection overwrites all six address fields.
                pvOptions.setPicker(mProvinceList, mCityList, mAreaList);//三级选择器
                pvOptions.show();
                break;
            case R.id.tv_ordersubscribe_confirm:
                // Checks run in this order and stop at the first empty value with a toast; the
                // request is sent only when all five have text. The time and address checks read
                // the labels that the pickers fill in.
                if(et_ordersubcribe_contact.getText().toString().isEmpty()){  //联系人
                    ToastUtil.showToast(mContext,"请填写联系人");
                }else if(et_ordersubcribe_contactpath.getText().toString().isEmpty()){ //联系方式
                    ToastUtil.showToast(mContext,"请填写联系方式");
                }else if(tv_ordersubcribe_times.getText().toString().isEmpty()){   //预约时间
                    ToastUtil.showToast(mContext,"请选择预约时间");
                }else if(tv_ordersubcribe_installadd.getText().toString().isEmpty()){ //安装地址
                    ToastUtil.showToast(mContext,"请选择安装地址");
                }else if(et_ordersubcribe_detailadd.getText().toString().isEmpty()){ // 具体地址
                    ToastUtil.showToast(mContext,"请填写具体地址");
                }else {
                    appointmentInstall();
                }
                break;
        }
    }

    private void appointmentInstall() {
        Map<String, String> params = new HashMap<String, String>();
        // Ids and delivery type come from the order in the bundle; province, city and district are
        // the names chosen in the address picker, not their ids.
        params.put("orderId", String.valueOf(mOrderId));
        params.put("deliveryType", String.valueOf(mOrderListVo.getCustomerOrder().getDeliveryType()));
        params.put("customerId", String.valueOf(mOrderListVo.getCustomerOrder().getCustomerId()));
        params.put("phone", et_ordersubcribe_contactpath.getText().toString());
        params.put("contacts",et_ordersubcribe_contact.getText().toString());
        params.put("appointmentTime", String.valueOf(mDate));
        params.put("province", mNewProvince);
        params.put("city", mNewCity);
        params.put("district", mNewDistrict);
        params.put("detailedAddress", et_ordersubcribe_detailadd.getText().toString());
        String  appointmentItemVos="";
        // Builds one brace-wrapped entry per order item and wraps the whole in another pair of
        // braces; for items with ids 5 and 7 and counts 2 and 1 the value is {{orderItemId
        // =5;quantity = 2;}{orderItemId =7;quantity = 1;}}.
        for(OrderItemVo orderItemVo : mOrderListVo.getOrderItemList()){
            appointmentItemVos += "{orderItemId ="+ orderItemVo.getId()+";quantity = " +orderItemVo.getShoppingCount()+";}";
        }
        params.put("appointmentItemVos", "{"+appointmentItemVos+"}");
        // The application's token is added last, then the request is queued under
        // APPONITMENT_INSTALL, and its success reply comes back to onReceiveHttpResponseEvent.
        params.put("token", mApp.getToken());
        addHttpRequest(params, OrderHttpAction.APPONITMENT_INSTALL);
    }
    //初始化三级联动 选择器
    private void initProvinceData() {
        // For each province one list of city names is added, plus one list holding the district
        // names of each of its cities, so every index stays aligned with mProvinceList.
        String provinceJson = new Util().getJson(mContext, "province.json");
        List<ProvinceJsonBean> provinceBean = parseData(provinceJson);//用Gson 转成实体
        mProvinceList = provinceBean;

        for (int i = 0; i < provinceBean.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < provinceBean.get(i).getCityList().size(); c++) {
                String cityName = provinceBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);
                ArrayList<String> city_AreaList = new ArrayList<>();
                for (int a = 0; a < provinceBean.get(i).getCityList().get(c).getArea().size(); a++) {
                    String AreaName = provinceBean.get(i).getCityList().get(c).getArea().get(a).getN();
                    city_AreaList.add(AreaName);
                }
                Province_AreaList.add(city_AreaList);
            }
            mCityList.add(cityList);
            mAreaList.add(Province_AreaList);
        }

    }
    /**
     * Expects the shape {result: {list: [...]}} and turns each element of list into a
     * ProvinceJsonBean with Gson; any exception is printed and whatever was already collected is
     * returned, so a missing or malformed file gives a shorter or empty list and an empty picker.
     */
    public List<ProvinceJsonBean> parseData(String result) {
        List<ProvinceJsonBean> detail = new ArrayList<ProvinceJsonBean>();
        try {
            String resultStr = JSONObject.parseObject(result).getString("result");
            String listStr = JSONObject.parseObject(resultStr).getString("list");
            JSONArray jsonDetailList=JSONObject.parseArray(listStr);
            Gson gson = new Gson();
            for (int i = 0; i < jsonDetailList.size(); i++) {
                ProvinceJsonBean entity = gson.fromJson(jsonDetailList.get(i).toString(), ProvinceJsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
