/*
 * Runs the parts-application form for one order. It loads the existing application from the
 * server, lets the user edit the delivery address, the application and delivery types, the parts
 * list with quantities and up to three photos, and then submits it. onCreate builds the views,
 * starts the INIT_DATA request and wires the click handlers. Child screens report back through
 * onActivityResult. Saving is a chain: savedatas uploads each photo that exists only locally, one
 * per round, and each UPLOAD_IMG finish stores the returned URL and calls savedatas again; once no
 * local-only photo is left it validates the form and sends SAVE_DATA. The map datas2 carries the
 * form state across all these steps, and selectImgNum says which of the three photo slots a result
 * belongs to.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.icu.math.BigDecimal;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.MyListView;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.IDataProcess;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.uiadpter.PeiJianShenQingAdapters;
import com.tw.ixlaren.uiadpter.PopTypeAdapter;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements IDataProcess so that TWDataThread can be handed this activity with a flag.
 * doProcessing switches on that flag to make the server call, and didProcessFinish switches on the
 * same flag to update the screen.
 */
public class PeiJianShenQingActivity extends BaseActivity implements IDataProcess {
    TextView tv_sn,tv_bohui,tv_wd,tv_selectaddress,tv_sqtype,tv_pstype,tv_psye,tv_bcsq,tv_add,tv_other;
    EditText et_address,et_shr,et_phone;
    MyListView list_pj;
    ImageView im1,im2,im3;
    LinearLayout ly_add;
    /**
     * Holds the applied parts rows; GetData is what gets submitted and checked for emptiness, and
     * GetAllPrice feeds the total shown in tv_bcsq.
     */
    private PeiJianShenQingAdapters Ladapter;
    DisplayImageOptions options;

    /**
     * These codes serve both as startActivityForResult request codes and as data-thread flags, and
     * onActivityResult, doProcessing and didProcessFinish all switch on them, so each value must
     * stay distinct.
     */
    final int SAVE_DATA = 1000;
    final int SEARCH_AREA = 1002;
    final int UPLOAD_IMG = 1003;
    final int CAPTURE = 1004;
    final int PHOTO = 1005;
    final int INIT_DATA = 1006;
    /**
     * DELECT_DATA, ADD_DATA and MIN_DATA are the message codes MyHandler acts on; they are public
     * so code outside this class can post them to the handler.
     */
    public static final int DELECT_DATA = 1007;
    public static final int SELECT_DATA = 1008;
    final int BROWER_IMG = 1009;
    final int SELECT_PEIJIAN = 1012;
    public static final int ADD_DATA = 1010;
    public static final int MIN_DATA = 1011;

    /**
     * Compressed copies of chosen photos are written to zipImagePath + filename and shown as
     * thumbnails, while the uncompressed path is what gets stored as localimgN and later uploaded.
     */
    private String zipImagePath;
    private String imagePath;
    /**
     * Set to a generated ".jpg" name when the camera is chosen, or to the copied file's own name
     * for a gallery pick; it names the compressed copy.
     */
    private String filename;

    /**
     * Both option lists start empty and are replaced by the server's "applytypes" and
     * "delivertypes" lists in setData.
     */
    private ArrayList<TWDataInfo> shenqing_type = new ArrayList<TWDataInfo>();
    private ArrayList<TWDataInfo> peisong_type = new ArrayList<TWDataInfo>();

    /**
     * Set to null on every dismiss, so the next showPopupWindow builds a fresh chooser.
     */
    private PopupWindow pwMyPopWindow;//圖片彈出窗
    /**
     * Built once in initdata and reused for both the application-type list and the delivery-type
     * list.
     */
    PopupWindow poptype;
    PopTypeAdapter PopTadapter;

    /**
     * The form map: filled from the INIT_DATA reply, updated by every picker and photo result, and
     * sent as the SAVE_DATA payload.
     */
    TWDataInfo datas2;
    String orderid;
    String area_id;
    /**
     * 0 means the type popup is editing the application type, 1 means the delivery type; the
     * popup's item click reads it.
     */
    int is_pop_tate;

    String partsapplystatname;

    RxPermissions rxPermissions;

    /**
     * When the server sends 1, savedatas refuses to submit if the balance shown is below the
     * application total.
     */
    int sitepartsbalancecontrol;

    /**
     * MyHandler keeps only a weak reference, so queued row messages do not keep a finished
     * activity alive.
     */
    Handler handler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addpjsq);

        super.onCreate(savedInstanceState);

        // The add-image drawable stands in while loading, for an empty URL and on failure, so a
        // slot with no "picN" shows the add icon.
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_add)
                .showImageForEmptyUri(R.drawable.image_add)
                .showImageOnFail(R.drawable.image_add)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // initview must run first: it creates the adapter and views that the INIT_DATA result
        // fills, and that initlistent attaches listeners to.
        initview();
        initdata();
        initlistent();
    }


    /**
     * SetEnble later detaches the address and type listeners, but the photo and save views keep
     * this same listener.
     */
    private void initlistent() {
        tv_selectaddress.setOnClickListener(onClick);
        tv_sqtype.setOnClickListener(onClick);
        tv_pstype.setOnClickListener(onClick);
        tv_add.setOnClickListener(onClick);
        im1.setOnClickListener(onClick);
        im2.setOnClickListener(onClick);
        im3.setOnClickListener(onClick);
        tv_other.setOnClickListener(onClick);
    }

    private void initdata() {
        // orderid is sent with both server requests and passed to the parts picker.
        orderid = getIntent().getStringExtra("orderid");
        setTitle(R.string.peijianshenqing);
        showTitleBar(true);
        // Building the type popup here guarantees that textView1 and PopTadapter exist before any
        // type field can be tapped.
        initpoptype();
        datas2 = new TWDataInfo();

        // If reading the config throws, both paths stay null and the exception is dropped.
        try {
            imagePath = TWUtil.nvlString(TWService.getInstance().getConfig().getImagePath());
            zipImagePath = TWUtil.nvlString(TWService.getInstance().getConfig().getZipImagePath());
        }catch (Exception e){}

        // The reply is applied in didProcessFinish through setData.
        TWDataThread.defaultDataThread().runProcess(this,INIT_DATA);

    }

    private void initview() {

        rxPermissions = new RxPermissions(this);

        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_bohui = (TextView) findViewById(R.id.tv_bohui);
        tv_wd = (TextView) findViewById(R.id.tv_wd);
        tv_selectaddress = (TextView) findViewById(R.id.tv_selectaddress);
        tv_sqtype = (TextView) findViewById(R.id.tv_sqtype);
        tv_pstype = (TextView) findViewById(R.id.tv_pstype);
        tv_psye = (TextView) findViewById(R.id.tv_psye);
        tv_bcsq = (TextView) findViewById(R.id.tv_bcsq);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_other = (TextView) findViewById(R.id.tv_other);

        et_address  = (EditText) findViewById(R.id.et_address);
        et_shr = (EditText) findViewById(R.id.et_shr);
        et_phone = (EditText) findViewById(R.id.et_phone);
        list_pj = (MyListView) findViewById(R.id.list_pj);
        im1 = (ImageView)findViewById(R.id.im1);
        im2 = (ImageView)findViewById(R.id.im2);
        im3 = (ImageView)findViewById(R.id.im3);

        ly_add = (LinearLayout) findViewById(R.id.ly_add);

        // The save action lives in the title bar's spare text view.
        tv_other.setText(R.string.save);
        tv_other.setVisibility(View.VISIBLE);
        // The adapter is given the handler, which is where the row add, subtract and delete
        // messages are processed.
        Ladapter = new PeiJianShenQingAdapters(this,handler);
        list_pj.setAdapter(Ladapter);
    }

    /**
     * Switches the form to read-only: the adapter gets mode 1, the add row and save action are
     * hidden, the pickers lose their listeners and the text fields are disabled. The photos stay
     * tappable for viewing, but BROWER_IMG ignores deletes unless the save action is visible.
     */
    void SetEnble(){
        Ladapter.setEnble(1);
        ly_add.setVisibility(View.GONE);
        tv_other.setVisibility(View.INVISIBLE);

        tv_selectaddress.setOnClickListener(null);
        tv_sqtype.setOnClickListener(null);
        tv_pstype.setOnClickListener(null);
        et_address.setEnabled(false);
        et_shr.setEnabled(false);
        et_phone.setEnabled(false);
    }

    /**
     * Runs before every click is handled, so the keyboard never stays over a popup or a new
     * screen.
     */
    void Hink(){
        HideKeyboard(et_address);
        HideKeyboard(et_shr);
        HideKeyboard(et_phone);
    }


    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            HashMap<String, Object> hm;
            Intent intent;
            // An empty map is passed to the address picker; in the photo branches dd is then
            // repointed at datas2 itself.
            TWDataInfo dd = new TWDataInfo();
            Hink();
            if (view.getId() == R.id.tv_selectaddress) {
                hm = new HashMap<String, Object>();
                intent = new Intent(PeiJianShenQingActivity.this, ChangeAddrActivity.class);
                intent.putExtra("cpc_str", dd);
                startActivityForResult(intent, SEARCH_AREA);
            } else if (view.getId() == R.id.tv_add) {
                intent = new Intent(PeiJianShenQingActivity.this, PeiJianListActivity.class);

                intent.putExtra("orderid", orderid);
                startActivityForResult(intent, SELECT_PEIJIAN);
            } else if (view.getId() == R.id.tv_sqtype) {
                // Both type fields share one popup: the flag, the list and the title are swapped
                // in before it is shown.
                is_pop_tate = 0;
                PopTadapter.setDatas(shenqing_type);
                PopTadapter.notifyDataSetChanged();
                textView1.setText(R.string.shenqing_type1);
                showPopType();
            } else if (view.getId() == R.id.tv_pstype) {
                is_pop_tate = 1;
                PopTadapter.setDatas(peisong_type);
                PopTadapter.notifyDataSetChanged();
                textView1.setText(R.string.peisong_type1);
                showPopType();
            } else if (view.getId() == R.id.im1) {
                // selectImgNum is recorded before either path, so the later camera, gallery or
                // browse result lands in slot 1. An empty slot (no "pic1" and no "localimg1")
                // opens the chooser. Otherwise the browser opens, preferring the local path over
                // the server URL.
                selectImgNum = 1;
                dd = datas2;
                if (dd.getString("pic1").length() == 0 && dd.getString("localimg1").length() == 0) {
                    showPopupWindow();
                } else {
                    intent = new Intent(PeiJianShenQingActivity.this, ImgBrowerActivity.class);
                    String str = dd.getString("localimg1");
                    if (str.length() != 0) {
                        intent.putExtra("cpc_str", str);
                    } else {
                        intent.putExtra("cpc_str", dd.getString("pic1"));
                    }
                    startActivityForResult(intent, BROWER_IMG);
                }

            } else if (view.getId() == R.id.im2) {
                // Same flow as slot 1, keyed on "pic2" and "localimg2".
                selectImgNum = 2;
                dd = datas2;
                if (dd.getString("pic2").length() == 0 && dd.getString("localimg2").length() == 0) {
                    showPopupWindow();
                } else {

                    intent = new Intent(PeiJianShenQingActivity.this, ImgBrowerActivity.class);
                    String str = dd.getString("localimg2");
                    if (str.length() != 0) {
                        intent.putExtra("cpc_str", str);
                    } else {
                        intent.putExtra("cpc_str", dd.getString("pic2"));
                    }
                    startActivityForResult(intent, BROWER_IMG);
                }

            } else if (view.getId() == R.id.im3) {
                // Same flow as slot 1, keyed on "pic3" and "localimg3".
                selectImgNum = 3;
                dd = datas2;
                if (dd.getString("pic3").length() == 0 && dd.getString("localimg3").length() == 0) {
                    showPopupWindow();
                } else {

                    intent = new Intent(PeiJianShenQingActivity.this, ImgBrowerActivity.class);
                    String str = dd.getString("localimg3");
                    if (str.length() != 0) {
                        intent.putExtra("cpc_str", str);
                    } else {
                        intent.putExtra("cpc_str", dd.getString("pic3"));
                    }
                    startActivityForResult(intent, BROWER_IMG);
                }
            } else if (view.getId() == R.id.tv_other) {
                savedatas();
            }
        }
    };




    /**
     * Called both by the save action and again after each upload finishes. Each call uploads at
     * most one photo that has a local path but no server URL, then returns. Example: localimg1 and
     * localimg3 are set with no pics. Call 1 uploads slot 1; its finish stores pic1 and calls
     * again. Call 2 skips slot 1 and uploads slot 3. Call 3 passes all three checks and goes on to
     * validation.
     */
    @SuppressLint("NewApi")
    private void savedatas() {
        ArrayList<TWDataInfo> applyparts;
        String strm;
        strm = datas2.getString("localimg1");
        if(strm.length() != 0 && datas2.getString("pic1").length() == 0){
            selectImgNum = 1;
            ProcessParams parm = new ProcessParams(UPLOAD_IMG);
            parm.Data = strm;
            TWDataThread.defaultDataThread().runProcess(this, parm);
            return;
        }

        strm = datas2.getString("localimg2");
        if(strm.length() != 0 && datas2.getString("pic2").length() == 0){
            selectImgNum = 2;
            ProcessParams parm = new ProcessParams(UPLOAD_IMG);
            parm.Data = strm;
            TWDataThread.defaultDataThread().runProcess(this, parm);
            return;
        }

        strm = datas2.getString("localimg3");
        if(strm.length() != 0 && datas2.getString("pic3").length() == 0){
            selectImgNum = 3;
            ProcessParams parm = new ProcessParams(UPLOAD_IMG);
            parm.Data = strm;
            TWDataThread.defaultDataThread().runProcess(this, parm);
            return;
        }

        // Checks run in screen order, and the first empty field shows its message and stops.
        // Values that passed have already been copied into datas2 by then.
        strm = tv_selectaddress.getText().toString().trim();
        if(strm.length() == 0){
            Toast.makeText(this, R.string.shouhuoaddress1, Toast.LENGTH_SHORT).show();
            return;
        }
        strm = et_address.getText().toString().trim();
        if(strm.length() == 0){
            Toast.makeText(this, R.string.my_info_adress_area, Toast.LENGTH_SHORT).show();
            return;
        }
        datas2.put("deliveraddress",strm);

        strm = et_shr.getText().toString().trim();
        if(strm.length() == 0){
            Toast.makeText(this, R.string.shouhuoman1, Toast.LENGTH_SHORT).show();
            return;
        }
        datas2.put("deliverman",strm);
        strm = et_phone.getText().toString().trim();
        if(strm.length() == 0){
            Toast.makeText(this, R.string.shouhuophone1, Toast.LENGTH_SHORT).show();
            return;
        }
        datas2.put("delivermobile",strm);

        // Submitting with no parts rows is refused.
        applyparts = Ladapter.GetData();
        if(applyparts.size()==0){
            Toast.makeText(this, R.string.shenqing_err, Toast.LENGTH_SHORT).show();
            return;
        }

        datas2.put("applyparts",applyparts);

        // Example: balance "100.00" and total "120.50" make compareTo return -1, so submission
        // stops; equal values return 0 and pass.
        if(sitepartsbalancecontrol == 1){
            BigDecimal yue = new BigDecimal(tv_psye.getText().toString());
            BigDecimal baocun = new BigDecimal(tv_bcsq.getText().toString());

            int is = yue.compareTo(baocun);
            if(is == -1){
                Toast.makeText(this, R.string.shouhuophone1, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The form map itself travels as Obj; doProcessing adds the order and user ids to it
        // before sending.
        ProcessParams parm = new ProcessParams(SAVE_DATA);
        parm.Obj = datas2;
        TWDataThread.defaultDataThread().runProcess(this, parm);
    }

    //圖片選擇彈出窗口
    private void initPopupWindow() {
        // Builds the photo-source chooser with camera, gallery and cancel buttons, and shows it at
        // the bottom straight away.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout1 = inflater.inflate(R.layout.uploadimag_view, null);

        Button llayout_man = (Button) layout1.findViewById(R.id.btn_cap);
        Button llayout_girl = (Button) layout1.findViewById(R.id.btn_photo);
        Button llayout_cancel = (Button) layout1.findViewById(R.id.btn_cancle);

        pwMyPopWindow = new PopupWindow(layout1);
        pwMyPopWindow.setFocusable(true);
        llayout_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage permission are asked for first; only when both are granted is
                // a new file name generated and the camera opened, and its result comes back
                // through onActivityResult.
                rxPermissions.request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    filename = TWUtil.gainGlobalFileName("jpg");
                                    RxPhotoTool.openCameraImage(PeiJianShenQingActivity.this);
                                } else {
                                    RxToast.error("请允许权限");
                                }
                            }
                        });
                // The chooser is dismissed right away, without waiting for the permission answer.
                disssPopupWindow();
            }
        });
        llayout_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens any content picker for images; the chosen URI returns under PHOTO.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO);
                disssPopupWindow();
            }
        });

        llayout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwMyPopWindow.isShowing()) {
                    disssPopupWindow();
                }
            }
        });
        pwMyPopWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pwMyPopWindow.setBackgroundDrawable(dw);
        pwMyPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pwMyPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pwMyPopWindow.setOutsideTouchable(true);

        if (pwMyPopWindow != null) {
            pwMyPopWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Reuses a live chooser if there is one; otherwise initPopupWindow builds it and also shows
     * it.
     */
    private void showPopupWindow() {
        if (pwMyPopWindow != null) {
            pwMyPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } else {
            initPopupWindow();
        }
    }

    /**
     * Dropping the reference is what makes the next showPopupWindow rebuild the chooser.
     */
    private void disssPopupWindow() {
        if (pwMyPopWindow != null) {
            pwMyPopWindow.dismiss();
            pwMyPopWindow = null;
        }
    }

    /**
     * Title of the type popup, reset to the matching caption before each show.
     */
    TextView textView1;
    /**
     * Builds the popup lazily if needed and does not show it a second time while it is already up.
     */
    private void showPopType() {
        if (poptype == null) {
            initpoptype();
        }
        if (poptype.isShowing() == false) {
            poptype.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Builds a full-screen type chooser: the backdrop view and the close icon both dismiss it, and
     * tapping an item puts its "name" in the visible field and its "value" into datas2 as
     * applytype or delivertype, depending on is_pop_tate.
     */
    private void initpoptype() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_choose_jieduan, null);
        View v = view.findViewById(R.id.view_pop);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptype.dismiss();
            }
        });
        ImageView icon_iv = (ImageView) view.findViewById(R.id.icon_iv);
        icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptype.dismiss();
            }
        });

        ListView pop_listview = (ListView) view.findViewById(R.id.pop_listview);

        PopTadapter = new PopTypeAdapter(this, R.layout.pop_org_item);
        pop_listview.setAdapter(PopTadapter);
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TWDataInfo dd = (TWDataInfo) PopTadapter.getItem(position);
                if (is_pop_tate == 0) {
                    tv_sqtype.setText(dd.getString("name"));
                    datas2.put("applytype", dd.getString("value"));
                } else {
                    tv_pstype.setText(dd.getString("name"));
                    datas2.put("delivertype", dd.getString("value"));
                }
                poptype.dismiss();
            }
        });

        poptype = new PopupWindow(view);
        poptype.setFocusable(true);
        // Outside touches are off; with full-screen height, the backdrop view handles closing
        // instead.
        poptype.setOutsideTouchable(false);


        ColorDrawable dw = new ColorDrawable(0x00000000);
        poptype.setBackgroundDrawable(dw);
        poptype.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        poptype.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * Shows the progress dialog that didProcessFinish dismisses.
     */
    public void didProcessBegin(ProcessParams processParams) {
        showNewProjAlertDialog();
    }

    /**
     * Makes the server call for the flag. INIT_DATA and SAVE_DATA both send orderid, userid,
     * issite and siteid, and leave the reply map in params.Obj. UPLOAD_IMG replaces the local path
     * in params.Data with the upload's result string. Only TWException is caught, and it is
     * returned for didProcessFinish.
     */
    public TWException doProcessing(ProcessParams params) {
        TWException err = null;
        String result = "";
        TWDataInfo dd;
        try {
            switch (params.Flag) {
                case INIT_DATA:
                    dd = new TWDataInfo();
                    dd.put("orderid",orderid);
                    dd.put("userid",TWService.getInstance().getConfig().UserId);
                    dd.put("issite",String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    dd.put("siteid",String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    params.Obj = TWService.getInstance().getData("newapp/order/applypartsdetail.jhtml",dd);
                    break;
                case SAVE_DATA:
                    dd = new TWDataInfo();
                    // dd becomes datas2 itself, so the ids are written into the form map too.
                    dd = (TWDataInfo) params.Obj;

                    dd.put("orderid",orderid);
                    dd.put("userid",TWService.getInstance().getConfig().UserId);
                    dd.put("issite",String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    dd.put("siteid",String.valueOf(TWService.getInstance().getConfig().Site_Id));

                    params.Obj = TWService.getInstance().getData("newapp/order/applypartssubmit.jhtml",dd);
                    break;
                case UPLOAD_IMG:
                    result = getService().upLoadImageToMVC(params.Data);
                    params.Data = result;
                    break;
            }
        } catch (TWException e) {
            err = e;
        }
        return err;
    }

    /**
     * The progress dialog is closed first; an error is shown and skips every branch below.
     */
    public void didProcessFinish(ProcessParams params, TWException err) {
        TWDataInfo dd;
        dismissNewProjAlertDialog();
        if (err != null) {
            UiUtil.getInstance().showException(this, err);
        } else {
            switch (params.Flag) {
                case INIT_DATA:
                    dd = (TWDataInfo) params.Obj;

                    if (dd != null) {
                        setData(dd);
                    }
                    break;
                case UPLOAD_IMG:
                    // An empty upload result shows an error and ends the save chain; any text is
                    // taken as the photo's server address.
                    String astr = TWUtil.nvlString(params.Data);
                    if (astr != null && astr.length() != 0) {

                        if (1 == selectImgNum) {
                            datas2.put("pic1",astr);
                        } else if (2 == selectImgNum) {
                            datas2.put("pic2",astr);
                        } else if (3 == selectImgNum) {
                            datas2.put("pic3",astr);
                        }
                        // Re-enters savedatas, which now skips this slot because its "picN" is
                        // set.
                        savedatas();

                    }else{
                        Toast.makeText(getApplicationContext(), R.string.up_load_img_error, Toast.LENGTH_LONG).show();
                    }

                    break;
                case SAVE_DATA:

                    // A null reply ends quietly with the form still open.
                    dd = (TWDataInfo) params.Obj;
                    if (dd != null) {
                        Toast.makeText(getApplicationContext(), R.string.sumber_shenqing, Toast.LENGTH_SHORT).show();
                        callBack(dd);
                    }

                    break;
            }
        }
    }

    @Override
    public void callBack(TWDataInfo pb) {
        Intent intent = new Intent();
        intent.putExtra("cpc_str", pb);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Merges the whole server map into datas2, so fields the user never touches go back unchanged
     * on save, then fills every view from it. The application state decides the mode. Empty,
     * apply, draft or rejected leaves the form editable, with the state in red only when rejected.
     * Any other state turns on read-only mode.
     */
    void setData(TWDataInfo dd){
        datas2.putAll(dd);

        partsapplystatname = dd.getString("partsapplystatname");
        sitepartsbalancecontrol = dd.getInt("sitepartsbalancecontrol");

        area_id = dd.getString("areaid");
        String deliverprovince = dd.getString("deliverprovince");
        String delivercity = dd.getString("delivercity");
        String delivercounty = dd.getString("delivercounty");

        // The region text joins province, city and county names with no separator.
        tv_selectaddress.setText(dd.getString("deliverprovince")+dd.getString("delivercity")+dd.getString("delivercounty"));
        et_address.setText(dd.getString("deliveraddress"));
        et_shr.setText(dd.getString("deliverman"));
        et_phone.setText(dd.getString("delivermobile"));
        tv_sqtype.setText(dd.getString("applytypename"));
        tv_pstype.setText(dd.getString("delivertypename"));
        tv_psye.setText(dd.getString("sitepartsbalance"));
        tv_bcsq.setText(dd.getString("applyamountall"));
        tv_sn.setText(dd.getString("partsapplyno"));
        tv_wd.setText(dd.getString("applysitename"));

        tv_bohui.setText(partsapplystatname);

        imageLoader.getInstance().displayImage(dd.getString("pic1"),im1,options);
        imageLoader.getInstance().displayImage(dd.getString("pic2"),im2,options);
        imageLoader.getInstance().displayImage(dd.getString("pic3"),im3,options);

        // Replaces the popup option lists and the parts rows with the server's lists.
        shenqing_type = (ArrayList<TWDataInfo>) dd.get("applytypes");
        peisong_type = (ArrayList<TWDataInfo>) dd.get("delivertypes");
        ArrayList<TWDataInfo> applyparts = (ArrayList<TWDataInfo>) dd.get("applyparts");

        Ladapter.setData(applyparts);
        // Recomputes the total from the adapter, overwriting the "applyamountall" value set into
        // tv_bcsq above.
        SetMoney();

        if(!partsapplystatname.equals("")
                && !partsapplystatname.equals(getResources().getString(R.string.stat_shenqing))
                && !partsapplystatname.equals(getResources().getString(R.string.stat_zhidan))
                && !partsapplystatname.equals(getResources().getString(R.string.stat_bohui))){
            SetEnble();
        }else{
            if(partsapplystatname.equals(getResources().getString(R.string.stat_bohui))){
                tv_bohui.setTextColor(Color.parseColor("#ef0000"));
            }else
            {
                tv_bohui.setTextColor(Color.parseColor("#333333"));
            }

            Ladapter.setEnble(0);
            tv_other.setVisibility(View.VISIBLE);
            ly_add.setVisibility(View.VISIBLE);
        }
        Ladapter.notifyDataSetChanged();
    }

    /**
     * 0 until a photo slot is tapped; then 1 to 3, naming the slot that the next camera, gallery
     * or browse result updates.
     */
    int selectImgNum=0;
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HashMap<String, Object> hm;
        TWDataInfo pb = new TWDataInfo();
        TWDataInfo dd;
        ArrayList<HashMap<String, Object>> hms;
        ArrayList<TWDataInfo> applyparts;
        // Any other result code, including custom ones, is processed.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case SEARCH_AREA:
                // The picker returns a serialized map; one containing "fla" is ignored. Otherwise
                // the area id is the county id, or the city id when the county name is empty.
                // Example: province "X", city "Y", county "" shows "XY" and stores city_area_id.
                // The names and id also go into datas2 for saving.
                hm = (HashMap<String, Object>) data.getExtras().getSerializable("cpc_str");

                pb = new TWDataInfo();
                if (hm != null) {
                    pb.putAll(hm);
                    if (!pb.containsKey("fla")) {
                        hm.clear();
                        area_id = pb.getString("addr_area_id");
                        tv_selectaddress.setText(pb.getString("province_area_name") + pb.getString("city_area_name") + pb.getString("addr_area_name"));

                        if (pb.getString("addr_area_name").equals("")) {
                            area_id = pb.getString("city_area_id");
                        }
                        //地址放在 datas2 当中
                        datas2.put("deliverprovince",pb.getString("province_area_name"));
                        datas2.put("delivercity",pb.getString("city_area_name"));
                        datas2.put("delivercounty",pb.getString("addr_area_name"));

                        datas2.put("areaid",area_id);
                    }
                }

                break;

            case 5001:
            case CAPTURE:
                // The photo path is read from RxPhotoTool's last camera URI. A slot is only set
                // when that file exists and compression into zipImagePath + filename succeeds; a
                // selectImgNum outside 1 to 3 stores nothing.
                String newImgPath =  RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);

                File file = new File(newImgPath);
                if(file.exists()){
                    if(TWUtil.zipImage(newImgPath, zipImagePath+filename)){
                        switch (selectImgNum) {
                            case 1:
                                datas2.put("localimg1",newImgPath);
                                im1.setImageBitmap(TWUtil.readBigMap(zipImagePath + filename, PeiJianShenQingActivity.this));
                                break;
                            case 2:
                                datas2.put("localimg2",newImgPath);
                                im2.setImageBitmap(TWUtil.readBigMap(zipImagePath +filename, PeiJianShenQingActivity.this));
                                break;
                            case 3:
                                datas2.put("localimg3",newImgPath);
                                im3.setImageBitmap(TWUtil.readBigMap(zipImagePath+ filename, PeiJianShenQingActivity.this));
                                break;
                        }

                    }
                }

                break;
            case PHOTO:
                Uri uri = data.getData();//得到图片的uri
                // A pick with no URI leaves every slot unchanged.
                if (uri == null) {
                    return;
                }

                // The picked content is first copied under imagePath; that copy's name becomes
                // filename for the compressed thumbnail.
                String newFilePath = TWUtil.SaveImagtoUrl(uri, imagePath, this);
                if (newFilePath != null) {
                    filename = TWUtil.getFileName(newFilePath, File.separator);
                    if(TWUtil.zipImage(newFilePath,  zipImagePath+filename)){
                        switch (selectImgNum) {
                            case 1:
                                datas2.put("localimg1",newFilePath);
                                im1.setImageBitmap(TWUtil.readBigMap(zipImagePath + filename, PeiJianShenQingActivity.this));
                                break;
                            case 2:
                                datas2.put("localimg2",newFilePath);
                                im2.setImageBitmap(TWUtil.readBigMap(zipImagePath +filename, PeiJianShenQingActivity.this));
                                break;
                            case 3:
                                datas2.put("localimg3",newFilePath);
                                im3.setImageBitmap(TWUtil.readBigMap(zipImagePath+ filename, PeiJianShenQingActivity.this));
                                break;
                        }
                    }

                }

                break;

            case BROWER_IMG:
                // The browser signals deletion with "isdel". It is honoured only while the save
                // action is visible, meaning the form is editable. Clearing both the URL and the
                // local path stops the slot from being uploaded or submitted.
                String isdel = TWUtil.nvlString(data.getStringExtra("cpc_str"));
                if(isdel.equals("isdel") && tv_other.getVisibility()== View.VISIBLE)
                {
                    if (1 == selectImgNum) {
                        dd = datas2;
                        if (dd.containsKey("pic1")) {
                            dd.remove("pic1");
                        }
                        if (dd.containsKey("localimg1"))
                        {
                            dd.remove("localimg1");
                        }
                        im1.setImageResource(R.drawable.image_add);
                    } else if (2 == selectImgNum) {
                        dd = datas2;
                        if (dd.containsKey("pic2")) {
                            dd.remove("pic2");
                        }
                        if (dd.containsKey("localimg2"))
                        {
                            dd.remove("localimg2");
                        }
                        im2.setImageResource(R.drawable.image_add);
                    } else if (3 == selectImgNum) {
                        dd = datas2;
                        if (dd.containsKey("pic3")) {
                            dd.remove("pic3");
                        }
                        if (dd.containsKey("localimg3"))
                        {
                            dd.remove("localimg3");
                        }
                        im3.setImageResource(R.drawable.image_add);
                    }
                }

                break;

            case SELECT_PEIJIAN:
                // Merges the picked parts into the current rows by "partsid". Each returned entry
                // whose id already exists adds 1 to that row's quantity; any other entry is
                // appended. Example: rows hold P1 with quantity "2", and the picker returns [P1,
                // P2]; P1 becomes "3" and P2 is added.
                hm = (HashMap<String, Object>) data.getSerializableExtra("cpc_str");
                if(hm!=null){
                    pb = new TWDataInfo();
                    applyparts = Ladapter.GetData();
                    hms = (ArrayList<HashMap<String, Object>>) hm.get("data");
                    ArrayList<TWDataInfo> dn = new ArrayList<>();
                    if(hms!=null){
                        for(int j = 0;j<hms.size();j++) {
                            TWDataInfo info = new TWDataInfo();
                            int posito = -1;
                            info.putAll(hms.get(j));
                            // When several rows share an id, the last match is the one
                            // incremented.
                            for(int i = 0 ; i < applyparts.size();i++) {
                                if(applyparts.get(i).getString("partsid").equals(info.getString("partsid"))){
                                    posito = i;
                                }
                            }
                            if(posito!=-1){
                                applyparts.get(posito).put("partsqty",new BigDecimal(applyparts.get(posito).getString("partsqty")).add(new BigDecimal("1"))
                                        .toString());
                            }else{
                                Ladapter.addData(info);
                            }
                        }
                    }
                    // The list is refreshed and the total recomputed only after every returned
                    // entry is merged.
                    Ladapter.notifyDataSetChanged();
                    SetMoney();
                }


                break;
        }

    }

    /**
     * The submitted total always mirrors the adapter's sum, and every row change calls this.
     */
    void SetMoney(){
        tv_bcsq.setText(Ladapter.GetAllPrice());
    }



    /**
     * Handles the row messages; msg.obj carries the row position and is parsed from its string
     * form.
     */
    private  static class MyHandler extends Handler {
        private final WeakReference<PeiJianShenQingActivity> mActivity;

        public MyHandler(PeiJianShenQingActivity TicaXianSuoListActivity) {
            mActivity = new WeakReference<PeiJianShenQingActivity>(TicaXianSuoListActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PeiJianShenQingActivity activity = mActivity.get();
            int position;
            TWDataInfo dd;
            // Messages arriving after the activity has been collected are dropped.
            if (mActivity.get() != null) {
                switch (msg.what) {
                    // Removes the row at the given position, then refreshes the list and the
                    // total.
                    case DELECT_DATA:
                        position = Integer.parseInt(msg.obj.toString());
                        activity.Ladapter.RemoveData(position);
                        activity.Ladapter.notifyDataSetChanged();
                        activity.SetMoney();
                        break;
                    case ADD_DATA:
                        position = Integer.parseInt(msg.obj.toString());
                        dd = (TWDataInfo) activity.Ladapter.getItem(position);
                        // Adds one to the row's quantity, then refreshes the list and the total.
                        dd.put("partsqty", dd.getInt("partsqty") + 1);
                        activity.Ladapter.notifyDataSetChanged();
                        activity.SetMoney();
                        break;
                    case MIN_DATA:
                        position = Integer.parseInt(msg.obj.toString());
                        dd = (TWDataInfo) activity.Ladapter.getItem(position);
                        int num = dd.getInt("partsqty");
                        // The quantity never goes below 1: at 1, subtract does nothing and the
                        // total is not recomputed.
                        if (num > 1) {
                            dd.put("partsqty", num - 1);
                            activity.Ladapter.notifyDataSetChanged();
                            activity.SetMoney();
                        }
                        break;
                }
            }
        }
    }

}
