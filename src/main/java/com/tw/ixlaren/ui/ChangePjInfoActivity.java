/*
 * Shows the replacement parts of an order in a list. The user can set each row's quantity in a
 * popup, or pick the part it replaces on another screen, and then submits all rows to the server.
 * The caller passes a "cpc_data" map holding the order id, the rows and the delivery info. The
 * adapter posts messages to Mhandler to open the quantity popup, remove a row or launch
 * ChangePJFormerActivity, whose result is written back into the row at the saved position. On
 * submit, stock is checked when required, each row's "old" map is cut down to an id, and SAVE_DATA
 * runs on TWDataThread; on success the server reply becomes this activity's result.
 */
package com.tw.ixlaren.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.uiadpter.ChangePjInfoAdapter;
import com.tw.ixlaren.util.TWException;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePjInfoActivity extends BaseActivity implements TWDataThread.IDataProcess {
    ListView peijian_list;
    ChangePjInfoAdapter adapter;
    /**
     * Row edited by the quantity popup. SUM_DATA sets it from adapter.getItem just before the
     * popup opens, and the OK handler reads this field, not a copy.
     */
    HashMap<String, Object> item_info;
    PopupWindow popHouseMenu;
    String province, city, addr, addrID;
    String provinceID, cityID;
    /**
     * Taken from the caller's items_info. When it equals "1", submit refuses any row whose qty is
     * greater than its invqty.
     */
    String companypartschangeoninv;
    public static final int CHANGE_ADDR = 122;
    public static final int REELECT = 123;
    public static final int CHANGE_OLD = 201;
    DisplayImageOptions options;
    TextView tv_other;
    TWDataInfo items_info = new TWDataInfo();
    TWBiz biz;
    String orderid = "";
    final int SAVE_DATA = 111;
    /**
     * Row index of the last REELECT message, kept so the CHANGE_OLD result is written into that
     * same row.
     */
    private int position;
    /**
     * Blocks a second submit. It is cleared on click and set again on each early return and
     * whenever SAVE_DATA finishes, with or without an error.
     */
    Boolean is_submit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pj_info);
        options = new DisplayImageOptions.Builder().showImageOnLoading(null)
                .showImageForEmptyUri(null).showImageOnFail(null)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        initView();
        initData();
        initListener();
    }

    public static final int DELETE_DATA = 4010;
    public static final int SUM_DATA = 4011;
    /**
     * Handles messages posted by the adapter. msg.obj must be a TWDataInfo in every case, because
     * its "vtag" is read before the switch; for DELETE_DATA and SUM_DATA that value is the row
     * index as a string.
     */
    Handler Mhandler = new Handler() {
        public void handleMessage(Message msg) {
            TWDataInfo info = (TWDataInfo) msg.obj;
            String idx = info.getString("vtag");
            switch (msg.what) {
                case REELECT:
                    // For REELECT the row index comes in arg1 instead, and is saved for
                    // onActivityResult.
                    position = msg.arg1;
                    String partsid = adapter.GetSumber().get(position).get("partsid").toString();
                    Intent intent = new Intent(ChangePjInfoActivity.this, ChangePJFormerActivity.class);
                    TWDataInfo item = new TWDataInfo();
                    item.put("orderid", orderid);
                    item.put("partsid", partsid);
                    intent.putExtra("cpc_data", item);
                    // The chosen original part comes back in onActivityResult under CHANGE_OLD.
                    startActivityForResult(intent, CHANGE_OLD);
                    break;
                case DELETE_DATA:
                    adapter.RevomeData(Integer.parseInt(idx));
                    adapter.notifyDataSetChanged();
                    break;
                case SUM_DATA:
                    item_info = (HashMap<String, Object>) adapter.getItem(Integer.parseInt(idx));
                    showPopMenu();
                    break;
                default:
                    break;
            }
        }

    };

    void initView() {
        setTitle(R.string.bill_peijian);
        showTitleBar(true);
        adapter = new ChangePjInfoAdapter(this, R.layout.change_pj_info_item, Mhandler);
        peijian_list = (ListView) findViewById(R.id.peijian_list);
        peijian_list.setAdapter(adapter);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.submit);
    }

    /**
     * Copies the extras into a new TWDataInfo. Rows and delivery info load only when "partstype"
     * is present, so without it the list stays empty and submit shows the peijian_err toast.
     */
    void initData() {
        biz = TWDict.SumPeiJian();
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        if (hm != null) {
            item.putAll(hm);
            hm.clear();
            hm = null;
            orderid = item.getString("orderid");
            String partstype = "";
            if (item.containsKey("partstype")) {
                partstype = item.getString("partstype");
                ArrayList<TWDataInfo> infos = (ArrayList<TWDataInfo>) item.get("peijian_item");
                adapter.setData(infos);
                HashMap<String, Object> hm1 = (HashMap<String, Object>) item.get("items_info");
                if(hm1 != null){
                    items_info.putAll(hm1);
                    hm1.clear();
                    hm1 = null;
                    province = items_info.getString("deliveprovince");
                    city = items_info.getString("delivecity");
                    addr = items_info.getString("delivecounty");
                    addrID = items_info.getString("areaid");
                    companypartschangeoninv = items_info.getString("companypartschangeoninv");
                }
            }
        }
    }


    void showPopMenu() {
        if (popHouseMenu == null) {
            popMenu();
        } else {
            if (popHouseMenu.isShowing()) {
                popHouseMenu.dismiss();
                popHouseMenu = null;
            }
            popHouseMenu.showAtLocation(getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }

    }

    /**
     * Builds the quantity popup. Its OK button writes the entered count to item_info, recomputes
     * the row's qprice and redraws the list.
     */
    void popMenu() {
        View view = getLayoutInflater().inflate(R.layout.pop_peijian_view, null, false);
        final EditText exit_count = (EditText) view.findViewById(R.id.exit_count);
        Button exit_ok = (Button) view.findViewById(R.id.exit_ok);
        exit_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A blank entry is stored as qty "0". qprice then uses a count of 1 instead of 0,
                // so blank or 0 gives qty "0" with qprice equal to adapter.mul of the price and 1.
                String strm = TWUtil.nvlString(exit_count.getText().toString().trim());
                if (strm.equals("")) {
                    strm = "0";
                }
                item_info.put("qty", strm);
                if (strm.equals("0")) {
                    strm = "1";
                }
                item_info.put("qprice", adapter.mul(
                        Double.parseDouble(item_info.get("price").toString()),
                        Double.parseDouble(strm)) + "");
                adapter.notifyDataSetChanged();
                // Dismissing and nulling the popup makes the next SUM_DATA build a new one through
                // showPopMenu.
                if (popHouseMenu.isShowing()) {
                    popHouseMenu.dismiss();
                    popHouseMenu = null;
                }
            }
        });
        view.measure(0, 0);
        popHouseMenu = new PopupWindow(view);
        int Height = view.getMeasuredHeight();
        int ScreeHidth = getWindowManager().getDefaultDisplay().getHeight();
        if (Height > ScreeHidth) {
            Height = ScreeHidth - TWUtil.dpTopx(this, 120f);
        } else if (Height + TWUtil.dpTopx(this, 120f) >= ScreeHidth) {
            Height = Height - TWUtil.dpTopx(this, 120f);
        } else {
            Height = Height + TWUtil.dpTopx(this, 20f);
        }
        // The popup is fixed at 240dp tall and screen-wide, centred over the window.
        int tmpHeight = TWUtil.dpTopx(this, 240f);
        popHouseMenu.setHeight(tmpHeight);
        popHouseMenu.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        // Outside touch, focus and a background drawable together let a tap outside or the back
        // key dismiss the popup, and let the EditText take keyboard input.
        popHouseMenu.setOutsideTouchable(true);
        popHouseMenu.setFocusable(true);
        popHouseMenu.setBackgroundDrawable(new BitmapDrawable());
        popHouseMenu.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    void initListener() {
        tv_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (is_submit) {
                    is_submit = false;
                    final ArrayList<TWDataInfo> datas = adapter.GetSumber();
                    //验证库存问题
                    if (datas != null && datas.size() > 0) {
                        // The stock check runs only when companypartschangeoninv is "1". Both
                        // invqty and qty must parse as numbers, and the first row over stock stops
                        // the submit and unlocks the button.
                        if ("1".equals(companypartschangeoninv)) {
                            for (int i = 0; i < datas.size(); i++) {
                                TWDataInfo twDataInfo2 = datas.get(i);

                                double invqty = Double.parseDouble(twDataInfo2.getString("invqty"));
                                double qty = Double.parseDouble(twDataInfo2.getString("qty"));
                                if (qty > invqty) {
                                    ToastUtil.showLongToast(context, "不能大于库存数量");
                                    is_submit = true;
                                    return;
                                }
                            }
                        }
                        // Each row's "old" map is reduced to its partsid under "oldpartsid", and
                        // "old" is removed. These rows are copies made by GetSumber, so the
                        // adapter's rows keep "old" for another submit.
                        for (int i = 0; i < datas.size(); i++) {
                            TWDataInfo twDataInfo2 = datas.get(i);
                            // Every row must carry an "old" map here, because its partsid is read
                            // without a null check.
                            HashMap<String, Object> item = (HashMap<String, Object>) twDataInfo2.get("old");
                            twDataInfo2.put("oldpartsid", item.get("partsid"));
                            twDataInfo2.remove("old");
                        }
                        TWDataInfo item = new TWDataInfo();
                        item.put("datas", datas);
                        // The request runs on TWDataThread. doProcessing adds the order id and
                        // calls the service, and didProcessFinish handles the reply.
                        TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(SAVE_DATA);
                        params.Obj = item;
                        TWDataThread.defaultDataThread().runProcess(ChangePjInfoActivity.this, params);
                    } else {
                        Toast.makeText(ChangePjInfoActivity.this, R.string.peijian_err, Toast.LENGTH_LONG).show();
                        is_submit = true;
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resulCode, Intent data) {
        // Any other result code leaves all state unchanged.
        if (RESULT_OK == resulCode) {
            switch (requestCode) {
                case CHANGE_ADDR:
                    // CHANGE_ADDR stores the chosen province, city and area names and ids unless
                    // the map holds "fla". When the area name comes back empty, addrID falls back
                    // to cityID.
                    HashMap<String, Object> hm = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_str");
                    TWDataInfo item = new TWDataInfo();
                    if (hm != null) {
                        item.putAll(hm);
                        boolean isDelete = item.containsKey("fla");
                        if (!isDelete) {
                            hm.clear();
                            hm = null;
                            province = item.getString("province_area_name");
                            provinceID = item.getString("province_area_id");

                            city = item.getString("city_area_name");
                            cityID = item.getString("city_area_id");

                            addr = item.getString("addr_area_name");
                            addrID = item.getString("addr_area_id");
                            if (addr.equals("")) {
                                addrID = cityID;
                            }
                        }
                    }
                    break;
                case CHANGE_OLD:
                    // CHANGE_OLD writes the picked original part into the row that REELECT saved
                    // in position.
                    final HashMap<String, Object> hms = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_data");
                    TWDataInfo items = new TWDataInfo();
                    if (hms != null) {
                        items.putAll(hms);
                        adapter.setoldData(items, position);
                    }

                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resulCode, data);
    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        int flag = params.Flag;
        switch (flag) {
            case SAVE_DATA:
                try {
                    TWDataInfo item = (TWDataInfo) params.Obj;
                    item.put("orderid", orderid);
                    params.Obj = getService().getData(biz.Method, item);

                } catch (TWException e) {
                    return e;
                }
                break;

            default:
                break;
        }

        return null;
    }

    @Override
    public void didProcessBegin(ProcessParams params) {
        int flag = params.Flag;
        if (SAVE_DATA == flag) {
            showNewProjAlertDialog();
        }
    }

    @Override
    public void didProcessFinish(ProcessParams params, TWException error) {
        int flag = params.Flag;
        switch (flag) {
            case SAVE_DATA:
                dismissNewProjAlertDialog();
                break;
            default:
                break;
        }
        // On error, a toast is shown and submit is unlocked. On success with a non-null reply, the
        // screen closes with that reply as its result; a null reply only unlocks submit.
        if (error != null) {
            showErrorToast(this, error);
            is_submit = true;
        } else {
            switch (flag) {
                case SAVE_DATA:
                    TWDataInfo item = (TWDataInfo) params.Obj;
                    if (item != null) {
                        Toast.makeText(this, R.string.peijian_suok, Toast.LENGTH_LONG).show();
                        callBack(item);
                    }
                    is_submit = true;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void callBack(TWDataInfo item) {
        Intent intent = new Intent();
        intent.putExtra("cpc_data", item);
        setResult(RESULT_OK, intent);
        finish();

    }
}
