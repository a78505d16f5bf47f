/*
 * Lets the user view and edit the service plan of one order: groups of child items in a list plus
 * two picture slots, then saves everything back to the server. onCreate builds views and
 * listeners, then initData asks TWDataThread to run INIT_DATA. For each flag, doProcessing
 * performs the request and stores the result in the params, and didProcessFinish applies it to the
 * UI. Saving is a chain: SumberData uploads each local picture in turn (UPLOADIMG), each finish
 * calls SumberData again, and once neither slot holds a local path it runs SAVE_DATA and returns
 * the response to the caller. The fields pos1/pos2 and imgCount carry the group, child and picture
 * slot across popups and activity results.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.CashierInputFilter;
import com.tw.ixlaren.controls.MyListView;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.UpLoadFangAnAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.TwUtil;
import com.tw.ixlaren.util.UiUtil;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
服务方案上传和修改	                       接口： /newapp/order/uploadserviceplan.jhtml
查询服务方案	                               接口： /newapp/order/getserviceplan.jhtml
 */
public class UpLoadFangAnActivity extends BaseActivity implements TWDataThread.IDataProcess {
    private UpLoadFangAnAdapter adapter;
    private MyListView listview;
    private LinearLayout ly_add_new;
    private ImageView im_pic1, im_pic2;
    private TextView tv_other;
    /**
     * Request flags shared by doProcessing and didProcessFinish; the public constants below also
     * serve as handler message codes and activity request codes.
     */
    final int SAVE_DATA = 999;
    final int INIT_DATA = 1000;
    private PopupWindow popupInput;
    private EditText ed_num;
    public static final int DELECT_GROUP = 1001;
    public static final int GET_CHILD = 1002;
    public static final int ADD_CHILD = 1003;
    public static final int DELECT_CHILD = 1004;
    public static final int CHANG_CHILD = 1005;
    public static final int ADD_GROUP = 1006;
    /**
     * filename is set before the camera opens, so the capture result can compress into zipPath +
     * filename; an empty pic1/pic2 means that slot has no picture.
     */
    String filename = "", pic1 = "", pic2 = "", maxplans;
    PopupWindow popImg;
    final int OUT_CAPTURE = 1007;
    final int OUT_PHOTO = 1008;
    RxPermissions rxPermissions;
    /**
     * Picture slot being edited or uploaded (1 = pic1, anything else = pic2); both the click
     * handlers and SumberData write it.
     */
    int imgCount;
    String orderid;
    private String imagePath;
    private String zipPath;
    public static final int LOOK_AND_DEL = 1009;
    public static final int UPLOADIMG = 1010;
    DisplayImageOptions mOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_load_fangan_activity);

        // The same placeholder drawable is used while loading, for an empty URI and on failure;
        // EXIF handling keeps camera photos upright.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img)
                .showImageForEmptyUri(R.drawable.img)
                .showImageOnFail(R.drawable.img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // initView must come first because it creates ed_num and the views that initListener wires
        // up; initData then starts the first server load.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        rxPermissions = new RxPermissions(this);
        im_pic1 = (ImageView) findViewById(R.id.im_pic1);
        im_pic2 = (ImageView) findViewById(R.id.im_pic2);

        tv_other = (TextView) findViewById(R.id.tv_other);
        listview = (MyListView) findViewById(R.id.listview);
        // The adapter receives the handler, and its messages arrive in handleMessage below.
        adapter = new UpLoadFangAnAdapter(this, handler);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The add-group row is a list footer, so it stays below the last group and can be hidden
        // once maxplans is reached.
        View foot = inflater.inflate(R.layout.item_new_fangan, null);
        ly_add_new = (LinearLayout) foot.findViewById(R.id.ly_add_new);
        listview.addFooterView(foot);

        listview.setAdapter(adapter);

        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.save);
        // Creates popupInput and ed_num now, so every later HideKeyboard(ed_num) call has a view.
        initIntputWindow();
    }


    private void initListener() {
        im_pic1.setOnClickListener(onClick);
        im_pic2.setOnClickListener(onClick);
        ly_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new group's plansequence is 1-based: with one group already present, num = 1
                // and the new group gets "2".
                int num = adapter.getCount();
                HideKeyboard(ed_num);
                ArrayList<TWDataInfo> data = new ArrayList<>();
                TWDataInfo info = new TWDataInfo();
                info.put("plansequence", "" + (num + 1));
                info.put("statname", 1);
                info.put("items", new ArrayList<TWDataInfo>());
                data.add(info);
                adapter.addData(data);
                adapter.notifyDataSetChanged();
                // With maxplans "3": after adding the second group 3 > 2 keeps the row visible;
                // after the third, 3 > 3 is false and the row is hidden.
                if (Integer.parseInt(maxplans) > (num + 1))
                    ly_add_new.setVisibility(View.VISIBLE);
                else
                    ly_add_new.setVisibility(View.GONE);
            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                // Validates and saves, uploading any local pictures first.
                SumberData();
            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HideKeyboard(ed_num);
            if (v.getId() == R.id.BU_CAP) {
                // filename is generated only after both permissions are granted, just before the
                // camera opens; a refusal shows a toast and nothing else changes.
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    filename = TWUtil.gainGlobalFileName("jpg");
                                    RxPhotoTool.openCameraImage(UpLoadFangAnActivity.this);
                                } else {
                                    RxToast.error("请允许权限");
                                }
                            }
                        });

            } else if (v.getId() == R.id.BU_PO) {
                // Opens the system content picker for any image; the result arrives as OUT_PHOTO.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, OUT_PHOTO);
            } else if (v.getId() == R.id.BU_CANCEL) {
                dimissMenu();
            } else if (v.getId() == R.id.im_pic1) {
                // Records the slot first so the browser result or the picked image goes to pic1.
                imgCount = 1;
                if (!pic1.equals("")) {
                    // A filled slot opens the image browser in edit mode, which can report a
                    // deletion through LOOK_AND_DEL; an empty slot shows the capture/gallery menu.
                    Intent intent = new Intent(UpLoadFangAnActivity.this, ImgBrowerActivity.class);
                    intent.putExtra("cpc_str", pic1);
                    intent.putExtra("is_edit", 1);

                    startActivityForResult(intent, LOOK_AND_DEL);
                } else
                    showImgMenu();
            } else if (v.getId() == R.id.im_pic2) {
                imgCount = 2;
                if (!pic2.equals("")) {
                    Intent intent = new Intent(UpLoadFangAnActivity.this, ImgBrowerActivity.class);
                    intent.putExtra("cpc_str", pic2);
                    intent.putExtra("is_edit", 1);
                    startActivityForResult(intent, LOOK_AND_DEL);
                } else
                    showImgMenu();
            }
        }
    };

    /**
     * Same camera flow as the BU_CAP branch of onClick.
     */
    View.OnClickListener BU_CAPoc = new View.OnClickListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onClick(View view) {//CAMERA
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                filename = TWUtil.gainGlobalFileName("jpg");
                                RxPhotoTool.openCameraImage(UpLoadFangAnActivity.this);
                            } else {
                                RxToast.error("请允许权限");
                            }
                        }
                    });
        }
    };

    /**
     * Same gallery flow as the BU_PO branch of onClick.
     */
    View.OnClickListener BU_POoc = new View.OnClickListener() {
        @Override
        public void onClick(View v) {//选择相册
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, OUT_PHOTO);
        }
    };

    void dimissMenu() {
        // Expects popImg to exist; the camera and gallery flows that call this start from buttons
        // inside that menu.
        if (popImg.isShowing()) {
            popImg.dismiss();
        }
    }

    void showImgMenu() {
        // The first call builds the menu, and initImgMenu shows it itself; later calls only
        // re-show the same window if it is hidden.
        if (popImg == null)
            initImgMenu();
        else {
            if (!popImg.isShowing())
                popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    void initImgMenu() {
        //加载弹出菜单的布局文件
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu, null, false);
        //从布局文件中获取控件并实现具体的业务逻辑
        popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(onClick);
        popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(onClick);
        popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(onClick);

        // Full display width; the height is 184 dp converted to pixels.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = TWUtil.dpTopx(this, 92 + 92);
        popImg = new PopupWindow(popupWindow_view, width, height);
        //设置pop具体位置
        popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void SumberData() {
        TWDataInfo item = new TWDataInfo();
        // Does nothing unless adapter.CheckDatas() returns true.
        if (adapter.CheckDatas()) {
            // A path without "http" is taken as a local file still to upload. Only one upload
            // starts per call; its finish handler stores the returned value and calls this method
            // again. With two local pictures: upload pic1, then pic2, then SAVE_DATA, as long as
            // the returned values contain "http".
            if (pic1.length() != 0 && !pic1.contains("http")) {
                imgCount = 1;
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG);
                params.Data = pic1;
                TWDataThread.defaultDataThread().runProcess(this, params);
            } else if (pic2.length() != 0 && !pic2.contains("http")) {
                imgCount = 2;
                TWDataThread.ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG);
                params.Data = pic2;
                TWDataThread.defaultDataThread().runProcess(this, params);
            } else
                TWDataThread.defaultDataThread().runProcess(this, SAVE_DATA);
        }
    }

    private void initData() {
        setTitle(R.string.upload_service_fangan);
        showTitleBar(true);
        // Default limit until the INIT_DATA response replaces it with the server's maxplans.
        maxplans = "3";
        imagePath = TWUtil.nvlString(TWService.getInstance().getConfig().getImagePath());
        zipPath = TWUtil.nvlString(TWService.getInstance().getConfig().getZipImagePath());
        // orderid comes from the caller's "cpc_data" map; the map is cleared after copying.
        // Without the extra, orderid stays null and the load still runs.
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getSerializableExtra("cpc_data");
        TWDataInfo item = new TWDataInfo();
        if (hm != null) {
            item.putAll(hm);
            hm.clear();
            orderid = item.getString("orderid");
        }
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);
    }

    /**
     * Group and child indexes of the last item acted on; the number popup and the
     * SelectSPListActivity results use them later, so a new message before that result redirects
     * the result.
     */
    int pos1, pos2;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TWDataInfo bz_data = new TWDataInfo();
            HideKeyboard(ed_num);
            switch (msg.what) {
                case DELECT_GROUP:
                    // For group messages msg.obj is the group index as text.
                    pos1 = Integer.parseInt(msg.obj.toString());
                    adapter.RemoveData(pos1);
                    adapter.notifyDataSetChanged();
                    int num = adapter.getCount();
                    if (Integer.parseInt(maxplans) > (num))
                        ly_add_new.setVisibility(View.VISIBLE);
                    else
                        ly_add_new.setVisibility(View.GONE);
                    break;
                case GET_CHILD:
                    String a = msg.obj.toString();
                    TWDataInfo preson1 = new TWDataInfo();
                    // Child messages carry "group,child" text: for "2,5" the part before the comma
                    // gives pos1 = 2 and the rest gives pos2 = 5.
                    pos1 = Integer.parseInt(a.substring(0, a.indexOf(",")));
                    pos2 = Integer.parseInt(a.substring(a.indexOf(",") + 1, a.length()));
                    TWDataInfo cpc_data = adapter.GetChildData(pos1, pos2);
                    // Prefills the quantity editor with the child's current skunum and puts the
                    // cursor at its end; bt2 later writes the edited value back to the same
                    // pos1/pos2.
                    ed_num.setText(cpc_data.getString("skunum"));
                    ed_num.setSelection((TWUtil.nvlString(ed_num.getText().toString().trim())).length());
                    showIntputWindow();
                    break;
                case ADD_CHILD:
                    String str = msg.obj.toString();
                    pos1 = Integer.parseInt(str);

                    Intent intent = new Intent(UpLoadFangAnActivity.this, SelectSPListActivity.class);
                    // Passes the group's current items to the selection screen; the chosen item
                    // comes back as ADD_CHILD and is appended to group pos1.
                    ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) adapter.getItem(pos1).get("items");
                    bz_data.put("items", lists);
                    bz_data.put("orderid", orderid);
                    intent.putExtra("cpc_data", bz_data);
                    startActivityForResult(intent, ADD_CHILD);
                    break;
                case DELECT_CHILD:
                    String b = msg.obj.toString();
                    pos1 = Integer.parseInt(b.substring(0, b.indexOf(",")));
                    pos2 = Integer.parseInt(b.substring(b.indexOf(",") + 1, b.length()));
                    adapter.RemoveChildData(pos1, pos2);
                    adapter.notifyDataSetChanged();
                    break;
                case CHANG_CHILD:
                    String s = msg.obj.toString();
                    TWDataInfo preson = new TWDataInfo();
                    pos1 = Integer.parseInt(s.substring(0, s.indexOf(",")));
                    pos2 = Integer.parseInt(s.substring(s.indexOf(",") + 1, s.length()));
                    TWDataInfo cpc_data1 = adapter.GetChildData(pos1, pos2);
                    Intent intent1 = new Intent(UpLoadFangAnActivity.this, SelectSPListActivity.class);
                    ArrayList<TWDataInfo> lists1 = new ArrayList<>();
                    lists1.add(cpc_data1);
                    bz_data.put("items", lists1);
                    // is_child marks this launch as editing one existing child; the result
                    // replaces the child at pos1/pos2 in onActivityResult.
                    bz_data.put("is_child", 1);
                    bz_data.put("orderid", orderid);
                    intent1.putExtra("cpc_data", bz_data);
                    startActivityForResult(intent1, CHANG_CHILD);
                    break;
                default:
                    break;
            }
        }
    };

    void showIntputWindow() {
        // Shows an existing hidden popup. When it is null or already showing, the window is
        // rebuilt instead, and that call does not show it.
        if (popupInput != null && !popupInput.isShowing()) {
            popupInput.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else
            initIntputWindow();
    }

    void initIntputWindow() {
        View view = getLayoutInflater().inflate(R.layout.pop_input_num2, null, false);
        TextView bt1 = (TextView) view.findViewById(R.id.tv_bt01);
        TextView bt2 = (TextView) view.findViewById(R.id.tv_bt02);

        ImageView im_close = (ImageView) view.findViewById(R.id.im_close);
        // Rebuilding replaces ed_num, so the field always refers to the editor in the newest
        // popup.
        ed_num = (EditText) view.findViewById(R.id.ed_num);
        InputFilter a[] = new InputFilter[]{new CashierInputFilter()};
        // Every character typed into the quantity field passes through CashierInputFilter.
        ed_num.setFilters(a);
        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HideKeyboard(ed_num);
                // The close icon dismisses without clearing the text, while bt1 also clears it.
                if (popupInput != null && popupInput.isShowing()) {
                    popupInput.dismiss();
                }
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                if (popupInput != null && popupInput.isShowing()) {
                    popupInput.dismiss();
                    ed_num.setText("");
                }
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideKeyboard(ed_num);
                String servicecode1 = TWUtil.nvlString(ed_num.getText().toString().trim());
                // Blank input shows a hint and keeps the popup open; otherwise the trimmed text is
                // stored as the child's skunum at pos1/pos2 and the list is redrawn.
                if (servicecode1.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.quick_reply_hint, Toast.LENGTH_SHORT).show();
                } else {
                    TWDataInfo cpc_data = adapter.GetChildData(pos1, pos2);
                    cpc_data.put("skunum", servicecode1);
                    adapter.notifyDataSetChanged();
                    if (popupInput != null && popupInput.isShowing()) {
                        popupInput.dismiss();
                        ed_num.setText("");
                    }
                }
            }
        });

        view.measure(0, 0);
        popupInput = null;
        popupInput = new PopupWindow(view);
        //下面两个属性可以解决软键盘挡住dialog的问题。
        popupInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup covers the whole window; being focusable lets its EditText receive keyboard
        // input.
        popupInput.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInput.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInput.setFocusable(true);
    }

    @Override
    public void callBack(TWDataInfo item) {
        // Hands the save response back to the caller as "cpc_data" with RESULT_OK and closes this
        // screen.
        Intent intent = new Intent();
        intent.putExtra("cpc_data", item);
        UpLoadFangAnActivity.this.setResult(Activity.RESULT_OK, intent);
        UpLoadFangAnActivity.this.finish();
    }

    @Override
    public void didProcessBegin(TWDataThread.ProcessParams params) {
        showNewProjAlertDialog();
    }

    @Override
    public void didProcessFinish(TWDataThread.ProcessParams param, TWException error) {
        int flag = param.Flag;
        // The progress dialog stays open after a successful image upload, because the chain
        // continues into the next upload or the save; every other flag closes it here.
        if (UPLOADIMG != flag)
            dismissNewProjAlertDialog();
        // On failure the dialog closes and the error is shown; the switch below still runs, and
        // for UPLOADIMG it stops there, so the chain ends.
        if (error != null) {
            dismissNewProjAlertDialog();
            UiUtil.getInstance().showException(this, error);
        }
        TWDataInfo item;
        switch (flag) {
            case SAVE_DATA:
                item = (TWDataInfo) param.Obj;
                if (item != null) {
                    Toast.makeText(getApplicationContext(), R.string.order_cz_ok, Toast.LENGTH_SHORT).show();
                    callBack(item);
                }
                break;
            case INIT_DATA:
                item = (TWDataInfo) param.Obj;
                if (item != null) {
                    // Loads the plan groups, the server's group limit and both picture URLs;
                    // ImageLoader shows the placeholder for a slot with no URL.
                    ArrayList<TWDataInfo> lists = (ArrayList<TWDataInfo>) item.get("plans");
                    maxplans = item.getString("maxplans");

                    pic1 = item.getString("pic1");
                    pic2 = item.getString("pic2");
                    ImageLoader.getInstance().displayImage(pic1, im_pic1, mOptions);
                    ImageLoader.getInstance().displayImage(pic2, im_pic2, mOptions);
                    if (lists != null) {
                        adapter.setData(lists);
                        adapter.notifyDataSetChanged();
                    }
                    // Same rule as when adding: the add row shows only while the group count is
                    // below maxplans.
                    if (Integer.parseInt(maxplans) > adapter.getCount())
                        ly_add_new.setVisibility(View.VISIBLE);
                    else
                        ly_add_new.setVisibility(View.GONE);
                }
                break;
            case UPLOADIMG:
                if (error != null)
                    break;
                // Replaces the uploaded slot's local path with the value returned by the upload,
                // then runs SumberData again to handle the other slot or save.
                if (imgCount == 1) {
                    pic1 = param.Data;
                } else {
                    pic2 = param.Data;
                }
                SumberData();
            default:
                break;
        }
    }


    @Override
    public TWException doProcessing(TWDataThread.ProcessParams parms) {
        int flag = parms.Flag;
        switch (flag) {
            case SAVE_DATA:
                try {
                    TWDataInfo item = new TWDataInfo();
                    // Each request carries the user, site flag, company, site and order
                    // identifiers from the service config.
                    item.put("userid", TWService.getInstance().getConfig().UserId);
                    item.put("issite", TWService.getInstance().getConfig().Is_Site);
                    item.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    item.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    item.put("orderid", orderid);
                    item.put("pic1", pic1);
                    item.put("pic2", pic2);
                    // The plans sent are the adapter's current groups, including edits made in the
                    // popup and the selection screens.
                    item.put("plans", adapter.GetData());
                    parms.Obj = getService().getData("/newapp/order/uploadserviceplan.jhtml", item);
                } catch (TWException e) {
                    // Errors are returned rather than thrown; didProcessFinish receives them as
                    // its error argument.
                    return e;
                }
                break;
            case INIT_DATA:
                try {
                    TWDataInfo item = new TWDataInfo();
                    item.put("userid", TWService.getInstance().getConfig().UserId);
                    item.put("issite", TWService.getInstance().getConfig().Is_Site);
                    item.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    item.put("siteid", TWService.getInstance().getConfig().Site_Id);
                    item.put("orderid", orderid);
                    parms.Obj = getService().getData("/newapp/order/getserviceplan.jhtml", item);
                } catch (TWException e) {
                    return e;
                }
                break;
            case UPLOADIMG:
                try {
                    // On entry Data holds the local file path; on success it holds the value
                    // returned by upLoadImageToMVC.
                    parms.Data = getService().upLoadImageToMVC(parms.Data);
                } catch (TWException e) {
                    return e;

                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (Activity.RESULT_OK == resultCode) {
            String str_img;
            switch (requestCode) {
                case ADD_CHILD:
                    // The selected item arrives under "cpc_str" and is appended to group pos1,
                    // recorded when the selection screen was opened.
                    TWDataInfo cpc_data = TwUtil.getTWData(data, "cpc_str");
                    if (cpc_data != null) {
                        ArrayList<TWDataInfo> lists = new ArrayList<>();
                        lists.add(cpc_data);
                        adapter.addChildData(lists, pos1);
                    }
                    break;
                case CHANG_CHILD:
                    TWDataInfo cpc_data1 = TwUtil.getTWData(data, "cpc_str");
                    if (cpc_data1 != null) {
                        ArrayList<TWDataInfo> lists = new ArrayList<>();
                        lists.add(cpc_data1);
                        adapter.ChangeChildData(pos1, pos2, cpc_data1);
                    }
                    break;
                case ADD_GROUP:
                    // Converts each map in the returned "items" list to a TWDataInfo and appends
                    // them all to group pos1; a missing list appends nothing.
                    HashMap<String, Object> hm = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_str");
                    TWDataInfo item = new TWDataInfo();
                    if (hm != null) {
                        ArrayList<TWDataInfo> lists = new ArrayList<>();
                        ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
                        datas = (ArrayList<HashMap<String, Object>>) hm.get("items");
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                item = new TWDataInfo();
                                item.putAll(datas.get(i));
                                lists.add(item);
                            }
                        }
                        adapter.addChildData(lists, pos1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case OUT_CAPTURE:
                case 5001:
                    // Reads the camera output through RxPhotoTool and compresses it to zipPath +
                    // filename, the name generated before the camera opened; the slot is updated
                    // only if the file exists and compression succeeds.
                    str_img = RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);
                    dimissMenu();
                    File file = new File(str_img);
                    if (file.exists()) {
                        if (TWUtil.zipImage(str_img, zipPath + filename)) {
                            if (imgCount == 1) {
                                pic1 = zipPath + filename;
                                im_pic1.setImageBitmap(TWUtil.readBigMap(pic1, context));
                            } else {
                                pic2 = zipPath + filename;
                                im_pic2.setImageBitmap(TWUtil.readBigMap(pic2, context));
                            }
                        }
                    }
                    break;
                case OUT_PHOTO:
                    dimissMenu();
                    if (data.getData() != null) {
                        // Copies the picked image into imagePath, then compresses it under the
                        // same file name into zipPath; a null copy result leaves the slot
                        // unchanged.
                        str_img = TWUtil.SaveImagtoUrl(data.getData(), imagePath, this);
                        if (str_img != null) {
                            filename = TWUtil.getFileName(str_img, File.separator);
                            if (TWUtil.zipImage(str_img, zipPath + filename)) {
                                if (imgCount == 1) {
                                    pic1 = zipPath + filename;
                                    im_pic1.setImageBitmap(TWUtil.readBigMap(pic1, context));
                                } else {
                                    pic2 = zipPath + filename;
                                    im_pic2.setImageBitmap(TWUtil.readBigMap(pic2, context));
                                }
                            }
                        }
                    }
                    break;
                case LOOK_AND_DEL:
                    // Only the value "isdel" clears the slot and restores the placeholder; any
                    // other value leaves the picture as it is.
                    String img_true_path = TWUtil.nvlString(data.getStringExtra("cpc_str"));
                    if (img_true_path.equals("isdel")) {
                        if (imgCount == 1) {
                            pic1 = "";
                            im_pic1.setImageResource(R.drawable.img);
                        } else {
                            pic2 = "";
                            im_pic2.setImageResource(R.drawable.img);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
