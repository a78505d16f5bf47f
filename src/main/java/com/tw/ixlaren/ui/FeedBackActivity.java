/*
 * Feedback screen for one order: the user types text, attaches up to four pictures from the camera
 * or gallery, and submits. Each picture is compressed into the configured zip image folder. Its
 * path is kept in url in slot order, while img_ifs marks which of the four thumbnail slots hold a
 * picture. Submitting runs a chain on TWDataThread: doProcessing uploads one picture per step, and
 * didProcessFinish stores the returned address as pic1 to pic4 before starting the next step. The
 * last step posts the text, pictures and order id to the save endpoint; on success the screen
 * returns RESULT_OK to its caller and closes.
 */
package com.tw.ixlaren.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tw.ixlaren.im.util.ToastUtil;
import com.tw.ixlaren.service.TWDataThread;
import com.tw.ixlaren.service.TWDataThread.ProcessParams;
import com.tw.ixlaren.service.TWService;
import com.tw.ixlaren.util.TWException;
import com.vondear.rxtool.RxPhotoTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: FeedBackActivity
 * @Description: 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements TWDataThread.IDataProcess,View.OnClickListener{

    private EditText ed_content;
    private TextView tv_other;
    /**
     * biz.Obj carries a picture file name between steps: it is set when the camera is opened or a
     * gallery pick is saved, and read when the compressed copy is written.
     */
    TWBiz biz;
    /**
     * imagePath receives copies of gallery picks, zipImgPath receives compressed copies, img_url
     * is the path shown full size, and orderid is read from the launching intent.
     */
    String imagePath,img_url,zipImgPath,orderid;
    private ImageView img_0, img_1, img_2, img_3, big_im;
    private LinearLayout lay_act;
    private FrameLayout fl_big_im;
    private TextView tv_delete, tv_revamp;
    /**
     * Collects the fields merged into the save request: tipcontent when submit is tapped, and pic1
     * to pic4 as each upload step succeeds.
     */
    private TWDataInfo twDataInfo;
    DisplayImageOptions options;
    /**
     * Flags for the four upload steps, which run in this order; each step's finish handler starts
     * the next step or the save.
     */
    private final int UPLOADIMG1 = 401, UPLOADIMG2 = 402, UPLOADIMG3 = 403, UPLOADIMG4 = 404;
    private final int OUT_CAPTURE = 302;
    private final int OUT_PHOTO = 303;
    /**
     * Flag of the final step, which posts the feedback and all collected picture addresses.
     */
    private final int SAVA_FINISH = 300;
    boolean img0 = false, img1 = false, img2 = false, img3 = false;
    /**
     * Slot last tapped, 0 to 3; the camera, gallery, replace and delete handlers all act on this
     * slot.
     */
    int imgCount = 0;
    ArrayList<ImageView> imgs;
    /**
     * True when the slot holds a picture. The array is filled with the current values of img0 to
     * img3, all false, so later writes to img_ifs leave those four booleans unchanged.
     */
    Boolean[] img_ifs = {img0,img1,img2,img3};
    /**
     * Guards against a second submit while a chain is running; every path that stops the chain
     * clears it again.
     */
    boolean isRead;
    RxPermissions rxPermissions;
    /**
     * Compressed picture paths, where index i matches thumbnail slot i, so upload step i reads
     * url.get(i).
     */
    ArrayList<String>url;
    PopupWindow popImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before content is set, and setContentView
        // follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.fankui_icon_pictures)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.fankui_icon_pictures)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.fankui_icon_pictures)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();// 构建完成


        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        showTitleBar(true);
        // initView runs first because initListener attaches click handlers to the views it looks
        // up.
        initView();
        initData();
        initListener();
    }


    private void initView() {
        rxPermissions=new RxPermissions(this);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setVisibility(View.VISIBLE);
        tv_other.setText(R.string.submit);
        ed_content = (EditText) findViewById(R.id.ed_content);
        img_0 = (ImageView) findViewById(R.id.img_0);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        big_im = (ImageView) findViewById(R.id.big_im);
        lay_act = (LinearLayout) findViewById(R.id.lay_act);
        fl_big_im = (FrameLayout) findViewById(R.id.fl_big_im);
        tv_revamp = (TextView) findViewById(R.id.tv_revamp);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // Indexes the four thumbnails by slot so the delete handler can lay them out again in a
        // loop.
        imgs = new ArrayList<ImageView>();
        imgs.add(0, img_0);
        imgs.add(1, img_1);
        imgs.add(2, img_2);
        imgs.add(3, img_3);
    }

    private void initData() {
        biz = TWDict.tiaoXingMaOrderlist();
        imagePath = TWService.getInstance().getConfig().getImagePath();
        zipImgPath = TWService.getInstance().getConfig().getZipImagePath();
        twDataInfo = new TWDataInfo();
        url = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hm = (HashMap<String, Object>) getIntent().getExtras().getSerializable("info");
        TWDataInfo mData = new TWDataInfo();
        mData.putAll(hm);
        hm.clear();
        if (mData != null) {
            orderid = mData.get("orderid").toString();
        }
        isRead = false;
    }

    private void initListener() {
        tv_other.setOnClickListener(this);
        img_0.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        big_im.setOnClickListener(this);
        tv_revamp.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each thumbnail stores its slot in imgCount before clickPicture, which enlarges a filled
        // slot or opens the picture menu for an empty one.
        if (v.getId() == R.id.img_0) {
            imgCount = 0;
            clickPicture(imgCount);
        } else if (v.getId() == R.id.img_1) {
            imgCount = 1;
            clickPicture(imgCount);

        } else if (v.getId() == R.id.img_2) {
            imgCount = 2;
            clickPicture(imgCount);

        } else if (v.getId() == R.id.img_3) {
            imgCount = 3;
            clickPicture(imgCount);

        } else if (v.getId() == R.id.tv_other) {

            // The guard is set before validation so that repeated taps do nothing; empty text
            // clears it again at once.
            if (!isRead) {
                isRead = true;
                String content = TWUtil.nvlString(ed_content.getText().toString().trim());
                if (content.length() == 0) {
                    isRead = false;
                    Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_LONG).show();
                } else {
                    twDataInfo.put("tipcontent", content);
                    // With at least one picture the chain starts at UPLOADIMG1 with the first
                    // path; without any picture it goes straight to the save step.
                    if (url.size() > 0) {
                        ProcessParams params = new TWDataThread.ProcessParams(UPLOADIMG1);
                        params.Data = url.get(0);
                        TWDataThread.defaultDataThread().runProcess(this, params);
                    } else {
                        TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
                    }
                }
            }
        } else if (v.getId() == R.id.big_im) {
            // Closing the large view brings back the main layout and hides the picture menu.
            fl_big_im.setVisibility(View.GONE);
            lay_act.setVisibility(View.VISIBLE);
            dimissMenu();

        } else if (v.getId() == R.id.tv_revamp) {
            // Replacing reuses the menu for the same imgCount; the result handler removes the old
            // path before inserting the new one.
            showImgMenu();

        } else if (v.getId() == R.id.tv_delete) {
            // After removal the remaining paths shift down and the thumbnails are drawn again from
            // url. Example: url holds a, b, c and slot 1 is deleted; url becomes a, c, slots 0 and
            // 1 show them, slots 2 and 3 are hidden and unflagged, then slot 2 is shown empty.
            url.remove(imgCount);
            fl_big_im.setVisibility(View.GONE);
            lay_act.setVisibility(View.VISIBLE);
            for (int i = 0; i < url.size(); i++) {
                for (int j = url.size(); j < imgs.size(); j++) {
                    imgs.get(j).setVisibility(View.INVISIBLE);
                    img_ifs[j]=false;
                }
                imgs.get(i).setVisibility(View.VISIBLE);
                imageLoader.displayImage(TWUtil.getFileUri(url.get(i)).toString(), imgs.get(i), options, null);
                img_ifs[i]=true;
            }
            // The first free slot shows the placeholder from options, because a null URI falls
            // back to the empty-URI drawable.
            if (url.size() < imgs.size()) {
                imgs.get(url.size()).setVisibility(View.VISIBLE);
                imageLoader.displayImage(null, imgs.get(url.size()), options, null);
            }
            // With no pictures left, every slot is hidden and unflagged, and only slot 0 stays
            // visible for adding.
            if (url.size() == 0) {
                for (int i = 0; i < imgs.size(); i++) {
                    imgs.get(i).setVisibility(View.INVISIBLE);
                    img_ifs[i]=false;
                }
                imgs.get(0).setVisibility(View.VISIBLE);
            }
        }else if (v.getId()==R.id.BU_CAP){

            // Both permissions must be granted. The generated jpg name goes into biz.Obj before
            // the camera opens, so the result handler compresses the photo to that name.
            rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                biz.Obj = TWUtil.gainGlobalFileName("jpg");
                                RxPhotoTool.openCameraImage(FeedBackActivity.this);
                            } else {
                                RxToast.error("请允许权限");
                            }

                        }
                    });



        }else if (v.getId()==R.id.BU_PO){


            // Opens a picker for any image type; the chosen content returns to onActivityResult
            // with OUT_PHOTO.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");//选择图片
            startActivityForResult(intent, OUT_PHOTO);



        }else if (v.getId()==R.id.BU_CANCEL){


            dimissMenu();


        }
    }

    /**
     * A filled slot is shown full size in big_im, with the action layout hidden; an empty slot
     * opens the picture menu instead.
     */
    void clickPicture(int imgCount){
        if (img_ifs[imgCount]) {
            fl_big_im.setVisibility(View.VISIBLE);
            lay_act.setVisibility(View.GONE);
            img_url = url.get(imgCount);
            imageLoader.displayImage(TWUtil.getFileUri(img_url).toString(), big_im, options, null);
        }else {
            showImgMenu();
        }
    }


    /**
     * The popup is built on first use and shown there; later calls only show it again if it is not
     * already showing.
     */
    void showImgMenu(){
        if (popImg==null){
            initImgMenu();
        }else {
            if (!popImg.isShowing()){
                popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    void initImgMenu(){
        View popupWindow_view = getLayoutInflater().inflate(R.layout.img_pop_menu, null,false);
        popupWindow_view.findViewById(R.id.BU_CAP).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.BU_PO).setOnClickListener(this);
        popupWindow_view.findViewById(R.id.BU_CANCEL).setOnClickListener(this);


        // The popup spans the full display width and has a fixed height of 184 dp, converted to
        // pixels.
        int width=getWindowManager().getDefaultDisplay().getWidth();
        int height= TWUtil.dpTopx(this,184.0F);

        popImg=new PopupWindow(popupWindow_view,
                width, height);
        popImg.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }

    /**
     * Dismisses the popup created by initImgMenu.
     */
    void dimissMenu(){

        popImg.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TWDataInfo inf = new TWDataInfo();
        // Results other than RESULT_OK, such as a cancelled picker, go to the base class and
        // change nothing here.
        boolean rc = (Activity.RESULT_OK == resultCode);
        if (!rc) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any enlarged picture is closed first so that the updated thumbnails are visible.
            fl_big_im.setVisibility(View.GONE);
            lay_act.setVisibility(View.VISIBLE);
            switch (requestCode) {
                case OUT_PHOTO:
                    if (data.getData() != null) {

                        dimissMenu();
                        // Copies the picked content into imagePath and returns the local path, or
                        // null, in which case nothing changes.
                        String path = TWUtil.SaveImagtoUrl(data.getData(), imagePath, FeedBackActivity.this);

                        if (path != null) {
                            // The file name is taken from the path using File.separator and reused
                            // as the name of the compressed copy in zipImgPath.
                            biz.Obj = TWUtil.getFileName(path, File.separator);
                            boolean isZip = TWUtil.zipImage(path, zipImgPath + biz.Obj);
                            inf = new TWDataInfo();
                            if (isZip) {
                                // If the slot already held a picture, its path is removed first so
                                // that the add at imgCount replaces it instead of shifting later
                                // entries. Example: url a, b with imgCount 1 and new picture c
                                // gives b removed, then c inserted at 1, resulting in a, c.
                                if (img_ifs[imgCount]) url.remove(imgCount);
                                if (imgCount == 0) {
                                    imageLoader.displayImage(
                                            TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_0, options, null);
                                    url.add(imgCount, zipImgPath + biz.Obj);
                                    // Filling a slot reveals the next slot so another picture can
                                    // be added; slot 3 has no slot after it.
                                    img_1.setVisibility(View.VISIBLE);
                                    img_ifs[imgCount]=true;
                                } else if (1 == imgCount) {
                                    imageLoader.displayImage(
                                            TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_1, options, null);
                                    url.add(imgCount, zipImgPath + biz.Obj);
                                    img_2.setVisibility(View.VISIBLE);
                                    img_ifs[imgCount]=true;
                                } else if (2 == imgCount) {
                                    imageLoader.displayImage(
                                            TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_2, options, null);

                                    url.add(imgCount, zipImgPath + biz.Obj);
                                    img_3.setVisibility(View.VISIBLE);
                                    img_ifs[imgCount]=true;
                                } else if (3 == imgCount) {
                                    imageLoader.displayImage(
                                            TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_3, options, null);
                                    url.add(imgCount, zipImgPath + biz.Obj);
                                    img_ifs[imgCount]=true;
                                }

                            }
                        }

                    }

                    break;
                case OUT_CAPTURE:
                // Camera results land here. The photo's path is resolved from the URI RxPhotoTool
                // recorded when it opened the camera, and the compressed copy takes the name
                // stored in biz.Obj by the BU_CAP handler.
                case 5001:

                    String path = RxPhotoTool.getRealFilePath(this,RxPhotoTool.imageUriFromCamera);
                    dimissMenu();
                    File file = new File(path);
                    if (file.exists()) {
                        boolean isZip = TWUtil.zipImage(path, zipImgPath + biz.Obj);
                        inf = new TWDataInfo();

                        if (isZip) {
                            // Same replace-then-insert rule as the gallery branch, so a retaken
                            // photo replaces the slot's previous path.
                            if (img_ifs[imgCount]) url.remove(imgCount);
                            if (imgCount == 0) {
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_0, options, null);
                                url.add(imgCount, zipImgPath + biz.Obj);
                                img_1.setVisibility(View.VISIBLE);
                                img_ifs[imgCount]=true;
                            } else if (1 == imgCount) {
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_1, options, null);
                                url.add(imgCount, zipImgPath + biz.Obj);
                                img_2.setVisibility(View.VISIBLE);
                                img_ifs[imgCount]=true;
                            } else if (2 == imgCount) {
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_2, options, null);

                                url.add(imgCount, zipImgPath + biz.Obj);
                                img_3.setVisibility(View.VISIBLE);
                                img_ifs[imgCount]=true;
                            } else if (3 == imgCount) {
                                imageLoader.displayImage(
                                        TWUtil.getFileUri(zipImgPath + biz.Obj).toString(), img_3, options, null);
                                url.add(imgCount, zipImgPath + biz.Obj);
                                img_ifs[imgCount]=true;
                            }

                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void didProcessBegin(ProcessParams params) {

        // A progress dialog covers each step while it runs; didProcessFinish closes it before
        // looking at the result.
        showNewProjAlertDialog();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void didProcessFinish(ProcessParams params, TWException err) {
        TWDataInfo hm;
        int flag = params.Flag;
        dismissNewProjAlertDialog();
        // An error from the data thread stops the chain and re-enables submitting.
        if (null != err) {

            isRead = false;
            tv_other.setEnabled(true);

            ToastUtil.showCustomToast(null, err.getMessage(), null, context, Gravity.CENTER);
        } else {
            // For the save step, params.Obj holds the server response set in doProcessing; the
            // upload steps carry their result in params.Data instead.
            hm = (TWDataInfo) params.Obj;
            switch (flag) {


                case SAVA_FINISH:
                    // A null response means the save did not return data, so the guard is cleared
                    // and the user can submit again.
                    if (hm != null) {

                        Toast.makeText(this, R.string.finish_ok, Toast.LENGTH_SHORT).show();
                        callBack();

                    } else {
                        Toast.makeText(this, R.string.finish_err, Toast.LENGTH_SHORT).show();
                        isRead = false;
                        tv_other.setEnabled(true);
                    }
                    break;

                case UPLOADIMG1:
                    String imgUrl1 = params.Data;
                    if (imgUrl1.contains("http://")) {
                        twDataInfo.put("pic1", imgUrl1);
                        // The next slot's flag decides whether to upload another picture or to
                        // save now. Example: with two pictures the steps are UPLOADIMG1,
                        // UPLOADIMG2, then SAVA_FINISH, because img_ifs[2] is false.
                        if (img_ifs[1]){
                            params = new TWDataThread.ProcessParams(UPLOADIMG2);
                            params.Data = url.get(1);
                            TWDataThread.defaultDataThread().runProcess(this, params);
                        }else {
                            TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
                        }


                    } else {
                        isRead = false;
                        tv_other.setEnabled(true);
                        Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UPLOADIMG2:
                    String imgUrl2 = params.Data;
                    if (imgUrl2.contains("http://")) {
                        twDataInfo.put("pic2", imgUrl2);
                        if (img_ifs[2]){
                            params = new TWDataThread.ProcessParams(UPLOADIMG3);
                            params.Data = url.get(2);
                            TWDataThread.defaultDataThread().runProcess(this, params);
                        }else {
                            TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
                        }

                    } else {

                        isRead = false;
                        tv_other.setEnabled(true);
                        Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                    }
                    break;


                case UPLOADIMG3:

                    String imgUrl3 = params.Data;
                    if (imgUrl3.contains("http://")) {
                        twDataInfo.put("pic3", imgUrl3);
                        if (img_ifs[3]){

                            params = new TWDataThread.ProcessParams(UPLOADIMG4);
                            params.Data = url.get(3);
                            TWDataThread.defaultDataThread().runProcess(this, params);
                        }else {
                            TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);
                        }


                    } else {

                        isRead = false;
                        tv_other.setEnabled(true);
                        Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case UPLOADIMG4:
                    String imgUrl4 = params.Data;
                    // The fourth picture is the last possible one, so a successful upload always
                    // leads straight to the save step.
                    if (imgUrl4.contains("http://")) {
                        twDataInfo.put("pic4", imgUrl4);
                        TWDataThread.defaultDataThread().runProcess(this, SAVA_FINISH);

                    } else {

                        isRead = false;
                        tv_other.setEnabled(true);
                        Toast.makeText(this, R.string.up_load_img_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public TWException doProcessing(ProcessParams params) {

        // Runs the work for each step on the data thread; the upload steps replace params.Data, a
        // local path, with the service's reply, which didProcessFinish checks.
        TWDataInfo hm = (TWDataInfo) params.Obj;
        try {
            switch (params.Flag) {
                case SAVA_FINISH:
                    hm = new TWDataInfo();
                    // Account and site fields come from the service config, and the order id comes
                    // from the intent. twDataInfo is merged last and adds tipcontent plus any pic1
                    // to pic4.
                    hm.put("companyid", TWService.getInstance().getConfig().ComPanyId);
                    hm.put("userid", getService().getConfig().UserId);
                    hm.put("issite", String.valueOf(TWService.getInstance().getConfig().Is_Site));
                    hm.put("siteid", String.valueOf(TWService.getInstance().getConfig().Site_Id));
                    hm.put("orderid",orderid);
                    hm.putAll(twDataInfo);
                    // The response is stored in params.Obj and read back as hm in
                    // didProcessFinish.
                    params.Obj = getService().getData("/newapp/order/savetip.jhtml", hm);
                    break;

                case UPLOADIMG1:
                    params.Data = getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG2:
                    params.Data = getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG3:
                    params.Data = getService().upLoadImageToMVC(params.Data);
                    break;
                case UPLOADIMG4:
                    params.Data = getService().upLoadImageToMVC(params.Data);
                    break;
            }
        } catch (TWException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 返回页面
     */
    private void callBack() {

        // Returns RESULT_OK with an empty "cpc_str" extra to the calling screen, then closes this
        // one.
        Intent intent = new Intent();
        intent.putExtra("cpc_str", "");
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
