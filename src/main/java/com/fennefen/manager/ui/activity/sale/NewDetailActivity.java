/*
 * Read-only detail screen for one ProSaleItemBean passed in through the launching intent. onCreate
 * binds the views in setupView and then fills them in loadData, in that order, since loadData
 * writes into the fields that setupView assigns. Empty text fields show a "暂无" placeholder, and
 * the delivery type code is turned into a label. The bean's comma-separated image URLs feed a
 * photo grid, and tapping a photo opens it full screen in PhotoViewActivity.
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

import java.util.Arrays;
import java.util.List;

/**
 * Description 项目详情{@link ProSaleItemBean}
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView topTitleTv;
    TextView topRightTv;

    TextView areaTv;
    TextView orgTv;
    TextView itemNameTv;
    TextView itemDevelopTv;
    TextView itemAddressTv;
    TextView houseTotalTv;
    TextView turnStandardTv;
    TextView intentProductTv;
    TextView marketDateTv;
    TextView installDateTv;
    TextView estateOfficerTv;
    TextView estateOfficerMobileTv;
    TextView remarkTv;

    MyPhotoGridView picGridView;

    /**
     * Set once in loadData from the intent extra and read again by initPicGridView.
     */
    private ProSaleItemBean itemBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item_detail);
        setupView();
        // Must run after setupView, because every TextView it writes is looked up there.
        loadData();
    }

    @Override
    protected void setupView() {
        topTitleTv = (TextView) findViewById(R.id.top_title);
        topRightTv = (TextView)findViewById(R.id.top_right_tv);

        areaTv = (TextView) findViewById(R.id.base_area_tv);
        orgTv = (TextView) findViewById(R.id.base_org_tv);
        itemNameTv = (TextView) findViewById(R.id.item_name_tv);
        itemDevelopTv = (TextView) findViewById(R.id.item_develop_tv);
        itemAddressTv = (TextView) findViewById(R.id.item_address_tv);
        houseTotalTv = (TextView) findViewById(R.id.house_total_tv);
        turnStandardTv = (TextView) findViewById(R.id.turn_standard_tv);
        intentProductTv = (TextView) findViewById(R.id.intent_product_tv);
        marketDateTv = (TextView) findViewById(R.id.market_date_tv);
        installDateTv = (TextView) findViewById(R.id.install_date_tv);
        estateOfficerTv = (TextView) findViewById(R.id.estate_officer_tv);
        estateOfficerMobileTv = (TextView) findViewById(R.id.estate_officer_mobile_tv);

        picGridView = (MyPhotoGridView) findViewById(R.id.pic_grid);
        remarkTv = (TextView) findViewById(R.id.remark_tv);

        // This is the only view given this listener, so onClick does not need to check which view
        // was clicked.
        findViewById(R.id.top_left_image).setOnClickListener(this);

        topTitleTv.setText("详情");
    }

    @Override
    protected void loadData() {
        // The launching intent is expected to carry a ProSaleItemBean under the key "itemBean";
        // the lines after this dereference it without a null check.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");

        // Code "1" becomes "毛坯" and "2" becomes "精装"; any other value, null included, is shown as
        // it is, for example "3" stays "3".
        String deliType = itemBean.getDeliType();
        if ("1".equals(deliType)) {
            deliType = "毛坯";
        } else if ("2".equals(deliType)) {
            deliType = "精装";
        }

        areaTv.setText(itemBean.getCenterName());
        orgTv.setText(itemBean.getOrgName());
        itemNameTv.setText(itemBean.getProjectName());
        // TextUtils.isEmpty treats null and "" alike, so either case shows the "暂无" placeholder
        // instead of a blank field.
        itemDevelopTv.setText(TextUtils.isEmpty(itemBean.getDeveloper())?"暂无": itemBean.getDeveloper());
        itemAddressTv.setText(TextUtils.isEmpty(itemBean.getProjAddress())?"暂无": itemBean.getProjAddress());
        houseTotalTv.setText(TextUtils.isEmpty(itemBean.getUsersNum())?"暂无": itemBean.getUsersNum());
        // Unlike the fields around it, the delivery type gets no "暂无" fallback, so an empty code
        // leaves this field blank.
        turnStandardTv.setText(deliType);
        intentProductTv.setText(TextUtils.isEmpty(itemBean.getWantProduct())?"暂无": itemBean.getWantProduct());
        marketDateTv.setText(TextUtils.isEmpty(itemBean.getMarketSignDate())?"暂无": itemBean.getMarketSignDate());
        installDateTv.setText(TextUtils.isEmpty(itemBean.getProjInstallDate())?"暂无": itemBean.getProjInstallDate());
        estateOfficerTv.setText(TextUtils.isEmpty(itemBean.getDeveloperName())?"暂无": itemBean.getDeveloperName());
        estateOfficerMobileTv.setText(TextUtils.isEmpty(itemBean.getDeveloperPhone())?"暂无": itemBean.getDeveloperPhone());
        remarkTv.setText(TextUtils.isEmpty(itemBean.getRemark())?"暂无": itemBean.getRemark());

        initPicGridView();
    }

    private void initPicGridView() {
        // With no image URLs the grid gets no adapter, so it stays empty and nothing can be
        // clicked.
        if (itemBean != null &&!TextUtils.isEmpty(itemBean.getImgUrls())) {
            // For example, "a.jpg,b.jpg" gives two paths; String.split drops trailing empty
            // pieces, so "a.jpg," gives one.
            String[] imgArr = itemBean.getImgUrls().split(",");
            // Arrays.asList returns a fixed-size list backed by the array. It is final so the
            // click listener below can capture it.
            final List<String> mPhotoPath = Arrays.asList(imgArr);//照片表

            SaleImageAdapter imageAdapter = new SaleImageAdapter(NewDetailActivity.this, mPhotoPath);

            picGridView.setAdapter(imageAdapter);

            picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewDetailActivity.this, PhotoViewActivity.class);
                    // The position indexes the same list the adapter was built from, so tapping
                    // the second photo sends "b.jpg" under the key "path".
                    intent.putExtra("path", mPhotoPath.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
