/*
 * Shows the current user's engineer card and lets the user replace its photo with a camera shot or
 * a gallery image. The card holds the name, mobile number, site province, city, county and photo.
 * All network work goes through TWDataThread: each flag passed to runProcess is handled in
 * doProcessing and its result in didProcessFinish. The INIT_DATA result fills the views and keeps
 * cardInfo, province, city and addr for later. A new photo is compressed to zipImgPath +
 * fail_path, uploaded by UPLOADIMG, then saved with the other card fields by SAVE_DATA. The new
 * photo is displayed only after that save returns a result.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tw.ixlaren.R;
import com.tw.ixlaren.biz.TWBiz;
import com.tw.ixlaren.biz.TWDict;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.tw.ixlaren.util.UiUtil;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

public class EngineerCardActivity extends BaseActivity implements TWDataThread.IDataProcess {
    /**
     * Read once in initData and sent as userid with both the load and the save request.
     */
    private String userid;
    /**
     * Sent as city_list in the save request; amap and pmap go out as county_list and
     * province_list.
     */
    HashMap<String, String> cmap;
    HashMap<String, String> amap;
    HashMap<String, String> pmap;
    /**
     * URL returned by the upload in didProcessFinish; SAVE_DATA sends it as site_photo and it is
     * displayed once the save returns a result.
     */
    String uploadedImage;
    /**
     * Result of INIT_DATA; SAVE_DATA sends its site_address back, or null if no card was loaded.
     */
    private TWDataInfo cardInfo;
    ImageView ivback;
    ImageView ivphoto;
    TextView name, tv_name, nosn, tv_address;
    /**
     * Folder that a gallery pick is copied into before compression.
     */
    String imagePath;
    /**
     * Folder for compressed copies; the upload reads zipImgPath + fail_path, so fail_path must be
     * set before UPLOADIMG runs.
     */
    String zipImgPath;
    /**
     * File name of the compressed copy, chosen before the camera opens or taken from the copied
     * gallery file.
     */
    String fail_path = "";
    /**
     * Request that getData runs: the info query set in initData, replaced by the update query just
     * before SAVE_DATA.
     */
    TWBiz biz;
    PopupWindow popImg;
    /**
     * Request code for the gallery picker; OUT_CAPTURE is handled alongside the camera's request
     * code.
     */
    private final int OUT_PHOTO = 3014;
    private final int OUT_CAPTURE = 3006;
    /**
     * Process flag for TWDataThread, not an activity request code.
     */
    private final int UPLOADIMG = 3012;
    /**
     * Sent as site_province, site_city, area_id and site_county in the save request.
     */
    String province, city, addrID, addr;
    DisplayImageOptions options;
    RxPermissions rxPermissions;
    /**
     * Process flags; doProcessing and didProcessFinish switch on them together with UPLOADIMG, so
     * the three values must differ.
     */
    final int INIT_DATA = 200, SAVE_DATA = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.engineer_card_view);
        this.initView();
        this.initData();
        this.intListern();
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ico_chating_type_system2x) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ico_chating_type_system2x)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ico_chating_type_system2x) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  // 根据EXIF信息调整图片方向
                .displayer(new SimpleBitmapDisplayer()) // 还可以设置圆角、渐隐显示
                .build();
    }

    private void intListern() {
        this.ivback.setOnClickListener(this.onclick);
        this.ivphoto.setOnClickListener(this.onclick);
    }


    private void initData() {
        this.imagePath = TWService.getInstance().getConfig().getImagePath();
        this.zipImgPath = TWService.getInstance().getConfig().getZipImagePath();
        try {
            // If reading the config throws, userid stays null and is sent that way.
            this.userid = TWUtil.nvlString(TWService.getInstance().getConfig().UserId);
        } catch (Exception e) {
        }
        this.biz = TWDict.myInfolist();
        // Starts loading the card; the result arrives in didProcessFinish under INIT_DATA.
        TWDataThread.defaultDataThread().runProcess(this, INIT_DATA);

    }

    private void initView() {
        rxPermissions = new RxPermissions(this);
        this.ivback = (ImageView) this.findViewById(R.id.button_back);
        this.ivphoto= (ImageView)this.findViewById(R.id.card_iv);
        this.name = (TextView) this.findViewById(R.id.card_name);
        this.nosn = (TextView) this.findViewById(R.id.card_nosn);
        this.tv_name = (TextView) this.findViewById(R.id.tv_name);
        this.tv_address = (TextView) this.findViewById(R.id.tv_address);
    }

    @Override
    public void didProcessBegin(ProcessParams params) {
        // Every flag this class uses shows the wait dialog, and didProcessFinish hides it again.
        if (params.Flag == INIT_DATA || params.Flag == UPLOADIMG || params.Flag == SAVE_DATA) {
            this.showNewProjAlertDialog();
        }

    }

    /**
     * Hides the photo-source popup; called by the cancel button and after a pick or capture
     * returns.
     */
    protected void dimissMenu() {

        popImg.dismiss();
    }

    /**
     * The first call builds and shows the popup; later calls only show it again when it is hidden.
     */
    void showImgMenu() {
        if (popImg == null)
            initImgMenu();
        else if (!popImg.isShowing()){
            popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
            

    }

    private void initImgMenu() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu, null, false);
        popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(onclick);
        popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(onclick);
        // The popup spans the full screen width and is 184dp tall, converted to pixels, anchored
        // at the bottom of the window.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = TWUtil.dpTopx(this,184);
        popImg = new PopupWindow(popupWindow_view, width, height);
        popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    public void didProcessFinish(ProcessParams params, TWException err) {
        if (params.Flag == INIT_DATA || params.Flag == UPLOADIMG || params.Flag == SAVE_DATA)
            this.dismissNewProjAlertDialog();
        // On error only the exception is shown; otherwise the result is routed by flag, and any
        // exception while doing so is dropped.
        if (err != null)
            UiUtil.getInstance().showException(this, err);
        else {
            TWDataInfo info = (TWDataInfo) params.Obj;
            try {
                switch (params.Flag) {
                    case INIT_DATA:
                        // A null result leaves the card views as they were.
                        if (info != null){
                            cardInfo = info;
                            // the photo's save sends the stored province, city and county back with it
                            province = info.getString("site_province");
                            city = info.getString("site_city");
                            addr = info.getString("site_county");
                            imageLoader.displayImage(info.getString("site_photo"), ivphoto, options,null);

                            name.setText(info.getString("site_name"));
                            nosn.setText(info.getString("site_mobile"));
                            // Html.fromHtml lets each loaded value show in red between the fixed
                            // notice strings.
                            tv_name.setText(Html.fromHtml(getString(R.string.card_notice1) + "<font color=\"red\"> " + info.getString("site_name") + " </font>"));
                            tv_address.setText(Html.fromHtml(getString(R.string.card_notice2) + "<font color=\"red\"> " + info.getString("site_province") + " </font>" +
                                    getString(R.string.card_notice4) + "<font color=\"red\">" + info.getString("site_city") + "</font>" +
                                    getString(R.string.card_notice5) + "<font color=\"red\"> " + info.getString("site_county")+ " </font>" +
                                    getString(R.string.card_notice6) ));
                        }

                        break;
                    case UPLOADIMG:
                        uploadedImage = TWUtil.nvlString(params.Data);
                        // An empty upload result shows the save_photo message and no save is
                        // started.
                        if (uploadedImage.length() != 0) {
                            // The update request must be set here because doProcessing calls
                            // biz.Method for SAVE_DATA.
                            this.biz = TWDict.updateMyInfolist();
                            TWDataThread.defaultDataThread().runProcess(EngineerCardActivity.this, SAVE_DATA);
                        } else
                            Toast.makeText(context, R.string.save_photo, Toast.LENGTH_LONG).show();
                        break;
                    case SAVE_DATA:
                        // A null save result means the save did not return data, so the old photo
                        // stays and save_photo is shown.
                        if (info != null) {
                            Toast.makeText(context, R.string.save_ok, Toast.LENGTH_LONG).show();
                            imageLoader.displayImage(uploadedImage, ivphoto, options, null);

                        } else
                            Toast.makeText(context, R.string.save_photo, Toast.LENGTH_LONG).show();
                        break;
                }

            } catch (Exception e) {

            }
        }

    }

    @Override
    public TWException doProcessing(ProcessParams params) {
        // The INIT_DATA and SAVE_DATA branches replace this with a new request object.
        TWDataInfo info = (TWDataInfo) params.Obj;
        try {
            switch (params.Flag) {
                case INIT_DATA:
                    info = new TWDataInfo();
                    try {
                        info.put("userid", userid);
                        params.Obj = this.getService().getData(biz.Method, info);
                    } catch (Exception e) {
                        // Only a TWException from the load is passed back to didProcessFinish as
                        // err.
                        if (e instanceof TWException)
                            return (TWException) e;
                    }
                    break;
                case UPLOADIMG:
                    // Uploads the compressed file and puts the returned URL in params.Data for
                    // didProcessFinish.
                    params.Data = this.getService().upLoadImageToMVC(zipImgPath + fail_path);
                    break;
                case SAVE_DATA:
                    info = new TWDataInfo();
                    try {
                        // The save resends the whole card, so fields kept from the load go back
                        // unchanged next to the new site_photo.
                        info.put("site_address", cardInfo == null ? null : cardInfo.getString("site_address"));
                        info.put("province_list", pmap);
                        info.put("city_list", cmap);
                        info.put("userid", userid);
                        info.put("county_list", amap);
                        info.put("area_id", addrID);
                        info.put("site_province", province);
                        info.put("site_photo", uploadedImage);
                        info.put("site_city", city);
                        info.put("site_county", addr);
                        params.Obj = this.getService().getData(biz.Method, info);
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
        }

        // Other exceptions are swallowed above, so err in didProcessFinish is null for them. Results are
        // judged from params.Obj or params.Data instead.
        return null;
    }

    /**
     * Handles clicks for the back button and the photo, plus the three popup buttons wired in
     * initImgMenu.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_back) {
                EngineerCardActivity.this.back();
            } else if (v.getId() == R.id.card_iv) {
                showImgMenu();
            } else if (v.getId() == R.id.BU_CANCEL) {
                dimissMenu();
            } else if (v.getId() == R.id.BU_CAP) {
                // RxPermissions emits true only when both permissions are granted.
                rxPermissions.request(Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    // A new file name is chosen before the camera opens, so the
                                    // capture is compressed under its own name.
                                    fail_path = TWUtil.gainGlobalFileName("jpg");
                                    RxPhotoTool.openCameraImage(EngineerCardActivity.this);
                                } else {
                                    RxToast.error("请允许权限");
                                }
                            }
                        });
            } else if (v.getId() == R.id.BU_PO) {
                // Opens any app that can return an image; the result comes back as OUT_PHOTO.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, OUT_PHOTO);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is processed when the user backs out.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            case OUT_PHOTO:
                // A result with no URI is ignored and the popup stays open.
                if (data.getData() != null) {
                    dimissMenu();
                    // Copies the picked image into imagePath; null means the copy failed and
                    // nothing more happens.
                    String s = TWUtil.SaveImagtoUrl(data.getData(), imagePath, EngineerCardActivity.this);
                    if (s != null) {
                        fail_path = TWUtil.getFileName(s, File.separator);
                        // The upload starts only if compression succeeded.
                        if (TWUtil.zipImage(s, zipImgPath + fail_path))
                            TWDataThread.defaultDataThread().runProcess(EngineerCardActivity.this, UPLOADIMG);
                    }

                }
                break;
            case OUT_CAPTURE:
            case 5001: // request code used by RxPhotoTool.openCameraImage
                // The camera result carries no path, so the file is found through the URI that
                // RxPhotoTool kept when it opened the camera.
                String realFilePath = RxPhotoTool.getRealFilePath(this, RxPhotoTool.imageUriFromCamera);
                dimissMenu();
                File file = new File(realFilePath);
                if (file.exists()) {
                    if (TWUtil.zipImage(realFilePath, zipImgPath + fail_path))
                        TWDataThread.defaultDataThread().runProcess(this, UPLOADIMG);
                }
                break;
        }
    }

}
