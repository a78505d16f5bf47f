/*
 * Detail screen for one sales intent record, received as a serialized ProSaleItemBean under the
 * itemBean extra. initView draws it into labels for the base fields, the planned deal values, the
 * follow-up remark and three contacts. The screen launches both the edit screen and the follow-up
 * list for a result. It replaces its bean with whatever bean they return, then redraws either the
 * whole page or only the follow-up remark. After any result has come back, leaving the screen
 * hands the current bean back with RESULT_OK so the screen that opened it can refresh.
 */
package com.fennefen.manager.ui.activity.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennefen.kfapp.activity.readmeter.PhotoViewActivity;
import com.fennefen.manager.R;
import com.fennefen.manager.common.BaseActivity;
import com.fennefen.manager.model.ProSaleItemBean;
import com.fennefen.manager.ui.adapter.SaleImageAdapter;
import com.fennefen.manager.wigdet.MyPhotoGridView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 意向详情
 */
public class IntentDetailActivity extends BaseActivity implements View.OnClickListener {


    TextView topTitleTv;
    TextView topRightTv;

    //中心
    TextView areaTv;
    //所属分公司
    TextView orgTv;
    //项目名称
    TextView itemNameTv;
    //开发商名称
    TextView itemDevelopTv;
    //预计交易倍性
    TextView predictPloidyTv;
    //预计交易总额
    TextView predictAmountTv;
    //预计交易包数
    TextView predictProduceTv;
    //房间样板
    TextView roomSampleTv;
    //竞争品牌
    TextView competeBrandTv;
    //预计签约日期
    TextView predictSignTv;
    //项目地址
    TextView itemAddressTv;
    //采购方式
    TextView purchaseTypeTv;
    //交易品牌
    TextView planBrandTv;

    //项目描述
    MyPhotoGridView picGridView;


    //变更记录
    TextView recordTv;

    //打开追访记录 requestCode
    private final static int FLOW_OPEN_REQUEST_CODE = 10031;
    //修改记录 requestCode
    private final static int FLOW_EDIT_REQUEST_CODE = 10032;


    //中心负责人
    TextView zrOfficerTv;
    //中心负责人电话
    TextView zrOfficerPhoneTv;
    //品牌部负责人
    TextView brandOfficerTv;
    //品牌部负责人电话
    TextView brandOfficerPhoneTv;
    //开发部负责人
    TextView developerOfficerTv;
    //开发部负责人电话
    TextView developerOfficerPhoneTv;


    /**
     * Same #.## pattern as the history screen: at most two fraction digits, trailing zeros
     * dropped.
     */
    private DecimalFormat df = new DecimalFormat("#.##");  //保留两位小数

    /**
     * Replaced in onActivityResult whenever the edit or follow-up screen returns a bean, so it
     * holds the most recent version to hand back in clickBack.
     */
    private ProSaleItemBean itemBean;
    /**
     * Starts false and turns true on the first onActivityResult call of any kind; clickBack sets a
     * result only when it is true.
     */
    private boolean isDataModify;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before setupView calls findViewById, and initView needs the
        // fields setupView assigns.
        setContentView(R.layout.activity_intent_item_detail);
        setupView();
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        topRightTv = (TextView) findViewById(R.id.top_right_tv);
        areaTv = (TextView) findViewById(R.id.base_area_tv);
        orgTv = (TextView) findViewById(R.id.base_org_tv);
        itemNameTv = (TextView) findViewById(R.id.item_name_tv);
        itemDevelopTv = (TextView) findViewById(R.id.item_develop_tv);
        predictPloidyTv = (TextView) findViewById(R.id.predict_ploidy_tv);
        predictAmountTv = (TextView) findViewById(R.id.predict_amount_tv);
        predictProduceTv = (TextView) findViewById(R.id.predict_produce_tv);
        roomSampleTv = (TextView) findViewById(R.id.room_sample_tv);
        competeBrandTv = (TextView) findViewById(R.id.compete_brand_tv);
        predictSignTv = (TextView) findViewById(R.id.predict_sign_tv);
        itemAddressTv = (TextView) findViewById(R.id.item_address_tv);
        purchaseTypeTv = (TextView) findViewById(R.id.purchase_type_tv);
        planBrandTv = (TextView) findViewById(R.id.plan_brand_tv);
        picGridView = (MyPhotoGridView) findViewById(R.id.pic_grid);
        recordTv = (TextView) findViewById(R.id.recode_tv);
        zrOfficerTv = (TextView) findViewById(R.id.zr_officer_tv);
        zrOfficerPhoneTv = (TextView) findViewById(R.id.zr_officer_phone_tv);
        brandOfficerTv = (TextView) findViewById(R.id.brand_officer_tv);
        brandOfficerPhoneTv = (TextView) findViewById(R.id.brand_officer_phone_tv);
        developerOfficerTv = (TextView) findViewById(R.id.developer_officer_tv);
        developerOfficerPhoneTv = (TextView) findViewById(R.id.developer_officer_phone_tv);

        topRightTv.setOnClickListener(this);
        findViewById(R.id.top_left_image).setOnClickListener(this);
        // The follow-up row is clicked through its recode_click container, while recordTv only
        // displays the remark.
        findViewById(R.id.recode_click).setOnClickListener(this);

        topTitleTv.setText("详情");
        topRightTv.setText("编辑");
        topRightTv.setVisibility(View.VISIBLE);


    }

    @Override
    protected void loadData() {
        // The opener must supply the bean under itemBean, because initView calls its getters
        // without checking for null.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");
        // Passing the bean as a parameter lets onActivityResult redraw a returned bean through the
        // same path.
        initView(itemBean);
    }

    /**
     * The parameter shadows the field, but initPicGridView reads the field, so callers assign the
     * field first, as loadData and onActivityResult both do.
     */
    private void initView(ProSaleItemBean itemBean) {
        //基础信息
        areaTv.setText(itemBean.getCenterName());
        orgTv.setText(itemBean.getOrgName());
        itemNameTv.setText(itemBean.getProjectName());
        itemDevelopTv.setText(TextUtils.isEmpty(itemBean.getDeveloper()) ? "暂无" : itemBean.getDeveloper());
        predictPloidyTv.setText(TextUtils.isEmpty(itemBean.getPlanNum()) ? "暂无" : itemBean.getPlanNum());

        // The planned amount is divided by 1000000 before formatting, so 35000000 shows as 35 and
        // 1500000 as 1.5; a null or empty value shows the placeholder.
        String planAmount = itemBean.getPlanAmount();
        predictAmountTv.setText(TextUtils.isEmpty(planAmount) ? "暂无"
                : df.format(new BigDecimal(planAmount).divide(new BigDecimal(1000000))));

        predictProduceTv.setText(TextUtils.isEmpty(itemBean.getPlanProjCategoryNames()) ? "暂无" : itemBean.getPlanProjCategoryNames());
        roomSampleTv.setText(TextUtils.isEmpty(itemBean.getModelRoomRemark()) ? "暂无" : itemBean.getModelRoomRemark());
        competeBrandTv.setText(TextUtils.isEmpty(itemBean.getCompeteBrand()) ? "暂无" : itemBean.getCompeteBrand());
        predictSignTv.setText(TextUtils.isEmpty(itemBean.getPlanSignDate()) ? "暂无" : itemBean.getPlanSignDate());
        itemAddressTv.setText(TextUtils.isEmpty(itemBean.getProjAddress()) ? "暂无" : itemBean.getProjAddress());
        // Only the exact string 1 selects 集采; null, empty or any other value shows 地方采购, so this
        // label never shows the placeholder.
        purchaseTypeTv.setText("1".equals(itemBean.getGroupBuyType()) ? "集采" : "地方采购");
        planBrandTv.setText(TextUtils.isEmpty(itemBean.getPlanBrand()) ? "暂无" : itemBean.getPlanBrand());


        //跟进记录
        recordTv.setText(TextUtils.isEmpty(itemBean.getProgressRemark()) ? "暂无" : itemBean.getProgressRemark());

        //联系人
        zrOfficerTv.setText(TextUtils.isEmpty(itemBean.getDirectorName()) ? "暂无" : itemBean.getDirectorName());
        zrOfficerPhoneTv.setText(TextUtils.isEmpty(itemBean.getDirectorPhone()) ? "暂无" : itemBean.getDirectorPhone());
        brandOfficerTv.setText(TextUtils.isEmpty(itemBean.getAgencyName()) ? "暂无" : itemBean.getAgencyName());
        brandOfficerPhoneTv.setText(TextUtils.isEmpty(itemBean.getAgencyPhone()) ? "暂无" : itemBean.getAgencyPhone());
        developerOfficerTv.setText(TextUtils.isEmpty(itemBean.getDeveloperName()) ? "暂无" : itemBean.getDeveloperName());
        developerOfficerPhoneTv.setText(TextUtils.isEmpty(itemBean.getDeveloperPhone()) ? "暂无" : itemBean.getDeveloperPhone());

        //项目描述图片
        initPicGridView();
    }

    /**
     * If a redrawn record has no URLs, the grid adapter is cleared.
     */
    private void initPicGridView() {
        if (itemBean == null || TextUtils.isEmpty(itemBean.getImgUrls())) {
            // Clearing matters because initView runs again after an edit, and a bean whose images
            // were removed would otherwise keep showing the old photos.
            picGridView.setAdapter(null);
            return;
        }
        // Comma-separated URLs; split drops trailing empty pieces, and the fixed-size list below
        // is indexed by grid position.
        String[] imgArr = itemBean.getImgUrls().split(",");
        final List<String> mSelectPhotoPath = Arrays.asList(imgArr);
        SaleImageAdapter imageAdapter = new SaleImageAdapter(this, mSelectPhotoPath);
        picGridView.setAdapter(imageAdapter);
        // Each redraw installs a new listener bound to the list built in this call, so taps open
        // URLs of the bean just drawn.
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntentDetailActivity.this, PhotoViewActivity.class);
                intent.putExtra("path", mSelectPhotoPath.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_image:
                // The back image goes through clickBack just as the system back key does, so both
                // return the same result.
                clickBack();
                break;
            case R.id.top_right_tv:
                editDetail();
                break;

            case R.id.recode_click:
                Intent intent = new Intent(this, FollowListActivity.class);
                intent.putExtra("itemBean", itemBean);
                // The follow-up list returns an updated bean, and this request code makes
                // onActivityResult refresh only the remark label.
                startActivityForResult(intent, FLOW_OPEN_REQUEST_CODE);
                break;
        }
    }

    //返回刷新列表页
    private void clickBack(){
        // The caller receives RESULT_OK with the current bean only after some child screen has
        // returned; otherwise finish leaves the default RESULT_CANCELED.
        if (isDataModify) {
            Intent intent = new Intent();
            intent.putExtra("itemBean",itemBean);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    private void editDetail() {
        Intent intent = new Intent(this, IntentAddActivity.class);
        intent.putExtra("itemBean", itemBean);
        // This request code makes onActivityResult redraw the whole page from the returned bean.
        startActivityForResult(intent, FLOW_EDIT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the request codes are checked, so even a cancelled or unmatched result marks
        // the data as modified.
        isDataModify = true;
        // An edit result replaces the bean and redraws every label and the photo grid; for
        // example, a changed planned amount shows its new scaled value.
        if(requestCode == FLOW_EDIT_REQUEST_CODE && resultCode == RESULT_OK && data!=null){
            itemBean = (ProSaleItemBean) data.getSerializableExtra("itemBean");
            initView(itemBean);
        } else if (requestCode == FLOW_OPEN_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            itemBean = (ProSaleItemBean) data.getSerializableExtra("itemBean");
            recordTv.setText(TextUtils.isEmpty(itemBean.getProgressRemark()) ? "暂无" : itemBean.getProgressRemark());
        }
    }

    @Override
    public void onBackPressed() {
        // clickBack sets the result and calls finish before the default back handling runs, so the
        // result is already in place when the screen closes.
        clickBack();
        super.onBackPressed();
    }
}
