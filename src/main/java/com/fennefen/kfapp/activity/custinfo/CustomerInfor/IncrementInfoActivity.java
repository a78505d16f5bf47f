/*
 * Specializes the equipment form for three equipment names by relabeling it, attaching a fixed
 * pick list to some fields and hiding rows that do not apply. After the base onCreate binds the
 * views and starts the fetch, check picks one setup method from equipName; any other name leaves
 * the base form as it is. Hidden rows are still read when saving, so whatever text their views
 * hold is uploaded anyway.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class IncrementInfoActivity extends IncrementEqBaseActivity {
    /**
     * Holds the same intent extra as the base class field, which is private and so not visible
     * here.
     */
    String equipName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base fetch is asynchronous, so its callback normally runs after check and can
        // overwrite the name and field texts set here with the stored record.
        super.onCreate(savedInstanceState);

        equipName = getIntent().getStringExtra("equipName");

        check(equipName);


    }

    private void check(String equipName) {
        // Only these three exact strings match; any other name falls through with no title, no
        // extra listeners and every row left visible.
        switch (equipName) {
            case "空气净化器": {
                setKQJHQ();
                break;
            }
            case "暖气片": {
                setNQP();
                break;
            }
            case "指纹锁": {
                setZWS();
                break;
            }
        }
    }

    /**
     * Sets up the form for "指纹锁" with pick lists only for the two fields wired here, and hides six
     * rows.
     */
    private void setZWS() {
        titlebar_txt.setText("指纹锁");
        tv_mc.setText("指纹锁");
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is attached only to tv_dialog_pp, which is
                // a TextView.
                SingleSeleDlialog((TextView) v, new String[]{"科裕", "爱迪尔", "Ezon（三星第属）", "第吉尔", "普罗巴克", "金指码", "耶鲁", "凯迪士", "雅洁", "德斯曼", "爱瑟福", "其他"});
            }
        });
        tv_dialog_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"锌合金", "纯铜", "太空铝", "不锈钢", "其他"});
            }
        });
        // Hiding sets GONE on the row layouts only; the inner TextViews keep their text and
        // UpdateData still reads them.
        ll_gg.setVisibility(View.GONE);
        ll_cpyjghsj.setVisibility(View.GONE);
        ll_wx.setVisibility(View.GONE);
        ll_js.setVisibility(View.GONE);
        ll_gn.setVisibility(View.GONE);
        ll_nhbs.setVisibility(View.GONE);
    }

    /**
     * Sets up the form for "暖气片": it hides four rows and, unlike the fingerprint-lock setup, keeps
     * the replacement-time row visible.
     */
    private void setNQP() {
        titlebar_txt.setText("暖气片");
        tv_mc.setText("暖气片");
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"鲁本斯", "圣劳伦斯", "大工匠", "太阳花", "堂吉诃德", "海韵欧德宝", "其他"});
            }
        });
        ll_gg.setVisibility(View.GONE);
        tv_dialog_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"铸铁", "钢", "纯铜", "铝合金", "压铸铝", "真空超导", "其他"});
            }
        });
        ll_wx.setVisibility(View.GONE);
        ll_js.setVisibility(View.GONE);
        ll_gn.setVisibility(View.GONE);
        tv_dialog_cpyjghsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list has a single entry, so the picker can only ever set the text "10".
                SingleSeleDlialog((TextView) v, new String[]{"10"});
            }
        });
    }

    /**
     * Sets up the form for "空气净化器" with pick lists on seven fields, and it is the only setup that
     * hides no rows.
     */
    private void setKQJHQ() {
        titlebar_txt.setText("空气净化器");
        tv_mc.setText("空气净化器");
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"飞利浦(Philips)", "布鲁雅尔(Blueair)", "夏普(Sharp)", "松下(Panasonic)", "霍尼韦尔(Honeywell)"
                        , "小米(Mi)", "三星(Snmsung)", "大金(Daikin)", "美的(Midea)", "雅都(Yadu)", "TCL", "3M", "海尔(Haier)", "远大"
                        , "伊莱克斯(Electrolux)", "SKG", "其他"});

            }
        });
        tv_dialog_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"大（高750mm及以上）", "中（高750mm-550mm）", "小（高550mm及以下）"});
            }
        });
        tv_dialog_zl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"滤网技术（HEPA滤网）"
                        , "滤网技术（活性炭滤网）"
                        , "集尘技术"
                        , "物理技术"
                        , "生物技术"
                        , "聚解技术"});
            }
        });
        tv_dialog_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"过滤技术"
                        , "植物净化"
                        , "静电除尘"
                        , "活性炭吸附"
                        , "氧化"
                        , "负离子"
                        , "光催化氧化"});

            }
        });
        tv_dialog_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"方形"
                        , "圆形"
                        , "不规则"});

            }
        });
        tv_dialog_gn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"纯净化"
                        , "加湿"
                        , "负离子"
                        , "智能"});

            }
        });
        // Here the replacement-time options are free-text descriptions rather than a number.
        tv_dialog_cpyjghsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"机身5年"
                        , "滤芯：1年-2年"});
            }
        });

    }

}
