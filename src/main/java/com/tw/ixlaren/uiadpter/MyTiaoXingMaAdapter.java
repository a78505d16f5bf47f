/*
 * Backs a list screen where each order line is one row holding qty units, and each unit gets
 * barcode inputs, up to four photo slots and an optional video slot. Row records live in lists,
 * while per-unit values live in mData, a two-level map keyed first by the row index as a string
 * ("3") and then by "row_unit" ("3_2"). getView moves barcodes and photo paths from the row record
 * into the unit maps and rebuilds mPicss and mImgName, so InitImgDatas, clearimgData and the
 * checks read the slot mapping of whichever unit was drawn last. Clicks are not acted on here:
 * onClick forwards the tagged key to the host Handler with a code per view. CheckOneData fills
 * lists1, which InitImgDatas1 and NewgetSubMitData1 then walk.
 */
package com.tw.ixlaren.uiadpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.im.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 条形码扫描
 */
public class MyTiaoXingMaAdapter extends BaseAdapter {
    /**
     * Row records in display order; the index of a record here is its row key in mData. getView
     * adds the flags inbarcode1 and outbarcode1 to these records and removes the barcode and photo
     * keys once it has moved them into mData.
     */
    List<TWDataInfo> lists = null;

    /**
     * 允许上传的数据
     */
    List<TWDataInfo> lists1 = null;

    /**
     * liststwodatainfo 数据
     */
    TWDataInfo mData = null;
    /**
     * Must be an Activity, because the constructor casts it to get the layout inflater.
     */
    Context mContext;
    //扫描的图片
    ArrayList<TWDataInfo> mImgs = null;
    //临时图片
    ArrayList<TWDataInfo> mPicss = new ArrayList<>();

    /**
     * Maps a slot index to the unit-map key that holds that slot's photo path, e.g. ["buypic",
     * "codepic"] when a row offers only those two kinds. getView replaces it for every unit whose
     * row has photo labels and leaves it alone otherwise, so it reflects the last such unit drawn.
     */
    ArrayList<String> mImgName = null;

    /**
     * Collects label texts by picNameStr key in setView; getView clears it before each unit's
     * labels are set.
     */
    TWDataInfo mPics = new TWDataInfo();

    ImageLoader imageLoader;
    DisplayImageOptions options;
    LayoutInflater fInflater;
    /**
     * When true, getView shows the fifth (video) slot of every unit.
     */
    private boolean isVideo = false;
    /**
     * Receives each forwarded click as a Message; see onClick and lookTemplate.
     */
    Handler handler;
    String titleName;
    /**
     * Label keys in row records. Index i of picNameStr, picNameTemps and picsStr always refers to
     * the same photo kind, so the three arrays must stay in the same order.
     */
    String[] picNameStr = {"installpicname", "buypicname", "spotpicname", "codepicname"};

    /**
     * Keys whose non-empty value is a template URL for the photo kind at the same index; setView
     * turns that kind's label into a link to it.
     */
    String[] picNameTemps = {"installpicnametemp", "buypicnametemp", "spotpicnametemp", "codepicnametemp"};


    String installpicname;

    String buypicname;

    String spotpicname;

    String codepicname;


    /**
     * Built from the four fields above while they are still null, so it starts as four nulls.
     * setView writes labels into this array, not into the fields.
     */
    String[] picNames = {installpicname, buypicname, spotpicname, codepicname};

    String installpic;

    String buypic;
    String spotpic;
    String codepic;
    String[] pics = {installpic, buypic, spotpic, codepic};

    private String spotvedio;

    /**
     * Keys under which photo paths or URLs are stored, first in row records and, after getView has
     * moved them, in unit maps; mImgName holds a selection of these keys.
     */
    String[] picsStr = {"installpic", "buypic", "spotpic", "codepic"};
    String redti2 = "";
    String comfirmcode;

    int hasparts = 0;
    int companyfinishpicflag = 0;
    /* 为 1 时显示更换按钮 */
    int appupdateitem = 0;
    final int minCodeLenth = 6;

    /**
     * Message templates read once in the constructor; the checks put the 1-based row number in
     * place of "{0}" and a unit number in place of "{1}".
     */
    String confrimStr;
    String confrimStr2;
    String confrimStr3;
    String confrimStr6;
    String confrimStr9;
    String confrimStr10;
    /**
     * Colour given to template links by lookTemplate.
     */
    int textcolor;

    /**
     * Keeps the caller's image loader, display options and the Handler that receives all clicks.
     * Because of the cast to Activity below, any other kind of Context throws ClassCastException.
     */
    public MyTiaoXingMaAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, Handler handler) {
        lists = new ArrayList<>();
        lists1 = new ArrayList<>();
        mData = new TWDataInfo();

        titleName = context.getResources().getString(R.string.myorder_tiaoxingma_itme1_title);
        confrimStr = context.getResources().getString(R.string.myorder_line_txt);
        confrimStr2 = context.getResources().getString(R.string.myorder_line_txt2);
        confrimStr3 = context.getResources().getString(R.string.myorder_line_txt3);
        confrimStr6 = context.getResources().getString(R.string.myorder_line_txt6);
        confrimStr9 = context.getResources().getString(R.string.myorder_line_txt12);
        confrimStr10 = context.getResources().getString(R.string.myorder_line_txt13);
        textcolor = ContextCompat.getColor(context, R.color.blue);
        mContext = context;
        this.handler = handler;
        fInflater = (((Activity) mContext).getLayoutInflater());
        this.imageLoader = imageLoader;
        this.options = options;
    }


    /**
     * Counts rows, not units; each row view holds one unit view per qty.
     */
    @Override
    public int getCount() {
        return lists.size();
    }

    public void setHasparts(int hasparts) {
        this.hasparts = hasparts;
    }

    public void setcompanyfinishpicflag(int companyfinishpicflag) {
        this.companyfinishpicflag = companyfinishpicflag;
    }

    /**
     * This String overload stores comfirmcode. Only the int overload below changes appupdateitem,
     * which getView reads to show the change link.
     */
    public void setAppupdateitem(String comfirmcode) {
        this.comfirmcode = comfirmcode;
    }

    public void setAppupdateitem(int comfirmcode) {
        this.appupdateitem = comfirmcode;
    }

    /**
     * Read in getView to show or hide the fifth slot of each unit.
     */
    public void setVideoVisible(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Rebuilds mImgs with the unit maps of lists that have something to upload, tagging each with
     * "idx" so the host can find its key again. A unit qualifies through the first of slots 1–4
     * whose upload flag is 1 and whose photo key from mImgName holds a non-empty value, and
     * continue then moves on so that unit is added once. Every row in lists needs a row map and
     * unit maps in mData, as getView creates them, and mImgName needs an entry for each flagged
     * slot.
     */
    public void InitImgDatas() {
        if (mImgs == null) {
            mImgs = new ArrayList<>();
        } else {
            mImgs.clear();
        }

        int size = lists.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists.get(i);

            int postion = i;

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));

            // A qty of 0 counts as one unit throughout this class, matching the single unit view
            // getView draws for it.
            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            // Units are numbered from 1, so row 2 with qty 3 gives the keys "2_1", "2_2" and
            // "2_3".
            for (int y = 1; y <= qty; ++y) {
                String idx = postion + "_" + y;

                TWDataInfo item = (TWDataInfo) items.get(idx);

                String strTmp;
                String strTmp1;

                // Only a flag of 1 qualifies. getView writes the string "2" for paths that arrived
                // with the row, so those slots are not picked up here.
                if (item.containsKey("upload1")) {
                    if (1 == item.getInt("upload1")) {
                        strTmp = item.getString(mImgName.get(0));
                        if (strTmp.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }

                if (item.containsKey("upload2")) {
                    if (1 == item.getInt("upload2")) {
                        strTmp1 = item.getString(mImgName.get(1));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                if (item.containsKey("upload3")) {
                    if (1 == item.getInt("upload3")) {
                        strTmp1 = item.getString(mImgName.get(2));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                if (item.containsKey("upload4")) {
                    if (1 == item.getInt("upload4")) {
                        strTmp1 = item.getString(mImgName.get(3));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                // && binds tighter than ||, so any unit whose map has a spotvedio key is added
                // whatever its upload5 value. getView puts that key into each unit map that
                // already existed when the unit was drawn.
                if (item.containsKey("upload5") && 1 == item.getInt("upload5") || item.containsKey("spotvedio")) {
                    item.put("idx", idx);
                    mImgs.add(item);
                }
            }
        }
    }

    /**
     * Same selection as InitImgDatas but over lists1, so it must run after CheckOneData. The row
     * key comes from the stored "position", because lists1 indexes no longer match row indexes: if
     * only rows 0 and 2 passed, lists1[1] has position 2 and its units are "2_1", "2_2" and so on.
     */
    public void InitImgDatas1() {
        if (mImgs == null) {
            mImgs = new ArrayList<>();
        } else {
            mImgs.clear();
        }

        int size = lists1.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists1.get(i);

            int postion = itemTmp.getInt("position");

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; ++y) {
                String idx = postion + "_" + y;

                TWDataInfo item = (TWDataInfo) items.get(idx);

                String strTmp;
                String strTmp1;

                if (item.containsKey("upload1")) {
                    if (1 == item.getInt("upload1")) {
                        strTmp = item.getString(mImgName.get(0));
                        if (strTmp.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }

                if (item.containsKey("upload2")) {
                    if (1 == item.getInt("upload2")) {
                        strTmp1 = item.getString(mImgName.get(1));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                if (item.containsKey("upload3")) {
                    if (1 == item.getInt("upload3")) {
                        strTmp1 = item.getString(mImgName.get(2));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                if (item.containsKey("upload4")) {
                    if (1 == item.getInt("upload4")) {
                        strTmp1 = item.getString(mImgName.get(3));
                        if (strTmp1.length() != 0) {
                            item.put("idx", idx);
                            mImgs.add(item);
                            continue;
                        }
                    }
                }
                if (item.containsKey("upload5") && 1 == item.getInt("upload5") || item.containsKey("spotvedio")) {
                    item.put("idx", idx);
                    mImgs.add(item);
                }
            }
        }
    }

    /**
     * Empties one slot of one unit after its remove icon is tapped. count 1–4 blanks the photo key
     * mImgName[count-1] and drops uploadN, count 5 blanks videopath and spotvedio and drops
     * upload5, and any other count changes nothing. Example: idx "3_2" with count 2 looks up row
     * map "3" and blanks the value under mImgName[1] in unit "3_2". Unknown rows or units return
     * without a change.
     */
    public void clearimgData(String idx, int count) {
        String position = idx.split("_")[0];

        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items == null) {
            return;
        }

        TWDataInfo item = (TWDataInfo) items.get(idx);
        if (item == null) {
            return;
        }
        //设置未更新到
        if (1 == count) {
            // A photo key is blanked only if present, so a slot that never had a path gets no
            // empty entry.
            if (item.containsKey(mImgName.get(0))) {
                item.put(mImgName.get(0), "");
            }
            if (item.containsKey("upload1")) {
                item.remove("upload1");
            }
        } else if (2 == count) {
            if (item.containsKey(mImgName.get(1))) {
                item.put(mImgName.get(1), "");
            }
            if (item.containsKey("upload2")) {
                item.remove("upload2");
            }
        } else if (3 == count) {
            if (item.containsKey(mImgName.get(2))) {
                item.put(mImgName.get(2), "");
            }
            if (item.containsKey("upload3")) {
                item.remove("upload3");
            }
        } else if (4 == count) {
            if (item.containsKey(mImgName.get(3))) {
                item.put(mImgName.get(3), "");
            }
            if (item.containsKey("upload4")) {
                item.remove("upload4");
            }
        } else if (5 == count) {
            // videopath is blanked only together with an existing spotvedio key.
            if (item.containsKey("spotvedio")) {
                item.put("videopath", "");
                item.put("spotvedio", "");
            }
            if (item.containsKey("upload5")) {
                item.remove("upload5");
            }
        }
    }

    /**
     * Walks all of mImgs and keeps overwriting result, so it returns the last unit in mImgs with
     * any upload flag of 1, or null when none has one or mImgs is empty. For mImgs [A with upload2
     * = 1, B with upload1 = 1] it returns B. mImgs is null until InitImgDatas or InitImgDatas1 has
     * run, so one of them must come first. The continue statements only skip the remaining checks
     * for the current unit.
     */
    public TWDataInfo getUpLoadImag() {
        TWDataInfo result = null;

        if (mImgs.size() != 0) {
            for (TWDataInfo item : mImgs) {
                if (item.containsKey("upload1")) {
                    if (1 == item.getInt("upload1")) {
                        result = item;
                        continue;
                    }
                }
                if (item.containsKey("upload2")) {
                    if (1 == item.getInt("upload2")) {
                        result = item;
                        continue;
                    }
                }
                if (item.containsKey("upload3")) {
                    if (1 == item.getInt("upload3")) {
                        result = item;
                        continue;
                    }
                }
                if (item.containsKey("upload4")) {
                    if (1 == item.getInt("upload4")) {
                        result = item;
                        continue;
                    }
                }
                if (item.containsKey("upload5")) {
                    if (1 == item.getInt("upload5")) {
                        result = item;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Flattens all rows into three strings, with rows joined by ",&" and units within a row by
     * "&,". Rows id A qty 2 and id B qty 1 give lineids "A,2,&B,1". A unit with in-barcode "X" and
     * out-barcode "Y" gives "X,Y", and with only the in-barcode gives "X,". A unit with a path
     * only in slot 0 gives "p,0,0,0", and a slot without a name in mImgName gives "0".
     */
    public TWDataInfo getSubMitData() {
        // The three buffers grow in step: one id pair per row, plus, for each row, one codes
        // string and one images string built unit by unit.
        StringBuffer buIds = new StringBuffer();
        StringBuffer buCodes = new StringBuffer();
        StringBuffer buImsgs = new StringBuffer();

        TWDataInfo result = new TWDataInfo();

        int size = lists.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists.get(i);

            int postion = i;

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));

            int qty = itemTmp.getInt("qty");

            // Each test looks at its own buffer, so buCodes gets no ",&" while every earlier row
            // gave empty codes: a row with no barcodes followed by one whose only unit gives "X,"
            // yields just "X,".
            if (buIds.length() != 0) {
                buIds.append(",&");
            }
            if (buCodes.length() != 0) {
                buCodes.append(",&");
            }
            if (buImsgs.length() != 0) {
                buImsgs.append(",&");
            }

            // Uses qty before the 0-to-1 change below, so qty 0 gives "A,0" yet still emits one
            // unit's codes and images.
            String strTmp = itemTmp.getString("id") + "," + qty;
            buIds.append(strTmp);

            if (qty == 0) {
                qty = 1;
            }

            String codes = "";
            String imgs = "";

            for (int y = 1; y <= qty; ++y) {
                String idx = postion + "_" + y;
                // Expects the row map and every unit map to exist, as getView creates them for
                // rows it has drawn.
                TWDataInfo item = (TWDataInfo) items.get(idx);

                if (imgs.length() != 0) {
                    imgs += "&,";
                }

                if (codes.length() != 0) {
                    codes += "&,";
                }

                if (item.containsKey("inbarcode")) {
                    codes += item.getString("inbarcode");
                    codes += ",";
                }

                if (item.containsKey("outbarcode")) {
                    codes += item.getString("outbarcode");
                }

                // Each unit contributes exactly four comma-separated image fields. A field is "0"
                // when the slot has no key in mImgName or the unit lacks that key, and an empty
                // stored value gives an empty field.
                if (mImgName != null && mImgName.size() > 0 && item.containsKey(mImgName.get(0))) {
                    imgs += item.getString(mImgName.get(0));
                } else {
                    imgs += "0";
                }

                imgs += ",";

                if (mImgName != null && mImgName.size() > 1 && item.containsKey(mImgName.get(1))) {
                    imgs += item.getString(mImgName.get(1));
                } else {
                    imgs += "0";
                }
                imgs += ",";

                if (mImgName != null && mImgName.size() > 2 && item.containsKey(mImgName.get(2))) {
                    imgs += item.getString(mImgName.get(2));
                } else {
                    imgs += "0";
                }
                imgs += ",";

                if (mImgName != null && mImgName.size() > 3 && item.containsKey(mImgName.get(3))) {
                    imgs += item.getString(mImgName.get(3));
                } else {
                    imgs += "0";
                }
            }

            buCodes.append(codes);
            buImsgs.append(imgs);
        }

        // The same flag value "3" is put on every record by NewgetSubMitData and
        // NewgetSubMitData1.
        result.put("flag", "3");
        result.put("imgs", buImsgs.toString());
        result.put("machinecode", buCodes.toString());
        result.put("lineids", buIds.toString());

        return result;
    }

    /**
     * Builds one record per unit rather than per row, collected in a list under "datas". Each
     * record starts with the row's itemid, orderlineid and flag "3", adds the unit's barcodes and
     * the row's productdate when present, then copies every entry of the unit map. Rows with qty 2
     * and qty 0 give three records, for units "0_1", "0_2" and "1_1".
     */
    public TWDataInfo NewgetSubMitData() {
        TWDataInfo result;
        TWDataInfo result1 = new TWDataInfo();

        ArrayList<TWDataInfo> infos = new ArrayList<>();
        int size = lists.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists.get(i);

            int postion = i;

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; ++y) {
                result = new TWDataInfo();

                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);

                result.put("itemid", itemTmp.getString("itemid"));
                result.put("orderlineid", itemTmp.getString("orderlineid"));
                result.put("flag", "3");

                if (item.containsKey("inbarcode")) {
                    result.put("inbarcode", item.getString("inbarcode"));
                }
                if (item.containsKey("outbarcode")) {
                    result.put("outbarcode", item.getString("outbarcode"));
                }
                if (itemTmp.containsKey("productdate")) {
                    result.put("productdate", itemTmp.getString("productdate"));
                }

                // Copies the unit's photo keys, upload flags, idx and video entries as well, and a
                // unit value replaces any record value stored under the same key.
                result.putAll(item);

                infos.add(result);
            }
        }

        result1.put("datas", infos);

        return result1;
    }

    /**
     * Same record layout as NewgetSubMitData but only for rows CheckOneData accepted, each
     * resolved through its stored position.
     */
    public TWDataInfo NewgetSubMitData1() {
        TWDataInfo result;
        TWDataInfo result1 = new TWDataInfo();

        ArrayList<TWDataInfo> infos = new ArrayList<>();
        int size = lists1.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists1.get(i);

            int postion = itemTmp.getInt("position");

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; ++y) {
                result = new TWDataInfo();

                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);

                result.put("itemid", itemTmp.getString("itemid"));
                result.put("orderlineid", itemTmp.getString("orderlineid"));
                result.put("flag", "3");

                if (item.containsKey("inbarcode")) {
                    result.put("inbarcode", item.getString("inbarcode"));
                }
                if (item.containsKey("outbarcode")) {
                    result.put("outbarcode", item.getString("outbarcode"));
                }
                if (itemTmp.containsKey("productdate")) {
                    result.put("productdate", itemTmp.getString("productdate"));
                }

                result.putAll(item);

                infos.add(result);
            }
        }

        result1.put("datas", infos);

        return result1;
    }

    /**
     * 检测提交的数据是否合法
     */
    public boolean CheckOneData() {
        // Unlike checkSubMitData it does not stop at the first problem. It rebuilds lists1 with
        // the rows whose units are all complete and fails only when no row qualifies. A row is
        // skipped if its productdate is empty or it has no row map. It is rejected if any unit map
        // is missing, a required barcode (flagged by inbarcode1 or outbarcode1 on the row) is
        // empty, or, while mPicss is non-empty, any photo key present in the unit is empty.
        // Example: rows 0 and 2 pass and row 1 lacks "1_2", so lists1 holds rows 0 and 2 and the
        // result is true.
        boolean result = true;
        lists1.clear();
        int size = lists.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists.get(i);
            // Reset per row. A failing unit only ever sets it to false, so one bad unit rejects
            // the whole row while the loop still checks the rest.
            result = true;

            int postion = i;
            // A productdate key marks a row that needs a date; an empty value drops the row
            // without a message.
            if (itemTmp.containsKey("productdate")) {
                if (itemTmp.getString("productdate").length() == 0 || itemTmp.getString("productdate").equals("")) {
                    continue;
                }
            }

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            if (items == null) {
                continue;
            }

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; ++y) {
                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);
                if (item == null) {
                    result = false;
                    continue;
                }

                if (itemTmp.containsKey("inbarcode1")) {
                    if (item.getString("inbarcode").length() == 0 || item.getString("inbarcode").equals("")) {
                        result = false;
                        continue;
                    }
                }
                if (itemTmp.containsKey("outbarcode1")) {
                    if (item.getString("outbarcode").length() == 0 || item.getString("outbarcode").equals("")) {
                        result = false;
                        continue;
                    }
                }
                // mPicss describes the last unit drawn, so photo checks run only when that unit's
                // row offered photo slots.
                if (mPicss.size() != 0) {
                    for (int j = 0; j < mImgName.size(); ++j) {
                        if (item.containsKey(mImgName.get(j))) {
                            if (item.getString(mImgName.get(j)).length() == 0) {
                                result = false;
                            }
                        }
                    }
                }
            }

            if (result) {
                // The record in lists1 is the same object as in lists, so the row in lists gains
                // the position key too.
                itemTmp.put("position", postion);
                lists1.add(itemTmp);
            }
        }

        // Only when no row at all qualifies does the user get a toast and a false result.
        if (lists1.size() == 0) {
            ToastUtil.showShortToast(mContext, mContext.getString(R.string.jq_tiptxt));
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 检测提交的数据是否合法
     */
    public boolean checkSubMitData() {
        // Strict check over all rows. The first problem shows a toast with a row or unit number
        // and returns false, and the result is true only when every unit of every row is complete.
        // Example: a missing row map for the third row shows confrimStr with "{0}" replaced by
        // "3".
        boolean result = true;

        int size = lists.size();
        for (int i = 0; i < size; ++i) {
            TWDataInfo itemTmp = lists.get(i);

            int postion = i;

            if (itemTmp.containsKey("productdate")) {
                if (itemTmp.getString("productdate").length() == 0 || itemTmp.getString("productdate").equals("")) {
                    // jq_tip also takes the 1-based row number in place of "{0}".
                    Toast.makeText(mContext, mContext.getString(R.string.jq_tip).replace("{0}", String.valueOf(i + 1)), Toast.LENGTH_SHORT).show();
                    result = false;
                    break;
                }
            }

            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            if (items == null) {
                Toast.makeText(mContext, confrimStr.replace("{0}", String.valueOf(i + 1)), Toast.LENGTH_LONG).show();
                result = false;
                break;
            }

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; ++y) {
                String idx = postion + "_" + y;

                TWDataInfo item = (TWDataInfo) items.get(idx);

                if (item == null) {
                    // This message gets the unit number in place of "{1}", not the row number: a
                    // missing "0_2" shows 2.
                    Toast.makeText(mContext, confrimStr2.replace("{1}", String.valueOf(y)), Toast.LENGTH_LONG)
                            .show();
                    return false;
                }

                if (itemTmp.containsKey("inbarcode1")) {
                    if (item.getString("inbarcode").length() == 0 || item.getString("inbarcode").equals("")) {
                        Toast.makeText(mContext, confrimStr3.replace("{0}", String.valueOf(i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                if (itemTmp.containsKey("outbarcode1")) {
                    if (item.getString("outbarcode").length() == 0 || item.getString("outbarcode").equals("")) {
                        Toast.makeText(mContext, confrimStr6.replace("{0}", String.valueOf(i + 1)), Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // Only photo keys present in the unit map are checked, so a slot whose key was
                // never stored passes.
                if (mPicss.size() != 0) {
                    for (int j = 0; j < mImgName.size(); ++j) {
                        if (item.containsKey(mImgName.get(j))) {
                            if (item.getString(mImgName.get(j)).length() == 0) {
                                Toast.makeText(mContext, confrimStr10.replace("{0}", String.valueOf(i + 1)),
                                        Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取拍照的数据
     */
    public TWDataInfo getTempPhotos() {
        // Fills gaps in the row keys, then hands out mData itself, so a caller's changes land
        // directly in the adapter's state. mData.size() is read again on each pass. With keys "0"
        // and "2", i = 1 adds "1", the size becomes 3, i = 2 finds "2", and the loop stops.
        for (int i = 0; i < mData.size(); ++i) {
            TWDataInfo items = (TWDataInfo) mData.get("" + i);
            if (items == null) {
                items = new TWDataInfo();
                mData.put("" + i, items);
            }
        }

        return mData;
    }

    /**
     * Merges info into unit idx, creating the row map and the unit map on first use. Keys in info
     * overwrite and other keys stay. A new unit gets its own copy of info rather than info itself.
     */
    public void setLineData(String idx, TWDataInfo info) {
        String position = idx.split("_")[0];

        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items == null) {
            items = new TWDataInfo();
            mData.put(position, items);
        }

        TWDataInfo item = (TWDataInfo) items.get(idx);
        if (item == null) {
            item = new TWDataInfo();
            item.putAll(info);
            items.put(idx, item);
        } else {
            item.putAll(info);
        }
    }

    /**
     * Returns the unit map for idx itself, creating empty row and unit maps as needed, so a
     * caller's put goes straight into mData. Unlike the lookups in the checks, it never returns
     * null.
     */
    public TWDataInfo getLineData(String idx) {
        String position = idx.split("_")[0];

        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items == null) {
            items = new TWDataInfo();
            mData.put(position, items);
        }

        TWDataInfo item = (TWDataInfo) items.get(idx);
        if (item == null) {
            item = new TWDataInfo();
            items.put(idx, item);
        }

        return item;
    }

    /**
     * Appends rows without clearing. mData is untouched, so new rows pick up any unit maps already
     * stored at their indexes.
     */
    public void setListsData(ArrayList<TWDataInfo> datas) {
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    public List<TWDataInfo> getListDatas() {
        return lists;
    }

    /**
     * Replaces the rows but keeps mData, so unit maps stay bound to row indexes rather than to the
     * records.
     */
    public void addData(List<TWDataInfo> datas) {
        lists.clear();
        if (datas != null) {
            lists.addAll(datas);
        }
    }

    @Override
    public Object getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Draws one row and, inside it, one barcode view and one photo view per unit, all inflated
     * again on every call. Along the way it moves barcode and photo values from the row record
     * into unit maps, marking the row with inbarcode1 or outbarcode1 and each carried-over photo
     * with uploadN = "2". It also rebuilds mPicss and mImgName from the row's photo labels. Each
     * clickable or editable child is tagged with its unit idx, so onClick and the watchers can
     * reach the right unit map.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_tiaoxinma_item_one, null);
            holder = new Holder();
            holder.tv_change = (TextView) convertView.findViewById(R.id.my_tiaoxinma_one_change);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.my_tiaoxinma_one_msg);
            holder.tv_name = (TextView) convertView.findViewById(R.id.my_tiaoxinma_one_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.my_tiaoxinma_item_one_num);
            holder.textlis = (LinearLayout) convertView.findViewById(R.id.myorder_tiaoxingma_item_list);
            holder.imalis = (LinearLayout) convertView.findViewById(R.id.myorder_tiaoxingma_item_image);
            // 生产日期
            holder.productdate_ly = (LinearLayout) convertView.findViewById(R.id.productdate_ly);
            holder.tv_productdate = (TextView) convertView.findViewById(R.id.tv_productdate);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
            // Unit views are inflated fresh each call, so the old ones must be removed before new
            // ones are added to a recycled row.
            holder.textlis.removeAllViews();
            holder.imalis.removeAllViews();
        }

        TWDataInfo item = lists.get(position);
        holder.tv_num.setText(item.getString("num"));
        holder.tv_name.setText(item.getString("itemname"));
        holder.tv_msg.setText(item.getString(""));
        if (item.containsKey("productdate")) {
            holder.productdate_ly.setVisibility(View.VISIBLE);
            // The date field is tagged with the row index, not a unit idx, and onClick forwards
            // that index.
            holder.tv_productdate.setTag(position);
            holder.tv_productdate.setOnClickListener(onClick);
            String str = item.getString("productdate");
            if (!str.equals("")) {
                holder.tv_productdate.setText(str);
            } else {
                holder.tv_productdate.setText("");
            }
        } else {
            holder.productdate_ly.setVisibility(View.GONE);
        }

        if (appupdateitem == 1) {
            holder.tv_change.setVisibility(View.VISIBLE);
            // Also tagged with the row index.
            holder.tv_change.setTag(position);
            holder.tv_change.setOnClickListener(onClick);
        }
        int qty = item.getInt("qty");

        if (qty == 0) {
            qty = 1;
        }

        // May be null for a row that has not been drawn or edited yet; it is created lazily below.
        TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(position));
        final TWDataInfo rowItem = item;

        for (int i = 1; i <= qty; ++i) {
            String idx = position + "_" + i;
            item = rowItem;

            // The row's inbarcode is copied into the current unit and then removed from the row,
            // leaving only the inbarcode1 flag. With qty 3 only "r_1" receives it; on later passes
            // and later calls the key is gone, and only the flag drives the input's visibility.
            if (item.containsKey("inbarcode")) {
                item.put("inbarcode1", 1);

                if (items == null) {
                    items = new TWDataInfo();
                    mData.put(position + "", items);
                }

                TWDataInfo info = (TWDataInfo) items.get(idx);
                if (info == null) {
                    info = new TWDataInfo();
                }

                info.put("inbarcode", item.getString("inbarcode"));
                items.put(idx, info);
                item.remove("inbarcode");
            }

            if (item.containsKey("outbarcode")) {
                item.put("outbarcode1", 1);

                if (items == null) {
                    items = new TWDataInfo();
                    mData.put(position + "", items);
                }

                TWDataInfo info = (TWDataInfo) items.get(idx);
                if (info == null) {
                    info = new TWDataInfo();
                }

                info.put("outbarcode", item.getString("outbarcode"));
                items.put(idx, info);
                item.remove("outbarcode");
            }

            // The row flags decide whether the barcode area shows. They are set on the first pass
            // and kept, so every unit agrees.
            if (!item.containsKey("inbarcode1") && !item.containsKey("outbarcode1")) {
                holder.textlis.setVisibility(View.GONE);
            } else {
                holder.textlis.setVisibility(View.VISIBLE);
            }

            View tmpView = View.inflate(mContext, R.layout.myorder_tiaoxingma_item_two, null);
            dHolder dholder = new dHolder();
            dholder.myorder_tiaoxingma_hintlist = (LinearLayout) tmpView.findViewById(R.id.myorder_tiaoxingma_hintlist);
            dholder.myorder_tiaoxingma_hintlist2 = (LinearLayout) tmpView.findViewById(R.id.myorder_tiaoxingma_hintlist2);
            dholder.hint_bd = (Button) tmpView.findViewById(R.id.myorder_tiaoxingma_hint_bt);

            dholder.hint_bt = (Button) tmpView.findViewById(R.id.myorder_tiaoxingma_hint_bt2);

            final EditText ed = (EditText) tmpView.findViewById(R.id.myorder_tiaoxingma_hint_ed);
            final EditText et = (EditText) tmpView.findViewById(R.id.myorder_tiaoxingma_hint_ed2);
            dholder.hint_bd.setTag(idx);
            dholder.hint_bt.setTag(idx);
            ed.setTag(idx);
            et.setTag(idx);
            dholder.hint_bd.setOnClickListener(onClick);
            dholder.hint_bt.setOnClickListener(onClick);
            // Each edit stores the text, passed through TWUtil.nvlString, as the unit's inbarcode.
            // It reads idx from the tag at that moment and creates the row and unit maps if
            // needed.
            ed.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strTmp = TWUtil.nvlString(s.toString());
                    String idx = (String) ed.getTag();

                    String position = idx.split("_")[0];
                    TWDataInfo items = (TWDataInfo) mData.get(position);
                    if (items == null) {
                        items = new TWDataInfo();
                        mData.put(position, items);
                    }

                    TWDataInfo item = (TWDataInfo) items.get(idx);
                    if (item == null) {
                        item = new TWDataInfo();
                        item.put("inbarcode", strTmp);
                        items.put(idx, item);
                    } else {
                        item.put("inbarcode", strTmp);
                    }
                }
            });

            // Same as above for the second field, stored as outbarcode.
            et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strTmp = TWUtil.nvlString(s.toString());
                    String idx = (String) et.getTag();

                    String position = idx.split("_")[0];
                    TWDataInfo items = (TWDataInfo) mData.get(position);
                    if (items == null) {
                        items = new TWDataInfo();
                        mData.put(position, items);
                    }

                    TWDataInfo item = (TWDataInfo) items.get(idx);
                    if (item == null) {
                        item = new TWDataInfo();
                        item.put("outbarcode", strTmp);
                        items.put(idx, item);
                    } else {
                        item.put("outbarcode", strTmp);
                    }
                }
            });

            View tmpView2 = View.inflate(mContext, R.layout.myorder_xcjd_item_twoima, null);
            lHolder lHolder1 = new lHolder();

            lHolder1.layout1 = (LinearLayout) tmpView2.findViewById(R.id.myorder_linearLayout1);
            lHolder1.layout2 = (LinearLayout) tmpView2.findViewById(R.id.myorder_linearLayout2);
            lHolder1.layout3 = (LinearLayout) tmpView2.findViewById(R.id.myorder_linearLayout3);
            lHolder1.layout4 = (LinearLayout) tmpView2.findViewById(R.id.myorder_linearLayout4);
            lHolder1.layout5 = (LinearLayout) tmpView2.findViewById(R.id.myorder_linearLayout5);

            lHolder1.layout1.setTag(idx);
            lHolder1.layout2.setTag(idx);
            lHolder1.layout3.setTag(idx);
            lHolder1.layout4.setTag(idx);
            lHolder1.layout5.setTag(idx);

            tHolder tHolder1 = new tHolder();
            tHolder1.textView1 = (TextView) tmpView2.findViewById(R.id.myorder_tiaoxingma_text1);
            tHolder1.textView2 = (TextView) tmpView2.findViewById(R.id.myorder_tiaoxingma_text2);
            tHolder1.textView3 = (TextView) tmpView2.findViewById(R.id.myorder_tiaoxingma_text3);
            tHolder1.textView4 = (TextView) tmpView2.findViewById(R.id.myorder_tiaoxingma_text4);
            tHolder1.textView1.setTag(idx);
            tHolder1.textView2.setTag(idx);
            tHolder1.textView3.setTag(idx);
            tHolder1.textView4.setTag(idx);


            // mPicss is shared by the whole adapter and rebuilt for each unit, so it ends up
            // describing the last unit drawn, which the checks then read. Each entry holds one
            // label key and its photo key, e.g. buypicname with its label and buypic with its
            // path.
            mPicss.clear();
            if (picNameStr != null) {
                for (int j = 0; j < picNameStr.length; j++) {
                    if (item.containsKey(picNameStr[j])) {
                        TWDataInfo twd = new TWDataInfo();
                        twd.put(picNameStr[j], item.getString(picNameStr[j]));
                        twd.put(picsStr[j], item.getString(picsStr[j]));
                        mPicss.add(twd);
                    }
                }
            }

            // pos equals the row index. When the unit map exists, a missing spotvedio is copied
            // from the row record, a value containing "http" sets upload5 to "2", and the unit's
            // value is then written back to the row record.
            String pos = idx.split("_")[0];
            TWDataInfo videos = (TWDataInfo) mData.get(pos);
            if (videos != null) {
                TWDataInfo video = (TWDataInfo) videos.get(idx);
                if (video != null) {
                    if (!video.containsKey("spotvedio")) {
                        video.put("spotvedio", item.getString("spotvedio"));
                    }
                    if (!TextUtils.isEmpty(video.getString("spotvedio"))) {
                        if (video.getString("spotvedio").contains("http")) {
                            video.put("upload5", "2");
                        }
                    }
                    item.put("spotvedio", video.getString("spotvedio"));
                }
            }

            // Slots fill in mPicss order, so a row offering only the code photo puts it in slot 1
            // and mImgName becomes ["codepic"]. picNameStr has four keys, so at most four entries
            // fill the four layout arrays.
            if (mPicss != null && mPicss.size() > 0) {
                mPics.clear();
                // A new list each time, so mImgName never keeps slots from an earlier row when
                // this block runs.
                mImgName = new ArrayList<>();

                LinearLayout[] linearLayouts = new LinearLayout[4];
                linearLayouts[0] = lHolder1.layout1;
                linearLayouts[1] = lHolder1.layout2;
                linearLayouts[2] = lHolder1.layout3;
                linearLayouts[3] = lHolder1.layout4;

                TextView[] mTextViews = new TextView[4];
                mTextViews[0] = tHolder1.textView1;
                mTextViews[1] = tHolder1.textView2;
                mTextViews[2] = tHolder1.textView3;
                mTextViews[3] = tHolder1.textView4;

                for (int j = 0; j < mPicss.size(); j++) {
                    TWDataInfo twDataInfo = mPicss.get(j);
                    linearLayouts[j].setVisibility(View.VISIBLE);
                    setView(twDataInfo, j, mTextViews);

                }
            }

            // Only the first four image views take photo paths (IMGViews below); the fifth is the
            // video slot.
            iHolder iholder = new iHolder();
            iholder.image1 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_image1);
            iholder.image2 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_image2);
            iholder.image3 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_image3);
            iholder.image4 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_image4);
            iholder.image5 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_image5);
            iholder.remove1 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image1);
            iholder.remove2 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image2);
            iholder.remove3 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image3);
            iholder.remove4 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image4);
            iholder.remove5 = (ImageView) tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image5);

            iholder.image1.setTag(idx);
            iholder.image2.setTag(idx);

            iholder.remove1.setTag(idx);
            iholder.remove2.setTag(idx);

            iholder.image3.setTag(idx);
            iholder.image4.setTag(idx);

            iholder.image5.setTag(idx);
            iholder.remove3.setTag(idx);
            iholder.remove4.setTag(idx);
            iholder.remove5.setTag(idx);

            iholder.image1.setOnClickListener(onClick);
            iholder.image2.setOnClickListener(onClick);
            iholder.image3.setOnClickListener(onClick);
            iholder.image4.setOnClickListener(onClick);
            iholder.image5.setOnClickListener(onClick);

            iholder.remove1.setOnClickListener(onClick);
            iholder.remove2.setOnClickListener(onClick);
            iholder.remove3.setOnClickListener(onClick);
            iholder.remove4.setOnClickListener(onClick);
            iholder.remove5.setOnClickListener(onClick);

            ImageView[] IMGViews = {iholder.image1, iholder.image2, iholder.image3, iholder.image4};
            holder.textlis.addView(tmpView);
            holder.imalis.addView(tmpView2);

            // The row map must exist before unit maps are stored below.
            if (items == null) {
                items = new TWDataInfo();
                mData.put(position + "", items);
            }

            // A required barcode makes sure a unit map exists for idx, so the checks find one even
            // before anything is typed.
            if (item.containsKey("inbarcode1")) {
                dholder.myorder_tiaoxingma_hintlist.setVisibility(View.VISIBLE);

                TWDataInfo item1 = (TWDataInfo) items.get(idx);
                if (item1 == null) {
                    item1 = new TWDataInfo();
                    items.put(idx, item1);
                }
            } else {
                dholder.myorder_tiaoxingma_hintlist.setVisibility(View.GONE);
            }

            if (item.containsKey("outbarcode1")) {
                dholder.myorder_tiaoxingma_hintlist2.setVisibility(View.VISIBLE);

                TWDataInfo item1 = (TWDataInfo) items.get(idx);
                if (item1 == null) {
                    item1 = new TWDataInfo();
                    items.put(idx, item1);
                }
            } else {
                dholder.myorder_tiaoxingma_hintlist2.setVisibility(View.GONE);
            }

            String IMGName;
            TWDataInfo item1;
            String imag;
            // Moves each photo path on the row record into the unit map under the same key, flags
            // a non-empty one with uploadN = "2" where N is j + 1, then removes it from the row.
            // As with barcodes, only the first unit of a row receives it.
            if (mImgName != null) {
                for (int j = 0; j < mImgName.size(); ++j) {
                    IMGName = mImgName.get(j);
                    if (item.containsKey(IMGName)) {
                        item1 = (TWDataInfo) items.get(idx);
                        if (item1 == null) {
                            item1 = new TWDataInfo();
                            imag = item.getString(IMGName);
                            if (!imag.equals("")) {
                                item1.put("upload" + (j + 1), "2");
                            }
                            item1.put(IMGName, imag);
                            items.put(idx, item1);

                            item.remove(IMGName);
                        } else {
                            imag = item.getString(IMGName);
                            if (!imag.equals("")) {
                                item1.put("upload" + (j + 1), "2");
                            }
                            item1.put(IMGName, imag);
                            item.remove(IMGName);
                        }
                    }
                }
            }
            if (items != null) {
                // From here item is the unit map for idx, not the row record. The next unit's
                // pass resets item to the row record.
                item = (TWDataInfo) items.get(idx);
                if (item != null) {
                    // The video slot's image depends on the stored value. An "http" URL shows the
                    // play icon, an empty value shows the add-picture placeholder, and anything
                    // else is cast to Bitmap. A unit without a spotvedio key keeps the layout's
                    // image.
                    if (isVideo) {
                        lHolder1.layout5.setVisibility(View.VISIBLE);
                        if (item.containsKey("spotvedio")) {
                            String bitmap2 = item.getString("spotvedio");
                            if (!TextUtils.isEmpty(bitmap2)) {
                                if (bitmap2.contains("http")) {
                                    iholder.image5.setImageResource(R.drawable.icon_play);
                                } else {
                                    iholder.image5.setImageBitmap((Bitmap) item.get("spotvedio"));
                                }
                            } else {
                                iholder.image5.setImageResource(R.drawable.dingdan_addpic);
                            }
                        }
                    } else {
                        lHolder1.layout5.setVisibility(View.GONE);
                    }

                    // The watchers are already attached, so setText fires afterTextChanged and
                    // writes the same value back into the unit map.
                    String strTmp = item.getString("inbarcode");
                    if (strTmp.length() != 0) {
                        ed.setText(strTmp);
                    }

                    strTmp = item.getString("outbarcode");
                    if (strTmp.length() != 0) {
                        et.setText(strTmp);
                    }

                    if (mImgName != null) {

                        // j indexes IMGViews directly, which holds because mImgName never has more
                        // than four entries.
                        for (int j = 0; j < mImgName.size(); ++j) {
                            strTmp = item.getString(mImgName.get(j));
                            if (strTmp.length() != 0) {
                                // Remote URLs load as they are. Other values are treated as local
                                // file paths and loaded through the URI from TWUtil.getFileUri.
                                // Empty slots show the shared add-picture placeholder from
                                // BitmapCache.
                                if (strTmp.contains("http")) {
                                    imageLoader.displayImage(strTmp, IMGViews[j], options, null);
                                } else {
                                    imageLoader.displayImage(TWUtil.getFileUri(strTmp).toString(), IMGViews[j], options, null);
                                }
                            } else {
                                IMGViews[j].setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.dingdan_addpic, mContext));
                            }
                        }
                    }
                }
            }
        }

        return convertView;
    }


    /**
     * Barcode views of one unit; built per unit in getView and not kept after it returns.
     */
    class dHolder {
        public Button hint_bd;
        public Button hint_bt;
        public LinearLayout myorder_tiaoxingma_hintlist;
        public LinearLayout myorder_tiaoxingma_hintlist2;
    }

    /**
     * The four slot label views of one unit's photo view, filled by setView.
     */
    class tHolder {
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
    }

    /**
     * The five slot containers of one unit. The first four are shown per photo label, and the
     * fifth follows isVideo.
     */
    class lHolder {
        public LinearLayout layout1;
        public LinearLayout layout2;
        public LinearLayout layout3;
        public LinearLayout layout4;
        public LinearLayout layout5;
    }

    /**
     * Slot images and their remove icons. Each is tagged with the unit idx so onClick can hand on
     * or clear the right slot.
     */
    class iHolder {
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;
        public ImageView image5;

        public ImageView remove1;
        public ImageView remove2;
        public ImageView remove3;
        public ImageView remove4;
        public ImageView remove5;
    }

    /**
     * Row-level views, kept as the convertView tag so a recycled row skips the lookups.
     */
    class Holder {

        public LinearLayout textlis;
        public LinearLayout imalis;

        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_change;
        public TextView tv_msg;
        // 生产日期布局
        public LinearLayout productdate_ly;
        // 日期
        public TextView tv_productdate;
    }


    /**
     * Returns the shared mapping list itself, as left by the last unit getView drew with photo
     * labels.
     */
    public ArrayList<String> getImgName() {
        return mImgName;
    }


    /**
     * 查看模板
     */
    public void lookTemplate(TextView tv, final String url) {
        // Turns the label into an underlined, coloured link. A tap hands url to the host Handler
        // as message 213 rather than opening it here.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        tv.setTextColor(textcolor);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 213;
                message.obj = url;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Fills slot j of a unit from one mPicss entry. The entry holds a single label key, so exactly
     * one i matches. Its label goes to picNames[i], mPics and text view j, a non-empty template
     * URL turns the label into a link, and picsStr[i] is inserted at j in mImgName. j counts up
     * from 0 over a fresh list, so the insert appends; an entry with spotpicname at j = 0 makes
     * mImgName[0] "spotpic".
     */
    protected void setView(TWDataInfo twDataInfo, int j, TextView[] mTextViews) {
        for (int i = 0; i < picNameStr.length; i++) {
            if (twDataInfo.containsKey(picNameStr[i])) {
                picNames[i] = twDataInfo.getString(picNameStr[i]);
                mPics.put(picNameStr[i], picNames[i]);
                String string;
                if (twDataInfo.containsKey(picNameTemps[i])) {
                    string = twDataInfo.getString(picNameTemps[i]);
                    mTextViews[j].setText(picNames[i]);
                    if (string.length() > 0) {
                        lookTemplate(mTextViews[j], string);
                    }
                } else
                    mTextViews[j].setText(picNames[i]);
                mImgName.add(j, picsStr[i]);
            }
        }

    }

    /**
     * Dispatches by view id. Barcode buttons, photo and video slots, the change link and the date
     * field pass their tag (a unit idx, or the row index for the last two) to the host Handler,
     * each with its own code. The remove icons instead clear their slot at once through
     * clearimgData and then send the empty message 209.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int _Id = v.getId();
            Message message;
            if (_Id == R.id.myorder_tiaoxingma_hint_bt) {
                message = new Message();
                message.what = 201;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_hint_bt2) {
                message = new Message();
                message.what = 202;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_image1) {
                message = new Message();
                message.what = 205;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_image2) {
                message = new Message();
                message.what = 206;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_image3) {
                message = new Message();
                message.what = 207;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_image4) {
                message = new Message();
                message.what = 208;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_image5) {
                message = new Message();
                message.what = 6000;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.myorder_tiaoxingma_small_image1) {
                clearimgData((String) v.getTag(), 1);
                handler.sendEmptyMessage(209);
            } else if (_Id == R.id.myorder_tiaoxingma_small_image2) {
                clearimgData((String) v.getTag(), 2);
                handler.sendEmptyMessage(209);
            } else if (_Id == R.id.myorder_tiaoxingma_small_image3) {
                clearimgData((String) v.getTag(), 3);
                handler.sendEmptyMessage(209);
            } else if (_Id == R.id.myorder_tiaoxingma_small_image4) {
                clearimgData((String) v.getTag(), 4);
                handler.sendEmptyMessage(209);
            } else if (_Id == R.id.myorder_tiaoxingma_small_image5) {
                clearimgData((String) v.getTag(), 5);
                handler.sendEmptyMessage(209);
            } else if (_Id == R.id.my_tiaoxinma_one_change) {
                message = new Message();
                message.what = 210;
                message.obj = v.getTag();
                handler.sendMessage(message);
            } else if (_Id == R.id.tv_productdate) {
                message = new Message();
                message.what = 500;
                message.obj = v.getTag();
                handler.sendMessage(message);
            }
        }
    };
}
