/*
 * Shows and saves the details of one kitchen device for one customer. onCreate reads the device
 * name and customer code from the launching Intent and binds the views. It then fetches the
 * customer's device list from the server. If an entry whose name equals equipName is found, its
 * values fill the form and the screen switches to edit mode; otherwise it stays in add mode. The
 * right title-bar button validates the required fields, copies the form into a KichenInfo,
 * serializes it with Gson and posts it together with optionType. Two form fields map to different
 * entity properties depending on equipName.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.KichenInfo;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.LogUtil;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * A single onClick serves every registered view and tells them apart by view id, so a new
 * clickable view needs both a setListener entry and a branch there.
 */
public class CookBaseActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds the customer's device list as parsed from the fetch response. It stays null until a
     * response with code 1 arrives, so upDateView does nothing before that.
     */
    private List<KichenInfo> data_list_kichen;
    /**
     * Comes from the Intent extra. It is matched against each entry's name to pick the entry to
     * edit, and it chooses which entity property the shared fields read and write.
     */
    private String equipName;
    /**
     * Sent as custCode on both the fetch and the save request.
     */
    private String custcode;
    /**
     * Index in data_list_kichen of the entry being edited. upDateView sets it, and UpdateData
     * reads it only when optionType is 1.
     */
    private int position;
    /**
     * Becomes 1 only when a fetched entry matches equipName. If the fetch returns another code or
     * finds no match, saving posts a new record.
     */
    private int optionType = 0;//操作类型，0：新增；1：编辑

    public TextView titlebar_txt;

    private Button bar_button_left;
    private Button bar_button_right;
    public LinearLayout ll_syny,ll_pp,ll_gg,ll_gn,ll_fs,ll_azfs,ll_xh,ll_cgys,
            ll_cgxz,ll_cgcz,ll_cl_wg_cz,ll_nhbs,ll_cpyjghsj,ll_lvx;

    public EditText et_gg,et_xh,et_pp,et_fs,et_cpyjghsj,et_syny,ed_bz;

    public TextView tv_mc,tv_dialog_sfy,tv_dialog_sfwsgm,tv_dialog_rq,tv_dialog_cpxz,
            tv_dialog_syny,tv_dialog_pp,tv_dialog_gg,tv_dialog_cl_wg_cz,tv_dialog_gn,
            tv_dialog_fs,tv_dialog_azfs,tv_dialog_nhbs,tv_dialog_cpyjghsj,tv_dialog_cgys,
            tv_dialog_cgxz,tv_dialog_cgcy,tv_dialog_lvx,tv_fs;
    /**
     * initView must run before getData, because the fetch callback writes into the view fields
     * that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_base);

        equipName = getIntent().getStringExtra("equipName");
        custcode = getIntent().getStringExtra("custcode");
        LogUtil.i("GasBase: equipName:" + equipName + ",custcode:" + custcode);

        initView();
        getData();
    }

    /**
     * Posts custCode and compCode to the fetch endpoint. Only a result code of 1 is acted on; any
     * other code leaves the list null, the form empty and the screen in add mode.
     */
    private void getData() {
        HashMap<String,String> params = new HashMap<>();
        params.put("custCode",custcode);
        params.put("compCode",Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.GET_KICHENFACILITY_INFO, params, new MyStringCallback(CookBaseActivity.this,"正在查询厨房器具信息...",false) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                if (result.getCode() == 1) {
                    // A TypeToken subclass is needed because a plain class literal cannot carry
                    // the List element type, and Gson would otherwise not build KichenInfo
                    // objects.
                    data_list_kichen = new Gson().fromJson(result.getJosn(), new TypeToken<List<KichenInfo>>() {
                    }.getType());
                    upDateView();
                }
            }
        });
    }

    /**
     * Fills the form from the fetched list. For example, with equipName 热水器 and entries named 燃气灶
     * then 热水器, checkGasEq returns 1, optionType becomes 1 and entry 1's values are shown.
     */
    private void upDateView() {
        if(data_list_kichen != null){
            //先检验厨房设备是否已经录入
            position = checkGasEq();
            if(position == -1){
                optionType = 0;
            }else {
                optionType = 1;//编辑状态
                //给控件赋值
                tv_mc.setText(data_list_kichen.get(position).getKichenFacName());
                // The yes/no field has no property of its own. It is derived from whether the
                // entry has a non-null, non-empty FacilityID, and UpdateData never writes it back.
                if(data_list_kichen.get(position).getFacilityID() != null && !data_list_kichen.get(position).getFacilityID().equals("")){
                    tv_dialog_sfy.setText("是");
                }else {
                    tv_dialog_sfy.setText("否");
                }
                tv_dialog_sfwsgm.setText(data_list_kichen.get(position).getIsFenneFen());
                tv_dialog_rq.setText(data_list_kichen.get(position).getBuyDate());
                tv_dialog_cpxz.setText(data_list_kichen.get(position).getProductionStatus());
                tv_dialog_syny.setText(data_list_kichen.get(position).getEnergy());
                tv_dialog_pp.setText(data_list_kichen.get(position).getBrand());
                tv_dialog_gg.setText(data_list_kichen.get(position).getSpecification());
                // Shows only the one of material and appearance that UpdateData stores this field
                // back into, depending on equipName.
                tv_dialog_cl_wg_cz.setText(equipName.equals("抽油烟机") ? data_list_kichen.get(position).getAppearance() :
                data_list_kichen.get(position).getMarterial());
                tv_dialog_gn.setText(data_list_kichen.get(position).getKichenFacFunction());
                // Only the property picked by equipName is shown here, the same one the text goes
                // to on save.
                tv_dialog_fs.setText(getFsValue(data_list_kichen.get(position)));
                tv_dialog_azfs.setText(data_list_kichen.get(position).getInstallMode());
                tv_dialog_nhbs.setText(data_list_kichen.get(position).getEnergyConsumption());
                tv_dialog_cpyjghsj.setText(data_list_kichen.get(position).getReplacementDate());
                tv_dialog_cgys.setText(data_list_kichen.get(position).getColor());
                tv_dialog_cgxz.setText(data_list_kichen.get(position).getShape());
                tv_dialog_cgcy.setText(data_list_kichen.get(position).getCupboardMaterial());
                et_xh.setText(data_list_kichen.get(position).getModel());
                ed_bz.setText(data_list_kichen.get(position).getRemark());
                et_pp.setText(data_list_kichen.get(position).getBrand());
                et_fs.setText(data_list_kichen.get(position).getFlameoutProtect() +
                        data_list_kichen.get(position).getExhaustMode() +
                        data_list_kichen.get(position).getHeatingMethod());
            }
        }
    }

    /**
     * Linear search that returns the index of the first entry whose name equals equipName. It
     * returns -1 when none matches or the list is empty, and any later entries with the same name
     * are ignored.
     */
    private int checkGasEq() {
        int position = -1;
        for(int i = 0;i < data_list_kichen.size();i++){
            if(data_list_kichen.get(i).getKichenFacName().equals(equipName)){
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Picks which of five properties backs the shared fs field for the current device. Any other
     * device name, such as 抽油烟机, yields an empty string. The mapping must stay in step with the
     * matching branches in UpdateData, or a value shown on load would be saved into a different
     * property.
     */
    private String getFsValue(KichenInfo info) {
        if(equipName.equals("燃气灶")){
            return info.getFlameoutProtect();
        }else if (equipName.equals("热水器")){
            return info.getExhaustMode();
        }else if(equipName.equals("壁挂炉")){
            return info.getHeatingMethod();
        }else if (equipName.equals("消毒柜")){
            return info.getDisinfectionPrinciple();
        }else if (equipName.equals("净水器")){
            return info.getFilterElement();
        }
        return "";
    }

    /**
     * Binds every view field first, then runs initData and setListener; setListener relies on the
     * fields already being assigned.
     */
    private void initView() {
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right = (Button) findViewById(R.id.bar_button_right);
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        tv_mc = (TextView) findViewById(R.id.tv_mc);
        tv_dialog_sfy = (TextView) findViewById(R.id.tv_dialog_sfy);
        tv_dialog_sfwsgm = (TextView) findViewById(R.id.tv_dialog_sfwsgm);
        tv_dialog_rq = (TextView) findViewById(R.id.tv_dialog_rq);
        tv_dialog_cpxz = (TextView) findViewById(R.id.tv_dialog_cpxz);
        tv_dialog_syny = (TextView) findViewById(R.id.tv_dialog_syny);
        tv_dialog_pp = (TextView) findViewById(R.id.tv_dialog_pp);
        tv_dialog_gg = (TextView) findViewById(R.id.tv_dialog_gg);
        tv_dialog_cl_wg_cz = (TextView) findViewById(R.id.tv_dialog_cl_wg_cz);
        tv_dialog_gn = (TextView) findViewById(R.id.tv_dialog_gn);
        tv_dialog_fs = (TextView) findViewById(R.id.tv_dialog_fs);
        tv_dialog_azfs = (TextView) findViewById(R.id.tv_dialog_azfs);
        tv_dialog_nhbs = (TextView) findViewById(R.id.tv_dialog_nhbs);
        tv_dialog_cpyjghsj = (TextView) findViewById(R.id.tv_dialog_cpyjghsj);
        tv_dialog_lvx = (TextView) findViewById(R.id.tv_dialog_lvx);
        tv_fs = (TextView) findViewById(R.id.tv_fs);
        tv_dialog_cgys = (TextView)findViewById(R.id.tv_dialog_cgys);
        tv_dialog_cgxz = (TextView) findViewById(R.id.tv_dialog_cgxz);
        tv_dialog_cgcy = (TextView) findViewById(R.id.tv_dialog_cgcy);

        et_xh = (EditText) findViewById(R.id.et_xh);
        ed_bz = (EditText) findViewById(R.id.ed_bz);
        et_pp = (EditText) findViewById(R.id.et_pp);
        et_fs = (EditText) findViewById(R.id.et_fs);
        et_cpyjghsj = (EditText) findViewById(R.id.et_cpyjghsj);
        et_syny = (EditText) findViewById(R.id.et_syny);
        et_gg = (EditText) findViewById(R.id.et_gg);

        ll_syny = (LinearLayout) findViewById(R.id.ll_syny);
        ll_gn = (LinearLayout) findViewById(R.id.ll_gn);
        ll_cl_wg_cz = (LinearLayout) findViewById(R.id.ll_cl_wg_cz);
        ll_gg = (LinearLayout) findViewById(R.id.ll_gg);
        ll_azfs = (LinearLayout) findViewById(R.id.ll_azfs);
        ll_cpyjghsj = (LinearLayout) findViewById(R.id.ll_cpyjghsj);
        ll_xh = (LinearLayout) findViewById(R.id.ll_xh);
        ll_cgys = (LinearLayout) findViewById(R.id.ll_cgys);
        ll_cgxz = (LinearLayout) findViewById(R.id.ll_cgxz);
        ll_cgcz = (LinearLayout) findViewById(R.id.ll_cgcz);
        ll_fs = (LinearLayout) findViewById(R.id.ll_fs);
        ll_nhbs = (LinearLayout) findViewById(R.id.ll_nhbs);
        ll_lvx = (LinearLayout) findViewById(R.id.ll_lvx);
        ll_pp = (LinearLayout) findViewById(R.id.ll_pp);

        initData();
        setListener();
    }

    /**
     * Only these views route clicks to onClick. The edit texts and the tv_dialog_cgys,
     * tv_dialog_cgxz, tv_dialog_cgcy and tv_dialog_lvx views are not registered here.
     */
    private void setListener() {
        bar_button_left.setOnClickListener(this);
        bar_button_right.setOnClickListener(this);
        tv_dialog_sfy.setOnClickListener(this);
        tv_dialog_sfwsgm.setOnClickListener(this);
        tv_dialog_rq.setOnClickListener(this);
        tv_dialog_cpxz.setOnClickListener(this);
        tv_dialog_syny.setOnClickListener(this);
        tv_dialog_pp.setOnClickListener(this);
        tv_dialog_gg.setOnClickListener(this);
        tv_dialog_cl_wg_cz.setOnClickListener(this);
        tv_dialog_gn.setOnClickListener(this);
        tv_dialog_fs.setOnClickListener(this);
        tv_dialog_azfs.setOnClickListener(this);
        tv_dialog_nhbs.setOnClickListener(this);
        tv_dialog_cpyjghsj.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * 上传更改后数据
     */
    private void UpdateData() {
        // In edit mode the form is copied into the cached list entry in place. The in-memory entry
        // therefore reflects the form even if the later post fails, and the object keeps any
        // properties the form does not touch.
        if(optionType == 1){
            //更改之前请先给厨房设备类赋值
            data_list_kichen.get(position).setKichenFacName(tv_mc.getText().toString().trim());
            data_list_kichen.get(position).setIsFenneFen(tv_dialog_sfwsgm.getText().toString().trim());
            data_list_kichen.get(position).setBuyDate(tv_dialog_rq.getText().toString().trim());
            data_list_kichen.get(position).setProductionStatus(tv_dialog_cpxz.getText().toString().trim());
            data_list_kichen.get(position).setEnergy(tv_dialog_syny.getText().toString().trim());
            data_list_kichen.get(position).setBrand(tv_dialog_pp.getText().toString().trim());
            data_list_kichen.get(position).setSpecification(tv_dialog_gg.getText().toString().trim());
            // The one shared material/appearance field is written back to a single property
            // chosen by equipName. For any other device name, neither property changes.
            if(equipName.equals("燃气灶")){
                data_list_kichen.get(position).setMarterial(tv_dialog_cl_wg_cz.getText().toString().trim());
            }else if (equipName.equals("抽油烟机")) {
                data_list_kichen.get(position).setAppearance(tv_dialog_cl_wg_cz.getText().toString().trim());
            }
            data_list_kichen.get(position).setKichenFacFunction(tv_dialog_gn.getText().toString().trim());
            // Likewise, the shared field is stored into exactly one property per device name. A
            // name not listed here leaves all five untouched.
            if(equipName.equals("燃气灶")){
                data_list_kichen.get(position).setFlameoutProtect(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("热水器")){
                data_list_kichen.get(position).setExhaustMode(tv_dialog_fs.getText().toString().trim());
            }else if(equipName.equals("壁挂炉")){
                data_list_kichen.get(position).setHeatingMethod(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("消毒柜")){
                data_list_kichen.get(position).setDisinfectionPrinciple(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("净水器")){
                data_list_kichen.get(position).setFilterElement(tv_dialog_fs.getText().toString().trim());
            }
            data_list_kichen.get(position).setInstallMode(tv_dialog_azfs.getText().toString().trim());
            data_list_kichen.get(position).setEnergyConsumption(tv_dialog_nhbs.getText().toString().trim());
            data_list_kichen.get(position).setReplacementDate(tv_dialog_cpyjghsj.getText().toString().trim());
            data_list_kichen.get(position).setColor(tv_dialog_cgys.getText().toString().trim());
            data_list_kichen.get(position).setShape(tv_dialog_cgxz.getText().toString().trim());
            data_list_kichen.get(position).setCupboardMaterial(tv_dialog_cgcy.getText().toString().trim());
            data_list_kichen.get(position).setModel(et_xh.getText().toString().trim());
            data_list_kichen.get(position).setRemark(ed_bz.getText().toString().trim());

            // Only the edited entry is serialized, not the whole list.
            String datalist = new Gson().toJson(data_list_kichen.get(position));
            postUpDate(datalist);
        }else{
            // In add mode a fresh entity is built. Unlike edit mode, it sets HouseholderID from
            // Config and leaves every property the form does not cover at its default.
            KichenInfo kichenInfo = new KichenInfo();
            kichenInfo.setHouseholderID(Config.HouseHolderID);
            kichenInfo.setKichenFacName(tv_mc.getText().toString().trim());
            kichenInfo.setIsFenneFen(tv_dialog_sfwsgm.getText().toString().trim());
            kichenInfo.setBuyDate(tv_dialog_rq.getText().toString().trim());
            kichenInfo.setProductionStatus(tv_dialog_cpxz.getText().toString().trim());
            kichenInfo.setEnergy(tv_dialog_syny.getText().toString().trim());
            kichenInfo.setBrand(tv_dialog_pp.getText().toString().trim());
            kichenInfo.setSpecification(tv_dialog_gg.getText().toString().trim());
            // This uses the same device-dependent routing as the edit branch, so for a device
            // other than 燃气灶 or 抽油烟机 the material/appearance field is dropped.
            if(equipName.equals("燃气灶")){
                kichenInfo.setMarterial(tv_dialog_cl_wg_cz.getText().toString().trim());
            }else if (equipName.equals("抽油烟机")) {
                kichenInfo.setAppearance(tv_dialog_cl_wg_cz.getText().toString().trim());
            }
            kichenInfo.setKichenFacFunction(tv_dialog_gn.getText().toString().trim());
            if(equipName.equals("燃气灶")){
                kichenInfo.setFlameoutProtect(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("热水器")){
                kichenInfo.setExhaustMode(tv_dialog_fs.getText().toString().trim());
            }else if(equipName.equals("壁挂炉")){
                kichenInfo.setHeatingMethod(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("消毒柜")){
                kichenInfo.setDisinfectionPrinciple(tv_dialog_fs.getText().toString().trim());
            }else if (equipName.equals("净水器")){
                kichenInfo.setFilterElement(tv_dialog_fs.getText().toString().trim());
            }
            kichenInfo.setInstallMode(tv_dialog_azfs.getText().toString().trim());
            kichenInfo.setEnergyConsumption(tv_dialog_nhbs.getText().toString().trim());
            kichenInfo.setReplacementDate(tv_dialog_cpyjghsj.getText().toString().trim());
            kichenInfo.setColor(tv_dialog_cgys.getText().toString().trim());
            kichenInfo.setShape(tv_dialog_cgxz.getText().toString().trim());
            kichenInfo.setCupboardMaterial(tv_dialog_cgcy.getText().toString().trim());
            kichenInfo.setModel(et_xh.getText().toString().trim());
            kichenInfo.setRemark(ed_bz.getText().toString().trim());

            // The new entity is posted with optionType still 0.
            String datalist = new Gson().toJson(kichenInfo);
            postUpDate(datalist);
        }
    }

    /**
     * Returns true only when every required field is filled after trimming. The yes/no, purchase,
     * buy-date and condition fields are always required. Energy, brand and model count only while
     * their rows are VISIBLE, so a hidden row never blocks saving. On failure it shows a warning
     * dialog and returns false.
     */
    private boolean checkIfUpdate() {
        if(tv_dialog_sfy.getText().toString().trim().equals("") ||
            tv_dialog_sfwsgm.getText().toString().trim().equals("") ||
                tv_dialog_rq.getText().toString().trim().equals("") ||
                tv_dialog_cpxz.getText().toString().trim().equals("") ||
                (ll_syny.getVisibility() == View.VISIBLE &&
        tv_dialog_syny.getText().toString().trim().equals("")) ||
                (ll_pp.getVisibility() == View.VISIBLE &&
        tv_dialog_pp.getText().toString().trim().equals("")) ||
                (ll_xh.getVisibility() == View.VISIBLE &&
                        et_xh.getText().toString().trim().equals(""))){
            AlertDialog.Builder builder = new AlertDialog.Builder(CookBaseActivity.this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("示例客服");
            builder.setMessage("请在*中填入信息！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }else {
            return true;
        }
        return false;
    }

    /**
     * Sends the entity JSON as datalist, with optionType turned into the string "0" or "1" and the
     * customer and company codes. UpdateData is the only caller, after it has chosen the mode.
     */
    private void postUpDate(String datalist) {
        HashMap<String,String> params = new HashMap<>();
        params.put("datalist",datalist);
        params.put("optionType",optionType+"");
        params.put("custCode",custcode);
        params.put("compCode",Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.SAVE_KICHENFACILITY_INFO, params, new MyStringCallback(CookBaseActivity.this,"正在上传燃气设施信息...",true) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                // Code 1 counts as success; every other code falls to the toast branch.
                if(result.getCode() == 1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(CookBaseActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);
                    builder.setMessage("上传成功");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // The dialog cannot be cancelled, so the user must press the button, which
                    // dismisses it and finishes this activity.
                    builder.setCancelable(false);
                    builder.show();
                }else {
                    // Shows the server's message when it is non-empty, and a generic error toast
                    // otherwise.
                    if(!result.getMessage().equals("")){
                        Toast.makeText(CookBaseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(CookBaseActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left button goes back without saving anything.
        if(R.id.bar_button_left == v.getId()){
            onBackPressed();
        }else if(R.id.bar_button_right == v.getId()){
            // Saving runs only after checkIfUpdate passes; otherwise its warning dialog is already
            // showing.
            if(checkIfUpdate()){
                UpdateData();
            }
        }else if(R.id.tv_dialog_sfy == v.getId()){
            // Each picker builds its options on click and passes them, with the target view, to
            // SingleSeleDlialog. That view's text is what checkIfUpdate validates and UpdateData
            // later reads.
            String[] sfyOptions = {"是","否"};
            SingleSeleDlialog(tv_dialog_sfy,sfyOptions);
        }else if(R.id.tv_dialog_sfwsgm == v.getId()){
            String[] sfwsgmOptions = {"是","否"};
            SingleSeleDlialog(tv_dialog_sfwsgm,sfwsgmOptions);
        }else if(R.id.tv_dialog_rq == v.getId()){
            // The buy date uses showDateSet instead of a list picker; its text is stored by
            // setBuyDate.
            showDateSet(tv_dialog_rq);
        }else if(R.id.tv_dialog_cpxz == v.getId()){
            String[] cpxzOptions = {"新","一般","老旧/破损"};
            SingleSeleDlialog(tv_dialog_cpxz,cpxzOptions);
        }else if(R.id.tv_dialog_syny == v.getId()){
            String[] synyOptions = {"天然气","液化气"};
            SingleSeleDlialog(tv_dialog_syny,synyOptions);
        }else if(R.id.tv_dialog_pp == v.getId()){
            // The same brand list is offered for every device type; the chosen text is saved
            // through setBrand.
            String[] ppOptions = {
                    "老板",
                    "小米（Mi)",
                    "安吉尔",
                    "A.O.史密斯",
                    "海尔",
                    "沁园",
                    "3M",
                    "SKG",
                    "美的",
                    "四季沐歌",
                    "怡口",
                    "森乐",
                    "美特佳",
                    "其他"};
            SingleSeleDlialog(tv_dialog_pp,ppOptions);
        }else if(R.id.tv_dialog_gg == v.getId()){
            String[] ggOptions = {"单眼灶","双眼灶"};
            SingleSeleDlialog(tv_dialog_gg,ggOptions);
        }else if(R.id.tv_dialog_cl_wg_cz == v.getId()){
            // The same two options serve both material and appearance. UpdateData decides which
            // property receives the choice.
            String[] clWgCzOptions = {"不锈钢","钢化玻璃"};
            SingleSeleDlialog(tv_dialog_cl_wg_cz,clWgCzOptions);
        }else if(R.id.tv_dialog_gn == v.getId()){
            String[] gnOptions = {"单功能","采暖洗浴"};
            SingleSeleDlialog(tv_dialog_gn,gnOptions);
        }else if(R.id.tv_dialog_fs == v.getId()){
            // These four options are offered whatever equipName is, but the choice is stored into
            // whichever property getFsValue and UpdateData pick for the device.
            String[] fsOptions = {"无","热敏式","热电式","光电式"};
            SingleSeleDlialog(tv_dialog_fs,fsOptions);
        }else if(R.id.tv_dialog_azfs == v.getId()){
            String[] azfsOptions = {"嵌入式","台式"};
            SingleSeleDlialog(tv_dialog_azfs,azfsOptions);
        }else if(R.id.tv_dialog_nhbs == v.getId()){
            // Energy-consumption levels are offered as the strings 1 to 5 and stored as text, not
            // as numbers.
            String[] nhbsOptions = {"1","2","3","4","5"};
            SingleSeleDlialog(tv_dialog_nhbs,nhbsOptions);
        }else if(R.id.tv_dialog_cpyjghsj == v.getId()){
            // The replacement period is saved as the chosen text through setReplacementDate.
            String[] cpyjghsjOptions = {"8年","9年","10年"};
            SingleSeleDlialog(tv_dialog_cpyjghsj,cpyjghsjOptions);
        }
    }
}
