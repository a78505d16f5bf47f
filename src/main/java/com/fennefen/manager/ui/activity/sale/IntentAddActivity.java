/*
 * Handles the form for adding or editing one intent project record (projectType "20"). An itemBean
 * extra puts the screen in edit mode: the form is filled from that record and later sent as an
 * update with its id. Without the extra, center and org are read from Prefs and the form is sent
 * as an add. Each required input has a has* flag, set by text watchers and pickers, and
 * uploadBtnStatus makes submit clickable only when all of them are true. Submit uploads any new
 * local photos first; the presenter's View callbacks then carry the flow to uploadSaleData and to
 * a success handler that finishes with RESULT_OK.
 */
package com.fennefen.manager.ui.activity.sale;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.fennefen.manager.common.GasLogger;
import com.fennefen.manager.model.BaseDataBean;
import com.fennefen.manager.model.CardTypeSelectBean;
import com.fennefen.manager.model.ImageUploadBean;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.model.RegionCenterBean;
import com.fennefen.manager.model.SaleTypeBean;
import com.fennefen.manager.multiimage.MultiImageSelector;
import com.fennefen.manager.networking.HttpUtils;
import com.fennefen.manager.ui.activity.order.GridImageAdapter;
import com.fennefen.manager.ui.adapter.MultipleChoiceRecyAdapter;
import com.fennefen.manager.ui.adapter.RegionSelectAdapter;
import com.fennefen.manager.ui.adapter.TypeSelectAdapter;
import com.fennefen.manager.utils.DeviceUtils;
import com.fennefen.manager.utils.MyTextWatcher;
import com.fennefen.manager.utils.Prefs;
import com.fennefen.manager.utils.ToastUtil;
import com.fennefen.manager.wigdet.MoneyEditText;
import com.fennefen.manager.wigdet.MyPhotoGridView;
import com.fennefen.manager.wigdet.NoEmojiEditText;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MultipartBody;

/**
 * 意向项目新增、编辑
 */
public class IntentAddActivity extends BaseActivity implements AddItemActivityContract.View, View.OnClickListener {
    TextView topTitleTv, areaTv, orgTv, purchaseTypeTv, dealDateTv, demandTypeTv, progressRemarkTv;
    NoEmojiEditText itemNameEdit, itemDevelopEdit, sampleInfoEdit, competeBrandEdit,
            zrOfficerEdit, brandOfficerEdit, estateOfficerEdit, itemAddressEdit, progressRemarkEdit, planBrandEdit;
    MoneyEditText expectAmountEdit;
    EditText expectNumEdit, zrOfficerMobileEdit, brandOfficerMobileEdit, estateOfficerMobileEdit;
    /**
     * True when an itemBean extra arrived, so uploadSaleData sends an update keyed by the original
     * id instead of an add.
     */
    private boolean isUpdate;

    MyPhotoGridView picGridView;
    private GridImageAdapter imageAdapter;
    private Dialog mPhotoDialog, mSelectDialog;
    /**
     * Camera output file made in goTakePhoto. It must stay set until onActivityResult, which adds
     * its path to the photo list when REQUEST_CAMERA returns OK.
     */
    private File mTmpFile;
    @Inject
    AddItemActivityPresenter mPresenter;
    /**
     * Labels for the purchase-type dialog. When submitting, only the first label maps to
     * groupBuyType "1", and any other text maps to "2".
     */
    private List<String> purchaseTypeList = Arrays.asList(new String[]{"集采", "地方采购"});
    /**
     * Region centers from getAllCenter. While this is null, tapping the area field retries the
     * request instead of opening the dialog.
     */
    private List<RegionCenterBean> allCenterData;
    /**
     * Demand categories with their checked state, rebuilt each time the category dialog opens and
     * read by categorySelect.
     */
    private ArrayList<CardTypeSelectBean> categoryList;
    /**
     * Mixes remote image URLs (containing "http", already stored) with local file paths (still to
     * upload). The grid adapter is bound to this list object, so after initPicGridView it is only
     * changed in place and never reassigned.
     */
    private ArrayList<String> mSelectPhotoPath = new ArrayList<>();
    /**
     * 图片最大张数
     */
    private int mMaxImageCount = 9;
    Button uploadBtn;
    /**
     * areaCode holds the chosen center's orgCode and orgCode the chosen org. fullPath belongs to
     * the chosen center and is the key for loading that center's orgs.
     */
    private String areaCode, orgCode, fullPath;
    LinearLayout progressLinear;
    /**
     * Record being edited, or null when adding. The follow-up list result can replace it, and
     * updateProjectSuccess fills it before returning it to the caller.
     */
    private ProSaleItemBean itemBean;

    /**
     * uploadBtnStatus requires the thirteen flags from hasArea through hasProgressMark.
     * hasUpdateProgressRemark is separate: it records that the follow-up list returned a changed
     * record that the back path must pass on.
     */
    private boolean hasArea, hasOrg, hasItemName, hasItemDevelop, hasExpectAmount, hasExpectNum, hasItemAddress,
            hasPlanBrand, hasZrOfficer, hasZrOfficerMobile, hasDemandType, hasPurchaseType, hasProgressMark, hasUpdateProgressRemark;

    /**
     * Comma-joined ids and names of the chosen demand categories, sent as planProjCategoryIds and
     * planProjCategoryNames. uploadImages is the comma-joined URL list sent as imgUrls and is
     * reset on each submit.
     */
    private String needTypeIds, needTypeStr = "", uploadImages = "";
    /**
     * Request codes for the image picker and camera. The follow-up list uses 10032, so these must
     * stay distinct from it.
     */
    private final int REQUEST_IMAGE = 272, REQUEST_CAMERA = 256;
    /**
     * True shows the editable remark box and hides the read-only progress row. setViewData sets it
     * to false when the edited record already has a remark.
     */
    private boolean isShowProgressMark = true;
    /**
     * Shows the scaled amount with at most two decimals, so 1.234567 becomes "1.23".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    /**
     * setupView registers the text watchers before loadData fills the fields. This way the setText
     * calls in setViewData already set the matching has* flags, and the final uploadBtnStatus
     * applies them. Injection must run before loadData, which calls the presenter through
     * getAllCenter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent_add);
        getBaseComponent(this).inject(this);
        requestPermission();
        setupView();
        loadData();
        uploadBtnStatus();
    }

    @Override
    protected void setupView() {
        topTitleTv = findViewById(R.id.top_title);
        areaTv = findViewById(R.id.area_tv);
        orgTv = findViewById(R.id.area_org_tv);
        purchaseTypeTv = findViewById(R.id.purchase_type_tv);
        itemNameEdit = findViewById(R.id.item_name_edit);
        itemDevelopEdit = findViewById(R.id.item_develop_edit);
        expectNumEdit = findViewById(R.id.expect_num_edit);
        expectAmountEdit = findViewById(R.id.expect_amount_edit);
        sampleInfoEdit = findViewById(R.id.sample_info_edit);
        competeBrandEdit = findViewById(R.id.compete_brand_edit);
        itemAddressEdit = findViewById(R.id.item_address_edit);
        planBrandEdit = findViewById(R.id.plan_brand_edit);
        zrOfficerEdit = findViewById(R.id.zr_officer_edit);
        zrOfficerMobileEdit = findViewById(R.id.zr_officer_mobile_edit);
        brandOfficerEdit = findViewById(R.id.brand_officer_edit);
        brandOfficerMobileEdit = findViewById(R.id.brand_officer_mobile_edit);
        estateOfficerEdit = findViewById(R.id.estate_officer_edit);
        estateOfficerMobileEdit = findViewById(R.id.estate_officer_mobile_edit);
        dealDateTv = findViewById(R.id.deal_date_tv);
        demandTypeTv = findViewById(R.id.demand_type_tv);
        picGridView = findViewById(R.id.pic_grid);
        progressRemarkEdit = findViewById(R.id.progress_remark_edit);
        progressRemarkTv = findViewById(R.id.progress_remark_tv);
        progressLinear = findViewById(R.id.progress_linear);

        uploadBtn = findViewById(R.id.upload_sure_btn);
        // Area, org, purchase type, date and demand type are text views that open pickers. Every
        // click listener here is this activity's onClick.
        dealDateTv.setOnClickListener(this);
        demandTypeTv.setOnClickListener(this);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        areaTv.setOnClickListener(this);
        orgTv.setOnClickListener(this);
        purchaseTypeTv.setOnClickListener(this);
        findViewById(R.id.recode_click).setOnClickListener(this);

        //最大金额2000w
        expectAmountEdit.setMax(20000000);
        // Each watcher keeps one has* flag in step with whether its field is empty. Edits without
        // a watcher, such as sampleInfoEdit or competeBrandEdit, are not needed for submit.
        itemNameEdit.addTextChangedListener(itemNameTextWatcher);
        itemDevelopEdit.addTextChangedListener(itemDevelopTextWatcher);
        expectAmountEdit.addTextChangedListener(expectAmountTextWatcher);
        expectNumEdit.addTextChangedListener(expectNumTextWatcher);
        itemAddressEdit.addTextChangedListener(itemAddressTextWatcher);
        planBrandEdit.addTextChangedListener(planBrandTextWatcher);
        zrOfficerEdit.addTextChangedListener(zrOfficerTextWatcher);
        zrOfficerMobileEdit.addTextChangedListener(zrOfficerMobileTextWatcher);
        progressRemarkEdit.addTextChangedListener(progressRemarkTextWatcher);


        // Default title; loadData replaces it in edit mode.
        topTitleTv.setText("新增");
    }

    @Override
    protected void loadData() {
        // The presence of this extra alone decides between edit mode and add mode.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");
        if (itemBean != null) {
            isUpdate = true;
            topTitleTv.setText("编辑");
            setViewData(itemBean);
        } else {
            loadOrgInfo();
        }

        // Stored image URLs are comma-joined. Splitting them seeds the photo list here, before
        // initPicGridView binds the adapter to it.
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getImgUrls())) {
            String[] imgArr = itemBean.getImgUrls().split(",");
            mSelectPhotoPath = new ArrayList<>(Arrays.asList(imgArr));
        }
        // Centers are fetched in both modes because initAllCenter must find fullPath for the
        // current center before the org picker can work.
        getAllCenter();
        initPicGridView();
    }

    /**
     * 初始化机构信息
     */
    private void loadOrgInfo() {
        // New records start with the center and org saved in Prefs. An empty code leaves its flag
        // false, so the user must pick that value before submitting.
        areaCode = Prefs.with(this).get("centerCode");
        orgCode = Prefs.with(this).get("orgCode");
        areaTv.setText(Prefs.with(this).get("centerName"));
        orgTv.setText(Prefs.with(this).get("saleOrgName"));
        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
    }

    /**
     * Copies the stored fields into the form. It also sets the flags that text watchers don't
     * cover: area, org, demand type, purchase type and progress remark.
     */
    private void setViewData(ProSaleItemBean itemBean) {
        String planAmount = itemBean.getPlanAmount();
        this.areaCode = itemBean.getCenterCode();
        this.orgCode = itemBean.getOrgCode();
        this.areaTv.setText(itemBean.getCenterName());
        this.orgTv.setText(itemBean.getOrgName());
        this.itemNameEdit.setText(itemBean.getProjectName());
        this.itemDevelopEdit.setText(itemBean.getDeveloper());
        this.itemAddressEdit.setText(itemBean.getProjAddress());
        this.expectNumEdit.setText(itemBean.getPlanNum());
        // planAmount is stored as a whole number and shown divided by 1,000,000, so "25000000"
        // shows as 25 and "1500000" as 1.5. uploadSaleData multiplies by the same factor, so the
        // two must change together. planAmount must be numeric or the BigDecimal constructor
        // throws.
        this.expectAmountEdit.setText(df.format(new BigDecimal(planAmount).divide(new BigDecimal(1000000))));
        this.sampleInfoEdit.setText(itemBean.getModelRoomRemark());
        this.competeBrandEdit.setText(itemBean.getCompeteBrand());
        this.dealDateTv.setText(itemBean.getPlanSignDate());
        // Only "1" shows the first label. Any other value, including empty, shows the second
        // label, while hasPurchaseType below stays false for empty.
        this.purchaseTypeTv.setText("1".equals(itemBean.getGroupBuyType()) ? "集采" : "地方采购");
        this.planBrandEdit.setText(itemBean.getPlanBrand());
        this.zrOfficerEdit.setText(itemBean.getDirectorName());
        this.zrOfficerMobileEdit.setText(itemBean.getDirectorPhone());
        this.brandOfficerEdit.setText(itemBean.getAgencyName());
        this.brandOfficerMobileEdit.setText(itemBean.getAgencyPhone());
        this.estateOfficerEdit.setText(itemBean.getDeveloperName());
        this.estateOfficerMobileEdit.setText(itemBean.getDeveloperPhone());
        this.progressRemarkEdit.setText(itemBean.getProgressRemark());
        this.progressRemarkTv.setText(itemBean.getProgressRemark());
        // If the record has a stored remark, the editable box is hidden and the remark shown
        // read-only, and the flag starts true. Without one, the user must type a remark before
        // submit is enabled.
        if (TextUtils.isEmpty(itemBean.getProgressRemark())) {
            isShowProgressMark = true;
            hasProgressMark = false;
        } else {
            isShowProgressMark = false;
            hasProgressMark = true;
        }
        this.needTypeIds = itemBean.getPlanProjCategoryIds();
        this.needTypeStr = itemBean.getPlanProjCategoryNames();
        demandTypeTv.setText(needTypeStr);

        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
        hasDemandType = !TextUtils.isEmpty(itemBean.getPlanProjCategoryIds());
        hasPurchaseType = TextUtils.isEmpty(itemBean.getGroupBuyType()) ? false : true;

        progressLinear.setVisibility(isShowProgressMark ? View.GONE : View.VISIBLE);
        progressRemarkEdit.setVisibility(isShowProgressMark ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter wraps mSelectPhotoPath itself, so later additions and removals only need
     * notifyDataSetChanged.
     */
    private void initPicGridView() {
        imageAdapter = new GridImageAdapter(this, mSelectPhotoPath);
        picGridView.setAdapter(imageAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position just past the last photo is treated as the add tile and opens the
                // photo source dialog. Any other position opens the viewer with that entry's local
                // path or URL.
                if (position == mSelectPhotoPath.size()) {
                    showAllPhotoDialog();
                } else {
                    Intent intent = new Intent(IntentAddActivity.this, PhotoViewActivity.class);
                    intent.putExtra("path", mSelectPhotoPath.get(position));
                    startActivity(intent);
                }
            }
        });
        picGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false for the add tile leaves that long press unhandled. For a photo,
                // a confirm dialog opens before the entry is removed.
                if (position == mSelectPhotoPath.size()) {
                    return false;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(IntentAddActivity.this);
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
                            // position was captured when the long press happened; removing in
                            // place lets the shared adapter see the change.
                            mSelectPhotoPath.remove(position);
                            imageAdapter.notifyDataSetChanged();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }
                return true;
            }
        });
    }

    /**
     * Handles clicks for the form views and for the buttons of the photo dialog and the category
     * dialog, which register this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                clickBack();
                break;
            case R.id.deal_date_tv:
                DeviceUtils.showDateDialog(this, dealDateTv);
                break;
            case R.id.demand_type_tv:
                getCategoryList();
                break;
            // left_back_image and sure_btn reach this switch only from the category dialog. The
            // region and purchase-type dialogs set their own listeners on the same ids.
            case R.id.left_back_image:
                mSelectDialog.dismiss();
                break;
            case R.id.upload_sure_btn:
                uploadImageAndData();
                break;

            case R.id.sure_btn:
                categorySelect();
                break;
            case R.id.add_photo_tv:
                // The picker starts from the current list and is capped at mMaxImageCount. Its
                // result replaces the whole list in onActivityResult.
                MultiImageSelector selector = MultiImageSelector.create(this);
                selector.showCamera(false);
                selector.count(mMaxImageCount);
                selector.multi();
                selector.origin(mSelectPhotoPath);
                selector.start(this, REQUEST_IMAGE);
                break;
            case R.id.take_photo_tv:
                goTakePhoto();
                break;
            case R.id.photo_cancel:
                mPhotoDialog.dismiss();
                break;
            case R.id.area_tv:
                // Center data may still be loading or may have failed. The request is retried here
                // instead of opening an empty dialog.
                if (allCenterData == null) {
                    ToastUtil.getInstance().showToast("未获取到区域中心数据，请重试");
                    getAllCenter();
                    break;
                }
                showRegionDialog(allCenterData, false);
                break;
            case R.id.area_org_tv:
                // fullPath is set by initAllCenter or by picking a center; while it is empty,
                // getOrgList only shows a toast.
                getOrgList(fullPath);
                break;
            case R.id.purchase_type_tv:
                showPurchaseTypeDialog(purchaseTypeList);
                break;
            case R.id.recode_click:
                // Passes the current record to the follow-up list. A RESULT_OK reply with data
                // replaces itemBean in onActivityResult.
                Intent intent = new Intent(this, FollowListActivity.class);
                intent.putExtra("itemBean", itemBean);
                startActivityForResult(intent, 10032);
                break;
            default:
                break;
        }
    }

    /**
     * When the follow-up list changed the record, that record is set as this screen's result with
     * RESULT_OK before finishing. Otherwise the screen just finishes.
     */
    private void clickBack() {
        if (hasUpdateProgressRemark) {
            Intent intent = new Intent();
            intent.putExtra("itemBean", itemBean);
            setResult(RESULT_OK, intent);
            finish();
        }
        finish();
    }

    /**
     * Joins the checked categories' names and ids in the same order, each followed by a comma,
     * then drops the last comma. For example, checked A (id 3) and C (id 7) give "A,C" and "3,7".
     * With nothing checked there is no comma, so hasDemandType becomes false.
     */
    private void categorySelect() {
        mSelectDialog.dismiss();
        StringBuffer sb = new StringBuffer();
        StringBuffer idSb = new StringBuffer();
        for (CardTypeSelectBean bean : categoryList) {
            if (bean.isSelected()) {
                sb.append(bean.getCardName() + ",");
                idSb.append(bean.getCardType() + ",");
            }
        }

        if (sb.lastIndexOf(",") != -1 && idSb.lastIndexOf(",") != -1) {
            needTypeStr = sb.deleteCharAt(sb.length() - 1).toString().trim();
            needTypeIds = idSb.deleteCharAt(idSb.length() - 1).toString().trim();
            hasDemandType = true;
            demandTypeTv.setText(needTypeStr);
        } else {
            hasDemandType = false;
        }
        uploadBtnStatus();
    }

    /**
     * Splits the photos into stored URLs and new local files. If there are local files, they are
     * uploaded first and initImageUpload continues to uploadSaleData. With no local files, the
     * data is sent at once.
     */
    private void uploadImageAndData() {
        // Reset so URLs from an earlier submit are not carried into this one.
        uploadImages = "";
        ArrayList<String> uploadUri = new ArrayList<>();
        if (mSelectPhotoPath.size() > 0) {
            for (String photoPath : mSelectPhotoPath) {
                //若path中未含有http，则表示为新增照片
                if (!photoPath.contains("http")) {
                    uploadUri.add(photoPath);
                }
            }
        }

        if (uploadUri.size() > 0) {
            showProgress();
            // All new files go in one multipart request, and the server's URLs come back through
            // initImageUpload.
            List<MultipartBody.Part> parts = HttpUtils.files2Parts(uploadUri, MultipartBody.FORM);
            mPresenter.multiImageUpload(parts);
        } else {
            uploadSaleData();
        }
    }

    /**
     * The empty parameter map loads all categories; initCategoryList closes the progress and opens
     * the dialog.
     */
    private void getCategoryList() {
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        mPresenter.getCategoryList(map);
    }

    /**
     * The empty map loads all centers; initAllCenter closes the progress and resolves fullPath.
     */
    private void getAllCenter() {
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        mPresenter.getAllRegionalCenter(map);
    }

    /**
     * Loads the orgs under the chosen center, keyed by its fullPath. initOrgInfo shows them in the
     * region dialog in org mode.
     */
    private void getOrgList(String fullPath) {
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
     * Builds the request map from the current form and sends it to the presenter as an add or an
     * update. It runs either straight from submit or after the image upload returns.
     */
    private void uploadSaleData() {

        // Kept remote URLs are each followed by a comma. With no new uploads, the last comma is
        // dropped. Otherwise the trailing comma separates kept from new URLs, so kept R plus new N
        // gives "R,N".
        if (mSelectPhotoPath != null && mSelectPhotoPath.size() > 0) {
            StringBuffer imageBuffer = new StringBuffer();
            for (String path : mSelectPhotoPath) {
                if (path.contains("http")) {
                    imageBuffer.append(path + ",");
                }
            }

            if (TextUtils.isEmpty(uploadImages)) {
                uploadImages += imageBuffer.deleteCharAt(imageBuffer.length() - 1).toString().trim();
            } else {
                uploadImages = imageBuffer.toString() + uploadImages;
            }
        }
        String expectAmount = expectAmountEdit.getText().toString().trim();
        // The typed amount is multiplied by 1,000,000 and cut to a long, so "1.5" becomes
        // "1500000". new BigDecimal throws on empty or non-numeric text; the submit button stays
        // unclickable while this field is empty.
        expectAmount = "" + new BigDecimal(expectAmount).multiply(new BigDecimal(1000000)).longValue();
        String purchaseType = purchaseTypeTv.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("projectType", "20");        //项目类型：意向项目
        map.put("centerCode", areaCode);         //区域中心
        map.put("orgCode", orgCode);             //营销机构
        map.put("projectName", itemNameEdit.getText().toString().trim());           //项目名称
        map.put("developer", itemDevelopEdit.getText().toString().trim());           //开发商
        map.put("projAddress", itemAddressEdit.getText().toString().trim());         //项目地址
        map.put("planNum", expectNumEdit.getText().toString().trim());           //预计数量
        map.put("planAmount", expectAmount);         //预计金额
        map.put("modelRoomRemark", sampleInfoEdit.getText().toString().trim());        //精装修情况备注
        map.put("competeBrand", competeBrandEdit.getText().toString().trim());        //竞争品牌
        map.put("planSignDate", dealDateTv.getText().toString().trim());        //预计签约时间
        map.put("groupBuyType", "集采".equals(purchaseType) ? "1" : "2");            //采购类型（1:集采;2:地方采购;）
        map.put("planBrand", planBrandEdit.getText().toString().trim());        //规划品牌
        map.put("directorName", zrOfficerEdit.getText().toString().trim());        //主任负责人
        map.put("directorPhone", zrOfficerMobileEdit.getText().toString().trim());        //主任负责人电话
        map.put("agencyName", brandOfficerEdit.getText().toString().trim());        //品牌负责人
        map.put("agencyPhone", brandOfficerMobileEdit.getText().toString().trim());        //品牌负责人电话
        map.put("developerName", estateOfficerEdit.getText().toString().trim());        //地产负责人
        map.put("developerPhone", estateOfficerMobileEdit.getText().toString().trim());        //地产负责人电话
        map.put("progressRemark", progressRemarkEdit.getText().toString().trim());        //跟进备注
        map.put("imgUrls", uploadImages);             //图片路径
        map.put("planProjCategoryIds", needTypeIds);    //需求分类id拼接
        map.put("planProjCategoryNames", needTypeStr);    //需求分类名称拼接
        map.put("sqUserId", Prefs.with(this).get("userId"));
        // In edit mode a missing progress id is sent as an empty string rather than null.
        if (isUpdate) {
            //使用原版本的id
            map.put("id", itemBean.getId());
            //使用原版本的跟进id
            map.put("progressId", TextUtils.isEmpty(itemBean.getProgressId()) ? "" : itemBean.getProgressId());
            mPresenter.updateProjectSales(map);
        } else {
            mPresenter.addProjectSales(map);
        }
    }

    /**
     * Stores the centers and finds the current center's fullPath. It compares each center's
     * orgCode with areaCode for a new record, or with the record's centerCode when editing. The
     * local orgCode shadows the field, which stays unchanged. If nothing matches, fullPath keeps
     * its earlier value, and the org picker asks for a center first.
     */
    @Override
    public void initAllCenter(BaseDataBean<List<RegionCenterBean>> response) {
        dismissProgress();
        allCenterData = response.getData();
        String centerCode;
        if (itemBean == null) {
            centerCode = areaCode;
        } else {
            centerCode = itemBean.getCenterCode();
        }
        for (RegionCenterBean bean : allCenterData) {
            String orgCode = bean.getOrgCode();
            if (orgCode.equals(centerCode)) {
                fullPath = bean.getFullPath();
            }
        }
    }

    /**
     * Opens the shared region dialog in org mode with the returned orgs.
     */
    @Override
    public void initOrgInfo(BaseDataBean<List<RegionCenterBean>> response) {
        dismissProgress();
        List<RegionCenterBean> data = response.getData();
        showRegionDialog(data, true);
    }

    /**
     * One bottom dialog serves both centers and orgs. isOrgName selects which fields the sure
     * button writes, and mSelectDialog holds whichever picker was opened last.
     */
    private void showRegionDialog(final List<RegionCenterBean> data, final boolean isOrgName) {
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sale_type_select_dialog, null);
        final RecyclerView typeSelectRecycler = root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        final RegionSelectAdapter regionSelectAdapter = new RegionSelectAdapter(this, data);
        typeSelectRecycler.setAdapter(regionSelectAdapter);
        regionSelectAdapter.setOnItemListener(new RegionSelectAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, String str) {
                // A tap only marks the row. The code, the text and the flags change only
                // when the sure button is pressed.
                regionSelectAdapter.setDefSelect(position);
            }
        });
        // The dialog is pinned to the bottom at full screen width, with its height taken from
        // measuring the layout unconstrained.
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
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
                    // Picking an org changes only the org code, text and flag.
                    orgCode = data.get(regionSelectAdapter.getDefSelect()).getOrgCode();
                    orgTv.setText(data.get(regionSelectAdapter.getDefSelect()).getOrgName());
                    hasOrg = true;
                } else {
                    // A new center makes the chosen org invalid, so orgCode is cleared and hasOrg
                    // reset. The new fullPath is what the next org lookup uses.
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
     * Same bottom dialog, filled with the fixed purchase-type labels. The chosen label text is
     * what uploadSaleData later maps to "1" or "2".
     */
    private void showPurchaseTypeDialog(final List<String> data) {
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sale_type_select_dialog, null);
        final RecyclerView typeSelectRecycler = root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        final TypeSelectAdapter typeSelectAdapter = new TypeSelectAdapter(this, data);
        typeSelectRecycler.setAdapter(typeSelectAdapter);
        typeSelectAdapter.setOnItemListener(new TypeSelectAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, String str) {
                typeSelectAdapter.setDefSelect(position);
            }
        });
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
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
                purchaseTypeTv.setText(data.get(typeSelectAdapter.getDefSelect()));
                hasPurchaseType = true;
                uploadBtnStatus();
                mSelectDialog.dismiss();
            }
        });
    }

    /**
     * The progress is closed even when the list is null or empty, but then no dialog opens.
     */
    @Override
    public void initCategoryList(BaseDataBean<List<SaleTypeBean>> response) {
        dismissProgress();
        List<SaleTypeBean> data = response.getData();
        if (data != null && data.size() > 0) {
            showCategoryList(data);
        }
    }

    /**
     * Joins the URLs returned for the new files, so N1 and N2 give "N1,N2", then hands on to
     * uploadSaleData, which puts the kept URLs in front. The progress is not closed here; the add
     * or update callback closes it.
     */
    @Override
    public void initImageUpload(BaseDataBean<List<ImageUploadBean>> response) {
        List<ImageUploadBean> data = response.getData();
        if (data != null && data.size() > 0) {
            StringBuffer imageBuffer = new StringBuffer();
            for (ImageUploadBean bean : data) {
                imageBuffer.append(bean.getImgUrls() + ",");
            }
            if (imageBuffer.lastIndexOf(",") != -1) {
                uploadImages = imageBuffer.deleteCharAt(imageBuffer.length() - 1).toString().trim();
            }
        }
        GasLogger.d("uploadIamge:" + uploadImages);
        uploadSaleData();
    }

    /**
     * The caller gets RESULT_OK with no data attached.
     */
    @Override
    public void addProjectSuccess(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast("提交成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Writes the submitted values back into itemBean, using the same conversions as
     * uploadSaleData, and returns the record as the result with RESULT_OK.
     */
    @Override
    public void updateProjectSuccess(BaseDataBean response) {
        dismissProgress();

        ToastUtil.getInstance().showToast("更新成功");
        // Same scaling by 1,000,000 as in uploadSaleData; keep the two in step.
        String expectAmount = expectAmountEdit.getText().toString().trim();
        expectAmount = "" + new BigDecimal(expectAmount).multiply(new BigDecimal(1000000)).longValue();
        String purchaseType = purchaseTypeTv.getText().toString().trim();

        if (itemBean == null) {
            itemBean = new ProSaleItemBean();
        }
        itemBean.setCenterCode(areaCode);
        itemBean.setOrgCode(orgCode);
        itemBean.setCenterName(areaTv.getText().toString().trim());
        itemBean.setOrgName(orgTv.getText().toString().trim());
        itemBean.setProjectName(itemNameEdit.getText().toString().trim());
        itemBean.setDeveloper(itemDevelopEdit.getText().toString().trim());
        itemBean.setProjAddress(itemAddressEdit.getText().toString().trim());
        itemBean.setPlanNum(expectNumEdit.getText().toString().trim());
        itemBean.setPlanAmount(expectAmount);
        itemBean.setModelRoomRemark(sampleInfoEdit.getText().toString().trim());
        itemBean.setCompeteBrand(competeBrandEdit.getText().toString().trim());
        itemBean.setPlanSignDate(dealDateTv.getText().toString().trim());
        itemBean.setGroupBuyType("集采".equals(purchaseType) ? "1" : "2");
        itemBean.setPlanBrand(planBrandEdit.getText().toString().trim());
        itemBean.setDirectorName(zrOfficerEdit.getText().toString().trim());
        itemBean.setDirectorPhone(zrOfficerMobileEdit.getText().toString().trim());
        itemBean.setAgencyName(brandOfficerEdit.getText().toString().trim());
        itemBean.setAgencyPhone(brandOfficerMobileEdit.getText().toString().trim());
        itemBean.setDeveloperName(estateOfficerEdit.getText().toString().trim());
        itemBean.setDeveloperPhone(estateOfficerMobileEdit.getText().toString().trim());
        itemBean.setImgUrls(uploadImages);
        itemBean.setPlanProjCategoryIds(needTypeIds);
        itemBean.setPlanProjCategoryNames(needTypeStr);

        Intent intent = new Intent();
        intent.putExtra("itemBean", itemBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Rebuilds categoryList from the server data, with earlier choices checked. It then shows a
     * multi-select dialog whose back and sure buttons go to onClick.
     */
    private void showCategoryList(List<SaleTypeBean> data) {
        categoryList = new ArrayList<>();
        // Turns a null name string into an empty one, so the split below cannot fail on it.
        if (TextUtils.isEmpty(needTypeStr)) {
            needTypeStr = "";
        }
        List<String> selectedNames = Arrays.asList(needTypeStr.split(","));
        //整理数据
        for (SaleTypeBean bean : data) {
            // A category starts checked when its name is one of the comma-joined selected names.
            // Category ids must parse as int, or this throws.
            categoryList.add(new CardTypeSelectBean(bean.getCategoryName(), Integer.parseInt(bean.getId()),
                    selectedNames.contains(bean.getCategoryName())));
        }
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sale_type_select_dialog, null);

        root.findViewById(R.id.left_back_image).setOnClickListener(this);
        root.findViewById(R.id.sure_btn).setOnClickListener(this);

        final RecyclerView typeSelectRecycler = (RecyclerView) root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);

        final MultipleChoiceRecyAdapter saleTypeSelectAdapter = new MultipleChoiceRecyAdapter(categoryList);
        typeSelectRecycler.setAdapter(saleTypeSelectAdapter);

        saleTypeSelectAdapter.setOnItemClickListener(new MultipleChoiceRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap flips the bean's flag and the row's selected state together. Nothing is
                // saved to needTypeIds or needTypeStr until sure runs categorySelect.
                MultipleChoiceRecyAdapter.MyHolder holder = (MultipleChoiceRecyAdapter.MyHolder) typeSelectRecycler.getChildViewHolder(view);
                TextView itemView = (TextView) holder.itemView;
                CardTypeSelectBean bean = categoryList.get(position);
                bean.setSelected(!bean.isSelected());
                itemView.setSelected(bean.isSelected());
            }
        });

        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mSelectDialog.show();
    }

    /**
     * Offers gallery, camera and cancel, all handled in onClick. mPhotoDialog is kept in a field
     * so those actions and onActivityResult can dismiss it.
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
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();

        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mPhotoDialog.show();
    }

    /**
     * 相机拍照
     */
    private void goTakePhoto() {
        // The cap of mMaxImageCount also limits the picker. checkPermission returns 0 for granted,
        // and the toast branch is taken when either camera or storage is denied.
        if (mSelectPhotoPath.size() >= mMaxImageCount) {
            ToastUtil.getInstance().showToast("照片数量已达最大值");
        } else if (getPackageManager().checkPermission(permission.CAMERA, getPackageName()) != 0
                || getPackageManager().checkPermission(permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != 0) {
            Toast.makeText(this, "请在设置中开通拍照和读写存储权限", Toast.LENGTH_SHORT).show();
        } else {
            // EXTRA_OUTPUT makes the camera write the image into mTmpFile. onActivityResult then
            // takes the path from mTmpFile, not from the returned Intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture, only a toast is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                mTmpFile = null;
                try {
                    mTmpFile = FileUtils.createTmpFile(this);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (mTmpFile != null && mTmpFile.exists()) {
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

    /**
     * Any returning result first closes the photo source dialog if one was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns its full selection, so the list is replaced in place rather than
            // added to.
            mSelectPhotoPath.clear();
            mSelectPhotoPath.addAll(data.getStringArrayListExtra("select_result"));
            imageAdapter.notifyDataSetChanged();

        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (mTmpFile != null) {
                mSelectPhotoPath.add(mTmpFile.getAbsolutePath());
                imageAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 10032 && resultCode == RESULT_OK && data != null) {
            // Takes the record returned by the follow-up list and shows its latest remark.
            // hasUpdateProgressRemark makes the back path return this record.
            itemBean = (ProSaleItemBean) data.getSerializableExtra("itemBean");
            progressRemarkTv.setText(itemBean.getProgressRemark());
            hasUpdateProgressRemark = true;
        }
    }

    /**
     * 设备权限判断，6.0及以上使用
     */
    private void requestPermission() {
        // On API 23 and above, asks for camera and storage together when either is not granted.
        // goTakePhoto checks both again before each capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (getPackageManager().checkPermission(permission.CAMERA, getPackageName()) != 0
                        || getPackageManager().checkPermission(permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != 0)) {
            ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Failed requests end here, so this closes the progress that the request opened.
     */
    @Override
    public void showError(String msg) {
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * mPresenter is filled by the injection in onCreate, so the argument is not stored.
     */
    @Override
    public void setPresenter(AddItemActivityContract.Presenter presenter) {

    }

    /**
     * Submit is unclickable and unselected until all thirteen flags are true. Each watcher and
     * picker calls this after changing a flag, and onCreate calls it once after loading.
     */
    private void uploadBtnStatus() {
        if (hasArea && hasOrg && hasItemName && hasItemDevelop && hasExpectAmount && hasExpectNum
                && hasItemAddress && hasPlanBrand && hasZrOfficer && hasZrOfficerMobile
                && hasDemandType && hasPurchaseType && hasProgressMark) {
            uploadBtn.setClickable(true);
            uploadBtn.setSelected(true);
        } else {
            uploadBtn.setClickable(false);
            uploadBtn.setSelected(false);
        }
    }

    /**
     * Watchers test only for emptiness, without trimming, so text of spaces alone counts as
     * filled.
     */
    TextWatcher itemNameTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemName = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, itemDevelopTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemDevelop = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, expectAmountTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasExpectAmount = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, expectNumTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasExpectNum = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, itemAddressTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasItemAddress = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, planBrandTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasPlanBrand = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, zrOfficerTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasZrOfficer = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, zrOfficerMobileTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasZrOfficerMobile = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    }, progressRemarkTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // When editing a record that has a stored remark, the box is hidden and setViewData
            // has already set this flag to true.
            hasProgressMark = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    /**
     * Back goes through clickBack, so a record updated in the follow-up list is still returned as
     * the result.
     */
    @Override
    public void onBackPressed() {
        clickBack();
        super.onBackPressed();
    }
}
