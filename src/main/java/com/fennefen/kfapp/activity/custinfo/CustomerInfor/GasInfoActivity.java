/*
 * Fills in a detail page for one gas-equipment item, picked by the "equipName" string extra of the
 * launching Intent. onCreate reads that extra and check() routes it to exactly one setter. Each
 * setter writes the title and name, attaches click listeners that open a single-choice dialog with
 * options suited to that equipment, and shows or hides optional rows. All views and
 * SingleSeleDlialog come from GasEqBaseActivity, so the setters only adjust a layout the base
 * activity already owns.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 燃气设备详情页面
 */
public class GasInfoActivity extends GasEqBaseActivity {

    /**
     * Kept as a field after onCreate reads it from the Intent, so it stays available to the rest
     * of the activity.
     */
    String equipName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An Activity's onCreate must call through to super.onCreate, and the setters below run
        // only after it.
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and a switch on a null String
        // throws NullPointerException.
        equipName = getIntent().getStringExtra("equipName");
        check(equipName);
    }

    /**
     * Matching needs the exact Chinese label. For example, "表具" runs setBJ. A name that matches no
     * case runs no setter, so the title, name and listeners keep whatever the base activity set.
     */
    private void check(String equipName) {
        switch (equipName) {
            case "表前阀":
                setBQF();
                break;
            case "灶前阀":
                setZQF();
                break;
            case "表前管":
                setBQG();
                break;
            case "表后管":
                setBHG();
                break;
            case "表具":
                setBJ();
                break;
            case "紧急切断阀":
                setJJQDF();
                break;
            case "热水器连接管":
                setRSQLJG();
                break;
            case "灶具连接管":
                setZJLJG();
                break;
            case "其他设施":
                setQTSS();
                break;
            case "热水器前阀":
                setRSQQF();
                break;
            case "报警器":
                setBJQ();
                break;
        }
    }


    /**
     * 报警器
     */
    private void setBJQ() {
        // The same label goes to both the title bar and the name field, and every setter follows
        // this pattern.
        titlebar_txt.setText("报警器");
        tv_mc.setText("报警器");
        // Each listener passes the tapped view, cast to TextView, plus a fixed option array to
        // SingleSeleDlialog. The cast holds only while these tv_dialog_* views are TextViews.
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "带切断阀", "不带切断阀", "带切断阀及联动抽风"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "损坏", "破旧", "其他"});
            }
        });
        tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设", "橱柜内有通气孔", "橱柜内无通气孔"});
            }
        });
        // For the alarm, the install-method row is hidden and the brand row is shown, even though
        // a listener for tv_dialog_azfs was attached just above.
        ll_azfs.setVisibility(View.GONE);
        ll_pp.setVisibility(View.VISIBLE);
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"安信威", "安可信", "科力强", "海康",
                        "费加罗", "汉威", "佳云", "罗伯特", "平安鸽", "建成", "气敌", "其他"});
            }
        });

    }

    /**
     * 表前阀
     */
    private void setBQF() {
        // Only the type field gets a listener here, with two options. The other dialog fields get
        // no listener from this method.
        titlebar_txt.setText("表前阀");
        tv_mc.setText("表前阀");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"普通球阀", "锁闭阀"});
            }
        });

    }

    /**
     * 灶前阀
     */
    private void setZQF() {
        // The type and condition lists here are the same ones used by setJJQDF and setRSQQF.
        titlebar_txt.setText("灶前阀");
        tv_mc.setText("灶前阀");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "不锈钢", "黄铜", "其他"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "手柄损坏", "其他", "无法开闭"});
            }
        });
        // Hiding ll_azwz_pp leaves no location or brand row for this item.
        ll_azwz_pp.setVisibility(View.GONE);
    }

    /**
     * 其他设施
     */
    private void setQTSS() {
        // Unlike the other setters, this one attaches no dialog listeners at all.
        titlebar_txt.setText("其他设施");
        tv_mc.setText("其他设施");
        // Each of the four tv_dialog_* fields is swapped for its et_* counterpart. The user enters
        // free text instead of choosing from a list.
        tv_dialog_syqk.setVisibility(View.GONE);
        et_syqk.setVisibility(View.VISIBLE);
        tv_dialog_azfs.setVisibility(View.GONE);
        et_azfs.setVisibility(View.VISIBLE);
        tv_dialog_azwz_pp.setVisibility(View.GONE);
        et_azwz.setVisibility(View.VISIBLE);
        tv_dialog_lx.setVisibility(View.GONE);
        et_lx.setVisibility(View.VISIBLE);
    }

    /**
     * 灶具连接管
     */
    private void setZJLJG() {
        // Same option lists and visibility changes as setRSQLJG; only the title differs.
        titlebar_txt.setText("灶具连接管");
        tv_mc.setText("灶具连接管");
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "老化", "龟裂", "锈蚀", "无管卡", "其他"});
            }
        });
        tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设", "暗设", "半明暗", "墙内暗埋"});
            }
        });
        // The location row is replaced by the brand row, whose list is the six-entry one below.
        ll_azwz_pp.setVisibility(View.GONE);
        ll_pp.setVisibility(View.VISIBLE);
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"泰和", "航天晨光", "圣字", "联发", "博美特", "其他"});
            }
        });

    }

    /**
     * 紧急切断阀
     */
    private void setJJQDF() {
        // Reuses the valve lists from setZQF. It keeps ll_azwz_pp visible and adds a location
        // list.
        titlebar_txt.setText("紧急切断阀");
        tv_mc.setText("紧急切断阀");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "不锈钢", "黄铜", "其他"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "手柄损坏", "其他", "无法开闭"});
            }
        });
        // This location list has five rooms. setBJ and setBHG use a six-entry list that also
        // starts with "户外".
        tv_dialog_azwz_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"厨房", "卫生间", "阳台", "客厅", "卧室"});
            }
        });
    }

    /**
     * 热水器连接管
     */
    private void setRSQLJG() {
        // Same listeners and row changes as setZJLJG, so a change to one list should usually be
        // made in both.
        titlebar_txt.setText("热水器连接管");
        tv_mc.setText("热水器连接管");
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "老化", "龟裂", "锈蚀", "无管卡", "其他"});
            }
        });
        tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设", "暗设", "半明暗", "墙内暗埋"});
            }
        });
        ll_azwz_pp.setVisibility(View.GONE);
        ll_pp.setVisibility(View.VISIBLE);
        tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"泰和", "航天晨光", "圣字", "联发", "博美特", "其他"});
            }
        });

    }

    /**
     * 热水器前阀
     */
    private void setRSQQF() {
        // Same two lists and the same hiding of ll_azwz_pp as setZQF, with no location listener.
        titlebar_txt.setText("热水器前阀");
        tv_mc.setText("热水器前阀");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "不锈钢", "黄铜", "其他"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "手柄损坏", "其他", "无法开闭"});
            }
        });
        ll_azwz_pp.setVisibility(View.GONE);

    }

    /**
     * 表具
     */
    private void setBJ() {
        // This is the only setter that wires type, condition, install method and location
        // together.
        titlebar_txt.setText("表具");
        tv_mc.setText("表具");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "普表", "IC卡表", "远传表"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "故障", "其他"});
            }
        });
        tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"明设", "橱柜内有通气孔", "橱柜内无通气孔"});
            }
        });
        // Both the meter and the after-meter pipe offer the six-entry location list that includes
        // "户外".
        tv_dialog_azwz_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"户外", "厨房", "卫生间", "阳台", "客厅", "卧室"});
            }
        });
    }

    /**
     * 表后管
     */
    private void setBHG() {
        // The type list has five entries, ending in "其他". setBQG uses the same list without that
        // last entry.
        titlebar_txt.setText("表后管");
        tv_mc.setText("表后管");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "镀锌管", "不锈钢波纹管", "铝塑复合管", "其他"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "其他"});
            }
        });
        tv_dialog_azwz_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"户外", "厨房", "卫生间", "阳台", "客厅", "卧室"});
            }
        });
    }

    /**
     * 表前管
     */
    private void setBQG() {
        // Only type and condition get listeners here, and no rows are shown or hidden, so the
        // layout keeps the base activity's visibility.
        titlebar_txt.setText("表前管");
        tv_mc.setText("表前管");
        tv_dialog_lx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"无", "镀锌管", "不锈钢波纹管", "铝塑复合管"});
            }
        });
        tv_dialog_syqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleSeleDlialog((TextView) v, new String[]{"状况良好", "锈蚀", "其他"});
            }
        });
    }
}
