/*
 * A form screen that creates or edits one project sales record. It collects an area center, an
 * organization under that center, text fields, two dates, a delivery type and up to nine photos,
 * then sends them through the injected presenter. The presenter answers through the View
 * callbacks: center and organization lists fill the selection dialogs, an image upload result
 * leads into the data submit, and a success result closes the screen with RESULT_OK. The has*
 * flags and uploadBtnStatus gate the submit button. The flags are updated by the text watchers,
 * the dialog confirm handlers, loadOrgInfo and setViewData.
 */
package com.fennefen.manager.ui.activity.sale;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.kfapp.activity.readmeter.PhotoViewActivity;
import com.fennefen.kfapp.utils.FileUtils;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.multiimage.MultiImageSelector;
import com.fennefen.manager.networking.HttpUtils;
import com.fennefen.manager.ui.activity.order.GridImageAdapter;
import com.fennefen.manager.ui.adapter.RegionSelectAdapter;
import com.fennefen.manager.ui.adapter.TypeSelectAdapter;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.MyPhotoGridView;
import com.fennefen.manager.wigdet.NoEmojiEditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MultipartBody;

/**
 * 项目销售操作界面（新增、编辑）
 */

public class NewAddActivity extends BaseActivity implements AddItemActivityContract.View, View.OnClickListener {
    /**
     * Injected in onCreate before any request is made. Every network call goes through it, and
     * replies come back through initAllCenter, initOrgInfo, initImageUpload, addProjectSuccess,
     * updateProjectSuccess or showError.
     */
    @Inject
    AddItemActivityPresenter mPresenter;

    TextView topTitleTv;
    TextView areaTv;
    TextView orgTv;
    NoEmojiEditText itemNameEdit;
    NoEmojiEditText itemDevelopEdit;
    NoEmojiEditText itemAddressEdit; //项目地址
    EditText userNumEdit;
    TextView deliTypeTv;
    NoEmojiEditText wantProductEdit;
    TextView marketSignDateTv;
    TextView installDateTv;
    NoEmojiEditText estateOfficerEdit;
    EditText estateOfficerMobileEdit;
    MyPhotoGridView picGridView;
    NoEmojiEditText remarkEdit;
    Button uploadBtn;

    /**
     * mSelectDialog holds whichever bottom selection dialog was opened last, either region/org or
     * delivery type. mPhotoDialog holds the add-photo sheet, which is dismissed by its cancel
     * button or by any activity result.
     */
    private Dialog mSelectDialog, mPhotoDialog;
    /**
     * Stays null until initAllCenter runs. While it is null, tapping the area field requests the
     * centers again instead of opening the dialog.
     */
    private List<RegionCenterBean> allCenterData;
    /**
     * Order matters here: uploadSaleData sends "1" only for the text of the first entry and "2"
     * for any other text.
     */
    private List<String> deliTypeList = Arrays.asList("毛坯", "精装");

    /**
     * Set only when the intent carried an itemBean. It makes uploadSaleData call update with the
     * bean's id instead of add.
     */
    private boolean isUpdate;
    private ProSaleItemBean itemBean;
    /**
     * Path of the chosen area center, which getOrgList needs. It comes from Prefs on a new record,
     * from the center matched in initAllCenter, or from the area dialog.
     */
    private String fullPath;
    /**
     * areaCode and orgCode are the codes sent to the server, while areaTv and orgTv only show
     * names. Choosing a new area clears orgCode.
     */
    private String areaCode;
    private String orgCode;

    private GridImageAdapter imageAdapter;
    /**
     * The same list object is handed to GridImageAdapter, so after initPicGridView it must be
     * changed in place (clear, add, remove) and never reassigned. Entries containing "http" count
     * as already uploaded; all other entries are local files still to upload.
     */
    private ArrayList<String> mSelectPhotoPath = new ArrayList<>();
    /**
     * Limit passed to the gallery selector and checked before taking a photo. Nine paths fill the
     * grid.
     */
    private int mMaxImageCount = 9;
    private final int REQUEST_IMAGE = 272; // 访问相册
    private final int REQUEST_CAMERA = 256;// 拍照
    /**
     * Target file for the camera app. It is read back in onActivityResult on REQUEST_CAMERA.
     */
    private File mTmpFile; // 拍照文件
    /**
     * Reset on each submit. It first holds the comma-joined URLs returned for new uploads, then
     * uploadSaleData puts the already-remote paths in front of them.
     */
    private String uploadImages = ""; //上传的图片路径

    /**
     * One flag per required field. The estate officer name and phone, the remark and the photos
     * are not required. All ten must be true for uploadBtnStatus to enable submit.
     */
    private boolean hasArea, hasOrg, hasItemName, hasItemDevelop, hasUserNum, hasDeliType,
            hasItemAddress, hasWantProduct, hasInstallDate, hasMarketDate;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add);
        // Injection must happen before loadData, because loadData calls getAllCenter, which uses
        // mPresenter.
        getBaseComponent(this).inject(this);

        requestPermission();
        // setupView runs before loadData so that the views and text watchers exist when loadData
        // fills the fields.
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = findViewById(R.id.top_title);
        areaTv = findViewById(R.id.area_tv);
        orgTv = findViewById(R.id.area_org_tv);
        itemNameEdit = findViewById(R.id.item_name_edit);
        itemDevelopEdit = findViewById(R.id.item_develop_edit);
        itemAddressEdit = findViewById(R.id.item_address_edit);
        userNumEdit = findViewById(R.id.user_num_edit);
        deliTypeTv = findViewById(R.id.deli_type_tv);
        wantProductEdit = findViewById(R.id.want_product_edit);
        marketSignDateTv = findViewById(R.id.market_sign_date);
        installDateTv = findViewById(R.id.install_date);
        estateOfficerEdit = findViewById(R.id.estate_officer_edit);
        estateOfficerMobileEdit = findViewById(R.id.estate_officer_mobile_edit);
        picGridView = findViewById(R.id.pic_grid);
        remarkEdit = findViewById(R.id.remark_edit);
        uploadBtn = findViewById(R.id.upload_sure_btn);

        marketSignDateTv.setOnClickListener(this);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        areaTv.setOnClickListener(this);
        orgTv.setOnClickListener(this);
        deliTypeTv.setOnClickListener(this);
        installDateTv.setOnClickListener(this);

        // The watchers are attached before loadData. When setViewData calls setText in edit mode,
        // they fire and set the matching has* flags, so setViewData only has to set the flags for
        // fields without a watcher.
        itemNameEdit.addTextChangedListener(itemNameTextWatcher);
        itemDevelopEdit.addTextChangedListener(itemDevelopTextWatcher);
        userNumEdit.addTextChangedListener(userNumTextWatcher);
        wantProductEdit.addTextChangedListener(wantProductTextWatcher);
        itemAddressEdit.addTextChangedListener(itemAddressTextWatcher);
        installDateTv.addTextChangedListener(installDateTextWatcher);
        marketSignDateTv.addTextChangedListener(marketDateTextWatcher);

        topTitleTv.setText("新增");
        //设置点击监听会使按钮可点击，需按必填项重新设置状态
        uploadBtnStatus();
    }

    @Override
    protected void loadData() {
        // An itemBean extra selects edit mode and pre-fills the form. Without it the area and
        // organization default to the values saved in Prefs.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");
        if (itemBean != null) {
            isUpdate = true;
            topTitleTv.setText("编辑");
            setViewData(itemBean);
        } else {
            loadOrgInfo();
        }
        // Stored images arrive as one comma-joined string. For example, "A,B" becomes a list of
        // two entries. Both contain "http" when they are server URLs, so they are not uploaded
        // again.
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getImgUrls())) {
            String[] imgArr = itemBean.getImgUrls().split(",");
            mSelectPhotoPath = new ArrayList<>(Arrays.asList(imgArr));
        }
        getAllCenter();
        // The grid is built after mSelectPhotoPath may have been replaced above. Building it
        // earlier would leave the adapter holding the old, empty list.
        initPicGridView();
    }

    private void loadOrgInfo() {
        // Defaults come from Prefs. hasArea and hasOrg are true only when the stored codes are
        // non-empty; the displayed names are not checked.
        areaCode = Prefs.with(this).get("centerCode");
        orgCode = Prefs.with(this).get("orgCode");
        areaTv.setText(Prefs.with(this).get("centerName"));
        orgTv.setText(Prefs.with(this).get("saleOrgName"));
        fullPath = Prefs.with(this).get("fullPath");
        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
    }

    /**
     * Copies the bean into the views. Only area, organization and delivery type need their flags
     * set by hand, because their TextViews have no watcher. The other required fields set their
     * flags through their watchers.
     */
    private void setViewData(ProSaleItemBean itemBean) {
        areaCode = itemBean.getCenterCode();
        orgCode = itemBean.getOrgCode();
        areaTv.setText(itemBean.getCenterName());
        orgTv.setText(itemBean.getOrgName());
        itemNameEdit.setText(itemBean.getProjectName());
        itemDevelopEdit.setText(itemBean.getDeveloper());
        itemAddressEdit.setText(itemBean.getProjAddress());
        userNumEdit.setText(itemBean.getUsersNum());
        deliTypeTv.setText(itemBean.getDeliType());
        wantProductEdit.setText(itemBean.getWantProduct());
        marketSignDateTv.setText(itemBean.getMarketSignDate());
        installDateTv.setText(itemBean.getProjInstallDate());
        estateOfficerEdit.setText(itemBean.getDeveloperName());
        estateOfficerMobileEdit.setText(itemBean.getDeveloperPhone());
        remarkEdit.setText(itemBean.getRemark());
        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
        hasDeliType = !TextUtils.isEmpty(itemBean.getDeliType());
        uploadBtnStatus();
    }

    private void initPicGridView() {
        imageAdapter = new GridImageAdapter(this, mSelectPhotoPath);
        picGridView.setAdapter(imageAdapter);

        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is treated as the extra "add" cell after the
                // last photo. It opens the source chooser instead of the viewer.
                if (position == mSelectPhotoPath.size()) {
                    showAllPhotoDialog();
                } else {
                    Intent intent = new Intent(NewAddActivity.this, PhotoViewActivity.class);
                    intent.putExtra("path", mSelectPhotoPath.get(position));
                    startActivity(intent);
                }
            }
        });

        picGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false on the add cell leaves the long press unhandled, so no delete
                // dialog appears.
                if (position == mSelectPhotoPath.size()) {
                    return false;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewAddActivity.this);
                    builder.setTitle("确定删除！");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Removing from the shared list and then notifying the adapter updates
                            // the grid in place. Removed server URLs are simply left out of
                            // imgUrls on the next submit.
                            mSelectPhotoPath.remove(position);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                    return true;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the form's own views and the photo sheet buttons, because
        // showAllPhotoDialog registers this activity as their listener.
        int i = view.getId();
        if (i == R.id.top_left_image) {
            finish();
        } else if (i == R.id.left_back_image) {
            mSelectDialog.dismiss();
        } else if (i == R.id.upload_sure_btn) {
            uploadImageAndData();
        } else if (i == R.id.add_photo_tv) {
            // Gallery selection without a camera cell, up to mMaxImageCount. The current paths are
            // passed as the starting selection, and the result replaces the whole list in
            // onActivityResult.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(false);
            selector.count(mMaxImageCount);
            selector.multi();
            selector.origin(mSelectPhotoPath);
            selector.start(NewAddActivity.this, REQUEST_IMAGE);
        } else if (i == R.id.take_photo_tv) {
            goTakePhoto();
        } else if (i == R.id.photo_cancel) {
            mPhotoDialog.dismiss();
        } else if (i == R.id.area_tv) {
            // The center list loads asynchronously in loadData. If the user taps before it
            // arrives, or after it failed, the request is sent again and the dialog is not opened.
            if (allCenterData == null) {
                ToastUtil.getInstance().showToast("未获取到区域中心数据，请重试");
                getAllCenter();
                return;
            }
            showRegionDialog(allCenterData, false);
        } else if (i == R.id.area_org_tv) {
            // Organizations are fetched for the current area's fullPath. The dialog opens from
            // initOrgInfo once the list returns.
            getOrgList(fullPath);
        } else if (i == R.id.deli_type_tv) {
            showDeliTypeDialog(deliTypeList);
        } else if (i == R.id.install_date) {
            DeviceUtils.showDateDialog(this, installDateTv);
        } else if (i == R.id.market_sign_date) {
            DeviceUtils.showDateDialog(this, marketSignDateTv);
        }
    }

    /**
     * Submit entry point. For example, if the list holds remote R1 and local L1 and L2, only L1
     * and L2 are uploaded, and initImageUpload continues to uploadSaleData. With no local paths,
     * the data is sent directly and no progress dialog is shown here.
     */
    private void uploadImageAndData() { //先上传图片  成功重新拼接之前已有的图片  最后上传所有数据到服务器
        uploadImages = "";
        ArrayList<String> uploadUri = new ArrayList<>();
        if (mSelectPhotoPath.size() > 0) {
            for (String photoPath : mSelectPhotoPath) {
                // Paths containing "http" are taken to be URLs already stored on the server.
                if (!photoPath.contains("http")) {
                    uploadUri.add(photoPath);
                }
            }
        }

        if (uploadUri.size() > 0) {
            showProgress();
            // All local files go in one multipart request. The returned URLs are handled in
            // initImageUpload.
            List<MultipartBody.Part> parts = HttpUtils.files2Parts(uploadUri, MultipartBody.FORM);
            mPresenter.multiImageUpload(parts);
        } else {
            uploadSaleData();
        }
    }

    private void getAllCenter() {
        // The progress dialog is closed by initAllCenter on success or by showError on failure.
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        mPresenter.getAllRegionalCenter(map);
    }

    private void getOrgList(String fullPath) {
        // An empty path means no area has been resolved yet. This can happen in edit mode until
        // initAllCenter finds the bean's center.
        if (TextUtils.isEmpty(fullPath)) {
            ToastUtil.getInstance().showToast("请选择区域管理中心");
        } else {
            showProgress();
            HashMap<String, String> map = new HashMap<>();
            map.put("fullPath", fullPath);
            mPresenter.getOrgListByRegionId(map);
        }
    }

    /**
     * Builds the final imgUrls with the remote entries first and the newly uploaded ones last. For
     * example, with remote R1 and R2 and uploaded "U1,U2", the result is "R1,R2,U1,U2". With only
     * remote R1, "R1," is trimmed to "R1".
     */
    private void uploadSaleData() {
        //装配图片
        if (mSelectPhotoPath != null && mSelectPhotoPath.size() > 0) {
            StringBuffer imageBuffer = new StringBuffer();
            for (String path : mSelectPhotoPath) {
                if (path.contains("http")) {
                    imageBuffer.append(path + ",");
                }
            }
            // Putting the existing URLs before the new ones keeps the stored images ahead of the
            // added images in the saved order.
            uploadImages = imageBuffer.toString() + uploadImages;
            // The trailing comma only appears when nothing was uploaded, because initImageUpload
            // already drops its own last comma.
            if (uploadImages.endsWith(",")) {
                uploadImages = uploadImages.substring(0, uploadImages.length() - 1);
            }
        }

        String deliType = deliTypeTv.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("projectType", "10"); //项目与房地产类型
        map.put("centerCode", areaCode);  //区域中心code
        map.put("orgCode", orgCode); //组织机构code
        map.put("projectName", itemNameEdit.getText().toString().trim()); //项目名称
        map.put("developer", itemDevelopEdit.getText().toString().trim()); //开发商
        map.put("projAddress", itemAddressEdit.getText().toString().trim()); //项目地址
        map.put("usersNum", userNumEdit.getText().toString().trim()); //预计户数
        // The display text is mapped to a code: "毛坯" becomes "1" and anything else, including an
        // empty value, becomes "2".
        map.put("deliType", "毛坯".equals(deliType) ? "1" : "2"); //交付类型，1毛坯2精装
        map.put("wantProduct", wantProductEdit.getText().toString().trim()); //产品意向
        map.put("marketSignDate", marketSignDateTv.getText().toString().trim()); //本轮放号交付时间
        map.put("projInstallDate", installDateTv.getText().toString().trim()); //直供期开始安装时间
        map.put("developerName", estateOfficerEdit.getText().toString().trim()); //开发商房产专管员姓名
        map.put("developerPhone", estateOfficerMobileEdit.getText().toString().trim()); //开发商房产专管员电话
        map.put("remark", remarkEdit.getText().toString().trim()); //备注
        map.put("imgUrls", uploadImages); //图片路径，多个以逗号隔开
        map.put("sqUserId", Prefs.with(this).get("userId")); //当前用户id

        // Both calls end in a success callback that finishes the screen, or in showError, which
        // also closes the progress dialog.
        if (isUpdate) {
            map.put("id", itemBean.getId());
            mPresenter.updateProjectSales(map);
        } else {
            mPresenter.addProjectSales(map);
        }
    }

    @Override
    public void initAllCenter(BaseDataBean<List<RegionCenterBean>> response) {
        // Stores the centers for the area dialog and resolves fullPath for the current center. On
        // a new record that center is the Prefs areaCode; in edit mode it is the bean's center
        // code.
        dismissProgress();
        allCenterData = response.getData();
        String centerCode;
        if (itemBean == null) {
            centerCode = areaCode;
        } else {
            centerCode = itemBean.getCenterCode();
        }
        // The loop does not stop at the first match, so if two centers share a code, the last
        // one's fullPath is kept. If none matches, fullPath keeps its earlier value.
        for (RegionCenterBean bean : allCenterData) {
            String orgCode = bean.getOrgCode();
            if (orgCode.equals(centerCode)) {
                fullPath = bean.getFullPath();
            }
        }
    }

    @Override
    public void initOrgInfo(BaseDataBean<List<RegionCenterBean>> response) {
        // The organization list reuses the region dialog with isOrgName set to true, so confirming
        // it writes only orgCode and the org name.
        dismissProgress();
        List<RegionCenterBean> data = response.getData();
        showRegionDialog(data, true);
    }

    /**
     * Bottom-sheet picker shared by area and organization choice. Tapping a row only marks it as
     * selected; the sure button copies the marked row's code and name into the form.
     */
    private void showRegionDialog(List<RegionCenterBean> data, boolean isOrgName) {
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sale_type_select_dialog, null);

        RecyclerView typeSelectRecycler = root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        final RegionSelectAdapter regionSelectAdapter = new RegionSelectAdapter(this, data);
        typeSelectRecycler.setAdapter(regionSelectAdapter);
        regionSelectAdapter.setOnItemListener(new RegionSelectAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, String item) {
                regionSelectAdapter.setDefSelect(position);
                // The code is stored together with the label when the sure button is pressed.
                // Closing with the back arrow keeps the previous code and label.
            }
        });
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) measures with unspecified width and height specs, so the window height
        // becomes the content's natural height while the width is set to the full screen width.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mSelectDialog.show();

        root.findViewById(R.id.left_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });

        root.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOrgName) {
                    // Reads the row last marked through setDefSelect on the adapter, not the row
                    // that was last tapped before the dialog opened.
                    orgCode = data.get(regionSelectAdapter.getDefSelect()).getOrgCode();
                    orgTv.setText(data.get(regionSelectAdapter.getDefSelect()).getOrgName());
                    hasOrg = true;
                } else { //区域
                    // Changing the area also resets the organization and clears hasOrg, because
                    // organizations belong to one area. Submit stays disabled until an
                    // organization is chosen again for the new fullPath.
                    areaCode = data.get(regionSelectAdapter.getDefSelect()).getOrgCode();
                    fullPath = data.get(regionSelectAdapter.getDefSelect()).getFullPath();
                    areaTv.setText(data.get(regionSelectAdapter.getDefSelect()).getOrgName());
                    orgCode = "";
                    orgTv.setText("请选择");
                    hasArea = true;
                    hasOrg = false;
                }
                mSelectDialog.dismiss();
                uploadBtnStatus();
            }
        });
    }

    /**
     * Same bottom-sheet layout as the region picker, listing the two delivery type strings.
     * Confirming writes the chosen text, which uploadSaleData later maps to a code.
     */
    private void showDeliTypeDialog(final List<String> data) {
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sale_type_select_dialog, null);

        RecyclerView typeSelectRecycler = root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);

        final TypeSelectAdapter typeSelectAdapter = new TypeSelectAdapter(this, data);
        typeSelectRecycler.setAdapter(typeSelectAdapter);

        typeSelectAdapter.setOnItemListener(new TypeSelectAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, String item) {
                typeSelectAdapter.setDefSelect(position);
            }
        });

        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mSelectDialog.show();

        root.findViewById(R.id.left_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });

        root.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deliTypeTv has no text watcher, so hasDeliType is set here and the button state
                // is recomputed.
                deliTypeTv.setText(data.get(typeSelectAdapter.getDefSelect()));
                hasDeliType = true;
                uploadBtnStatus();
                mSelectDialog.dismiss();
            }
        });
    }

    @Override
    public void initCategoryList(BaseDataBean<List<SaleTypeBean>> response) {
        dismissProgress();
        List<SaleTypeBean> data = response.getData();
        if (data == null || data.size() <= 0) return;

    }

    @Override
    public void initImageUpload(BaseDataBean<List<ImageUploadBean>> response) {
        // The progress dialog stays open from uploadImageAndData through to the add/update
        // callback. If the server returns no items, uploadImages stays empty and only the remote
        // paths are sent.
        List<ImageUploadBean> data = response.getData();
        if (data != null && data.size() > 0) {
            StringBuffer imageBuffer = new StringBuffer();
            for (ImageUploadBean bean : data) {
                imageBuffer.append(bean.getImgUrls() + ",");
            }
            // Each URL was appended with a comma, so deleting the last character removes the
            // trailing one. For example, "U1,U2," becomes "U1,U2".
            if (imageBuffer.lastIndexOf(",") != -1) {
                uploadImages = imageBuffer.deleteCharAt(imageBuffer.length() - 1).toString().trim();
            }
        }
        // Always continues to the data submit, even when no image URLs came back.
        uploadSaleData();
    }

    @Override
    public void addProjectSuccess(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast("提交成功");
        // RESULT_OK tells the calling screen that a record was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateProjectSuccess(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast("提交成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The three buttons call back into onClick: add_photo_tv opens the gallery, take_photo_tv
     * opens the camera, and photo_cancel dismisses the sheet.
     */
    private void showAllPhotoDialog() {
        mPhotoDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_horizontal_picture_dialog, null);
        root.findViewById(R.id.add_photo_tv).setOnClickListener(this);
        root.findViewById(R.id.take_photo_tv).setOnClickListener(this);
        root.findViewById(R.id.photo_cancel).setOnClickListener(this);
        mPhotoDialog.setContentView(root);
        Window dialogWindow = mPhotoDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = this.getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        mPhotoDialog.show();
    }


    private void goTakePhoto() {
        // The count check comes first, so a full grid never opens the camera. Permissions are
        // checked again here because the request made in onCreate does not wait for the user's
        // answer.
        if (mSelectPhotoPath.size() >= mMaxImageCount) {
            ToastUtil.getInstance().showToast("照片数量已达最大值");
        } else if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请在设置中开通拍照和读写存储权限", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                mTmpFile = null;
                try {
                    // If creating the file fails, mTmpFile stays null, and the check below shows
                    // the image error toast instead of starting the camera.
                    mTmpFile = FileUtils.createTmpFile(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (mTmpFile != null && mTmpFile.exists()) {
                    // The camera writes straight into mTmpFile, so on RESULT_OK its absolute path
                    // is added to the list.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    ToastUtil.getInstance().showToast(R.string.mis_error_image_not_exist);
                }
            } else {
                ToastUtil.getInstance().showToast(R.string.mis_msg_no_camera);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result closes the photo sheet, whether the user picked, shot or cancelled.
        if (mPhotoDialog != null) mPhotoDialog.dismiss();
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector was seeded with the current paths, so its result is the complete new
            // selection. Clearing and refilling keeps the list object the adapter shares.
            mSelectPhotoPath.clear();
            List<String> photos = data.getStringArrayListExtra("select_result");
            mSelectPhotoPath.addAll(photos);
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Only the path is added here; the file is created before the camera starts.
            if (mTmpFile != null) {
                mSelectPhotoPath.add(mTmpFile.getAbsolutePath());
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestPermission() {
        //如果Android版本是6.0以上 得先获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on Android 6.0 and later, asking for camera and storage access together
            // with request code 1.
            if (getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                    getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void setPresenter(AddItemActivityContract.Presenter presenter) {

    }

    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Selected state drives the button's look, and clickable state gates taps. Both follow the ten
     * required flags; a field that holds only spaces counts as filled here but is trimmed when
     * sent.
     */
    private void uploadBtnStatus() {
        if (hasArea && hasOrg && hasItemName && hasItemDevelop && hasUserNum && hasDeliType &&
                hasItemAddress && hasInstallDate && hasMarketDate && hasWantProduct) {
            uploadBtn.setClickable(true);
            uploadBtn.setSelected(true);
        } else {
            uploadBtn.setClickable(false);
            uploadBtn.setSelected(false);
        }
    }

    /**
     * Each watcher below sets its field's flag to whether the text is non-empty, then recomputes
     * the button. The two date watchers also fire when a date is written into their TextView.
     */
    TextWatcher itemNameTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemName = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher itemDevelopTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemDevelop = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher userNumTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasUserNum = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher wantProductTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasWantProduct = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher itemAddressTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemAddress = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher installDateTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasInstallDate = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    TextWatcher marketDateTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasMarketDate = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

}
