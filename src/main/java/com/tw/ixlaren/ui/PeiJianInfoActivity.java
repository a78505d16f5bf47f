/*
 * Shows the parts passed in through the "cpc_data" extra, lets the user remove rows or change
 * quantities, collects delivery contact and address, and submits everything to the server.
 * initData fills the adapter and, when "items_info" is present, prefills the delivery form. The
 * adapter sends DELETE_DATA and SUM_DATA messages to Mhandler, which edits the list or opens a
 * quantity popup bound to item_info. The submit button validates the form and runs SAVE_DATA on
 * the shared data thread; doProcessing adds orderid and calls the service with biz.Method, and a
 * non-null reply is returned to the caller as RESULT_OK. Address picks come back from
 * ChangeAddrActivity through onActivityResult and replace province, city, addr and addrID.
 */
package com.tw.ixlaren.ui;

import static com.tw.ixlaren.data.TWUtil.nvlString;
import static com.tw.ixlaren.service.TWDataThread.defaultDataThread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.uiadpter.PeiJianInfoAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配件信息
 */
@SuppressLint("HandlerLeak")
public class PeiJianInfoActivity extends BaseActivity implements IDataProcess {
    /**
     * Delivery details from the incoming extras; initData reads them only to prefill the form
     * fields.
     */
    TWDataInfo items_info = new TWDataInfo();

    TextView shengshiqu;

    /**
     * Order id from the incoming extras. doProcessing adds it to the submit request, so the click
     * handler does not need to.
     */
    String orderid = "";
    ListView peijian_list;

    PeiJianInfoAdapter adapter;

    // 省市区
    String province, city, addr, addrID, provinceID, cityID;

    /**
     * Set in initData; its Method field names the service call made on submit.
     */
    TWBiz biz;

    EditText name, mobile, addrs;

    LinearLayout shouhuo_ly;
    /**
     * Request code for ChangeAddrActivity, matched in onActivityResult.
     */
    public static final int CHANGE_ADDR = 0x7A;

    TextView tv_other;
    /**
     * Flag for the submit job; didProcessBegin, doProcessing and didProcessFinish each act only on
     * this value.
     */
    final int SAVE_DATA = 0x6f;
    DisplayImageOptions options;

    PopupWindow popHouseMenu;
    /**
     * Row currently edited in the quantity popup. Mhandler sets it on SUM_DATA before showPopMenu,
     * and the popup's OK button writes qty and qprice into it.
     */
    HashMap<String, Object> item_info;
    /**
     * Message codes handled by Mhandler; msg.obj must be a TWDataInfo whose "vtag" holds the row
     * index as a string.
     */
    public static final int DELETE_DATA = 4010;
    public static final int SUM_DATA = 4011;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android rejects the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peijian_info_view);

        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        // Order matters: initData fills views and the adapter created by initView, and
        // initListener attaches handlers to those same views.
        initView();
        initData();
        initListener();
    }

    void initView() {
        setTitle(R.string.bill_peijian);
        showTitleBar(true);

        shouhuo_ly = (LinearLayout) findViewById(R.id.shouhuo_ly);
        shengshiqu = (TextView) findViewById(R.id.shengshiqu);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        addrs = (EditText) findViewById(R.id.addrs);
        // The adapter gets Mhandler, so delete and quantity actions on a row come back here as
        // messages.
        adapter = new PeiJianInfoAdapter(this, R.layout.item_peijian_info_view,Mhandler);

        peijian_list = (ListView) findViewById(R.id.peijian_list);
        peijian_list.setAdapter(adapter);

        tv_other = (TextView) findViewById(R.id.tv_other);
        // The title bar's extra text view serves as the submit button.
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.submit);
    }

    void initData() {
        biz = TWDict.SumPeiJian();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        if (hm != null) {
            item.putAll(hm);
            hm.clear();
            orderid = item.getString("orderid");
            // partstype 0 shows the delivery block; any other value hides it.
            if (item.getInt("partstype") == 0) {
                shouhuo_ly.setVisibility(View.VISIBLE);
            } else {
                shouhuo_ly.setVisibility(View.GONE);
            }

            ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) item
                    .get("peijian_item");
            adapter.setData(infos);

            HashMap<String, Object> hm1 = (HashMap<String, Object>) item
                    .get("items_info");
            if (hm1 != null) {
                items_info.putAll(hm1);
                hm1.clear();
                name.setText(items_info.getString("deliveman"));
                mobile.setText(items_info.getString("delivemobile"));
                province = items_info.getString("deliveprovince");
                city = items_info.getString("delivecity");
                addr = items_info.getString("delivecounty");
                addrID = items_info.getString("areaid");
                // The region label joins the names with no separator, e.g. "A", "B", "C" gives
                // "ABC". Submit only checks that this label is not empty.
                shengshiqu.setText(province + city + addr);

                addrs.setText(items_info.getString("deliveaddress"));
            }
        }

    }

    /**
     * When no popup exists, popMenu builds a new one. The OK handler sets popHouseMenu to null
     * after dismissing, so each SUM_DATA normally gets a fresh popup.
     */
    void showPopMenu() {
        if (popHouseMenu == null)
            popMenu();
        else {
            if (popHouseMenu.isShowing()) {
                popHouseMenu.dismiss();
                popHouseMenu = null;
            }
            popHouseMenu
                    .showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                            0, 0);
        }
    }

    /**
     * Inflates the quantity popup. OK stores the typed quantity in item_info and recomputes its
     * qprice. Because item_info is the adapter's own row, notifyDataSetChanged shows the change at
     * once.
     */
    void popMenu() {
        View view = getLayoutInflater().inflate(R.layout.pop_peijian_view,
                null, false);
        final EditText exit_count = (EditText) view
                .findViewById(R.id.exit_count);
        Button exit_ok = (Button) view.findViewById(R.id.exit_ok);
        exit_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strm = nvlString(exit_count.getText().toString().trim());
                // An empty entry is stored as quantity "0".
                if (strm.equals("")){
                    strm = "0";
                }

                item_info.put("qty", strm);

                // 数量为0时按1计算金额
                if (strm.equals("0")){
                    strm = "1";
                }

                // qprice is the price times the quantity, computed with the adapter's mul; e.g.
                // price 12.5 and input 3 give mul(12.5, 3). Input that is not a number makes
                // parseDouble throw NumberFormatException.
                item_info.put("qprice", PeiJianInfoAdapter.mul(Double.parseDouble(item_info.get("price").toString()) , Double.parseDouble(strm)) + "");

                adapter.notifyDataSetChanged();

                if (popHouseMenu.isShowing()) {
                    popHouseMenu.dismiss();
                    popHouseMenu = null;
                }
            }
        });
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the content height
        // before the popup is shown.
        view.measure(0, 0);
        popHouseMenu = new PopupWindow(view);
        int tmpHeight = 0;
        int Height = view.getMeasuredHeight();
        int ScreeHidth = getWindowManager().getDefaultDisplay().getHeight();

        if (Height > ScreeHidth) {
            tmpHeight = ScreeHidth - TWUtil.dpTopx(this, 120);
        } else {
            if (TWUtil.dpTopx(this, 120) + Height < ScreeHidth) {
                tmpHeight = Height + TWUtil.dpTopx(this, 20);
            } else {
                tmpHeight = Height - TWUtil.dpTopx(this, 120);
            }
        }
        tmpHeight = TWUtil.dpTopx(this, 240);
        popHouseMenu.setHeight(tmpHeight);
        // The popup spans the full display width.
        popHouseMenu.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        // With a background drawable set, outside-touchable and focusable let a tap outside the
        // popup dismiss it.
        popHouseMenu.setOutsideTouchable(true);
        popHouseMenu.setFocusable(true);
        popHouseMenu.setBackgroundDrawable(new BitmapDrawable());
        popHouseMenu.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
                0, 0);
    }

    void initListener() {
        shengshiqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeiJianInfoActivity.this,
                        ChangeAddrActivity.class);
                TWDataInfo info = new TWDataInfo();
                // Sends an empty TWDataInfo under "cpc_str"; the picked address comes back under
                // the same key.
                intent.putExtra("cpc_str", info);
                startActivityForResult(intent, CHANGE_ADDR);
            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TWDataInfo item = new TWDataInfo();
                // Fields are checked in a fixed order: name, mobile, region label, then street
                // address. The first empty field shows a toast and stops the submit without any
                // request.
                String strm = nvlString(name.getText().toString().trim());
                if (strm.length() == 0) {
                    Toast.makeText(PeiJianInfoActivity.this,
                            R.string.user_name1, Toast.LENGTH_LONG).show();
                    return;
                }
                item.put("deliveman", strm);

                strm = nvlString(mobile.getText().toString().trim());
                if (strm.length() == 0) {
                    Toast.makeText(PeiJianInfoActivity.this, R.string.lable_info5,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                item.put("delivemobile", strm);

                strm = nvlString(shengshiqu.getText().toString().trim());
                if (strm.length() == 0) {
                    Toast.makeText(PeiJianInfoActivity.this,
                            R.string.area_txt1, Toast.LENGTH_LONG).show();
                    return;
                }
                // The region values come from the fields, not the label, so they hold whatever
                // initData or the last address pick set.
                item.put("deliveprovince", province);
                item.put("delivecity", city);
                item.put("delivecounty", addr);
                item.put("areaid", addrID);

                strm = nvlString(addrs.getText().toString().trim());
                if (strm.length() == 0) {
                    Toast.makeText(PeiJianInfoActivity.this,
                            R.string.card_hint1, Toast.LENGTH_LONG).show();
                    return;
                }
                item.put("deliveaddress", strm);

                // The adapter's current rows, with any edited quantities, are sent under "datas".
                item.put("datas", adapter.GetSumber());

                ProcessParams params = new ProcessParams(SAVE_DATA);
                params.Obj = item;
                // doProcessing reads this map from params.Obj and replaces it with the service
                // reply.
                defaultDataThread().runProcess(PeiJianInfoActivity.this, params);

            }
        });
    }

    @Override
    public void callBack(TWDataInfo info) {

        // The server reply goes back to the calling activity under "cpc_data", then this screen
        // closes.
        Intent intent = new Intent();
        intent.putExtra("cpc_data", info);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void didProcessBegin(ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case SAVE_DATA:
                showNewProjAlertDialog();
                break;
        }

    }

    @Override
    public void didProcessFinish(ProcessParams params, TWException err) {
        int flag = params.Flag;
        switch (flag) {
            case SAVE_DATA:
                dismissNewProjAlertDialog();
                break;
        }

        // An error shows a toast. On success with a null reply, nothing is shown and the form
        // stays open.
        if (err != null) {
            showErrorToast(this, err);
        } else {
            switch (flag) {
                case SAVE_DATA:
                    TWDataInfo info = (TWDataInfo) params.Obj;
                    if (info != null) {
                        Toast.makeText(this, R.string.peijian_suok, Toast.LENGTH_LONG).show();
                        callBack(info);
                    }
                    break;
            }
        }

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case SAVE_DATA:
                try {
                    TWDataInfo info = (TWDataInfo) params.Obj;
                    // params.Obj is replaced by the service reply, and didProcessFinish reads that
                    // reply.
                    info.put("orderid", orderid);
                    params.Obj = getService().getData(biz.Method, info);
                } catch (TWException e) {
                    return e;
                }
                break;

        }
        return null;
    }

    /**
     * 处理配件列表的删除与修改数量消息.
     */
    Handler Mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Integer.parseInt throws if "vtag" is not numeric.
            String idx = ((TWDataInfo) msg.obj).getString("vtag");
            switch (msg.what) {
                case DELETE_DATA:
                    adapter.RevomeData(Integer.parseInt(idx));
                    adapter.notifyDataSetChanged();
                    break;
                case SUM_DATA:
                    // This keeps a reference to the adapter's own row, so edits in the popup
                    // change the list directly.
                    item_info = (HashMap<String, Object>) adapter.getItem(Integer.parseInt(idx));
                    showPopMenu();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK replies are handled; any other result leaves the address unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CHANGE_ADDR: {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> hm = (HashMap<String, Object>) data
                            .getExtras().getSerializable("cpc_str");
                    TWDataInfo item = new TWDataInfo();
                    if (hm != null) {
                        item.putAll(hm);
                        // A reply that contains "fla" is ignored, so the previous address stays.
                        if (!item.containsKey("fla")) {
                            hm.clear();
                            province = item.getString("province_area_name");
                            provinceID = item.getString("province_area_id");
                            city = item.getString("city_area_name");
                            cityID = item.getString("city_area_id");
                            addr = item.getString("addr_area_name");
                            addrID = item.getString("addr_area_id");
                            shengshiqu.setText(province + city + addr);
                            // When there is no district name, the city id is used as addrID; e.g.
                            // addr "" with cityID "5" gives addrID "5".
                            if (addr.equals(""))
                                addrID = cityID;
                        }
                    }
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
