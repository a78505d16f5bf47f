/*
 * Adapts the shared gas-equipment form inherited from GasEquipBaseActivity to one equipment type,
 * chosen by the "equipName" string extra of the launching intent. onCreate runs the base setup,
 * reads that extra and hands it to check. check switches on an exact string match and calls one
 * setter for that type. Each setter hides inherited rows by setting them GONE, shows extra rows,
 * or attaches click listeners to tv_dialog_* fields that call SingleSeleDlialog with a fixed
 * option list. All of this happens once per onCreate, and the class keeps no state besides
 * equipName.
 */
package com.fennefen.kfapp.activity.custinfo.GasEquipment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GasEquipActivity24BGL extends GasEquipBaseActivity {
    /**
     * Set in onCreate and passed to check; it is null when the intent carries no "equipName"
     * extra.
     */
    String equipName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setters dereference view fields inherited from GasEquipBaseActivity, so the base
        // setup runs before check is reached.
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent.
        equipName = getIntent().getStringExtra("equipName");
        check(equipName);
    }
    // Configures the form fields and option lists for the given equipment type
    private void check(String equipName){
        // A switch on a String compares with equals, so a null equipName throws
        // NullPointerException here; the launching intent must always supply the extra.
        switch(equipName){
            case "其他设施":
                setQTSS();
                break;
            case "切断阀":
                setQDF();
                break;
            case "灶前阀":
                setZQF();
                break;
            case "表前阀":
                setBQF();
                break;
            // Matching is exact: these three labels use full-width parentheses, so a label written
            // with ASCII parentheses or extra spaces falls through to default.
            case "户外调压箱（工商）":
                setHWTYX();
                break;
            case "户外阀门（工商）":
                setHWFM();
                break;
            case "户外管线（工商）":
                setHWGX();
                break;
            case "热水器连接方式":
                setRSQLJFS();
                break;
            case "表后管":
                setBHG();
                break;
            case "表前管":
                setBQG();
                break;
            case "灶具连接方式":
                setZJLJFS();
                break;
            case "燃气表":
                setRQB();
                break;
            case "报警器":
                setBJQ();
                break;
            case "锅炉":
                setGL();
                break;
            case "壁挂炉":
                setBgl();
                break;
            case "灶具":
                setZj();
                break;
            case "消毒柜":
                setXdg();
                break;
            case "抽油烟机":
                setCyyj();
                break;
            case "户外表箱":
                setHWBX();
                break;
            case "热水器":
                setRsq();
                break;
            // An unknown label leaves the inherited form as it was, and this class attaches no
            // pickers to it.
            default:
                break;
        }
    }
    /**
     * Hides only ll_tv_lx and attaches no pickers, so every other row keeps its inherited setup.
     */
    private void setQTSS(){
        ll_tv_lx.setVisibility(View.GONE);
    }
    /**
     * Follows the pattern that 12 of the 20 setters share: hide ll_et_lx and give tv_dialog_lx a
     * picker. This one also adds a syqk picker and changes no other row.
     */
    private void setZj(){
        ll_et_lx.setVisibility(View.GONE);
        // setOnClickListener replaces any listener already on the view; check runs exactly one
        // setter, so each field gets at most one listener from this class.
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the clicked view, which is tv_dialog_lx itself, so the cast and the dialog
                // target the same field; every listener in this class has this shape.
                SingleSeleDlialog((TextView) v, new String[]{"台式", "嵌入式", "红外线", "铸铁", "其他"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常", "无熄火保护", "超年限使用", "其他"});
            }
        });
    }
    private void setXdg(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"嵌入式", "卧式", "立式", "其他"});
            }
        });
        // Hides six rows, from ll_azwz to ll_qmx; setCyyj hides the same six.
        ll_azwz.setVisibility(View.GONE);
        ll_azdw.setVisibility(View.GONE);
        ll_tfqk.setVisibility(View.GONE);
        ll_sfywxz.setVisibility(View.GONE);
        ll_ywgj.setVisibility(View.GONE);
        ll_qmx.setVisibility(View.GONE);
    }
    /**
     * Same structure as setXdg: one lx picker and the same six hidden rows. Only the lx option
     * list differs.
     */
    private void setCyyj(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"中式", "欧式", "侧吸式", "其他"});
            }
        });
        ll_azwz.setVisibility(View.GONE);
        ll_azdw.setVisibility(View.GONE);
        ll_tfqk.setVisibility(View.GONE);
        ll_sfywxz.setVisibility(View.GONE);
        ll_ywgj.setVisibility(View.GONE);
        ll_qmx.setVisibility(View.GONE);
    }
    /**
     * Attaches pickers to lx, azwz and syqk; tfqk gets none here.
     */
    private void setRsq(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"强排式","直排式","平衡式","烟道式"});
            }
        });
        // This is the same location list that setRQB, setGL and setBgl use.
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"厨房","卫生间","客厅","卧室"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","直排式热水器且住人","超期使用","热水器无烟道(烟道破损)","安装不规范","废气未排出室外"});
            }
        });
    }
    /**
     * The only setter that makes rows VISIBLE: it hides ll_hwbx, shows ll_bxws and ll_bxcz, and
     * attaches no pickers.
     */
    private void setHWBX(){
        ll_bxws.setVisibility(View.VISIBLE);
        ll_bxcz.setVisibility(View.VISIBLE);
        ll_hwbx.setVisibility(View.GONE);
    }
    /**
     * The lx list matches the one in setZJLJFS, but the last syqk option here differs from the
     * "超长" used by setBHG, setBQG and setZJLJFS.
     */
    private void setRSQLJFS(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"不锈钢波纹管","胶管","镀锌管","铝塑管","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tfqk picker in the class offers this same four-option list.
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","良好","老化","过期","暗埋","燃气管过长"});
            }
        });
    }
    /**
     * Hides both lx rows, leaving syqk as the only picker; setBQG does exactly the same with
     * identical options.
     */
    private void setBHG(){
        ll_tv_lx.setVisibility(View.GONE);
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","良好","老化","过期","暗埋","超长"});
            }
        });
    }
    private void setBQG(){
        ll_tv_lx.setVisibility(View.GONE);
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","良好","老化","过期","暗埋","超长"});
            }
        });
    }
    /**
     * Sets pickers on all four dialog fields (lx, azwz, tfqk, syqk); only this method, setZJLJFS
     * and setBJQ do so.
     */
    private void setRQB(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"普表","IC卡","远程表","一户多表"});
            }
        });
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"厨房","卫生间","客厅","卧室"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设" ,"暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"表停","表锈蚀","无表","小火不走","表具反接","计数器损坏","IC卡液晶计量不准确","其他"});
            }
        });
    }
    /**
     * setBQF is identical: it hides the same row and uses the same three option lists.
     */
    private void setZQF(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"球阀","旋塞阀","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"包裹","无法正常开关","无手柄","漏气","其他"});
            }
        });
    }
    private void setBQF(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"球阀","旋塞阀","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"包裹","无法正常开关","无手柄","漏气","其他"});
            }
        });
    }
    private void setZJLJFS(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"不锈钢波纹管","胶管","镀锌管","铝塑管","其他"});
            }
        });
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"灶台下","灶台上","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","良好","老化","过期","暗埋","超长"});
            }
        });
    }
    /**
     * Unlike setBHG, only ll_tv_lx is hidden, so ll_et_lx keeps its inherited state; setHWFM and
     * setHWGX have this same shape and differ only in the syqk options.
     */
    private void setHWTYX(){
        ll_tv_lx.setVisibility(View.GONE);
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"良好","锁坏","门坏","生锈","需清洁"});
            }
        });
    }
    private void setHWFM(){
        ll_tv_lx.setVisibility(View.GONE);
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"良好","开闭异常","漏气","轻微腐蚀","需更换"});
            }
        });
    }
    private void setHWGX(){
        ll_tv_lx.setVisibility(View.GONE);
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","脱漆","腐蚀","漏气","需更换"});
            }
        });
    }
    /**
     * Hides both lx rows and sets azwz and tfqk pickers but no syqk picker, as setXdg and setCyyj
     * also leave syqk without one.
     */
    private void setQDF(){
        ll_et_lx.setVisibility(View.GONE);
        ll_tv_lx.setVisibility(View.GONE);
        // Same azwz list as in setZJLJFS and setBJQ.
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"灶台下","灶台上","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
    }
    /**
     * Both lx and syqk get two-option lists, the shortest in the class.
     */
    private void setBJQ(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"带断切阀","不带断切阀"});
            }
        });
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"灶台下","灶台上","其他"});
            }
        });
        tv_dialog_tfqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设","暗设","暗埋","半明暗"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","过期"});
            }
        });
    }
    /**
     * Uses the same three option lists as setBgl; only the order of the setOnClickListener calls
     * differs, which has no effect because each field receives one listener.
     */
    private void setGL(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"强排式","直排式","平衡式","烟道式"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","安装不规范","废气未排出室外","其他"});
            }
        });
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"厨房","卫生间","客厅","卧室"});
            }
        });
    }
    /**
     * The lx and azwz lists match setRsq, but syqk uses the four-option list shared with setGL,
     * and tfqk stays without a picker.
     */
    private void setBgl(){
        ll_et_lx.setVisibility(View.GONE);
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"强排式","直排式","平衡式","烟道式"});
            }
        });
        tv_dialog_azwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"厨房","卫生间","客厅","卧室"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"正常","安装不规范","废气未排出室外","其他"});
            }
        });
    }
}
