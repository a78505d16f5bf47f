/*
 * Records the check result for one piece of gas equipment on a safety-check task and stores it in
 * the local greenDAO table. onCreate loads any record that matches the task, customer, category
 * and equipment-type keys into the form. check(type) then hides the rows that do not apply and
 * wires up the status picker for that equipment kind. The top-right button ranks the entered
 * status into a hazard level and asks whether to adjust it; while the screen is alive, each path
 * out of that dialog ends in saveDB, which updates or inserts the record and leaves the screen.
 * The fields securityCheckEquip and yhdj carry the loaded record and the current level between
 * these steps, and for 燃气表 the screen also fetches anti-theft codes from the server.
 */
package com.fennefen.kfapp.activity.safecheck.SafeCheckEquip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.R;
import com.fennefen.kfapp.adapter.AntiTheftAdapter;
import com.fennefen.kfapp.utils.MyStringCallback;
import com.fennefen.kfapp.utils.Urls;
import com.fennefen.kfapp.view.MyYHPopUpWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCEquip01Activity extends SCEquipBaseActivity {
    /**
     * Equipment kind from the intent. It picks the layout in check and the option list in onClick,
     * and it is stored as the record's Sbmc. It must be non-null, because a switch on a null
     * String, or a call to equals on it, throws NullPointerException.
     */
    private String type;
    private String custname, rwbh, custcode, lb, lxno;
    private SecurityCheckEquip securityCheckEquip;
    private MyYHPopUpWindow myPopUpWindow;
    /**
     * Current hazard level. It is never loaded from a stored record, so checkYHDJ recomputes it
     * before every save.
     */
    private String yhdj = "无隐患";
    /**
     * Ordered from most to least serious. checkYHDJ compares indexes in this array, and popup
     * positions 0 to 3 map to these entries in the same order.
     */
    private String[] popwindow_data = {"一级隐患", "二级隐患", "三级隐患", "无隐患"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rwbh, custcode, lb and lxno form the lookup key below; lxno is stored as Sblx.
        type = getIntent().getStringExtra("type");
        custname = getIntent().getStringExtra("custname");
        rwbh = getIntent().getStringExtra("rwbh");
        custcode = getIntent().getStringExtra("custcode");
        lb = getIntent().getStringExtra("lb");
        lxno = getIntent().getStringExtra("lxno");

        // Matches on all four keys. unique() yields null when no row matches, which sends saveDB
        // down its insert branch.
        QueryBuilder queryBuilder = getSecurityCheckEquipDao().queryBuilder();
        Query query = queryBuilder.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh),
                SecurityCheckEquipDao.Properties.Custcode.eq(custcode),
                SecurityCheckEquipDao.Properties.Lb.eq(lb),
                SecurityCheckEquipDao.Properties.Sblx.eq(lxno)).build();
        securityCheckEquip = (SecurityCheckEquip) query.unique();
        // A new record starts with the layout's default texts, since setData only runs for an
        // existing one.
        if (securityCheckEquip != null) {
            setData();
        }
        // Hiding a row here does not clear its text, and saveData still writes hidden rows.
        check(type);
        bt_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkYHDJ();
            }
        });
    }

    /**
     * Computes yhdj from the form, then asks the user to confirm or adjust it. A tv_qmx of 漏气 on
     * its own forces 一级隐患, and tv_syqk is not examined in that case.
     */
    private void checkYHDJ() {
        if (tv_qmx.getText().toString().equals("漏气")) {
            yhdj = "一级隐患";
        } else {
            String syqkStr = tv_syqk.getText().toString();
            String[] split = syqkStr.split("\\|");
            // Every "|"-separated entry of tv_syqk is evaluated and the most serious level wins.
            // For example, "老化|超期使用" and "超期使用|老化" both give 二级隐患. Any entry not listed below,
            // including empty text, gives 三级隐患.
            List<String> levels = Arrays.asList(popwindow_data);
            // Starting from the least serious level (index 3) means entries of only 正常 or 良好 leave
            // 无隐患.
            yhdj = "无隐患";
            for (String item : split) {
                String level;
                switch (item) {
                    case "正常":
                    case "良好":
                        level = "无隐患";
                        break;
                    case "漏气":
                    case "废气未排出室外":
                    case "热水器无烟道（烟道破损）":
                    case "直排式热水器且住人":
                        level = "一级隐患";

                        break;
                    case "IC卡液晶计量不准确":
                    case "超期使用":
                        level = "二级隐患";
                        break;
                    default:
                        level = "三级隐患";
                        break;
                }
                // A lower index is more serious, so only a worse level replaces yhdj. For 正常|漏气,
                // 正常 gives index 3 (no change), then 漏气 gives index 0, which is less than 3, so
                // the result is 一级隐患.
                if (levels.indexOf(level) < levels.indexOf(yhdj)) {
                    yhdj = level;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.dialog_warning);
        // The message shows the computed level followed by the question of whether it needs
        // adjusting.
        builder.setMessage(yhdj + "是否需要调整？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Adjusting opens the level popup; the save waits until that popup is dismissed.
                showpopWindow();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Keeping the computed level saves at once.
                dialog.dismiss();
                saveDB();
            }
        });
        // Back presses and outside taps cannot close the dialog, so the user must choose one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Writes the form into the record, persists it, shows a toast and leaves the screen. After an
     * insert the field is non-null, so any later call would update that same object instead.
     */
    private void saveDB() {
        if (securityCheckEquip != null) {
            saveData();
            getSecurityCheckEquipDao().update(securityCheckEquip);
            Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            // The new object must exist before saveData runs, because saveData writes straight
            // into securityCheckEquip.
            securityCheckEquip = new SecurityCheckEquip();
            saveData();
            securityCheckEquip.setRwbh(rwbh);
            securityCheckEquip.setCustcode(custcode);
            securityCheckEquip.setLb(lb);
            securityCheckEquip.setSblx(lxno);
            securityCheckEquip.setSbmc(type);
            // The key joins rwbh, custcode and lxno with no separator and leaves out lb. For
            // example, rwbh R1, custcode C2 and lxno 3 give R1C23.
            securityCheckEquip.setPrimKey(rwbh + custcode + lxno);
            getSecurityCheckEquipDao().insert(securityCheckEquip);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }

    }

    /**
     * Builds a fresh popup on each call and keeps it in myPopUpWindow so that onDestroy can reach
     * it.
     */
    private void showpopWindow() {
        myPopUpWindow = new MyYHPopUpWindow(this, 480, ViewGroup.LayoutParams.MATCH_PARENT);
        myPopUpWindow.addItems(popwindow_data);
        myPopUpWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow popwindow_data, so picking the second row (position 1) sets
                // 二级隐患.
                switch (position) {
                    case 0:
                        yhdj = "一级隐患";
                        break;
                    case 1:
                        yhdj = "二级隐患";
                        break;
                    case 2:
                        yhdj = "三级隐患";
                        break;
                    case 3:
                        yhdj = "无隐患";
                        break;
                }
                // Dismissing here fires the dismiss listener set below, which saves with the
                // picked level.
                myPopUpWindow.dismiss();
            }
        });
        myPopUpWindow.showAsUp(sv_content);
        // Every dismissal while the screen is alive runs saveDB, not only an item pick. If no item
        // was chosen, yhdj keeps the level computed in checkYHDJ.
        myPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                saveDB();
            }
        });
    }

    /**
     * Copies every input into the record whether or not its row is visible, and only tv_iszwdj is
     * trimmed. The level comes from yhdj, not from a view.
     */
    private void saveData() {
        securityCheckEquip.setYwzydg(tv_iszwdj.getText().toString().trim());
        securityCheckEquip.setSyqk(tv_syqk.getText().toString());
        securityCheckEquip.setYwgj(tv_isgj.getText().toString());
        securityCheckEquip.setQmx(tv_qmx.getText().toString());

        securityCheckEquip.setLqbw(et_lqbw.getText().toString());
        securityCheckEquip.setYwyd(tv_isyd.getText().toString());
        securityCheckEquip.setWajsm(tv_wajsm.getText().toString());
        securityCheckEquip.setBz(et_bz.getText().toString());
        securityCheckEquip.setSfwh(tv_iswh.getText().toString());
        securityCheckEquip.setShbw(et_shbw.getText().toString());
        securityCheckEquip.setOtheryh(tv_qtyh.getText().toString());
        securityCheckEquip.setYfdj(yhdj);
    }

    /**
     * The reverse of saveData for the same eleven inputs. The stored level Yfdj is not put back
     * into the form.
     */
    private void setData() {
        tv_iszwdj.setText(securityCheckEquip.getYwzydg());
        tv_syqk.setText(securityCheckEquip.getSyqk());
        tv_isgj.setText(securityCheckEquip.getYwgj());
        tv_qmx.setText(securityCheckEquip.getQmx());

        et_lqbw.setText(securityCheckEquip.getLqbw());
        tv_isyd.setText(securityCheckEquip.getYwyd());
        tv_wajsm.setText(securityCheckEquip.getWajsm());
        tv_iswh.setText(securityCheckEquip.getSfwh());
        et_shbw.setText(securityCheckEquip.getShbw());
        tv_qtyh.setText(securityCheckEquip.getOtheryh());
        et_bz.setText(securityCheckEquip.getBz());
    }


    /**
     * Adjusts the form for the equipment kind. Most branches register this activity as tv_syqk's
     * click handler so that onClick can offer a status list, and many also hide rows that do not
     * apply. A kind not listed here leaves the form unchanged.
     */
    private void check(String type) {
        switch (type) {
            case "热水器":
                setRsq();
                break;
            case "户外表箱":
                setHwbx();
                break;
            case "灶具":
                setZj();
                break;
            case "壁挂炉":
                setBgl();
                break;
            case "锅炉":
                setGl();
                break;
            case "报警器":
                setBjq();
                break;
            case "燃气表":
                setRqb();
                break;
            case "灶具连接方式":
                setZjljfs();
                break;
            case "表前管":
                setBqg();
                break;
            case "表后管":
                setBhg();
                break;
            case "热水器连接方式":
                setRsqljfs();
                break;
            case "户外管线":
                setHwgx();
                break;
            case "户外阀门":
                setHwfm();
                break;
            case "户外调压箱":
                setHwtyx();
                break;
            case "表前阀":
                setBqf();
                break;
            case "灶前阀":
                setZqf();
                break;
            case "切断阀":
                setQdf();
                break;
            case "其它设施":
                setQtss();
                break;
            case "其它隐患":
                setQtyy();
                break;
        }
    }

    /**
     * Shows the other-hazard row and hides the equipment rows, including the status row, so
     * tv_syqk gets no handler here.
     */
    private void setQtyy() {
        ll_qtyh.setVisibility(View.VISIBLE);
        ll_iszwdj.setVisibility(View.GONE);
        ll_syqk.setVisibility(View.GONE);
        ll_isgj.setVisibility(View.GONE);
        ll_qmx.setVisibility(View.GONE);
        ll_lqbw.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
        ll_wajsm.setVisibility(View.GONE);
    }

    private void setQtss() {
        tv_syqk.setOnClickListener(this);
        ll_isyd.setVisibility(View.GONE);
    }

    private void setQdf() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
    }

    private void setZqf() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);

    }

    private void setBqf() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
    }


    private void setHwtyx() {
        tv_syqk.setOnClickListener(this);
    }

    private void setHwfm() {
        tv_syqk.setOnClickListener(this);
    }

    private void setHwgx() {
        tv_syqk.setOnClickListener(this);
    }

    private void setRsqljfs() {
        tv_syqk.setOnClickListener(this);
        ll_isyd.setVisibility(View.GONE);
    }

    private void setBhg() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
    }

    private void setBqg() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
    }

    private void setZjljfs() {
        tv_syqk.setOnClickListener(this);

        ll_isyd.setVisibility(View.GONE);
    }

    /**
     * Among these kinds, only the gas meter also loads anti-theft codes.
     */
    private void setRqb() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
        getFdkCode();
    }

    private void setBjq() {
        tv_syqk.setOnClickListener(this);
        ll_isgj.setVisibility(View.GONE);
    }

    private void setGl() {
        tv_syqk.setOnClickListener(this);
    }

    private void setBgl() {
        tv_syqk.setOnClickListener(this);

    }

    private void setZj() {
        ll_iszwdj.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
        tv_syqk.setOnClickListener(this);
    }


    /**
     * Replaces the equipment rows with ll_iswh and ll_shbw, and no other branch here makes those
     * two rows visible.
     */
    private void setHwbx() {
        ll_iszwdj.setVisibility(View.GONE);
        ll_syqk.setVisibility(View.GONE);
        ll_isgj.setVisibility(View.GONE);
        ll_qmx.setVisibility(View.GONE);
        ll_lqbw.setVisibility(View.GONE);
        ll_isyd.setVisibility(View.GONE);
        ll_iswh.setVisibility(View.VISIBLE);
        ll_shbw.setVisibility(View.VISIBLE);
    }


    private void setRsq() {
    }

    /**
     * The base class handles the click first, then for tv_syqk a multi-select list is offered
     * according to type, with every option unchecked. Among these options, only those named in
     * checkYHDJ's switch get a level other than 三级: 无熄火保护 and 超年限使用 rank as 三级, while 超期使用 ranks
     * as 二级.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_syqk:
                if (type.equals("灶具")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "无熄火保护", "超年限使用", "其它"}, new boolean[]{false, false, false, false});
                } else if (type.equals("壁挂炉") || type.equals("锅炉")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "安装不规范", "其它", "废气未排出室外"}, new boolean[]{false, false, false, false});
                } else if (type.equals("报警器")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "过期"}, new boolean[]{false, false});
                } else if (type.equals("燃气表")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"表停", "表锈蚀", "无表", "小火不走", "表具反接", "计数器损坏", "其它", "IC卡液晶计量不准确"}, new boolean[]{false, false, false, false, false, false, false, false});
                } else if (type.equals("热水器")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "安装不规范", "超期使用", "热水器无烟道（烟道破损）", "废气未排出室外", "直排式热水器且住人"}, new boolean[]{false, false, false, false, false, false});
                } else if (type.equals("灶具连接方式") || type.equals("表前管") || type.equals("表后管")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "良好", "老化", "过期", "暗埋", "超长"}, new boolean[]{false, false, false, false, false, false});
                } else if (type.equals("热水器连接方式")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "良好", "老化", "过期", "暗埋", "燃气管过长"}, new boolean[]{false, false, false, false, false, false});
                } else if (type.equals("户外管线")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "脱漆", "腐蚀", "漏气", "需更换"}, new boolean[]{false, false, false, false, false});
                } else if (type.equals("户外阀门")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"良好", "开闭异常", "漏气", "轻微腐蚀", "需更换"}, new boolean[]{false, false, false, false, false});
                } else if (type.equals("户外调压箱")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"良好", "锁坏", "门坏", "生锈", "需清洁"}, new boolean[]{false, false, false, false, false});
                } else if (type.equals("表前阀") || type.equals("灶前阀")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"包裹", "无法正常开关", "无手柄", "漏气", "其它"}, new boolean[]{false, false, false, false, false});
                } else if (type.equals("切断阀")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "过期"}, new boolean[]{false, false});
                } else if (type.equals("其它设施")) {
                    MultipleSeleDlialog((TextView) v, new String[]{"正常", "过期"}, new boolean[]{false, false});
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the dismiss listener before dismissing keeps the popup's closing from running
        // saveDB, which would write to the database and navigate back from a screen already being
        // destroyed.
        if (myPopUpWindow != null) {
            myPopUpWindow.setOnDismissListener((PopupWindow.OnDismissListener) null);
            myPopUpWindow.dismiss();
        }
    }


    /**
     * 从网络上获取防盗卡号
     */
    public void getFdkCode() {
        // Requests the codes for custcode, and the response body is read as a JSON object with an
        // array under data.
        OkHttpUtils
                .get()
                .url(Urls.GET_ANTITHEFFT_CODE)
                .addParams("custCode", custcode)
                .build()
                .execute(new MyStringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            //反序列化
                            List<String> rawCodes = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            ArrayList<String> codelist = new ArrayList<>();
                            // TextUtils.isEmpty drops both null and empty strings, so a data array
                            // holding only blanks shows nothing.
                            for (String s : rawCodes) {
                                if (!TextUtils.isEmpty(s)) {
                                    codelist.add(s);
                                }
                            }
                            // With no usable codes the list's visibility is left unchanged.
                            if (codelist.size() > 0) {
                                fdkRecyclerView.setVisibility(View.VISIBLE);
                                fdkRecyclerView.setLayoutManager(new LinearLayoutManager(SCEquip01Activity.this, LinearLayoutManager.VERTICAL, false));
                                AntiTheftAdapter fdkAdapter = new AntiTheftAdapter(SCEquip01Activity.this, codelist);
                                fdkRecyclerView.setAdapter(fdkAdapter);
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here, which is thrown when the body is
                            // not JSON or has no array under data; the list then stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
