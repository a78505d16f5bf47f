/*
 * Lets a user create or edit a sales history case and submit it through the injected presenter as
 * project type 30. onCreate asks for camera and storage permissions and binds the views. It then
 * calls loadData, which fills the form from a ProSaleItemBean passed in the intent (edit) or from
 * saved preferences (new), fetches all region centers and builds the photo grid. Text watchers and
 * the area, organization and category dialogs keep nine has-flags that decide whether submit is
 * enabled. Submitting first uploads local photos; the presenter's initImageUpload callback then
 * runs uploadSaleData, and a successful add or update returns RESULT_OK and finishes.
 */
package com.fennefen.manager.ui.activity.sale;

import android.Manifest;
import android.app.Activity;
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
 * 历史案例新增编辑
 */
public class HistoryAddActivity extends BaseActivity implements AddItemActivityContract.View, View.OnClickListener {
    /**
     * Form views bound by findViewById in setupView; they are null until onCreate has called it.
     */
    TextView topTitleTv;
    TextView areaTv;
    TextView orgTv;
    NoEmojiEditText itemNameEdit;
    NoEmojiEditText itemDevelopEdit;
    NoEmojiEditText dealBrandEdit;
    TextView dealCategoryTv;
    EditText dealPackEdit;
    EditText dealUnitEdit;
    /**
     * Money inputs whose text uploadSaleData parses with BigDecimal and scales before sending.
     */
    MoneyEditText dealPackPriceEdit;
    MoneyEditText dealAmountEdit;
    TextView dealDateTv;
    MyPhotoGridView picGridView;
    NoEmojiEditText remarkEdit;
    Button uploadBtn;

    /**
     * Injected by getBaseComponent(this).inject(this) in onCreate, so it is null before that call;
     * its results come back through this activity's View callbacks such as initAllCenter and
     * initImageUpload.
     */
    @Inject
    AddItemActivityPresenter mPresenter;
    /**
     * Holds both kinds of photo entry: remote URLs (containing "http") from an edited record and
     * absolute local paths from the selector or camera. The grid adapter is given this same list,
     * so after initPicGridView it is only changed in place, never reassigned.
     */
    private ArrayList<String> mSelectPhotoPath = new ArrayList<>();//选择的图片路径数据
    private GridImageAdapter imageAdapter;
    /**
     * Shared limit for the multi-image selector and the camera path; goTakePhoto refuses a new
     * shot once the list holds this many entries.
     */
    private int mMaxImageCount = 9;
    /**
     * Request codes that let onActivityResult tell a selector result from a camera result.
     */
    private final int REQUEST_IMAGE = 0x110, REQUEST_CAMERA = 0x100;
    private Dialog mPhotoDialog;
    /**
     * Set before the camera starts and read in onActivityResult; its path is added only when the
     * capture returns RESULT_OK.
     */
    private File mTmpFile;//拍照临时文件
    /**
     * Reused by both the region/organization picker and the category picker, so it refers only to
     * whichever one was shown last.
     */
    private Dialog mSelectDialog;
    /**
     * Rebuilt each time the category dialog opens; the adapter click toggles selection flags in
     * place and categorySelect reads them.
     */
    private ArrayList<CardTypeSelectBean> categoryList;
    /**
     * Comma-joined category ids and names in matching order, sent as dealProjCategoryIds and
     * dealProjCategoryNames; the names also decide which items start checked when the dialog
     * reopens.
     */
    private String needTypeIds;
    private String needTypeStr = "";
    /**
     * Null until initAllCenter runs; while it is null the area click refetches instead of opening
     * the picker.
     */
    private List<RegionCenterBean> allCenterData;//所有区域中心
    /**
     * Comma-joined URLs of newly uploaded photos, filled by initImageUpload and appended after the
     * already remote URLs in uploadSaleData.
     */
    private String uploadImages = "";
    private DecimalFormat df = new DecimalFormat("#.##");

    //判断几个参数是否有数据
    private boolean hasItemName, hasItemDevelop;
    /**
     * Each flag mirrors one required field, and uploadBtnStatus enables submit only when all nine
     * are true; unit count, pack price, remark and photos are optional.
     */
    private boolean hasDealBrand, hasDealCategory;
    private boolean hasDealPack, hasDealAmount, hasDealDate;
    private boolean hasOrg, hasArea;

    /**
     * fullPath is the chosen center's path used to query its organizations; areaCode and orgCode
     * are sent as centerCode and orgCode.
     */
    private String fullPath, areaCode, orgCode;

    //获取传递得数据{编辑状态}
    private ProSaleItemBean itemBean;
    /**
     * True only when an itemBean came in the intent; makes uploadSaleData add the record id and
     * call update instead of add.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_add);
        // Injection has to come before loadData, which calls the presenter through getAllCenter.
        getBaseComponent(this).inject(this);
        requestPermission();
        // setupView must run before loadData: setViewData writes into the views it binds, and its
        // text watchers turn those writes into has-flags.
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        areaTv = (TextView) findViewById(R.id.area_tv);
        orgTv = (TextView) findViewById(R.id.area_org_tv);
        itemNameEdit = (NoEmojiEditText) findViewById(R.id.item_name_edit);
        itemDevelopEdit = (NoEmojiEditText) findViewById(R.id.item_develop_edit);
        dealBrandEdit = (NoEmojiEditText) findViewById(R.id.deal_brand_edit);
        dealCategoryTv = (TextView) findViewById(R.id.deal_category_tv);
        dealPackEdit = (EditText) findViewById(R.id.deal_pack_edit);
        dealUnitEdit = (EditText) findViewById(R.id.deal_unit_edit);
        dealPackPriceEdit = (MoneyEditText) findViewById(R.id.deal_pack_price_edit);
        dealAmountEdit = (MoneyEditText) findViewById(R.id.deal_amount_edit);
        dealDateTv = (TextView) findViewById(R.id.deal_date_tv);
        picGridView = (MyPhotoGridView) findViewById(R.id.pic_grid);
        remarkEdit = (NoEmojiEditText) findViewById(R.id.remark_edit);
        uploadBtn = (Button) findViewById(R.id.upload_sure_btn);
        dealDateTv.setOnClickListener(this);
        dealCategoryTv.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        areaTv.setOnClickListener(this);
        orgTv.setOnClickListener(this);
        // Every listener set here is this activity's onClick, which dispatches by view id.
        findViewById(R.id.top_left_image).setOnClickListener(this);
        // Caps applied by MoneyEditText to the amount and pack price inputs.
        dealAmountEdit.setMax(20000000);
        dealPackPriceEdit.setMax(999999);
        // Watchers are attached before any text is set, so filling the form in edit mode also
        // raises the matching has-flags.
        itemNameEdit.addTextChangedListener(itemNameTextWatcher);
        itemDevelopEdit.addTextChangedListener(itemDevelopTextWatcher);
        dealBrandEdit.addTextChangedListener(dealBrandTextWatcher);
        dealCategoryTv.addTextChangedListener(dealCategoryTextWatcher);
        dealPackEdit.addTextChangedListener(dealPackTextWatcher);
        dealAmountEdit.addTextChangedListener(dealAmountTextWatcher);
        dealDateTv.addTextChangedListener(dealDateTextWatcher);
        topTitleTv.setText("新增");
        //设置点击监听会使按钮可点击，需按必填项重新设置状态
        uploadBtnStatus();
    }

    @Override
    protected void loadData() {
        //获取中间带过来得数据
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");
        // Edit mode when the caller put a ProSaleItemBean under the "itemBean" extra; otherwise
        // the organization comes from preferences.
        if (itemBean != null) {
            isUpdate = true;
            //表示是编辑状态
            setViewData(itemBean);
        } else {
            //表示正常的新增
            loadOrgInfo();
        }
        //编辑状态读取已有的图片数据
        if (itemBean != null && !TextUtils.isEmpty(itemBean.getImgUrls())) {
            // Stored images are one comma-separated string, e.g. "u1,u2" becomes two grid entries;
            // entries containing "http" are skipped by the upload step and resent as they are.
            String[] imgArr = itemBean.getImgUrls().split(",");
            // Replaced before initPicGridView so the adapter receives this instance.
            mSelectPhotoPath = new ArrayList<>(Arrays.asList(imgArr));
        }
        // Needed in both modes so initAllCenter can find the fullPath the organization picker
        // requires.
        getAllCenter();
        initPicGridView();
    }

    //加载组织信息{非编辑状态}
    private void loadOrgInfo() {
        // Preferences give the user's own center and sales organization; initAllCenter may
        // overwrite the fullPath read here when it finds a center with this code.
        areaCode = Prefs.with(this).get("centerCode");
        orgCode = Prefs.with(this).get("orgCode");
        areaTv.setText(Prefs.with(this).get("centerName"));
        orgTv.setText(Prefs.with(this).get("saleOrgName"));
        fullPath = Prefs.with(this).get("fullPath");
        // Flags come from the codes rather than the labels, because areaTv and orgTv have no text
        // watchers.
        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
    }

    //数据回显  编辑状态
    private void setViewData(ProSaleItemBean itemBean) {
        areaCode = itemBean.getCenterCode();
        orgCode = itemBean.getOrgCode();
        areaTv.setText(itemBean.getCenterName());
        orgTv.setText(itemBean.getOrgName());
        itemNameEdit.setText(itemBean.getProjectName());
        itemDevelopEdit.setText(itemBean.getDeveloper());
        dealBrandEdit.setText(itemBean.getDealBrand());
        dealPackEdit.setText(itemBean.getDealPackNum());
        dealUnitEdit.setText(itemBean.getDealUnitNum());
        dealPackPriceEdit.setText(itemBean.getDealPackPrice());
        dealDateTv.setText(itemBean.getDealDate());
        dealAmountEdit.setText(itemBean.getDealAmount());
        remarkEdit.setText(itemBean.getRemark());
        // Restored from the record so an unchanged submit keeps the categories and the dialog
        // preselects them by name.
        needTypeIds = itemBean.getDealProjCategoryIds();
        needTypeStr = itemBean.getDealProjCategoryNames();
        dealCategoryTv.setText(needTypeStr);
        topTitleTv.setText("编辑");
        hasArea = !TextUtils.isEmpty(areaCode);
        hasOrg = !TextUtils.isEmpty(orgCode);
        // Set directly as well as by the category watcher: this follows the ids, while the watcher
        // follows the displayed names.
        hasDealCategory = !TextUtils.isEmpty(itemBean.getDealProjCategoryIds());
        uploadBtnStatus();
    }

    //图片九宫格
    private void initPicGridView() {
        // The adapter works on the shared photo list; later changes only call
        // notifyDataSetChanged.
        imageAdapter = new GridImageAdapter(HistoryAddActivity.this, mSelectPhotoPath);
        picGridView.setAdapter(imageAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the add slot after the last photo, e.g.
                // with 2 photos position 2 opens the picker dialog while 0 and 1 open a preview.
                if (position == mSelectPhotoPath.size()) {
                    showAllPhotoDialog();
                } else {
                    Intent intent = new Intent(HistoryAddActivity.this, PhotoViewActivity.class);
                    // The preview gets either a remote URL or a local file path under "path".
                    intent.putExtra("path", mSelectPhotoPath.get(position));
                    startActivity(intent);
                }
            }
        });
        //长按列表item
        picGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The add slot cannot be deleted; returning false leaves the long press
                // unconsumed.
                if (position == mSelectPhotoPath.size()) {
                    return false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryAddActivity.this);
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
                        // Only the list entry is dropped, with no server call; a removed remote
                        // URL is simply left out of imgUrls on the next submit.
                        dialog.dismiss();
                        // 刷新gridView
                        mSelectPhotoPath.remove(position);
                        imageAdapter.notifyDataSetChanged();
                    }
                });
                builder.setCancelable(true);
                builder.show();
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the form, the category dialog's back and confirm buttons and the photo dialog's
        // buttons; the region picker sets its own listeners instead.
        int viewId = view.getId();
        if (viewId == R.id.top_left_image) {
            finish();
        } else if (viewId == R.id.deal_date_tv) {
            DeviceUtils.showDateDialog(this, dealDateTv);
        } else if (viewId == R.id.deal_category_tv) {
            // The category dialog opens only once the presenter returns the list in
            // initCategoryList.
            getCategoryList();
        } else if (viewId == R.id.left_back_image) {
            // Only the category dialog routes its back button here, so mSelectDialog is that
            // dialog at this point.
            mSelectDialog.dismiss();
        } else if (viewId == R.id.upload_sure_btn) {
            // Reached only while uploadBtnStatus has left the button clickable.
            uploadImageAndData();
        } else if (viewId == R.id.sure_btn) {
            //品类选中
            categorySelect();
        } else if (viewId == R.id.add_photo_tv) {
            // The whole list, remote URLs included, is passed as the preselection;
            // onActivityResult then replaces the list with the selector's result.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(false);
            selector.count(mMaxImageCount);
            selector.multi();
            selector.origin(mSelectPhotoPath);
            selector.start(this, REQUEST_IMAGE);
        } else if (viewId == R.id.take_photo_tv) {
            goTakePhoto();
        } else if (viewId == R.id.photo_cancel) {
            mPhotoDialog.dismiss();
        } else if (viewId == R.id.area_tv) {
            if (allCenterData == null) {
                ToastUtil.getInstance().showToast("未获取到区域中心数据，请重试");
                getAllCenter();
                return;
            }
            showRegionDialog(allCenterData, false);
        } else if (viewId == R.id.area_org_tv) {
            // Uses the fullPath of the chosen or looked-up center; when it is empty getOrgList
            // only shows a hint.
            getOrgList(fullPath);//首先根据精确到地市的区域中心fullPath获取地市信息,如区域信息错误则显示
        }

    }

    //品类选项点击确定
    private void categorySelect() {
        // Joins the names and ids of checked items in list order and drops the trailing comma,
        // e.g. checked A (id 3) and B (id 5) give "A,B" and "3,5".
        mSelectDialog.dismiss();
        StringBuffer sb = new StringBuffer();
        StringBuffer idSb = new StringBuffer();
        for (CardTypeSelectBean bean : categoryList) {
            if (bean.isSelected()) {
                sb.append(bean.getCardName() + ",");
                idSb.append(bean.getCardType() + ",");
            }
        }
        // With nothing checked the flag drops, but needTypeStr, needTypeIds and the label keep
        // their earlier values.
        if (sb.lastIndexOf(",") != -1 && idSb.lastIndexOf(",") != -1) {
            needTypeStr = sb.deleteCharAt(sb.length() - 1).toString().trim();
            needTypeIds = idSb.deleteCharAt(idSb.length() - 1).toString().trim();
            hasDealCategory = true;
            dealCategoryTv.setText(needTypeStr);
        } else {
            hasDealCategory = false;
        }
        uploadBtnStatus();
    }

    //照片上传
    private void uploadImageAndData() {
        // Local entries are those without "http"; only they are uploaded.
        ArrayList<String> uploadUri = new ArrayList<>();
        if (mSelectPhotoPath.size() > 0) {
            for (String photoPath : mSelectPhotoPath) {
                //没有http则进行上传
                if (!photoPath.contains("http")) {
                    uploadUri.add(photoPath);
                }
            }
        }
//如果大于0  则需要图片上传接口 并返回后在进行数据上传
        if (uploadUri.size() > 0) {
            // Progress stays up across the image upload and the data submit; the add or update
            // success callback or showError hides it.
            showProgress();
            // Each local file becomes one multipart part; the result comes back in
            // initImageUpload, which goes on to uploadSaleData.
            List<MultipartBody.Part> parts = HttpUtils.files2Parts(uploadUri, MultipartBody.FORM);
            mPresenter.multiImageUpload(parts);
        } else {
            //  不大于0  完全有http 则图片参数无需修改  走最终数据提交
            uploadImages = "";
            uploadSaleData();
        }
    }

    //首先获取字典信息
    private void getCategoryList() {
        // Called with an empty parameter map; the list arrives in initCategoryList.
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        mPresenter.getCategoryList(map);
    }

    private void getAllCenter() {
        // The result arrives in initAllCenter, which stores the list and looks up fullPath.
        showProgress();
        HashMap<String, String> map = new HashMap<>();
        mPresenter.getAllRegionalCenter(map);
    }

    //重新获取组织数据
    private void getOrgList(String fullPath) {
        //fullPath需要先选择区域再次获取
        if (TextUtils.isEmpty(fullPath)) {
            ToastUtil.getInstance().showToast("请选择区域管理中心");
        } else {
            // Organizations are looked up by the center's fullPath; initOrgInfo then opens the
            // same picker in organization mode.
            showProgress();
            HashMap<String, String> map = new HashMap<>();
            map.put("fullPath", fullPath);
            mPresenter.getOrgListByRegionId(map);
        }
    }


    //项目数据提交接口
    private void uploadSaleData() {
        if (mSelectPhotoPath != null && mSelectPhotoPath.size() > 0) {
            StringBuffer imageBuffer = new StringBuffer();
            for (String path : mSelectPhotoPath) {
                if (path.contains("http")) {
                    imageBuffer.append(path + ",");
                }
            }
            uploadImages = imageBuffer.toString() + uploadImages;
        }
        String dealAmount = dealAmountEdit.getText().toString().trim();
        String dealUnit = dealUnitEdit.getText().toString().trim();
        String dealPackPrice = dealPackPriceEdit.getText().toString().trim();
        // An empty pack price is sent as "0"; otherwise it is multiplied by 100 and truncated to
        // an int, e.g. "12.345" becomes 1234.
        if (TextUtils.isEmpty(dealPackPrice)) {
            dealPackPrice = "0";
        } else {
            dealPackPrice = new BigDecimal(dealPackPrice).multiply(new BigDecimal(100)).intValue() + "";
        }
        HashMap<String, String> map = new HashMap<>();
        // Fixed project type sent with every add and update from this screen.
        map.put("projectType", "30");
        map.put("centerCode", areaCode);
        map.put("orgCode", orgCode);
        map.put("projectName", itemNameEdit.getText().toString().trim());
        map.put("developer", itemDevelopEdit.getText().toString().trim());
        map.put("dealBrand", dealBrandEdit.getText().toString().trim());
        map.put("dealPackNum", dealPackEdit.getText().toString().trim());
        // An empty unit count is sent as "0"; the pack count is sent as typed.
        if (TextUtils.isEmpty(dealUnit)) {
            dealUnit = "0";
        }
        map.put("dealUnitNum", dealUnit);
        map.put("dealPackPrice", dealPackPrice);
        // Scaled by 1000000 and truncated to a long, e.g. "1.5" becomes 1500000; its has-flag only
        // checks for non-empty text, and BigDecimal throws NumberFormatException on text it cannot
        // parse.
        map.put("dealAmount", (new BigDecimal(dealAmount).multiply(new BigDecimal(1000000)).longValue()) + "");
        map.put("dealDate", dealDateTv.getText().toString().trim());
        map.put("remark", remarkEdit.getText().toString().trim());
        map.put("imgUrls", uploadImages);
        map.put("dealProjCategoryIds", needTypeIds);
        map.put("dealProjCategoryNames", needTypeStr);
        // The submitting user's id is read from preferences under "userId".
        map.put("sqUserId", Prefs.with(this).get("userId"));

//走编辑接口时需要添加id
        if (isUpdate) {
            // Edit mode sends the id of the record passed in, so the update targets that record.
            map.put("id", itemBean.getId());
            mPresenter.updateProjectSales(map);
        } else {
            mPresenter.addProjectSales(map);
        }
    }


    //初始化所有区域中心信息
    @Override
    public void initAllCenter(BaseDataBean<List<RegionCenterBean>> response) {
        dismissProgress();
        allCenterData = response.getData();
        String centerCode;
        // In new mode the center code comes from preferences; in edit mode it is read from the
        // record.
        if (itemBean == null) {
            centerCode = areaCode;
        } else {
            //编辑状态时，表示首次获取中心code数据
            centerCode = itemBean.getCenterCode();
        }
        //根据当前区域中心code查找其fullPath
        for (RegionCenterBean bean : allCenterData) {
            // There is no break, so if several centers share the code the last match's fullPath
            // wins; with no match fullPath keeps its earlier value.
            String orgCode = bean.getOrgCode();
            if (orgCode.equals(centerCode)) {
                fullPath = bean.getFullPath();
            }
        }
    }

    @Override
    public void initOrgInfo(BaseDataBean<List<RegionCenterBean>> response) {
        dismissProgress();
        // The centers returned for the fullPath query open the picker in organization mode.
        List<RegionCenterBean> data = response.getData();
        showRegionDialog(data, true);

    }

    private void showRegionDialog(final List<RegionCenterBean> data, final boolean isOrgName) {

        // Each call builds a new dialog and stores it in the shared field.
        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.sale_type_select_dialog, null);
        //初始化视图
        //根据类型  显示区域  或者组织  分类编辑
        RecyclerView typeSelectRecycler = (RecyclerView) root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        // The adapter keeps the highlighted row, which the confirm button reads through
        // getDefSelect.
        final RegionSelectAdapter regionSelectAdapter = new RegionSelectAdapter(this, data);
        typeSelectRecycler.setAdapter(regionSelectAdapter);
        regionSelectAdapter.setOnItemListener(new RegionSelectAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, String name) {
                // Tapping a row only marks it. The code, the label text and the hasArea/hasOrg
                // flags change only when the confirm button is pressed.
                regionSelectAdapter.setDefSelect(position);
            }
        });
        //将布局设置给Dialog
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) measures with unspecified specs, giving the layout's natural height for
        // the window.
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
                // Picking an organization changes only the organization. Picking a center also
                // clears the organization, since the organization list depends on the new
                // fullPath; after a new center, submit stays disabled until an organization is
                // picked again.
                if (isOrgName) {
                    orgCode = data.get(regionSelectAdapter.getDefSelect()).getOrgCode();
                    orgTv.setText(data.get(regionSelectAdapter.getDefSelect()).getOrgName());
                    hasOrg = true;
                } else {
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


    @Override
    public void initCategoryList(BaseDataBean<List<SaleTypeBean>> response) {
        dismissProgress();
        List<SaleTypeBean> data = response.getData();
        // With a null or empty list no dialog appears; only the progress is hidden.
        if (data != null && data.size() > 0) {
            showCategoryList(data);
        }
    }

    @Override
    public void initImageUpload(BaseDataBean<List<ImageUploadBean>> response) {
        List<ImageUploadBean> data = response.getData();
        // Joins the returned URLs in response order, e.g. results "a" and "b" give "a,b"; with a
        // null or empty list uploadImages keeps its earlier value and submission still goes ahead.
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
        // Progress is still shown here; the add or update callback or showError hides it.
        uploadSaleData();
    }

    @Override
    public void addProjectSuccess(BaseDataBean response) {
        dismissProgress();
        ToastUtil.getInstance().showToast("提交成功");
        // Reports success to the caller through RESULT_OK before closing; updateProjectSuccess
        // does the same.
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


    //显示字典项信息
    private void showCategoryList(List<SaleTypeBean> data) {
        // Rebuilt on each opening, so toggles that were never confirmed are dropped and
        // preselection comes only from needTypeStr.
        categoryList = new ArrayList<>();
        if (TextUtils.isEmpty(needTypeStr)) {
            needTypeStr = "";
        }
        // Preselection matches by name, e.g. needTypeStr "A,B" checks every category named A or B.
        List<String> selectedNames = Arrays.asList(needTypeStr.split(","));
        for (SaleTypeBean bean : data) {
            // Ids are parsed as int; a non-numeric id throws NumberFormatException.
            categoryList.add(new CardTypeSelectBean(
                    bean.getCategoryName(), Integer.parseInt(bean.getId()), selectedNames.contains(bean.getCategoryName())
            ));
        }

        mSelectDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.sale_type_select_dialog, null);
        //初始化视图
        root.findViewById(R.id.left_back_image).setOnClickListener(this);
        root.findViewById(R.id.sure_btn).setOnClickListener(this);
        final RecyclerView typeSelectRecycler = (RecyclerView) root.findViewById(R.id.type_choose_recycler);
        typeSelectRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        typeSelectRecycler.setLayoutManager(layoutManager);
        //当前为多选布局
        MultipleChoiceRecyAdapter saleTypeSelectAdapter = new MultipleChoiceRecyAdapter(categoryList);
        typeSelectRecycler.setAdapter(saleTypeSelectAdapter);
        saleTypeSelectAdapter.setOnItemClickListener(new MultipleChoiceRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MultipleChoiceRecyAdapter.MyHolder holder = (MultipleChoiceRecyAdapter.MyHolder)
                        typeSelectRecycler.getChildViewHolder(view);
                TextView itemView = (TextView) holder.itemView;
                CardTypeSelectBean bean = categoryList.get(position);
                // Model and row view are toggled together; categorySelect reads only the model.
                bean.setSelected(!bean.isSelected());
                itemView.setSelected(bean.isSelected());
            }
        });

        //将布局设置给Dialog
        mSelectDialog.setContentView(root);
        Window dialogWindow = mSelectDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mSelectDialog.show();
    }

    //底部选择照片弹框
    private void showAllPhotoDialog() {
        // Its three buttons go to onClick by view id.
        mPhotoDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_horizontal_picture_dialog, null);
        //初始化视图
        root.findViewById(R.id.add_photo_tv).setOnClickListener(this);
        root.findViewById(R.id.take_photo_tv).setOnClickListener(this);
        root.findViewById(R.id.photo_cancel).setOnClickListener(this);
        //将布局设置给Dialog
        mPhotoDialog.setContentView(root);
        Window dialogWindow = mPhotoDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mPhotoDialog.show();
    }

    /**
     * 跳转到拍照界面
     */

    private void goTakePhoto() {
        if (mSelectPhotoPath.size() >= mMaxImageCount) {
            ToastUtil.getInstance().showToast("照片数量已达最大值");
            return;
        }

        // Checked again here because the request made in onCreate may have been denied; without
        // both permissions the camera is not launched.
        if (getPackageManager().checkPermission("android.permission.CAMERA", getPackageName()) != PackageManager.PERMISSION_GRANTED
                || getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请在设置中开通拍照和读写存储权限", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = null;
            try {
                // The camera writes its picture into this file, handed over as EXTRA_OUTPUT
                // through Uri.fromFile.
                mTmpFile = FileUtils.createTmpFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If createTmpFile throws, mTmpFile is null, and the camera is not started.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo dialog is closed for any result, cancel included.
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The selector returns the complete selection, so the list is replaced rather than
            // appended, keeping the instance the adapter holds.
            mSelectPhotoPath.clear();
            mSelectPhotoPath.addAll(data.getStringArrayListExtra("select_result"));
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (mTmpFile != null) {
                // A camera shot is appended; the count limit was checked in goTakePhoto before
                // launch.
                mSelectPhotoPath.add(mTmpFile.getAbsolutePath());
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    //请求权限
    private void requestPermission() {
        // M平台权限动态申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests both permissions together with request code 1 when either is missing.
            if (getPackageManager().checkPermission("android.permission.CAMERA", getPackageName()) != PackageManager.PERMISSION_GRANTED
                    || getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }


    @Override
    public void showError(String msg) {
        // Shared error path for every presenter call: hides the progress and shows the message.
        dismissProgress();
        ToastUtil.getInstance().showToast(msg);
    }

    /**
     * Left empty because the presenter arrives through injection.
     */
    @Override
    public void setPresenter(AddItemActivityContract.Presenter presenter) {

    }

    TextWatcher itemNameTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Each watcher sets one has-flag from whether its field has any text and rechecks the
            // submit button; whitespace-only text counts as filled.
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
    TextWatcher dealBrandTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasDealBrand = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };
    TextWatcher dealCategoryTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Reacts to the label text, so it fires when categorySelect or setViewData sets the
            // category names.
            hasDealCategory = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };
    TextWatcher dealPackTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasDealPack = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };
    TextWatcher dealAmountTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasDealAmount = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };
    TextWatcher dealDateTextWatcher = new MyTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            hasDealDate = !TextUtils.isEmpty(s);
            uploadBtnStatus();
        }
    };

    //根据必填项更新提交按钮状态
    private void uploadBtnStatus() {
        // setClickable decides whether taps reach onClick, and setSelected drives the button's
        // enabled look.
        if (hasArea && hasOrg && hasItemName && hasItemDevelop && hasDealBrand && hasDealCategory &&
                hasDealPack && hasDealAmount && hasDealDate) {
            uploadBtn.setClickable(true);
            uploadBtn.setSelected(true);
        } else {
            uploadBtn.setClickable(false);
            uploadBtn.setSelected(false);
        }
    }

}
