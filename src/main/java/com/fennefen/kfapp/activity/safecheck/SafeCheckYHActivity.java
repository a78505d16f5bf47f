/*
 * Shows a checklist of gas equipment and piping items for one inspection task and customer,
 * marking each item from the SecurityCheckEquip records stored for that pair. On every resume it
 * clears the rows, reloads the records whose rwbh and custcode match, writes each record's hazard
 * level into its item's label, and shows a selected tick only for items recorded as hazard-free in
 * normal or good condition. Tapping a row opens SCEquip01Activity for that item's category and
 * code. Tapping a tick inserts or deletes a default hazard-free record directly. The highest
 * hazard level seen at the last reload is kept in dj and returned to the caller as text when the
 * screen closes.
 */
package com.fennefen.kfapp.activity.safecheck;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.kfapp.BaseActivity;
import com.fennefen.kfapp.R;
import com.fennefen.kfapp.activity.safecheck.SafeCheckEquip.SCEquip01Activity;
import com.fennefen.kfapp.interfac.Initialize;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import my.bravito.greendao.SecurityCheckEquip;
import my.bravito.greendao.SecurityCheckEquipDao;

/**
 * 隐患采集页面
 */
public class SafeCheckYHActivity extends BaseActivity implements Initialize, View.OnClickListener {

    private Button bt_top_left;
    private Button bt_top_right;
    private TextView tv_top_title;

    /**
     * Each item has three parallel views with the same prefix: a clickable row layout here, a
     * label below showing its hazard level, and a tick view further below showing a quick
     * "qualified" mark.
     */
    private LinearLayout ll_rsq, ll_zj, ll_hwbx, ll_bgl, ll_gl, ll_bjq, ll_rqb, ll_zjljfs;
    private LinearLayout ll_bhg, ll_bqg, ll_rsqljfs;
    private LinearLayout ll_hwgx, ll_hwfm, ll_hwtyx;
    private LinearLayout ll_bqf, ll_zqf, ll_qdf;
    private LinearLayout ll_qtss, ll_qtyh;

    private TextView tv_rsq, tv_zj, tv_hwbx, tv_bgl, tv_gl, tv_bjq, tv_rqb, tv_zjljfs;
    private TextView tv_bhg, tv_bqg, tv_rsqljfs;
    private TextView tv_hwgx, tv_hwfm, tv_hwtyx;
    private TextView tv_bqf, tv_zqf, tv_qdf;
    private TextView tv_qtss, tv_qtyh;

    private TextView rsq_qualified, zj_qualified, hwbx_qualified, bgl_qualified, gl_qualified, bjq_qualified, rqb_qualified, zjljfs_qualified;
    private TextView bhg_qualified, bqg_qualified, rsqljfs_qualified;
    private TextView hwgx_qualified, hwfm_qualified, hwtyx_qualified;
    private TextView bqf_qualified, zqf_qualified, qdf_qualified;
    private TextView qtss_qualified, qtyh_qualified;

    /**
     * Read once from the launching intent; rwbh and custcode key every query, insert and delete on
     * this screen, and all three are passed on to the item screen.
     */
    private String rwbh, custname, custcode;

    /**
     * Holds the latest query result; both onResume and deleteSafeDB overwrite it.
     */
    private List<SecurityCheckEquip> data_equip;
    /**
     * Only the record most recently inserted by saveDefaultDB is kept here.
     */
    private SecurityCheckEquip securityCheckEquip;

    /**
     * Ranges 0 to 3: 0 means no graded hazard, and 1, 2 and 3 stand for 三级, 二级 and 一级 隐患 as mapped
     * in changeDj and onBackPressed.
     */
    private int dj = 0;//存放检查项隐患等级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_check_yh);

        custname = getIntent().getStringExtra("custname");
        rwbh = getIntent().getStringExtra("rwbh");
        custcode = getIntent().getStringExtra("custcode");

        // Because initView calls initDate while data_equip is still null, only the title bar is
        // filled here; the item rows are filled in onResume.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dj and the rows are reset before reloading because setData only raises dj and only
        // touches items that have a record; without the reset, a level or label from a record
        // deleted in the item screen would survive the return to this screen.
        dj = 0;
        resetItems();
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(custcode)).build();
        // list() returns only the records whose rwbh and custcode match this screen's task and
        // customer.
        data_equip = qb.list();

        initDate();
    }

    @Override
    public void initView() {
        bt_top_left = (Button) findViewById(R.id.bar_button_left);
        bt_top_right = (Button) findViewById(R.id.bar_button_right_2);
        tv_top_title = (TextView) findViewById(R.id.titlebar_txt);
        ll_rsq = (LinearLayout) findViewById(R.id.ll_rsq);
        ll_hwbx = (LinearLayout) findViewById(R.id.ll_hwbx);
        ll_zj = (LinearLayout) findViewById(R.id.ll_zj);
        ll_bgl = (LinearLayout) findViewById(R.id.ll_bgl);
        ll_gl = (LinearLayout) findViewById(R.id.ll_gl);
        ll_bjq = (LinearLayout) findViewById(R.id.ll_bjq);
        ll_rqb = (LinearLayout) findViewById(R.id.ll_rqb);
        ll_zjljfs = (LinearLayout) findViewById(R.id.ll_zjljfs);
        ll_bqg = (LinearLayout) findViewById(R.id.ll_bqg);
        ll_bhg = (LinearLayout) findViewById(R.id.ll_bhg);
        ll_rsqljfs = (LinearLayout) findViewById(R.id.ll_rsqljfs);
        ll_hwgx = (LinearLayout) findViewById(R.id.ll_hwgx);
        ll_hwfm = (LinearLayout) findViewById(R.id.ll_hwfm);
        ll_hwtyx = (LinearLayout) findViewById(R.id.ll_hwtyx);
        ll_bqf = (LinearLayout) findViewById(R.id.ll_bqf);
        ll_zqf = (LinearLayout) findViewById(R.id.ll_zqf);
        ll_qdf = (LinearLayout) findViewById(R.id.ll_qdf);
        ll_qtss = (LinearLayout) findViewById(R.id.ll_qtss);
        ll_qtyh = (LinearLayout) findViewById(R.id.ll_qtyh);

        tv_rsq = (TextView) findViewById(R.id.tv_rsq);
        tv_hwbx = (TextView) findViewById(R.id.tv_hwbx);
        tv_zj = (TextView) findViewById(R.id.tv_zj);
        tv_bgl = (TextView) findViewById(R.id.tv_bgl);
        tv_gl = (TextView) findViewById(R.id.tv_gl);
        tv_bjq = (TextView) findViewById(R.id.tv_bjq);
        tv_rqb = (TextView) findViewById(R.id.tv_rqb);
        tv_zjljfs = (TextView) findViewById(R.id.tv_zjljfs);
        tv_bqg = (TextView) findViewById(R.id.tv_bqg);
        tv_bhg = (TextView) findViewById(R.id.tv_bhg);
        tv_rsqljfs = (TextView) findViewById(R.id.tv_rsqljfs);
        tv_hwgx = (TextView) findViewById(R.id.tv_hwgx);
        tv_hwfm = (TextView) findViewById(R.id.tv_hwfm);
        tv_hwtyx = (TextView) findViewById(R.id.tv_hwtyx);
        tv_bqf = (TextView) findViewById(R.id.tv_bqf);
        tv_zqf = (TextView) findViewById(R.id.tv_zqf);
        tv_qdf = (TextView) findViewById(R.id.tv_qdf);
        tv_qtss = (TextView) findViewById(R.id.tv_qtss);
        tv_qtyh = (TextView) findViewById(R.id.tv_qtyh);

        rsq_qualified = (TextView) findViewById(R.id.rsq_qualified);
        hwbx_qualified = (TextView) findViewById(R.id.hwbx_qualified);
        zj_qualified = (TextView) findViewById(R.id.zj_qualified);
        bgl_qualified = (TextView) findViewById(R.id.bgl_qualified);
        gl_qualified = (TextView) findViewById(R.id.gl_qualified);
        bjq_qualified = (TextView) findViewById(R.id.bjq_qualified);
        rqb_qualified = (TextView) findViewById(R.id.rqb_qualified);
        zjljfs_qualified = (TextView) findViewById(R.id.zjljfs_qualified);
        bqg_qualified = (TextView) findViewById(R.id.bqg_qualified);
        bhg_qualified = (TextView) findViewById(R.id.bhg_qualified);
        rsqljfs_qualified = (TextView) findViewById(R.id.rsqljfs_qualified);
        hwgx_qualified = (TextView) findViewById(R.id.hwgx_qualified);
        hwfm_qualified = (TextView) findViewById(R.id.hwfm_qualified);
        hwtyx_qualified = (TextView) findViewById(R.id.hwtyx_qualified);
        bqf_qualified = (TextView) findViewById(R.id.bqf_qualified);
        zqf_qualified = (TextView) findViewById(R.id.zqf_qualified);
        qdf_qualified = (TextView) findViewById(R.id.qdf_qualified);
        qtss_qualified = (TextView) findViewById(R.id.qtss_qualified);
        qtyh_qualified = (TextView) findViewById(R.id.qtyh_qualified);

        // Called from onCreate before any query has run, so setData is skipped on this first pass.
        initDate();
        setListeners();
    }

    @Override
    public void initDate() {
        bt_top_left.setText("返回");
        bt_top_left.setVisibility(View.VISIBLE);

        tv_top_title.setText(custname);

        // An empty or not yet loaded list leaves every row in the cleared state that resetItems
        // set.
        if (data_equip != null && data_equip.size() > 0) {
            setData();
        }
    }

    /**
     * Puts every item back to "no record": the label is blank, and the tick is visible and
     * unselected, so it can be tapped.
     */
    private void resetItems() {
        TextView[] labels = {tv_rsq, tv_zj, tv_hwbx, tv_bgl, tv_gl, tv_bjq, tv_rqb, tv_zjljfs,
                tv_bhg, tv_bqg, tv_rsqljfs, tv_hwgx, tv_hwfm, tv_hwtyx, tv_bqf, tv_zqf, tv_qdf, tv_qtss, tv_qtyh};
        TextView[] ticks = {rsq_qualified, zj_qualified, hwbx_qualified, bgl_qualified, gl_qualified, bjq_qualified,
                rqb_qualified, zjljfs_qualified, bhg_qualified, bqg_qualified, rsqljfs_qualified, hwgx_qualified,
                hwfm_qualified, hwtyx_qualified, bqf_qualified, zqf_qualified, qdf_qualified, qtss_qualified, qtyh_qualified};
        for (TextView tv : labels) {
            tv.setText("");
        }
        for (TextView tv : ticks) {
            tv.setSelected(false);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records are applied in list order. If two records share an item code, the later one decides
     * that row's label and tick, while dj still takes the highest level across all of them.
     */
    private void setData() {
        for (int i = 0; i < data_equip.size(); i++) {
            String lb = data_equip.get(i).getLb();//类别
            String sblx = data_equip.get(i).getSblx();
            String yhdj = data_equip.get(i).getYfdj();//隐患等级
            String syqk = data_equip.get(i).getSyqk();

            // changeDj sees the raw level, so "无隐患" or any other unknown text leaves dj unchanged.
            changeDj(yhdj);

            // "无隐患" is turned into an empty level so that the label stays blank and checkShowYh
            // treats the item as hazard-free.
            if ("无隐患".equals(yhdj)) {
                check(lb, sblx, "", syqk);
            } else {
                check(lb, sblx, yhdj, syqk);
            }
        }
    }

    /**
     * Only ever raises dj. Example: levels 二级隐患, 三级隐患, 一级隐患 in that order give dj 2, then 2 again
     * (三级 needs dj < 1), then 3.
     */
    private void changeDj(String yhdj) {
        if ("三级隐患".equals(yhdj) && dj < 1) {
            dj = 1;
        } else if ("二级隐患".equals(yhdj) && dj < 2) {
            dj = 2;
        } else if ("一级隐患".equals(yhdj) && dj < 3) {
            dj = 3;
        }
    }

    /**
     * Maps a category lb and item code sblx to one row. Combinations not listed are ignored. A
     * null lb or sblx throws NullPointerException, because Java's switch on a String does that.
     * These code pairs must stay in step with the ones onClick passes, or a saved record will not
     * appear on its row.
     */
    private void check(String lb, String sblx, String yhdj, String syqk) {
        switch (lb) {
            case "1":
                switch (sblx) {
                    case "01":
                        checkShowYh(rsq_qualified, yhdj, syqk);
                        tv_rsq.setText(yhdj);
                        break;
                    case "010":
                        checkShowYh(hwbx_qualified, yhdj, syqk);
                        tv_hwbx.setText(yhdj);
                        break;
                    case "02":
                        checkShowYh(zj_qualified, yhdj, syqk);
                        tv_zj.setText(yhdj);
                        break;
                    case "03":
                        checkShowYh(bgl_qualified, yhdj, syqk);
                        tv_bgl.setText(yhdj);
                        break;
                    case "04":
                        checkShowYh(gl_qualified, yhdj, syqk);
                        tv_gl.setText(yhdj);
                        break;
                    case "05":
                        checkShowYh(bjq_qualified, yhdj, syqk);
                        tv_bjq.setText(yhdj);
                        break;
                    case "08":
                        checkShowYh(rqb_qualified, yhdj, syqk);
                        tv_rqb.setText(yhdj);
                        break;
                }
                break;
            case "2":
                switch (sblx) {
                    case "1":
                        checkShowYh(zjljfs_qualified, yhdj, syqk);
                        tv_zjljfs.setText(yhdj);
                        break;
                    case "11":
                        checkShowYh(bhg_qualified, yhdj, syqk);
                        tv_bhg.setText(yhdj);
                        break;
                    case "10":
                        checkShowYh(bqg_qualified, yhdj, syqk);
                        tv_bqg.setText(yhdj);
                        break;
                    case "2":
                        checkShowYh(rsqljfs_qualified, yhdj, syqk);
                        tv_rsqljfs.setText(yhdj);
                        break;
                    case "4":
                        checkShowYh(hwgx_qualified, yhdj, syqk);
                        tv_hwgx.setText(yhdj);
                        break;
                    case "5":
                        checkShowYh(hwfm_qualified, yhdj, syqk);
                        tv_hwfm.setText(yhdj);
                        break;
                    case "6":
                        checkShowYh(hwtyx_qualified, yhdj, syqk);
                        tv_hwtyx.setText(yhdj);
                        break;
                    case "7":
                        checkShowYh(bqf_qualified, yhdj, syqk);
                        tv_bqf.setText(yhdj);
                        break;
                    case "8":
                        checkShowYh(zqf_qualified, yhdj, syqk);
                        tv_zqf.setText(yhdj);
                        break;
                    case "9":
                        checkShowYh(qdf_qualified, yhdj, syqk);
                        tv_qdf.setText(yhdj);
                        break;
                    case "93":
                        checkShowYh(qtss_qualified, yhdj, syqk);
                        tv_qtss.setText(yhdj);
                        break;
                    case "94":
                        checkShowYh(qtyh_qualified, yhdj, syqk);
                        tv_qtyh.setText(yhdj);
                        break;

                }
                break;
        }
    }

    /**
     * Example: an empty level with syqk "良好" shows the tick selected. A level of "二级隐患" hides the
     * tick, so an item carrying a hazard cannot be cleared by the quick tick. An empty level with
     * any other syqk, null included, also hides it.
     */
    private void checkShowYh(TextView tv, String yhdj, String syqk) {
        if (TextUtils.isEmpty(yhdj) && ("正常".equals(syqk) || "良好".equals(syqk))) {
            tv.setVisibility(View.VISIBLE);
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListeners() {
        // Routed through onBackPressed so that the on-screen back button also returns the hazard
        // level to the caller.
        bt_top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every row and every tick share this activity as listener, and onClick tells them apart
        // by view id.
        ll_rsq.setOnClickListener(this);
        ll_hwbx.setOnClickListener(this);
        ll_zj.setOnClickListener(this);
        ll_bgl.setOnClickListener(this);
        ll_gl.setOnClickListener(this);
        ll_zjljfs.setOnClickListener(this);
        ll_bqg.setOnClickListener(this);
        ll_bhg.setOnClickListener(this);
        ll_rsqljfs.setOnClickListener(this);
        ll_hwgx.setOnClickListener(this);
        ll_hwfm.setOnClickListener(this);
        ll_hwtyx.setOnClickListener(this);
        ll_bqf.setOnClickListener(this);
        ll_zqf.setOnClickListener(this);
        ll_qdf.setOnClickListener(this);
        ll_qtss.setOnClickListener(this);
        ll_qtyh.setOnClickListener(this);
        ll_bjq.setOnClickListener(this);
        ll_rqb.setOnClickListener(this);

        rsq_qualified.setOnClickListener(this);
        hwbx_qualified.setOnClickListener(this);
        zj_qualified.setOnClickListener(this);
        bgl_qualified.setOnClickListener(this);
        gl_qualified.setOnClickListener(this);
        bjq_qualified.setOnClickListener(this);
        rqb_qualified.setOnClickListener(this);
        zjljfs_qualified.setOnClickListener(this);
        bqg_qualified.setOnClickListener(this);
        bhg_qualified.setOnClickListener(this);
        rsqljfs_qualified.setOnClickListener(this);
        hwgx_qualified.setOnClickListener(this);
        hwfm_qualified.setOnClickListener(this);
        hwtyx_qualified.setOnClickListener(this);
        bqf_qualified.setOnClickListener(this);
        zqf_qualified.setOnClickListener(this);
        qdf_qualified.setOnClickListener(this);
        qtss_qualified.setOnClickListener(this);
        qtyh_qualified.setOnClickListener(this);
    }

    /**
     * type is the item's display name, lb its category, and lxno its item code, which is stored as
     * sblx. When the started screen returns, onResume reloads the records, so whatever that screen
     * saved shows up here.
     */
    public void StartIntent(Class clazz, String type, String lb, String lxno) {
        Intent it = new Intent(this, clazz);
        it.putExtra("rwbh", rwbh);
        it.putExtra("custname", custname);
        it.putExtra("custcode", custcode);
        it.putExtra("type", type);
        it.putExtra("lb", lb);
        it.putExtra("lxno", lxno);
        baseStartActivity(this, it);
    }

    @Override
    public void onClick(View v) {
        // Each row and its tick pass the same name, category and code, so a record saved either
        // way lands on the same row at the next reload.
        int id = v.getId();
        if (id == R.id.ll_rsq) {
            StartIntent(SCEquip01Activity.class, "热水器", "1", "01");
        } else if (id == R.id.ll_hwbx) {
            StartIntent(SCEquip01Activity.class, "户外表箱", "1", "010");
        } else if (id == R.id.ll_zj) {
            StartIntent(SCEquip01Activity.class, "灶具", "1", "02");
        } else if (id == R.id.ll_bgl) {
            StartIntent(SCEquip01Activity.class, "壁挂炉", "1", "03");
        } else if (id == R.id.ll_gl) {
            StartIntent(SCEquip01Activity.class, "锅炉", "1", "04");
        } else if (id == R.id.ll_bjq) {
            StartIntent(SCEquip01Activity.class, "报警器", "1", "05");
        } else if (id == R.id.ll_rqb) {
            StartIntent(SCEquip01Activity.class, "燃气表", "1", "08");
        } else if (id == R.id.ll_zjljfs) {
            StartIntent(SCEquip01Activity.class, "灶具连接方式", "2", "1");
        } else if (id == R.id.ll_bqg) {
            StartIntent(SCEquip01Activity.class, "表前管", "2", "10");
        } else if (id == R.id.ll_bhg) {
            StartIntent(SCEquip01Activity.class, "表后管", "2", "11");
        } else if (id == R.id.ll_rsqljfs) {
            StartIntent(SCEquip01Activity.class, "热水器连接方式", "2", "2");
        } else if (id == R.id.ll_hwgx) {
            StartIntent(SCEquip01Activity.class, "户外管线", "2", "4");
        } else if (id == R.id.ll_hwfm) {
            StartIntent(SCEquip01Activity.class, "户外阀门", "2", "5");
        } else if (id == R.id.ll_hwtyx) {
            StartIntent(SCEquip01Activity.class, "户外调压箱", "2", "6");
        } else if (id == R.id.ll_bqf) {
            StartIntent(SCEquip01Activity.class, "表前阀", "2", "7");
        } else if (id == R.id.ll_zqf) {
            StartIntent(SCEquip01Activity.class, "灶前阀", "2", "8");
        } else if (id == R.id.ll_qdf) {
            StartIntent(SCEquip01Activity.class, "切断阀", "2", "9");
        } else if (id == R.id.ll_qtss) {
            StartIntent(SCEquip01Activity.class, "其它设施", "2", "93");
        } else if (id == R.id.ll_qtyh) {
            StartIntent(SCEquip01Activity.class, "其它隐患", "2", "94");
        } else if (id == R.id.rsq_qualified) {
            quckClickSafe(rsq_qualified, "热水器", "1", "01");
        } else if (id == R.id.hwbx_qualified) {
            quckClickSafe(hwbx_qualified, "户外表箱", "1", "010");
        } else if (id == R.id.zj_qualified) {
            quckClickSafe(zj_qualified, "灶具", "1", "02");
        } else if (id == R.id.bgl_qualified) {
            quckClickSafe(bgl_qualified, "壁挂炉", "1", "03");
        } else if (id == R.id.gl_qualified) {
            quckClickSafe(gl_qualified, "锅炉", "1", "04");
        } else if (id == R.id.bjq_qualified) {
            quckClickSafe(bjq_qualified, "报警器", "1", "05");
        } else if (id == R.id.rqb_qualified) {
            quckClickSafe(rqb_qualified, "燃气表", "1", "08");
        } else if (id == R.id.zjljfs_qualified) {
            quckClickSafe(zjljfs_qualified, "灶具连接方式", "2", "1");
        } else if (id == R.id.bqg_qualified) {
            quckClickSafe(bqg_qualified, "表前管", "2", "10");
        } else if (id == R.id.bhg_qualified) {
            quckClickSafe(bhg_qualified, "表后管", "2", "11");
        } else if (id == R.id.rsqljfs_qualified) {
            quckClickSafe(rsqljfs_qualified, "热水器连接方式", "2", "2");
        } else if (id == R.id.hwgx_qualified) {
            quckClickSafe(hwgx_qualified, "户外管线", "2", "4");
        } else if (id == R.id.hwfm_qualified) {
            quckClickSafe(hwfm_qualified, "户外阀门", "2", "5");
        } else if (id == R.id.hwtyx_qualified) {
            quckClickSafe(hwtyx_qualified, "户外调压箱", "2", "6");
        } else if (id == R.id.bqf_qualified) {
            quckClickSafe(bqf_qualified, "表前阀", "2", "7");
        } else if (id == R.id.zqf_qualified) {
            quckClickSafe(zqf_qualified, "灶前阀", "2", "8");
        } else if (id == R.id.qdf_qualified) {
            quckClickSafe(qdf_qualified, "切断阀", "2", "9");
        } else if (id == R.id.qtss_qualified) {
            quckClickSafe(qtss_qualified, "其它设施", "2", "93");
        } else if (id == R.id.qtyh_qualified) {
            quckClickSafe(qtyh_qualified, "其它隐患", "2", "94");
        }
    }

    //快速选中默认正常，再次点击删除默认数据，消除选中状态
    private void quckClickSafe(TextView tv, String type, String lb, String lxno) {
        // The tick's selected state alone decides between inserting and deleting. That state comes
        // from checkShowYh at reload time and from this method in between. dj is not recomputed
        // here; it changes only in onResume.
        if (!tv.isSelected()) {
            saveDefaultDB(type, lb, lxno);
            tv.setSelected(true);
        } else {
            deleteSafeDB(lxno);
            tv.setSelected(false);
        }
    }

    //存入安检默认数据
    private void saveDefaultDB(String type, String lb, String lxno) {
        // The default record has syqk "正常" and an empty yfdj, exactly what checkShowYh needs to
        // show this tick selected after the next reload.
        securityCheckEquip = new SecurityCheckEquip();
        securityCheckEquip.setYwzydg("");
        securityCheckEquip.setSyqk("正常");
        securityCheckEquip.setYwgj("");
        securityCheckEquip.setQmx("正常");
        securityCheckEquip.setLqbw("");
        securityCheckEquip.setYwyd("");
        securityCheckEquip.setWajsm("");
        securityCheckEquip.setBz("");
        securityCheckEquip.setSfwh("是");
        securityCheckEquip.setShbw("");
        securityCheckEquip.setOtheryh("");
        securityCheckEquip.setYfdj("");
        securityCheckEquip.setRwbh(rwbh);
        securityCheckEquip.setCustcode(custcode);
        securityCheckEquip.setLb(lb);
        securityCheckEquip.setSblx(lxno);
        securityCheckEquip.setSbmc(type);
        // Joined without separators. Example: rwbh "R1", custcode "C9" and lxno "01" give
        // "R1C901".
        securityCheckEquip.setPrimKey(rwbh + custcode + lxno);
        getSecurityCheckEquipDao().insert(securityCheckEquip);
    }

    //根据类型删除数据
    private void deleteSafeDB(String lxno) {
        // Re-queries instead of trusting data_equip, because records may have been added since the
        // last reload. The result replaces data_equip.
        QueryBuilder<SecurityCheckEquip> qb = getSecurityCheckEquipDao().queryBuilder();
        qb.where(SecurityCheckEquipDao.Properties.Rwbh.eq(rwbh), SecurityCheckEquipDao.Properties.Custcode.eq(custcode)).build();
        data_equip = qb.list();

        for (int i = 0; i < data_equip.size(); i++) {
            // Matches on sblx only. The item codes listed in check do not repeat between
            // categories "1" and "2", so this removes every record of the tapped item for this
            // task and customer and no other item.
            if (lxno.equals(data_equip.get(i).getSblx())) {
                getSecurityCheckEquipDao().delete(data_equip.get(i));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Maps dj back to level text. Example: records graded 三级隐患 and 一级隐患 at the last reload
        // leave dj at 3, so "一级隐患" is returned. dj 0 returns an empty string.
        Intent intent = new Intent();
        String yfdj = "";
        if (dj == 0) {
            yfdj = "";
        } else if (dj == 1) {
            yfdj = "三级隐患";
        } else if (dj == 2) {
            yfdj = "二级隐患";
        } else if (dj == 3) {
            yfdj = "一级隐患";
        }
        intent.putExtra("yhdj", yfdj);

        // Result code 0 is the value of Activity.RESULT_CANCELED. The level travels in the "yhdj"
        // extra.
        setResult(0, intent);
        finish();
    }
}
