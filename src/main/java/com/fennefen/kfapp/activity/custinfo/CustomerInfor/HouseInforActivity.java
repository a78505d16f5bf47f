/*
 * Loads, shows and saves one customer's householder and house record. onCreate reads the customer
 * code from the launching intent, binds the form and posts that code with the company code to
 * fetch the record; on success the first parsed HouseHolderInfo is copied into the form. Typed
 * values live in EditTexts, while choice values live in TextViews that open picker dialogs from
 * onClick. Upload checks seven required fields, copies the form into the fetched record or a new
 * one, and posts its JSON. The fetched list is the state shared between loading and saving: it
 * stays null until a fetch succeeds, and that decides which save branch runs.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.entity.HouseHolderInfo;
import com.fennefen.kfapp.entity.Result;
import com.fennefen.kfapp.utils.Config;
import com.fennefen.kfapp.utils.MyHttpUtils;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * The activity is also the one click listener for the title-bar buttons and every picker-backed
 * TextView, so all tap handling goes through onClick.
 */
public class HouseInforActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the title-bar views. initData sets their text and visibility, and onClick maps the
     * left button to going back and the second right button to uploading.
     */
    private TextView titlebar_txt;

    private Button bar_button_left;

    private Button bar_button_right_2;
    /**
     * Customer code taken from the intent in onCreate and sent as custCode in both the fetch and
     * the save request. It is null if the intent carried no such extra.
     */
    private String custcode;
    /**
     * Free-text inputs. upDataHouseInfo and upData map them onto HouseHolderInfo fields, for
     * example hzxm to householdingName and czrs to pernamentNum.
     */
    private EditText et_house_info_hzxm;
    private EditText et_house_info_xcdz;
    private EditText et_house_info_czrs;
    private EditText et_house_info_minzu;
    private EditText et_house_info_phone;
    private EditText et_house_info_zuo_phone;
    private EditText et_house_info_wechat;
    private EditText et_house_info_qq;
    private EditText et_house_info_email;
    private EditText et_house_info_emer_contact;
    private EditText et_house_info_emer_contact_phone;
    private EditText et_house_info_fx;
    private EditText et_house_info_house_jzmj;
    private EditText et_house_info_house_symj;
    private EditText et_house_info_ycrs;

    /**
     * Choice fields are shown as TextViews, and onClick opens a picker for each. On save their
     * text is read back as a plain string. Nation is read from tv_house_info_minzu.
     */
    private TextView tv_house_info_zgxl;
    private TextView tv_house_info_zzsymd;
    private TextView tv_house_info_zfcq;
    private TextView tv_house_info_zxdc;
    private TextView tv_house_info_zxfg;
    private TextView tv_house_info_zxsd;
    private TextView tv_house_info_cfzl;
    private TextView tv_house_info_cffg;
    private TextView tv_house_info_cfsd;
    private TextView tv_house_info_minzu;
    private TextView tv_house_info_install_date;

    /**
     * Records returned by the fetch, of which only index 0 is used. It stays null until a response
     * with code 1 is parsed, and upData checks that null to choose between editing the fetched
     * record and building a new one.
     */
    private List<HouseHolderInfo> data_list_house_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: custcode must be read before getData builds its params, and
        // initView must bind every view before the fetch callback writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_infor);
        custcode = getIntent().getStringExtra("custcode");
        initView();
        getData();

    }

    /**
     * Posts custCode and compCode to the fetch endpoint. The payload from Result.getJosn is parsed
     * through a TypeToken because a plain class literal cannot carry the List element type that
     * Gson needs to build HouseHolderInfo objects.
     */
    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.GET_HOUSE_HOLDER_INFO, params, new MyStringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                // Only code 1 counts as success. Any other code leaves data_list_house_info as it
                // was, so the form is not filled, and if no earlier fetch succeeded a later save
                // takes the new-record branch.
                if (result.getCode() == 1) {
                    data_list_house_info = new Gson().fromJson(result.getJosn(), new TypeToken<List<HouseHolderInfo>>() {
                    }.getType());
                    // The form is filled inside the callback, right after parsing, so the views
                    // change only once the response has arrived.
                    upDataHouseInfo();
                }
            }
        });
    }

    /**
     * Copies the first fetched record into the form, field by field. It reads index 0 only, so a
     * code-1 response must hold at least one record.
     */
    private void upDataHouseInfo() {
        et_house_info_hzxm.setText(data_list_house_info.get(0).getHouseholdingName());
        et_house_info_xcdz.setText(data_list_house_info.get(0).getAddress());
        tv_house_info_minzu.setText(data_list_house_info.get(0).getNation());
        et_house_info_phone.setText(data_list_house_info.get(0).getMobile());
        et_house_info_zuo_phone.setText(data_list_house_info.get(0).getTel());
        et_house_info_wechat.setText(data_list_house_info.get(0).getWechat());
        et_house_info_qq.setText(data_list_house_info.get(0).getQQ());
        et_house_info_email.setText(data_list_house_info.get(0).getEmail());
        et_house_info_emer_contact.setText(data_list_house_info.get(0).getEmergencyContact());
        et_house_info_emer_contact_phone.setText(data_list_house_info.get(0).getEmergencyContactMobile());
        et_house_info_fx.setText(data_list_house_info.get(0).getHouseType());
        et_house_info_czrs.setText(data_list_house_info.get(0).getPernamentNum());
        et_house_info_house_jzmj.setText(data_list_house_info.get(0).getBuildArea());
        et_house_info_house_symj.setText(data_list_house_info.get(0).getHouseArea());
        et_house_info_ycrs.setText(data_list_house_info.get(0).getDiningNum());
        // From here on the values go into the picker-backed TextViews, the same views onClick
        // opens dialogs for, so a fetched value shows as the current choice.
        tv_house_info_zgxl.setText(data_list_house_info.get(0).getHighestDegree());
        tv_house_info_zzsymd.setText(data_list_house_info.get(0).getPurpose());
        tv_house_info_zfcq.setText(data_list_house_info.get(0).getPropertyRight());
        tv_house_info_zxdc.setText(data_list_house_info.get(0).getDecorationGrade());
        tv_house_info_zxfg.setText(data_list_house_info.get(0).getDecorationStyle());
        tv_house_info_zxsd.setText(data_list_house_info.get(0).getDecorationTone());
        tv_house_info_cfzl.setText(data_list_house_info.get(0).getKitchenType());
        tv_house_info_cffg.setText(data_list_house_info.get(0).getKitchenStyle());
        tv_house_info_cfsd.setText(data_list_house_info.get(0).getKitchenTone());
        tv_house_info_install_date.setText(data_list_house_info.get(0).getDecorationDate());
    }

    /**
     * Binds every view by id, then calls initData and setListener. Both dereference the fields
     * assigned here, so they must stay after the lookups.
     */
    private void initView() {
        titlebar_txt = (TextView) findViewById(R.id.titlebar_txt);
        bar_button_left = (Button) findViewById(R.id.bar_button_left);
        bar_button_right_2 = (Button) findViewById(R.id.bar_button_right_2);
        tv_house_info_zgxl = (TextView) findViewById(R.id.tv_house_info_zgxl);
        tv_house_info_zzsymd = (TextView) findViewById(R.id.tv_house_info_zzsymd);
        tv_house_info_zfcq = (TextView) findViewById(R.id.tv_house_info_zfcq);
        tv_house_info_zxdc = (TextView) findViewById(R.id.tv_house_info_zxdc);
        tv_house_info_zxfg = (TextView) findViewById(R.id.tv_house_info_zxfg);
        tv_house_info_zxsd = (TextView) findViewById(R.id.tv_house_info_zxsd);
        tv_house_info_cfzl = (TextView) findViewById(R.id.tv_house_info_cfzl);
        tv_house_info_cffg = (TextView) findViewById(R.id.tv_house_info_cffg);
        tv_house_info_cfsd = (TextView) findViewById(R.id.tv_house_info_cfsd);
        tv_house_info_minzu = (TextView) findViewById(R.id.tv_house_info_minzu);
        tv_house_info_install_date = (TextView) findViewById(R.id.tv_house_info_install_date);

        et_house_info_hzxm = (EditText) findViewById(R.id.et_house_info_hzxm);
        et_house_info_xcdz = (EditText) findViewById(R.id.et_house_info_xcdz);
        et_house_info_minzu = (EditText) findViewById(R.id.et_house_info_minzu);
        et_house_info_phone = (EditText) findViewById(R.id.et_house_info_phone);
        et_house_info_zuo_phone = (EditText) findViewById(R.id.et_house_info_zuo_phone);
        et_house_info_wechat = (EditText) findViewById(R.id.et_house_info_wechat);
        et_house_info_qq = (EditText) findViewById(R.id.et_house_info_qq);
        et_house_info_email = (EditText) findViewById(R.id.et_house_info_email);
        et_house_info_emer_contact = (EditText) findViewById(R.id.et_house_info_emer_contact);
        et_house_info_emer_contact_phone = (EditText) findViewById(R.id.et_house_info_emer_contact_phone);
        et_house_info_fx = (EditText) findViewById(R.id.et_house_info_fx);
        et_house_info_czrs = (EditText) findViewById(R.id.et_house_info_czrs);
        et_house_info_house_jzmj = (EditText) findViewById(R.id.et_house_info_house_jzmj);
        et_house_info_house_symj = (EditText) findViewById(R.id.et_house_info_house_symj);
        et_house_info_ycrs = (EditText) findViewById(R.id.et_house_info_ycrs);

        initData();
        setListener();
    }

    /**
     * The title and the two button labels are set in code. onClick later gives the left button
     * back navigation and the right one the upload flow.
     */
    private void initData() {
        bar_button_left.setVisibility(View.VISIBLE);
        bar_button_right_2.setVisibility(View.VISIBLE);
        titlebar_txt.setText("户主及房屋信息");
        bar_button_left.setText("返回");
        bar_button_right_2.setText("上传");

    }

    /**
     * Registers this activity on the two title-bar buttons and the eleven picker-backed TextViews.
     * The EditTexts get no listener and are typed into directly.
     */
    private void setListener() {
        bar_button_left.setOnClickListener(this);
        bar_button_right_2.setOnClickListener(this);
        tv_house_info_zgxl.setOnClickListener(this);
        tv_house_info_zzsymd.setOnClickListener(this);
        tv_house_info_zfcq.setOnClickListener(this);
        tv_house_info_zxdc.setOnClickListener(this);
        tv_house_info_zxfg.setOnClickListener(this);
        tv_house_info_zxsd.setOnClickListener(this);
        tv_house_info_cfzl.setOnClickListener(this);
        tv_house_info_cffg.setOnClickListener(this);
        tv_house_info_cfsd.setOnClickListener(this);
        tv_house_info_install_date.setOnClickListener(this);
        tv_house_info_minzu.setOnClickListener(this);
    }


    /**
     * Copies the form back into a record and hands its JSON to postUpData. Every value is a
     * trimmed string, so a blank field is sent as an empty string except in the cases handled
     * below.
     */
    private void upData() {
        // A fetched record is edited in place, so HouseHolderInfo fields this screen does not set
        // keep the values parsed from the server and are sent back with it.
        if (data_list_house_info != null) {
            data_list_house_info.get(0).setHouseholdingName(et_house_info_hzxm.getText().toString().trim());
            data_list_house_info.get(0).setAddress(et_house_info_xcdz.getText().toString().trim());
            data_list_house_info.get(0).setNation(tv_house_info_minzu.getText().toString().trim());
            data_list_house_info.get(0).setMobile(et_house_info_phone.getText().toString().trim());
            data_list_house_info.get(0).setTel(et_house_info_zuo_phone.getText().toString().trim());
            data_list_house_info.get(0).setWechat(et_house_info_wechat.getText().toString().trim());
            data_list_house_info.get(0).setQQ(et_house_info_qq.getText().toString().trim());
            data_list_house_info.get(0).setEmail(et_house_info_email.getText().toString().trim());
            data_list_house_info.get(0).setEmergencyContact(et_house_info_emer_contact.getText().toString().trim());
            data_list_house_info.get(0).setEmergencyContactMobile(et_house_info_emer_contact_phone.getText().toString().trim());
            data_list_house_info.get(0).setHouseType(et_house_info_fx.getText().toString().trim());
            data_list_house_info.get(0).setPernamentNum(et_house_info_czrs.getText().toString().trim());
            data_list_house_info.get(0).setBuildArea(et_house_info_house_jzmj.getText().toString().trim());
            data_list_house_info.get(0).setHouseArea(et_house_info_house_symj.getText().toString().trim());
            data_list_house_info.get(0).setDiningNum(et_house_info_ycrs.getText().toString().trim());
            data_list_house_info.get(0).setHighestDegree(tv_house_info_zgxl.getText().toString().trim());
            data_list_house_info.get(0).setPurpose(tv_house_info_zzsymd.getText().toString().trim());
            data_list_house_info.get(0).setPropertyRight(tv_house_info_zfcq.getText().toString().trim());
            data_list_house_info.get(0).setDecorationGrade(tv_house_info_zxdc.getText().toString().trim());
            data_list_house_info.get(0).setDecorationStyle(tv_house_info_zxfg.getText().toString().trim());
            data_list_house_info.get(0).setDecorationTone(tv_house_info_zxsd.getText().toString().trim());
            data_list_house_info.get(0).setKitchenType(tv_house_info_cfzl.getText().toString().trim());
            data_list_house_info.get(0).setKitchenStyle(tv_house_info_cffg.getText().toString().trim());
            data_list_house_info.get(0).setKitchenTone(tv_house_info_cfsd.getText().toString().trim());
            data_list_house_info.get(0).setDecorationDate(tv_house_info_install_date.getText().toString().trim());
            // Only the first record is serialised, so the datalist parameter carries a single JSON
            // object, not the list.
            postUpData(new Gson().toJson(data_list_house_info.get(0)));
        } else {
            // No fetched record exists, so a fresh HouseHolderInfo is built, and fields outside
            // this form keep whatever the class starts them with.
            HouseHolderInfo houseHolderInfo = new HouseHolderInfo();
            houseHolderInfo.setHouseholdingName(et_house_info_hzxm.getText().toString().trim());
            houseHolderInfo.setAddress(et_house_info_xcdz.getText().toString().trim());
            houseHolderInfo.setNation(tv_house_info_minzu.getText().toString().trim());
            houseHolderInfo.setMobile(et_house_info_phone.getText().toString().trim());
            houseHolderInfo.setTel(et_house_info_zuo_phone.getText().toString().trim());
            houseHolderInfo.setWechat(et_house_info_wechat.getText().toString().trim());
            houseHolderInfo.setQQ(et_house_info_qq.getText().toString().trim());
            houseHolderInfo.setEmail(et_house_info_email.getText().toString().trim());
            houseHolderInfo.setEmergencyContact(et_house_info_emer_contact.getText().toString().trim());
            houseHolderInfo.setEmergencyContactMobile(et_house_info_emer_contact_phone.getText().toString().trim());
            houseHolderInfo.setHouseType(et_house_info_fx.getText().toString().trim());
            // In this branch the pernamentNum, buildArea and houseArea values fall back to "0"
            // when blank. For example, "  " trims to "" and is sent as "0", while " 3 " is sent as
            // "3". The fetched-record branch sends the trimmed text as is.
            houseHolderInfo.setPernamentNum(et_house_info_czrs.getText().toString().trim().equals("") ? "0" : et_house_info_czrs.getText().toString().trim());
            houseHolderInfo.setBuildArea(et_house_info_house_jzmj.getText().toString().trim().equals("") ? "0" : et_house_info_house_jzmj.getText().toString().trim());
            houseHolderInfo.setHouseArea(et_house_info_house_symj.getText().toString().trim().equals("") ? "0" : et_house_info_house_symj.getText().toString().trim());
            houseHolderInfo.setDiningNum(et_house_info_ycrs.getText().toString().trim());
            houseHolderInfo.setHighestDegree(tv_house_info_zgxl.getText().toString().trim());
            houseHolderInfo.setPurpose(tv_house_info_zzsymd.getText().toString().trim());
            houseHolderInfo.setPropertyRight(tv_house_info_zfcq.getText().toString().trim());
            houseHolderInfo.setDecorationGrade(tv_house_info_zxdc.getText().toString().trim());
            houseHolderInfo.setDecorationStyle(tv_house_info_zxfg.getText().toString().trim());
            houseHolderInfo.setDecorationTone(tv_house_info_zxsd.getText().toString().trim());
            houseHolderInfo.setKitchenType(tv_house_info_cfzl.getText().toString().trim());
            houseHolderInfo.setKitchenStyle(tv_house_info_cffg.getText().toString().trim());
            houseHolderInfo.setKitchenTone(tv_house_info_cfsd.getText().toString().trim());
            houseHolderInfo.setDecorationDate(tv_house_info_install_date.getText().toString().trim());
            postUpData(new Gson().toJson(houseHolderInfo));
        }

    }

    /**
     * Returns false and shows a warning dialog if any of seven required fields trims to empty.
     * These are the values upData stores as householdingName, address, nation, mobile, houseType,
     * purpose and pernamentNum, so an address of only spaces fails. The dialog's single button
     * only dismisses it, and the form stays as typed.
     */
    private boolean checkIfUpdate() {
        boolean isUpdate = true;
        if (et_house_info_hzxm.getText().toString().trim().equals("") || et_house_info_xcdz.getText().toString().trim().equals("") ||
                tv_house_info_minzu.getText().toString().trim().equals("") || et_house_info_phone.getText().toString().trim().equals("") ||
                et_house_info_fx.getText().toString().trim().equals("") || tv_house_info_zzsymd.getText().toString().trim().equals("") ||
                et_house_info_czrs.getText().toString().trim().equals("")) {
            isUpdate = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.dialog_warning);
            builder.setTitle("中燃客服");
            builder.setMessage("请在*中填入信息！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();

        }
        return isUpdate;
    }

    /**
     * Posts the record JSON to the save endpoint along with custCode, compCode and optionType. The
     * upload dialogs are built on HouseInforActivity.this, because inside the callback a plain
     * this would be the callback object.
     */
    private void postUpData(String datalist) {
        HashMap<String, String> params = new HashMap<>();
        params.put("datalist", datalist);
        // optionType is "0" when Config.HouseHolderID is the empty string and "1" otherwise. For
        // example, an id of "" sends "0", while any non-empty id sends "1".
        params.put("optionType", Config.HouseHolderID.equals("") ? "0" : "1");
        params.put("custCode", custcode);
        params.put("compCode", Config.COMPCODE);
        MyHttpUtils.postRequest(Urls.SAVE_HOUSE_HOLDER_INFO, params, new MyStringCallback(this, "正在上传户主信息...", true) {
            @Override
            public void onResponse(String response, int id) {
                Result result = new Result(response);
                // On code 1 a non-cancelable dialog appears, so back or an outside tap cannot
                // close it. Its button dismisses it and finishes the activity.
                if (result.getCode() == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HouseInforActivity.this);
                    builder.setIcon(R.drawable.dialog_warning);
                    builder.setMessage("上传成功");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HouseInforActivity.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // On any other code the server's message is toasted if it is non-empty, or
                    // else a fixed fallback text. The activity stays open, so the user can press
                    // upload again.
                    if (!result.getMessage().equals("")) {
                        Toast.makeText(HouseInforActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HouseInforActivity.this, "返回值有误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Dispatches on view id. The back button defers to onBackPressed. Upload runs checkIfUpdate
     * first, so upData runs only when all required fields are filled. Each picker case builds its
     * option array anew on every tap and passes it, with the target TextView, to the shared dialog
     * helper.
     */
    @Override
    public void onClick(View v) {
        if (R.id.bar_button_left == v.getId()) {
            onBackPressed();
        } else if (R.id.bar_button_right_2 == v.getId()) {
            if (checkIfUpdate()) {
                upData();
            }
        } else if (R.id.tv_house_info_zgxl == v.getId()) {
            // The option arrays are plain label lists. upData sends each TextView's text, not an
            // index, so whatever label lands in the view is exactly what the server receives.
            String[] s = {"初中", "高中", "中专", "大专", "大学本科", "硕士研究生", "博士研究生", "博士后"};
            SingleSeleDlialog(tv_house_info_zgxl, s);
        } else if (R.id.tv_house_info_minzu == v.getId()) {
            // The nation list is the longest option array. It targets tv_house_info_minzu, the
            // view checkIfUpdate requires and upData saves as nation.
            String[] s = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族", "布依族"
                    , "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族"
                    , "黎族", "傈傈族", "佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族"
                    , "景颇族", "柯尔克孜", "土族", "达翰尔族", "仫佬族", "羌族", "布朗族", "撒拉族"
                    , "毛难族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族", "乌孜别克"
                    , "俄罗斯族", "鄂温克族", "崩龙族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族"
                    , "鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族", "其他", "外国血统"};
            SingleSeleDlialog(tv_house_info_minzu, s);
        } else if (R.id.tv_house_info_zzsymd == v.getId()) {
            String[] s = {"常年居住", "第二居所", "整租", "合租"};
            SingleSeleDlialog(tv_house_info_zzsymd, s);
        } else if (R.id.tv_house_info_zfcq == v.getId()) {
            String[] s = {"私产房", "公房", "经济适用房", "集体所有方"};
            SingleSeleDlialog(tv_house_info_zfcq, s);
        } else if (R.id.tv_house_info_zxdc == v.getId()) {
            String[] s = {"豪装", "精装", "简装", "未装修"};
            SingleSeleDlialog(tv_house_info_zxdc, s);
        } else if (R.id.tv_house_info_zxfg == v.getId()) {
            String[] s = {"中式", "西式", "日式", "其他"};
            SingleSeleDlialog(tv_house_info_zxfg, s);
        } else if (R.id.tv_house_info_zxsd == v.getId()) {
            // Both colour fields use the multiple-choice helper with nine options and nine flags,
            // one per option and all false, rebuilt on every tap.
            String[] s = {"黑色", "白色", "灰色", "红色", "橙色", "黄色", "蓝色", "绿色", "其他"};
            boolean[] b_s = {false, false, false, false, false, false, false, false, false};
            MultipleSeleDlialog(tv_house_info_zxsd, s, b_s);
        } else if (R.id.tv_house_info_cfzl == v.getId()) {
            String[] s = {"封闭式", "开放式", "暗厨房"};
            SingleSeleDlialog(tv_house_info_cfzl, s);
        } else if (R.id.tv_house_info_cffg == v.getId()) {
            String[] s = {"古典", "乡村", "现代", "简约", "其他"};
            SingleSeleDlialog(tv_house_info_cffg, s);
        } else if (R.id.tv_house_info_cfsd == v.getId()) {
            String[] s = {"黑色", "白色", "灰色", "红色", "橙色", "黄色", "蓝色", "绿色", "其他"};
            boolean[] b_s = {false, false, false, false, false, false, false, false, false};
            MultipleSeleDlialog(tv_house_info_cfsd, s, b_s);
        } else if (R.id.tv_house_info_install_date == v.getId()) {
            showDateSet(tv_house_info_install_date);
        }

    }
}
