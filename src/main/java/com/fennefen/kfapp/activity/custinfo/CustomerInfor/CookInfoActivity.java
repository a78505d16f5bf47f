/*
 * Sets up a shared appliance-detail form for one kitchen appliance, picked by the "equipName"
 * string from the launching Intent. onCreate reads that extra after super.onCreate and passes it
 * to check, which matches the exact Chinese name and calls one setter. Each setter sets the title
 * and name text, hides rows that do not apply, swaps some picker TextViews for EditTexts, and
 * attaches click listeners that open the base class's single- or multi-choice dialogs with fixed
 * option lists. The views and dialog helpers all come from CookBaseActivity, and the setters touch
 * them only after super.onCreate has returned.
 */
package com.fennefen.kfapp.activity.custinfo.CustomerInfor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 厨房器具
 */
public class CookInfoActivity extends CookBaseActivity {

  /**
   * Holds the extra read in onCreate; check gets the same value as a parameter, so the field is
   * only kept for later use.
   */
  String equipName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the Intent has no "equipName" extra this is null, and switching on a null String throws
    // NullPointerException, so every caller must supply one of the names below.
    equipName = getIntent().getStringExtra("equipName");
    check(equipName);
  }

  private void check(String equipName) {
    // The String switch matches with equals, so the text must match exactly; any other value
    // reaches default and leaves the form as the base class set it up.
    switch (equipName) {
      case "燃气灶":
        setRQZ();
        break;
      case "热水器":
        setRSQ();
        break;
      case "壁挂炉":
        setBGL();
        break;
      case "抽油烟机":
        setCYYJ();
        break;
      case "消毒柜":
        setXDG();
        break;
      case "橱柜":
        setCG();
        break;
      case "净水器":
        setJSQ();
        break;
      case "灭火器":
        setMHQ();
        break;

      // This is the catch-all type; its setter turns several pickers into free-text fields instead
      // of adding option lists.
      case "其他厨房器具":
        setQTCFQJ();
        break;
      default:
        break;
    }
  }

  /**
   * 抽油烟机
   */
  private void setCYYJ() {
    // Besides hiding energy, material, spec, function, install and replacement-time rows, this
    // reuses the generic "fs" row by relabeling it.
    titlebar_txt.setText("抽油烟机");
    tv_mc.setText("抽油烟机");
    ll_syny.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    ll_azfs.setVisibility(View.GONE);//安装方式
    ll_cpyjghsj.setVisibility(View.GONE);//厂家约定更换时间
    //风式
    tv_fs.setText("外观");
    // Under the "外观" label the options are hood styles, so whatever is saved in the fs field means
    // style for this appliance.
    tv_dialog_fs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The clicked view is passed back, so the cast only holds because this listener is
        // attached to a TextView.
        SingleSeleDlialog((TextView) v, new String[]{"中式", "欧式", "侧吸式（L型）", "媒体智能机"});
      }
    });

    //品牌
    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The same 17-brand list is repeated in most setters; a change to the brands has to be
        // made in each copy.
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }

  /**
   * 消毒柜
   *
   */

  private void setXDG() {
    // Unlike the range hood, this keeps the install-method row visible and gives it its own
    // placement options.
    titlebar_txt.setText("消毒柜");
    tv_mc.setText("消毒柜");
    ll_syny.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_cpyjghsj.setVisibility(View.GONE);

    //功能
    tv_dialog_gn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"一星级", "二星级"});
      }
    });
    //消毒方式
    tv_fs.setText("消毒原理");
    tv_dialog_fs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"紫外线", "高温", "臭氧", "组合型"});
      }
    });
    //安放方式
    tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"普通卧式", "普通立式", "壁挂式", "嵌入式"});
      }
    });

    //品牌
    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }

  /**
   * 橱柜
   */
  private void setCG() {
    titlebar_txt.setText("橱柜");
    tv_mc.setText("橱柜");
    ll_syny.setVisibility(View.GONE);
    ll_xh.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    ll_fs.setVisibility(View.GONE);
    ll_azfs.setVisibility(View.GONE);
    ll_nhbs.setVisibility(View.GONE);
    // The replacement-time row stays, but its picker is hidden and its EditText shown, so the user
    // types the value freely.
    tv_dialog_cpyjghsj.setVisibility(View.GONE);
    et_cpyjghsj.setVisibility(View.VISIBLE);

    // Cabinet color, shape and material rows are shown only in this setter; other appliance types
    // leave them as the base class set them.
    ll_cgys.setVisibility(View.VISIBLE);
    ll_cgxz.setVisibility(View.VISIBLE);
    ll_cgcz.setVisibility(View.VISIBLE);
    tv_dialog_cgys.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // One flag per color option, index for index: nine flags for nine colors, with index 8 for
        // "其他". A new all-false array is built on each click, so the dialog never opens with boxes
        // pre-checked. Adding a color without adding a flag would break that pairing.
        boolean[] flag = {false, false, false, false, false, false, false, false, false};
        MultipleSeleDlialog((TextView) v, new String[]{"黑", "白", "灰", "红", "橙", "黄", "蓝", "绿", "其他"},
            flag);
      }
    });

    tv_dialog_cgxz.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"一字型", "L形", "U形"});
      }
    });
    tv_dialog_cgcy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"实木", "吸塑", "三聚氰胺饰面板", "金属", "镜面树脂"});
      }
    });

    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }

  /**
   * 净水器
   */
  private void setJSQ() {
    // This hides fewer rows than the cabinet: install method, the fs row and the replacement-time
    // picker stay, each with its own option list below.
    titlebar_txt.setText("净水器");
    tv_mc.setText("净水器");
    ll_syny.setVisibility(View.GONE);
    ll_xh.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    ll_nhbs.setVisibility(View.GONE);

    // The options here name the whole unit or one of three filter stages, matching the stage tags
    // in the fs filter list.
    tv_dialog_lvx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"净水器", "滤芯1", "滤芯2", "滤芯3"});
      }
    });

    // The fs row is relabeled for filters; each option ends with its stage tag, for example
    // "反渗透滤芯（RO）（滤芯2）" is a stage-2 filter.
    tv_fs.setText("滤芯");
    tv_dialog_fs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"聚丙烯喷溶滤芯（PPF)（滤芯1）",
            "颗粒活性炭滤芯（UDF)（滤芯1）",
            "压缩活性炭滤芯（CTO)（滤芯1）",
            "反渗透滤芯（RO）（滤芯2）",
            "超滤膜滤（UF）（滤芯2）",
            "软化树脂滤芯（滤芯3）",
            "麦饭石陶瓷球滤芯（滤芯3）"});
      }
    });

    tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"橱柜上（直接龙头）",
            "橱柜上（非直接龙头）",
            "橱柜下（有桶）",
            "橱柜下（无桶）"});
      }
    });

    // Here the replacement-time row keeps its picker, and the options give one interval per stage,
    // for example "滤芯1:6个月" for stage 1.
    tv_dialog_cpyjghsj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"机器更换时间5年",
            "滤芯1:6个月",
            "滤芯2:12-24个月",
            "滤芯3：定期维护"});
      }
    });
  }

  /**
   * 灭火器
   */
  private void setMHQ() {
    // No listeners are attached here, because every row this setter touches is either hidden or,
    // like replacement time, switched to a free-text field.
    titlebar_txt.setText("灭火器");
    tv_mc.setText("灭火器");
    ll_syny.setVisibility(View.GONE);
    ll_pp.setVisibility(View.GONE);
    ll_xh.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    ll_fs.setVisibility(View.GONE);
    ll_azfs.setVisibility(View.GONE);
    ll_nhbs.setVisibility(View.GONE);
    tv_dialog_cpyjghsj.setVisibility(View.GONE);
    et_cpyjghsj.setVisibility(View.VISIBLE);
  }

  /**
   * 其它厨房器具
   */
  private void setQTCFQJ() {
    titlebar_txt.setText("其他厨房器具");
    tv_mc.setText("其他厨房器具");

    // Brand, energy, spec and replacement time are all switched from picker to EditText, so this
    // type accepts any typed text and needs no option lists.
    tv_dialog_pp.setVisibility(View.GONE);
    et_pp.setVisibility(View.VISIBLE);
    tv_dialog_syny.setVisibility(View.GONE);
    et_syny.setVisibility(View.VISIBLE);
    et_gg.setVisibility(View.VISIBLE);
    tv_dialog_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_azfs.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    ll_fs.setVisibility(View.GONE);
    tv_dialog_cpyjghsj.setVisibility(View.GONE);
    et_cpyjghsj.setVisibility(View.VISIBLE);
  }

  /**
   * 壁挂炉
   *
   */
  private void setBGL() {
    // Keeps the function and fs rows and gives them boiler choices, while hiding install method
    // and replacement time further down.
    titlebar_txt.setText("壁挂炉");
    tv_mc.setText("壁挂炉");
    ll_syny.setVisibility(View.GONE);
    ll_gg.setVisibility(View.GONE);
    ll_cl_wg_cz.setVisibility(View.GONE);

    //功能
    tv_dialog_gn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"单功能", "采暖洗浴"});
      }
    });

    //加热方式
    tv_fs.setText("加热方式");
    tv_dialog_fs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"热式", "容积式"});
      }
    });

    //安放方式
    ll_azfs.setVisibility(View.GONE);
    // Hidden here as for the range hood, so no replacement-time value is collected for this type.
    ll_cpyjghsj.setVisibility(View.GONE);//厂家约定更换时间
    //品牌
    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }

  /**
   * 热水器
   *
   */
  private void setRSQ() {
    // This is the only setter that wires the energy and spec pickers; it hides only the material
    // and function rows.
    titlebar_txt.setText("热水器");
    tv_mc.setText("热水器");

    //使用能源
    tv_dialog_syny.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"电", "天然气", "液化气", "其他"});
      }
    });

    //规格
    tv_dialog_gg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"100L或以下", "150L", "200L", "250L", "300L或以上"});
      }
    });

    // These hides run after the listeners above are attached; order does not matter, since the
    // listeners are only reached through rows still visible.
    ll_cl_wg_cz.setVisibility(View.GONE);
    ll_gn.setVisibility(View.GONE);
    // 排气方式
    tv_fs.setText("排气方式");
    tv_dialog_fs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"直排式", "烟道式", "强制排气式", "平衡式", "冷凝式"});
      }
    });

    //安放方式
    tv_dialog_azfs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"室内", "室外"});
      }
    });

    //品牌
    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }

  /**
   * 燃气灶
   */
  private void setRQZ() {
    // Hides only the function row and leaves every other row as the base class set it up.
    titlebar_txt.setText("燃气灶");
    tv_mc.setText("燃气灶");
    ll_gn.setVisibility(View.GONE);

    // The fs row is forced to picker mode here, yet no fs listener or label is set in this setter,
    // so the picker text stays as the base class provides it.
    tv_dialog_fs.setVisibility(View.VISIBLE);
    et_fs.setVisibility(View.GONE);

    //品牌
    tv_dialog_pp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SingleSeleDlialog((TextView) v, new String[]{"中燃宝",
            "方太",
            "老板",
            "万家乐",
            "万和",
            "华帝",
            "西门子",
            "樱花",
            "火王",
            "德意",
            "前锋",
            "TCL",
            "超人",
            "樱雪",
            "伊莱克斯",
            "海尔",
            "美的"});
      }
    });
  }
}
