/*
 * Backs a list of order lines in which each line has one or more units (its "qty", with 0 treated
 * as 1), and each unit gets barcode inputs, up to four photo slots, a video slot and the line's
 * fault entries. Per-unit state lives in mData: the outer key is the line position as a string,
 * and the inner key is an idx of the form "position_unit", such as "0_1". getView moves barcodes
 * and picture values from the line items into mData, text watchers write edits back, and clicks go
 * to the host Handler as messages, while setLineData and clearimgData change units directly.
 * Before submit, checkSubMitData validates, InitImgDatas and getUpLoadImag pick units to upload,
 * and getSubMitData or NewgetSubMitData flattens mData. mImgName is rebuilt inside getView and is
 * read by the upload, clear, check and submit methods, so those methods rely on rows having been
 * drawn.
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
import android.util.DisplayMetrics;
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

// 商品条形码适配器
public class MyTiaoXingMaAdapter2 extends BaseAdapter {
    /**
     * Order lines, one per list row. Each is a map that may hold qty, num, barcodes, picture
     * fields, spotvedio, faults and deleteid, and getView and the click handlers change it in
     * place.
     */
    List<TWDataInfo> lists = null;

    /**
     * Display width in pixels, taken in the constructor. It is static, so every new adapter
     * overwrites the value for all instances.
     */
    private static int mScreentWidth;

    Context mContext = null;
    LayoutInflater fInflater = null;
    /**
     * Receives every click from the rows as a Message. The what codes are read only by the host,
     * so they must stay in step with it.
     */
    Handler handler = null;


    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Unit data: the key is the line position ("0", "1", ...), and the value maps each idx
     * "position_unit" to that unit's map of barcodes, picture values, upload flags and video.
     */
    TWDataInfo mData = null;
    /**
     * Units queued for upload, rebuilt by InitImgDatas and scanned by getUpLoadImag.
     */
    ArrayList<TWDataInfo> mImgs = null;
    ArrayList<View> views = new ArrayList<View>();
    String preLine;
    String titleName;
    String confrimStr;
    String confrimStr2;
    String confrimStr3;
    String confrimStr6;
    String confrimStr9;
    String confrimStr10;
    String confrimStr11;
    String confrimStr12;
    int textcolor;
    String mTVname;
    String spotpicname;
    String installpicname;
    String codepicname;
    String buypicname;
    /**
     * Picture descriptors for the unit that getView is drawing, cleared and refilled for each
     * unit.
     */
    TWDataInfo mTVs = new TWDataInfo();
    ArrayList<TWDataInfo> mPicss = new ArrayList<TWDataInfo>();
    /**
     * Keys of the unit's picture slots, taken from picsStr in slot order, so index j names the
     * value shown in IMGViews[j] and checked as upload(j+1).
     */
    ArrayList<String> mImgName = null;
    /**
     * Picture labels collected by setView, keyed by their picNameStr key.
     */
    TWDataInfo mPics = new TWDataInfo();
    /**
     * picNameStr, picNameTemps and picsStr run in parallel: entry i gives the label key, the
     * template key and the value key of one picture kind.
     */
    String[] picNameStr = {"installpicname", "buypicname", "spotpicname",
            "codepicname"};
    String[] picNameTemps = {"installpicnametemp","buypicnametemp","spotpicnametemp","codepicnametemp"};
    /**
     * Built from fields that are still null while the object is initialized, so this array starts
     * as four nulls until setView fills its entries.
     */
    String[] picNames = {installpicname, buypicname, spotpicname, codepicname};
    String buypic;
    String spotpic;
    String codepic;
    String installpic;
    /**
     * Also four nulls at construction, since the fields it reads are unassigned when arrays are
     * built.
     */
    String[] pics = {installpic, buypic, spotpic, codepic};
    String[] picsStr = {"installpic", "buypic", "spotpic", "codepic"};
    /**
     * Once setIsRead sets this to true, every click branch and both barcode watchers do nothing.
     * No shown method sets it back.
     */
    boolean isRead = false;
    boolean isWX = false;
    int hasparts = 0;
    int companyfinishpicflag = 0;
    /**
     * When 1, getView shows and wires the change button on each row.
     */
    int appupdateitem = 0;
    String comfirmcode;
    final int minCodeLenth = 6;

    /**
     * The deleted-fault list of the line most recently edited. The tv_delete branch reassigns it,
     * and the list itself is stored on the line under "deleteid".
     */
    ArrayList<TWDataInfo> deleteid = new ArrayList<TWDataInfo>();
    TWDataInfo deleteidData = new TWDataInfo();
    private boolean isVideo = false;
    // 处理内部监听
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void
        onClick(View view) {
            // One listener is shared by every clickable view in the rows and branches on the view
            // id. Most branches forward the view's tag (an idx string, or a row position for the
            // change button) as message.obj, and the host reads it to find the unit. The remove
            // icons clear the slot in mData themselves and then send the empty message 209.
            int _Id = view.getId();

            // When read-only, every click is ignored, including fault adds and deletes.
            if (isRead == false) {
                if (_Id == R.id.myorder_tiaoxingma_hint_bt) {
                    Message message = new Message();
                    message.what = 201;
                    message.obj = view.getTag();
                    handler.sendMessage(message);

                } else if (_Id == R.id.myorder_tiaoxingma_hint_bt2) {
                    Message message = new Message();
                    message.what = 202;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.myorder_tiaoxingma_image1) {
                    Message message = new Message();
                    message.what = 205;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.myorder_tiaoxingma_image2) {
                    Message message = new Message();
                    message.what = 206;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.myorder_tiaoxingma_image3) {
                    Message message = new Message();
                    message.what = 207;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.myorder_tiaoxingma_image4) {
                    Message message = new Message();
                    message.what = 208;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.myorder_tiaoxingma_image5) {
                    Message message = new Message();
                    message.what = 6000;
                    message.obj = view.getTag();
                    handler.sendMessage(message);

                } else if (_Id == R.id.myorder_tiaoxingma_small_image5) {
                    // A remove-icon tag is the unit idx, such as "2_1". Slot 5 is the video, and
                    // slots 1 to 4 map to mImgName entries 0 to 3.
                    clearimgData((String) view.getTag(), 5);
                    handler.sendEmptyMessage(209);
                } else if (_Id == R.id.myorder_tiaoxingma_small_image1) {
                    clearimgData((String) view.getTag(), 1);
                    handler.sendEmptyMessage(209);
                } else if (_Id == R.id.myorder_tiaoxingma_small_image2) {
                    clearimgData((String) view.getTag(), 2);
                    handler.sendEmptyMessage(209);
                } else if (_Id == R.id.myorder_tiaoxingma_small_image3) {
                    clearimgData((String) view.getTag(), 3);
                    handler.sendEmptyMessage(209);
                } else if (_Id == R.id.myorder_tiaoxingma_small_image4) {
                    clearimgData((String) view.getTag(), 4);
                    handler.sendEmptyMessage(209);
                } else if (_Id == R.id.my_tiaoxinma_one_change) {
                    Message message = new Message();
                    message.what = 210;
                    message.obj = view.getTag();
                    handler.sendMessage(message);
                } else if (_Id == R.id.tv_fault_info) {
                    Message message = new Message();
                    message.what = 211;
                    message.obj = view.getTag();
                    // For a fault label, the plain tag is the fault index j and the tag keyed by
                    // R.id.tv_fault_info is the row position, both set in getView. So obj is j and
                    // arg1 is the line.
                    message.arg1 = (Integer) view.getTag(R.id.tv_fault_info);
                    handler.sendMessage(message);
                } else if (_Id == R.id.tv_new_fault) {

                    // For this button the tag is the row position. An empty fault map is appended
                    // and the row is redrawn, and the blank fault fails checkSubMitData until its
                    // fields are filled.
                    int tag = (Integer) view.getTag();
                    TWDataInfo twDataInfo = lists.get(tag);
                    ArrayList<TWDataInfo> faults = (ArrayList<TWDataInfo>) twDataInfo.get("faults");
                    if (faults == null) {
                        faults = new ArrayList<TWDataInfo>();
                        twDataInfo.put("faults", faults);
                    }
                    faults.add(new TWDataInfo());
                    notifyDataSetChanged();

                } else if (_Id == R.id.tv_delete) {
                    // For delete, the keyed tag is the line position and the plain tag is the
                    // fault index within that line's faults list.
                    int j = (Integer) view.getTag(R.id.tv_delete);
                    int tag = (Integer) view.getTag();
                    TWDataInfo twDataInfo = lists.get(j);
                    ArrayList<TWDataInfo> faults = (ArrayList<TWDataInfo>) twDataInfo.get("faults");
                    // A line must keep at least one fault, so deleting the only one shows a toast
                    // instead.
                    if (faults.size() == 1) {
                        ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.bill_gz_info_l2));
                    } else {
                        //就删除的时候将所删除的故障id保存到集合当中
                        if (twDataInfo.containsKey("deleteid")) {

                            deleteid = (ArrayList<TWDataInfo>) twDataInfo.get("deleteid");
                            deleteidData = new TWDataInfo();
                            deleteidData.put("linefaultid", faults.get(tag).getString("linefaultid"));
                            deleteid.add(deleteidData);

                        } else {
                            deleteid = new ArrayList<TWDataInfo>();
                            twDataInfo.put("deleteid", deleteid);
                            deleteidData = new TWDataInfo();
                            deleteidData.put("linefaultid", faults.get(tag).getString("linefaultid"));
                            deleteid.add(deleteidData);

                        }

                        // After removal, the indices of later faults change. The redraw re-tags
                        // every fault view, so later clicks carry the new indices.
                        faults.remove(tag);
                        notifyDataSetChanged();
                    }

                }
            }
        }
    };

    // -----------------------------------------------------------
    public MyTiaoXingMaAdapter2(Context _context, ImageLoader imageLoader,
                                DisplayImageOptions options, Handler _handler) {
        // The context must be an Activity, because it is cast to one for the inflater and the
        // window manager. The strings read here are message templates whose "{0}" and "{1}"
        // placeholders are filled by checkSubMitData.
        super();


        lists = new ArrayList<TWDataInfo>();
        mData = new TWDataInfo();
        preLine = _context.getResources()
                .getString(R.string.myorder_line);
        titleName = _context.getResources()
                .getString(R.string.myorder_tiaoxingma_itme1_title);
        confrimStr = _context.getResources()
                .getString(R.string.myorder_line_txt);
        confrimStr2 = _context.getResources().getString(
                R.string.myorder_line_txt2);
        confrimStr3 = _context.getResources().getString(
                R.string.myorder_line_txt3);
        confrimStr6 = _context.getResources().getString(
                R.string.myorder_line_txt6);
        confrimStr9 = _context.getResources().getString(

                R.string.myorder_line_txt12);
        confrimStr10 = _context.getResources().getString(
                R.string.myorder_line_txt13);
        confrimStr11 = _context.getResources().getString(
                R.string.myorder_line_txt14);
        confrimStr12 = _context.getResources().getString(
                R.string.myorder_line_txt15);
        textcolor= ContextCompat.getColor(_context,R.color.blue);
        mContext = _context;
        this.handler = _handler;
        fInflater = ((Activity) mContext).getLayoutInflater();
        this.imageLoader = imageLoader;
        this.options = options;
        // Fills dm from the default display to read its width in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) _context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        mScreentWidth = dm.widthPixels;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    /**
     * hasparts and the flags set by the next setters are stored only. In this adapter,
     * appupdateitem and isVideo are the ones getView reads.
     */
    public void setHasparts(int Hasparts) {
        hasparts = Hasparts;
    }

    public void setISwx(boolean Iswx) {
        isWX = Iswx;
    }

    /**
     * One-way switch into read-only mode.
     */
    public void setIsRead() {
        isRead = true;
    }

    public void setVideoVisible(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setcompanyfinishpicflag(int shpicflag) {
        companyfinishpicflag = shpicflag;
    }

    /**
     * The String overload stores the confirm code. The int overload below sets appupdateitem,
     * which controls the change button.
     */
    public void setAppupdateitem(String Comfirmcode) {
        comfirmcode = Comfirmcode;
    }

    public void setAppupdateitem(int Appupdateitem) {
        appupdateitem = Appupdateitem;
    }

    public void InitImgDatas() {
        if (mImgs == null)
            mImgs = new ArrayList<TWDataInfo>();
        else
            mImgs.clear();

        String strTmp = "";
        int postion = 0;
        int qty = 0;
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            TWDataInfo itemTmp = null;
            itemTmp = lists.get(i);
            postion = i;
            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            // The unit number y starts at 1, matching the idx values that getView creates.
            for (int y = 1; y <= qty; y++) {
                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);
                // 标记为待上传且有图片的数据项，加入图片上传对象中
                if (item.containsKey("upload1") && 1 == item.getInt("upload1")) {
                    strTmp = item.getString(mImgName.get(0));
                    if (strTmp.length() != 0) {
                        // Stamps the idx on the unit so that whoever uploads it can tell which
                        // unit it came from.
                        item.put("idx", idx);
                        mImgs.add(item);
                        continue;
                    }
                }

                if (item.containsKey("upload2") && 1 == item.getInt("upload2")) {
                    String strTmp1 = item.getString(mImgName.get(1));
                    if (strTmp1.length() != 0) {
                        item.put("idx", idx);
                        mImgs.add(item);
                        continue;
                    }
                }

                if (item.containsKey("upload3") && 1 == item.getInt("upload3")) {
                    String strTmp1 = item.getString(mImgName.get(2));
                    if (strTmp1.length() != 0) {
                        item.put("idx", idx);
                        mImgs.add(item);
                        continue;
                    }
                }

                if (item.containsKey("upload4") && 1 == item.getInt("upload4")) {
                    String strTmp1 = item.getString(mImgName.get(3));
                    if (strTmp1.length() != 0) {
                        item.put("idx", idx);
                        mImgs.add(item);
                        continue;
                    }
                }
                // && binds tighter than ||, so a unit with a "spotvedio" key is added even when
                // upload5 is unset and the value is empty.
                if (item.containsKey("upload5") && 1 == item.getInt("upload5") || item.containsKey("spotvedio")) {
                    item.put("idx", idx);
                    mImgs.add(item);
                    continue;
                }
            }
        }
    }


    /**
     * Fills any gap in keys "0" up to the current entry count with an empty map, and returns mData
     * itself rather than a copy. For example, with keys "0" and "2" the count is 2, so "1" is
     * added, then the grown count lets "2" be checked too.
     */
    public TWDataInfo getTempPhotos() {
        for (int i = 0; i < mData.size(); i++) {
            TWDataInfo items = (TWDataInfo) mData.get("" + i);
            if (items == null) {
                TWDataInfo items1 = new TWDataInfo();
                mData.put(i + "", items1);

            }
        }

        return mData;
    }

    /**
     * Blanks one slot of the unit at idx: "3_2" looks in line "3" for unit "3_2". Slots 1 to 4
     * empty the value under mImgName entry count-1 (only if the key exists) and drop the matching
     * upload flag. Slot 5 empties videopath and spotvedio, but only when videopath is present. A
     * missing line or unit makes this a no-op.
     */
    public void clearimgData(String idx, int count) {
        String position = idx.split("_")[0];
        TWDataInfo item = null;
        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items != null) {
            item = (TWDataInfo) items.get(idx);
            if (item != null) {
                if (1 == count) {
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
                    if (item.containsKey("videopath")) {
                        item.put("videopath", "");
                        item.put("spotvedio", "");
                    }
                    if (item.containsKey("upload5")) {
                        item.remove("upload5");
                    }

                }
            }
        }
    }

    /**
     * Returns the last unit in mImgs with any upload flag equal to 1, or null when none has one.
     * mImgs must already exist, so InitImgDatas has to run first.
     */
    public TWDataInfo getUpLoadImag() {
        TWDataInfo result = null;
        if (mImgs.size() != 0) {
            for (TWDataInfo item : mImgs) {
                if ((item.containsKey("upload1") && 1 == item.getInt("upload1")) || item.containsKey("upload2") && 1 == item.getInt("upload2") ||
                        item.containsKey("upload3") && 1 == item.getInt("upload3") || item.containsKey("upload4") && 1 == item.getInt("upload4")
                        || item.containsKey("upload5") && 1 == item.getInt("upload5")) {
                    result = item;
                }
            }
        }
        return result;
    }

    /**
     * Flattens all lines into three strings. lineids holds "id,qty" per line joined with ",&", and
     * it uses the raw qty, so lines (id 7, qty 2) and (id 9, qty 0) give "7,2,&9,0". machinecode
     * holds "in,out" per unit, joined with "&," inside a line and with ",&" between lines. For
     * example, one unit with inbarcode "A" and outbarcode "B" gives "A,B", and inbarcode "A" alone
     * gives "A,".
     */
    public TWDataInfo getSubMitData() {
        String strTmp = "";
        int postion = 0;
        int qty = 0;
        StringBuffer buIds = new StringBuffer();
        StringBuffer buCodes = new StringBuffer();
        StringBuffer buImsgs = new StringBuffer();
        TWDataInfo result = new TWDataInfo();
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            TWDataInfo itemTmp = null;
            itemTmp = lists.get(i);
            postion = i;
            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            qty = itemTmp.getInt("qty");
            // Separators are added before each line except the first, so no string starts or ends
            // with a separator.
            if (buIds.length() != 0) {
                buIds.append(",&");
            }
            if (buCodes.length() != 0) {
                buCodes.append(",&");
            }
            if (buImsgs.length() != 0) {
                buImsgs.append(",&");
            }
            strTmp = itemTmp.getString("id") + "," + qty;
            buIds.append(strTmp);
            // The 0-to-1 step comes after lineids is written, so a qty of 0 is reported as 0 yet
            // still adds one unit of codes and pictures.
            if (qty == 0) {
                qty = 1;
            }

            String codes = "";
            String imgs = "";
            for (int y = 1; y <= qty; y++) {
                String idx = postion + "_" + y;
                // Neither items nor item is null-checked, so every line and every unit needs an
                // entry in mData before this is called.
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

                // Every unit adds exactly four picture values separated by ",", with "0" for a
                // missing key or a slot without a name in mImgName.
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
        // The flag is the constant "3" for this submit shape, and the same value is set per record
        // in NewgetSubMitData.
        result.put("flag", "3");
        result.put("imgs", buImsgs.toString());
        result.put("machinecode", buCodes.toString());
        result.put("lineids", buIds.toString());

        return result;
    }


    /**
     * Builds one record per unit, in line and unit order, under "datas". Each record takes the
     * line's faults, itemid, orderlineid and deleteid, plus flag "3". Then every key of the unit's
     * map is merged in last, so a unit key with the same name as a line field wins. Like
     * getSubMitData, it needs an mData entry for every line and unit.
     */
    public TWDataInfo NewgetSubMitData() {

        int postion = 0;
        int qty = 0;

        TWDataInfo result = new TWDataInfo();
        ArrayList<TWDataInfo> infos = new ArrayList<>();

        int size = lists.size();
        for (int i = 0; i < size; i++) {

            TWDataInfo itemTmp = null;
            itemTmp = lists.get(i);
            postion = i;
            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            qty = itemTmp.getInt("qty");

            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; y++) {
                TWDataInfo datas = new TWDataInfo();
                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);
                datas.put("faults", itemTmp.get("faults"));//故障数组
                datas.put("itemid", itemTmp.getString("itemid"));//货品id
                datas.put("orderlineid", itemTmp.getString("orderlineid"));
                datas.put("deleteid", itemTmp.get("deleteid"));//已删除的故障id
                datas.put("flag", "3");

                if (item.containsKey("inbarcode")) {
                    datas.put("inbarcode", item.getString("inbarcode"));
                }
                if (item.containsKey("outbarcode")) {
                    datas.put("outbarcode", item.getString("outbarcode"));
                }

                datas.putAll(item);

                infos.add(datas);//每一条数据的条形码以及图片的地址，都在一个TWDataInfo集合中


            }


        }
        result.put("datas", infos);//所有数据的集合放到result里面


        return result;
    }

    /**
     * Validates the lines in order, shows a toast for the first problem found, and returns false.
     * For each unit the checks run in this order: line present in mData, unit present, inbarcode
     * filled when the line is marked inbarcode1, outbarcode filled when marked outbarcode1, each
     * fault complete, and no picture key left empty. Placeholders are 1-based, so line index 2
     * shows as "3".
     */
    public boolean checkSubMitData() {
        boolean result = true;
        int size = lists.size();
        for (int i = 0; i < size; i++) {
            TWDataInfo itemTmp = null;
            itemTmp = lists.get(i);
            int postion = i;
            TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(postion));
            // A line with no mData entry at all has never been touched, which fails at once.
            if (items == null) {
                Toast.makeText(mContext,
                        confrimStr.replace("{0}", String.valueOf(i + 1)),
                        Toast.LENGTH_LONG).show();
                result = false;
                break;
            }
            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y = 1; y <= qty; y++) {
                String idx = postion + "_" + y;
                TWDataInfo item = (TWDataInfo) items.get(idx);

                if (item == null) {
                    Toast.makeText(mContext,
                            confrimStr2.replace("{1}", String.valueOf(y)),
                            Toast.LENGTH_LONG).show();
                    result = false;
                    break;
                } else {
                    // inbarcode1 and outbarcode1 are markers that getView puts on a line that
                    // arrived with a barcode. Only those lines require the matching field.
                    if (itemTmp.containsKey("inbarcode1")) {
                        if (item.getString("inbarcode").length() == 0
                                || item.getString("inbarcode").equals("")) {

                            Toast.makeText(
                                    mContext,
                                    confrimStr3.replace("{0}",
                                            String.valueOf(i + 1)),
                                    Toast.LENGTH_LONG).show();
                            result = false;
                            break;
                        }
                    }
                    if (itemTmp.containsKey("outbarcode1")) {
                        if (item.getString("outbarcode").length() == 0
                                || item.getString("outbarcode").equals("")) {
                            // 显示错误
                            Toast.makeText(
                                    mContext,
                                    confrimStr6.replace("{0}",
                                            String.valueOf(i + 1)),
                                    Toast.LENGTH_LONG).show();
                            result = false;
                            break;
                        }
                    }

                    // A fault counts as complete only when all eight name and id fields are
                    // present and non-empty. So a fault just added with the new-fault button fails
                    // here until it is filled.
                    ArrayList<TWDataInfo> faults = (ArrayList<TWDataInfo>) itemTmp.get("faults");
                    if (faults != null) {
                        for (int j = 0; j < faults.size(); j++) {
                            TWDataInfo twDataInfo = faults.get(j);
                            if (twDataInfo.size() == 0||!twDataInfo.containsKey("parentfaultname")||twDataInfo.getString("parentfaultname").length() == 0
                                    ||!twDataInfo.containsKey("stepname")||twDataInfo.getString("stepname").length() == 0
                                    ||!twDataInfo.containsKey("stepid")||twDataInfo.getString("stepid").length() == 0
                                    ||!twDataInfo.containsKey("servicetypename")||twDataInfo.getString("servicetypename").length() == 0
                                    ||!twDataInfo.containsKey("servicetypeid")||twDataInfo.getString("servicetypeid").length() == 0
                                    ||!twDataInfo.containsKey("parentfaultid")||twDataInfo.getString("parentfaultid").length() == 0
                                    ||!twDataInfo.containsKey("faultid")||twDataInfo.getString("faultid").length() == 0
                                    ||!twDataInfo.containsKey("faultname")||twDataInfo.getString("faultname").length() == 0) {

                                // The message joins the line text and the fault text: line index 0
                                // with fault index 1 puts "1" and "2" into their templates. A
                                // fault failure returns at once, unlike the other checks.
                                Toast.makeText(mContext, confrimStr11.replace("{0}", String.valueOf(i + 1)) + confrimStr12.replace("{0}", String.valueOf(j + 1)), Toast.LENGTH_LONG).show();
                                result = false;
                                return result;
                            }
                        }
                    }

                    // A missing picture key is accepted here. Only a key that is present but empty
                    // fails, and clearimgData leaves exactly that state.
                    if (mImgName != null) {
                        for (int j = 0; j < mImgName.size(); j++) {
                            if (item.containsKey(mImgName.get(j))) {
                                if (item.getString(mImgName.get(j)).length() == 0) {
                                    Toast.makeText(mContext, confrimStr10.replace("{0}", String.valueOf(i + 1)), Toast.LENGTH_LONG).show();
                                    result = false;
                                    break;
                                }
                            }
                        }
                    }

                }

            }
        }

        return result;
    }

    /**
     * Merges info into the unit at idx, creating the line map and the unit map as needed. Keys in
     * info replace existing ones, and all other keys of the unit are kept.
     */
    public void setLineData(String idx, TWDataInfo info) {
        String position = idx.split("_")[0];
        TWDataInfo item = null;
        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items == null) {
            items = new TWDataInfo();
            mData.put(position, items);
        }

        item = (TWDataInfo) items.get(idx);
        if (item == null) {
            item = new TWDataInfo();
            item.putAll(info);
            items.put(idx, item);
        } else {
            item.putAll(info);

        }

    }

    /**
     * Returns the live unit map for idx, creating empty maps as needed, so a caller's changes go
     * straight into mData.
     */
    public TWDataInfo getLineData(String idx) {
        String position = idx.split("_")[0];
        TWDataInfo item = null;
        TWDataInfo items = (TWDataInfo) mData.get(position);
        if (items == null) {
            items = new TWDataInfo();
            mData.put(position, items);
        }
        item = (TWDataInfo) items.get(idx);
        if (item == null) {
            item = new TWDataInfo();
            items.put(idx, item);
        }

        return item;

    }

    /**
     * Appends to the current lines. addData below replaces them. Neither one touches mData, which
     * stays keyed by the old positions.
     */
    public void setListsData(ArrayList<TWDataInfo> datas) {
        if (datas != null)
            lists.addAll(datas);
    }

    public void addData(ArrayList<TWDataInfo> datas) {
        lists.clear();
        if (datas != null)
            lists.addAll(datas);
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, matching the position keys used in mData.
        return position;
    }

    /**
     * Width of lay_jiqi, used for every fault view. getWidth gives 0 before the first layout pass,
     * so the value is read again on later fault draws until it is non-zero.
     */
    int width2 = 0;

    /**
     * Draws one line. The row holder is reused, and the per-unit containers are cleared and
     * rebuilt on every call. For each unit it moves barcodes and picture values from the line into
     * mData, adds the fault views, inflates a barcode row and a picture row tagged with the unit
     * idx, rebuilds mImgName, and then fills the views from the unit's map.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.my_tiaoxinma_item_one2, null);
            holder = new Holder();
            holder.tv_change = (TextView) convertView.findViewById(R.id.my_tiaoxinma_one_change);
            holder.tv_num = (TextView) convertView.findViewById(R.id.my_tiaoxinma_item_one_num);
            holder.tv_new_fault = (TextView) convertView.findViewById(R.id.tv_new_fault);
            holder.textlis = (LinearLayout) convertView
                    .findViewById(R.id.myorder_tiaoxingma_item_list);
            holder.lay_ziliao = (LinearLayout) convertView.findViewById(R.id.lay_ziliao);
            holder.lay_jiqi = (LinearLayout) convertView.findViewById(R.id.lay_jiqi);
            holder.imalis = (LinearLayout) convertView
                    .findViewById(R.id.myorder_tiaoxingma_item_image);
            holder.layout_addview = (LinearLayout) convertView
                    .findViewById(R.id.layout_addview);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // Each call adds fresh child views for every unit, so a recycled row must drop the
            // ones from the line it last showed.
            holder.layout_addview.removeAllViews();
            holder.textlis.removeAllViews();
            holder.imalis.removeAllViews();

        }

        holder.tv_new_fault.setTag(position);
        holder.tv_new_fault.setOnClickListener(onClick);


        TWDataInfo item = lists.get(position);
        holder.tv_num.setText(item.getString("num"));

        // The change button is shown and wired only when appupdateitem is 1, and its tag is the
        // row position.
        if (appupdateitem == 1) {
            holder.tv_change.setVisibility(View.VISIBLE);
            holder.tv_change.setTag(position);
            holder.tv_change.setOnClickListener(onClick);
        }

        int qty = item.getInt("qty");

        if (qty == 0) {
            qty = 1;
        }

        TWDataInfo items = (TWDataInfo) mData.get(String.valueOf(position));

        for (int i = 1; i <= qty; i++) {
            // The line item is fetched again on each pass, because item is set to the unit map
            // near the end of the loop.
            item = lists.get(position);
            String idx = position + "_" + i;


            // A barcode sent with the line is moved into the first unit's map and removed from the
            // line, leaving the marker inbarcode1. With qty 2 and inbarcode "X", unit "p_1" gets
            // "X" and "p_2" gets nothing. Later draws find only the marker and use the value
            // already in mData.
            if (item.containsKey("inbarcode")) {
                item.put("inbarcode1", 1);
                if (items == null) {
                    items = new TWDataInfo();
                    // 将item对象加入mData中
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

            // Same move as inbarcode, leaving the marker outbarcode1 on the line.
            if (item.containsKey("outbarcode")) {
                item.put("outbarcode1", 1);

                if (items == null) {
                    items = new TWDataInfo();
                    // 将item对象加入mData中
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
            // The barcode container shows when either marker is present, so it also shows on
            // redraws after the values have been moved.
            if (item.containsKey("inbarcode1") || item.containsKey("outbarcode1")) {
                holder.textlis.setVisibility(View.VISIBLE);
            } else {
                holder.textlis.setVisibility(View.GONE);
            }

            // One holder is reused for every fault view, with its fields overwritten each pass.
            // Listeners are set on the views from that pass, so each fault keeps its own.
            mHolder mHolder = new mHolder();
            ArrayList<TWDataInfo> faults = (ArrayList<TWDataInfo>) item.get("faults");
            if (faults != null) {
                for (int j = 0; j < faults.size(); j++) {
                    View faultview = View.inflate(mContext, R.layout.view_my_fault, null);
                    mHolder.tv_fault_info = (TextView) faultview.findViewById(R.id.tv_fault_info);
                    mHolder.tv_delete = (TextView) faultview.findViewById(R.id.tv_delete);
                    mHolder.layout_fault2 = (LinearLayout) faultview.findViewById(R.id.layout_fault2);
                    mHolder.layout_my_fault = (LinearLayout) faultview.findViewById(R.id.layout_my_fault);
                    TWDataInfo twDataInfo = faults.get(j);
                    if (twDataInfo.containsKey("parentfaultname") && twDataInfo.getString("parentfaultname").length() > 0) {
                        mHolder.tv_fault_info.setText(twDataInfo.getString("parentfaultname"));
                    }
                    // The keyed tag carries the line position and the plain tag carries the fault
                    // index. The tv_fault_info and tv_delete branches of onClick read both.
                    mHolder.tv_delete.setTag(R.id.tv_delete, position);
                    mHolder.tv_delete.setTag(j);
                    mHolder.tv_delete.setOnClickListener(onClick);
                    mHolder.tv_fault_info.setTag(R.id.tv_fault_info, position);
                    mHolder.tv_fault_info.setTag(j);
                    mHolder.tv_fault_info.setOnClickListener(onClick);

                    faultview.setTag(position);
                    holder.layout_addview.addView(faultview, j);

                    // Read only while still 0. Once a real width is seen, it is cached for all
                    // later fault views.
                    if (width2 == 0) {
                        width2 = holder.lay_jiqi.getWidth();
                    }


                    ViewGroup.LayoutParams params = mHolder.layout_fault2.getLayoutParams();

                    // 变更宽度
                    params.width = width2;
                    mHolder.layout_fault2.setLayoutParams(params);
                    // getChildAt(j) is the fault view just added at index j. Its own listener
                    // sends that child's index as obj and the line position, from its tag, as
                    // arg1.
                    holder.layout_addview.getChildAt(j).
                            setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message msg = new Message();
                                    msg.what = 211;
                                    int index = ((ViewGroup) v.getParent()).indexOfChild(v);
                                    msg.obj = index;
                                    msg.arg1 = (Integer) v.getTag();
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }


            // A new barcode row and picture row are inflated for each unit, and every control is
            // tagged with the unit idx so that clicks and watchers find the unit.
            View tmpView = View.inflate(mContext,
                    R.layout.myorder_tiaoxingma_item_two, null);//条形码布局
            dHolder dholder = new dHolder();
            dholder.myorder_tiaoxingma_hintlist = (LinearLayout) tmpView
                    .findViewById(R.id.myorder_tiaoxingma_hintlist);
            dholder.myorder_tiaoxingma_hintlist2 = (LinearLayout) tmpView
                    .findViewById(R.id.myorder_tiaoxingma_hintlist2);
            dholder.hint_bd = (Button) tmpView
                    .findViewById(R.id.myorder_tiaoxingma_hint_bt);
            dholder.hint_bt = (Button) tmpView
                    .findViewById(R.id.myorder_tiaoxingma_hint_bt2);
            final EditText ed = (EditText) tmpView// 第一个输入框
                    .findViewById(R.id.myorder_tiaoxingma_hint_ed);
            final EditText et = (EditText) tmpView// 第二个输入框
                    .findViewById(R.id.myorder_tiaoxingma_hint_ed2);

            dholder.hint_bd.setTag(idx);
            dholder.hint_bt.setTag(idx);
            ed.setTag(idx);
            et.setTag(idx);


            dholder.hint_bd.setOnClickListener(onClick);// button添加监听
            dholder.hint_bt.setOnClickListener(onClick);// button2  添加监听

            ed.addTextChangedListener(new TextWatcher() { // edittext 添加监听

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke stores the text as inbarcode under the idx read from the
                    // field's tag, creating the line map and the unit map as needed. Edits are
                    // dropped in read-only mode. setText further down also fires this watcher,
                    // which writes the same value back.
                    String strTmp = s.toString();
                    strTmp = TWUtil.nvlString(strTmp);
                    if (isRead == false) {
                        String idx = (String) ed.getTag();
                        String position = idx.split("_")[0];
                        TWDataInfo item = null;

                        TWDataInfo items = (TWDataInfo) mData.get(position);
                        if (items == null) {
                            items = new TWDataInfo();
                            mData.put(position, items);
                        }
                        item = (TWDataInfo) items.get(idx);
                        if (item == null) {
                            item = new TWDataInfo();
                            item.put("inbarcode", strTmp);
                            items.put(idx, item);

                        } else {
                            item.put("inbarcode", strTmp);

                        }
                    }
                }
            });

            et.addTextChangedListener(new TextWatcher() { // edittext2 添加监听

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strTmp = s.toString();
                    strTmp = TWUtil.nvlString(strTmp);
                    if (isRead == false) {
                        String idx = (String) et.getTag();
                        String position = idx.split("_")[0];
                        TWDataInfo item = null;

                        TWDataInfo items = (TWDataInfo) mData.get(position);
                        if (items == null) {
                            items = new TWDataInfo();
                            mData.put(position, items);
                        }

                        item = (TWDataInfo) items.get(idx);
                        if (item == null) {
                            item = new TWDataInfo();
                            item.put("outbarcode", strTmp);
                            items.put(idx, item);
                        } else {
                            item.put("outbarcode", strTmp);
                        }
                    }
                }
            });


            View tmpView2 = View.inflate(mContext,
                    R.layout.myorder_xcjd_item_twoima, null);//图片布局
            lHolder lHolder = new lHolder();
            lHolder.layout1 = (LinearLayout) tmpView2
                    .findViewById(R.id.myorder_linearLayout1);
            lHolder.layout2 = (LinearLayout) tmpView2
                    .findViewById(R.id.myorder_linearLayout2);
            lHolder.layout3 = (LinearLayout) tmpView2
                    .findViewById(R.id.myorder_linearLayout3);
            lHolder.layout4 = (LinearLayout) tmpView2
                    .findViewById(R.id.myorder_linearLayout4);
            lHolder.layout5 = (LinearLayout) tmpView2
                    .findViewById(R.id.myorder_linearLayout5);
            lHolder.layout1.setTag(idx);
            lHolder.layout2.setTag(idx);
            lHolder.layout3.setTag(idx);
            lHolder.layout4.setTag(idx);
            lHolder.layout5.setTag(idx);

            tHolder tHolder = new tHolder();
            tHolder.textView1 = (TextView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_text1);
            tHolder.textView2 = (TextView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_text2);
            tHolder.textView3 = (TextView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_text3);
            tHolder.textView4 = (TextView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_text4);
            tHolder.textView1.setTag(idx);
            tHolder.textView2.setTag(idx);
            tHolder.textView3.setTag(idx);
            tHolder.textView4.setTag(idx);

            // Rebuilds the descriptors from the line item, in picNameStr order, keeping only the
            // kinds the line carries. A line with buypicname and codepicname gives two
            // descriptors, for slots 0 and 1.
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

            // 同步当前条目的视频地址
            String pos = idx.split("_")[0];
            TWDataInfo videos = (TWDataInfo) mData.get(pos);
            if (videos != null) {
                TWDataInfo video = (TWDataInfo) videos.get(idx);
                if (video != null) {
                    // The line's video is copied into an existing unit only once. A value
                    // containing "http" marks upload5 as "2", and the unit's value is written back
                    // to the line so later draws show the unit's video.
                    if (!video.containsKey("spotvedio")) {
                        video.put("spotvedio", item.getString("spotvedio"));
                    }

                    if (!TextUtils.isEmpty(video.getString("spotvedio")) && video.getString("spotvedio").contains("http")) {
                        video.put("upload5", "2");
                    }

                    item.put("spotvedio", video.getString("spotvedio"));
                }
            }
            // mImgName is replaced only when the line has picture kinds. Otherwise it keeps the
            // list built by the last unit that had them.
            if (mPicss != null && mPicss.size() > 0) {
                mPics.clear();
                mImgName = new ArrayList<String>();
                LinearLayout[] linearLayouts = new LinearLayout[4];
                linearLayouts[0] = lHolder.layout1;
                linearLayouts[1] = lHolder.layout2;
                linearLayouts[2] = lHolder.layout3;
                linearLayouts[3] = lHolder.layout4;

                TextView[] mTextViews = new TextView[4];
                mTextViews[0] = tHolder.textView1;
                mTextViews[1] = tHolder.textView2;
                mTextViews[2] = tHolder.textView3;
                mTextViews[3] = tHolder.textView4;
                for (int j = 0; j < mPicss.size(); j++) {
                    TWDataInfo twDataInfo = mPicss.get(j);
                    // There are at most four descriptors, one per picNameStr key, so j stays
                    // within the four layouts and labels.
                    linearLayouts[j].setVisibility(View.VISIBLE);
                    setView(twDataInfo, j, mTextViews);
                }
            }


            iHolder iholder = new iHolder();
            iholder.image1 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_image1);
            iholder.image2 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_image2);
            iholder.image3 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_image3);
            iholder.image4 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_image4);
            iholder.image5 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_image5);

            iholder.remove5 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_small_image5);
            iholder.remove1 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_small_image1);
            iholder.remove2 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_small_image2);
            iholder.remove3 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_small_image3);
            iholder.remove4 = (ImageView) tmpView2
                    .findViewById(R.id.myorder_tiaoxingma_small_image4);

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
            iholder.remove5.setOnClickListener(onClick);//以上是 业务监听

            // 拍照上传控件
            final ImageView IMGViews[] = {iholder.image1, iholder.image2,
                    iholder.image3, iholder.image4};
            holder.textlis.addView(tmpView);
            holder.imalis.addView(tmpView2);

            // The unit loop below reads items without a null check, so the line map is created
            // here if no earlier step created it.
            if (items == null) {
                items = new TWDataInfo();
                mData.put(position + "", items);
            }
            // Creating an empty unit map lets checkSubMitData reach the barcode check instead of
            // failing on a missing unit.
            if (item.containsKey("inbarcode1")) {
                dholder.myorder_tiaoxingma_hintlist.setVisibility(View.VISIBLE);
                TWDataInfo item1 = (TWDataInfo) items.get(idx);
                if (item1 == null) {
                    item1 = new TWDataInfo();
                    items.put(idx, item1);
                }
            } else
                dholder.myorder_tiaoxingma_hintlist
                        .setVisibility(View.GONE);

            if (item.containsKey("outbarcode1")) {
                dholder.myorder_tiaoxingma_hintlist2.setVisibility(View.VISIBLE);
                TWDataInfo item1 = (TWDataInfo) items.get(idx);
                if (item1 == null) {
                    item1 = new TWDataInfo();
                    items.put(idx, item1);
                }
            } else
                dholder.myorder_tiaoxingma_hintlist2
                        .setVisibility(View.GONE);

            // Each picture value on the line is moved into the unit map and removed from the line.
            // A non-empty value also sets upload(j+1) to "2", so slot 0 gets upload1. Because the
            // key is removed, only the first unit receives it, and later draws use the value kept
            // in mData.
            if (mImgName != null) {
                for (int j = 0; j < mImgName.size(); j++) {
                    String IMGName = mImgName.get(j);
                    if (item.containsKey(IMGName)) {
                        TWDataInfo item1 = (TWDataInfo) items.get(idx);
                        String imag = "";
                        if (item1 == null) {
                            TWDataInfo item11 = new TWDataInfo();
                            imag = item.getString(IMGName);
                            if (!imag.equals("")) {
                                item11.put("upload" + (j + 1), "2");
                            }
                            item11.put(IMGName, imag);
                            items.put(idx, item11);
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
                // From here on item is the unit map, not the line. The next pass of the loop
                // fetches the line again.
                item = (TWDataInfo) items.get(idx);

                if (item != null) {
                    // The video slot shows only when setVideoVisible(true) was called. A value
                    // containing "http" shows the play icon, any other non-empty value is cast to
                    // a Bitmap, and an empty value shows the add-picture icon.
                    if (isVideo) {
                        lHolder.layout5.setVisibility(View.VISIBLE);
                        if (item.containsKey("spotvedio")) {
                            String bitmap = item.getString("spotvedio");
                            if (!TextUtils.isEmpty(bitmap)) {
                                if (bitmap.contains("http")) {
                                    iholder.image5.setImageResource(R.drawable.icon_play);

                                } else
                                    iholder.image5
                                            .setImageBitmap((Bitmap) item.get("spotvedio"));
                            } else {
                                iholder.image5.setImageResource(R.drawable.dingdan_addpic);

                            }

                        }
                    } else {
                        lHolder.layout5.setVisibility(View.GONE);
                    }
                    // Restores typed barcodes into the new fields. Empty values are skipped, so
                    // the hint text stays visible.
                    String strTmp = item.getString("inbarcode");
                    if (strTmp.length() != 0) {
                        ed.setText(strTmp);
                    }
                    strTmp = item.getString("outbarcode");
                    if (strTmp.length() != 0) {
                        et.setText(strTmp);
                    }

                    // Remote values are loaded by URL, and local ones go through TWUtil.getFileUri
                    // first. An empty slot shows the add-picture placeholder from BitmapCache.
                    if (mImgName != null) {
                        for (int j = 0; j < mImgName.size(); j++) {
                            strTmp = item.getString(mImgName.get(j));
                            if (strTmp.length() != 0) {
                                if (strTmp.contains("http")) {
                                    imageLoader.displayImage(strTmp,
                                            IMGViews[j], options, null);
                                } else {
                                    imageLoader.displayImage(TWUtil
                                                    .getFileUri(strTmp).toString(), IMGViews[j],
                                            options, null);
                                }
                            } else {
                                Bitmap bm = BitmapCache
                                        .getInstance()
                                        .getBitmap(
                                                R.drawable.dingdan_addpic,
                                                mContext);
                                IMGViews[j].setImageBitmap(bm);
                            }
                        }
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Replaces fault y of line i with Twd. Line i must already have a faults list. No redraw is
     * triggered, so the caller must refresh the list to show the change.
     */
    public void setTVName(int y, int i, TWDataInfo Twd) {
        TWDataInfo twDataInfo = lists.get(i);
        ArrayList<TWDataInfo> faults = (ArrayList<TWDataInfo>) twDataInfo.get("faults");
        faults.set(y, Twd);

    }

    /**
     * Row-level views cached on convertView's tag. The per-unit holders that follow are created
     * fresh for each unit and are not kept.
     */
    class Holder {
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_new_fault;
        public TextView tv_change;
        public LinearLayout lay_ziliao;
        public LinearLayout lay_jiqi;
        public LinearLayout textlis;
        public LinearLayout imalis;
        public LinearLayout layout_addview;
    }

    class dHolder {
        public LinearLayout myorder_tiaoxingma_hintlist;
        public LinearLayout myorder_tiaoxingma_hintlist2;
        public Button hint_bd;
        public Button hint_bt;
    }

    class tHolder {

        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public TextView textView4;
    }

    class mHolder {
        public LinearLayout layout_fault2;
        public LinearLayout layout_my_fault;
        public TextView tv_fault_info;
        public TextView tv_delete;

    }

    class lHolder {

        public LinearLayout layout1;
        public LinearLayout layout2;
        public LinearLayout layout3;
        public LinearLayout layout4;
        public LinearLayout layout5;
    }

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
     * Returns the live slot-key list, which reflects the last unit drawn that had picture kinds.
     */
    public ArrayList<String> getImgName() {
        return mImgName;
    }

    /**
     * Shows the label as an underlined, colored link. Tapping it sends message 213 with the
     * template url as obj.
     */
    public void lookTemplate(TextView tv, final String url) {
        tv.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        tv.setTextColor(textcolor);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 213;
                msg.obj= url;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * For descriptor j, finds the picNameStr key it holds, records the label in picNames and
     * mPics, puts the label on text view j, links a template when the descriptor carries a
     * non-empty one, and inserts the matching picsStr key at index j of mImgName. A descriptor
     * with "codepicname" at j=1 gives i=3, and mImgName entry 1 becomes "codepic".
     */
    protected void setView(TWDataInfo twDataInfo, int j, TextView[] mTextViews) {
        if (picNameStr != null) {
            for (int i = 0; i < picNameStr.length; i++) {
                if (twDataInfo.containsKey(picNameStr[i])) {
                    picNames[i] = twDataInfo
                            .getString(picNameStr[i]);
                    mPics.put(picNameStr[i], picNames[i]);
                    mTextViews[j].setText(picNames[i]);
                    if(twDataInfo.containsKey(picNameTemps[i])){
                        String string = twDataInfo.getString(picNameTemps[i]);
                        if(string.length()>0){
                            lookTemplate(mTextViews[j], string);
                        }
                    }
                    // getView's descriptors each hold one picNameStr key, so one key is added per
                    // call, and since j rises from 0 the list ends up in slot order.
                    mImgName.add(j, picsStr[i]);

                }
            }
        }
    }
}
