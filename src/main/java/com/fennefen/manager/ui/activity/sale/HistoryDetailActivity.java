/*
 * Read-only detail screen for one completed sale record, received as a serialized ProSaleItemBean
 * under the intent extra itemBean. onCreate inflates the layout. setupView looks up every label
 * and the photo grid and wires the back and edit buttons. loadData then fills the labels from the
 * bean. Empty text fields show the placeholder 暂无, and the two money fields are scaled down before
 * formatting. Tapping a photo opens it full-screen. The edit button forwards the same bean to
 * HistoryAddActivity without asking for a result, so this screen does not redraw after an edit.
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
 * 历史详情
 */
public class HistoryDetailActivity extends BaseActivity implements View.OnClickListener{


    TextView topTitleTv;
    TextView topRightTv;

    //中心
    TextView areaTv;
    //所属分公司
    TextView orgTv;
    //项目名称
    TextView itemNameTv;
    //开发商名称
    TextView itemDeveloperTv;
    //交易品牌
    TextView dealBrandTv;
    //交易包数
    TextView itemProductTv;
    //交易倍性
    TextView dealPloidyTv;
    //交易单盒数
    TextView dealPcsTv;
    //交易单价
    TextView dealUnitTv;
    //交易总额
    TextView dealAmountTv;
    //交易日期
    TextView dealDateTv;

    //项目描述
    MyPhotoGridView picGridView;


    //备注
    TextView remarkTv;



    /**
     * The #.## pattern prints at most two fraction digits and drops trailing zeros, so 12.5 prints
     * as 12.5 and 3.456 as 3.46.
     */
    private DecimalFormat df = new DecimalFormat("#.##");  //保留两位小数

    /**
     * Set once in loadData and passed unchanged to the edit screen.
     */
    private ProSaleItemBean itemBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupView relies on findViewById, which finds views only after setContentView, and
        // loadData needs the fields setupView assigns.
        setContentView(R.layout.activity_history_item_detail);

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
        itemDeveloperTv = (TextView) findViewById(R.id.item_develop_tv);
        dealBrandTv = (TextView) findViewById(R.id.deal_brand_tv);
        itemProductTv = (TextView) findViewById(R.id.deal_produce_tv);
        dealPloidyTv = (TextView) findViewById(R.id.deal_ploidy_tv);
        dealPcsTv = (TextView) findViewById(R.id.deal_pcs_tv);
        dealUnitTv = (TextView) findViewById(R.id.deal_unit_tv);
        dealAmountTv = (TextView) findViewById(R.id.deal_amount_tv);
        dealDateTv = (TextView) findViewById(R.id.deal_date_tv);
        picGridView = (MyPhotoGridView) findViewById(R.id.pic_grid);
        remarkTv = (TextView) findViewById(R.id.remark_tv);

        // The back image is not kept in a field; only its click is needed.
        findViewById(R.id.top_left_image).setOnClickListener(this);
        topRightTv.setOnClickListener(this);

        topTitleTv.setText("详情");
        topRightTv.setText("编辑");

    }

    @Override
    protected void loadData() {
        // The opener must put a ProSaleItemBean under itemBean, because the getters below are
        // called on it directly.
        itemBean = (ProSaleItemBean) getIntent().getSerializableExtra("itemBean");


        String dealAmount = itemBean.getDealAmount();
        String dealPackPrice = itemBean.getDealPackPrice();
        // Null or empty shows the placeholder. Otherwise the string is divided by 100, so 12345
        // shows as 123.45 and 1200 as 12. Division by 100 always terminates, so divide without a
        // scale works, but the string must parse as a number or BigDecimal throws
        // NumberFormatException.
        if (TextUtils.isEmpty(dealPackPrice)) {
           dealPackPrice = "暂无";
        } else {
            dealPackPrice = df.format(new BigDecimal(dealPackPrice).divide(new BigDecimal(100)));
        }


        //基础信息
        areaTv.setText(itemBean.getCenterName());
        orgTv.setText(itemBean.getOrgName());
        itemNameTv.setText(itemBean.getProjectName());
        itemDeveloperTv.setText(TextUtils.isEmpty(itemBean.getDeveloper()) ? "暂无" : itemBean.getDeveloper());
        dealBrandTv.setText(TextUtils.isEmpty(itemBean.getDealBrand()) ? "暂无" : itemBean.getDealBrand());
        itemProductTv.setText(TextUtils.isEmpty(itemBean.getDealProjCategoryNames()) ? "暂无" : itemBean.getDealProjCategoryNames());
        dealPloidyTv.setText(TextUtils.isEmpty(itemBean.getDealPackNum()) ? "暂无" : itemBean.getDealPackNum());
        dealPcsTv.setText(TextUtils.isEmpty(itemBean.getDealUnitNum()) ? "暂无" : itemBean.getDealUnitNum());
        dealUnitTv.setText(dealPackPrice);

        // The total uses a divisor of 1000000 instead, so 25000000 shows as 25 and 1234567 shows
        // as 1.23 after df rounds 1.234567.
        dealAmountTv.setText(TextUtils.isEmpty(dealAmount) ? "暂无"
                : df.format(new BigDecimal(dealAmount).divide(new BigDecimal(1000000))));

        dealDateTv.setText(TextUtils.isEmpty(itemBean.getDealDate()) ? "暂无" : itemBean.getDealDate());

        remarkTv.setText(TextUtils.isEmpty(itemBean.getRemark()) ? "暂无" : itemBean.getRemark());

        //项目描述图片
        initPicGridView();
    }


    @Override
    public void onClick(View view) {
        // Only the back image and the edit text were given this listener in setupView, so no other
        // ids reach this switch.
        switch (view.getId()) {
            case R.id.top_left_image:
                finish();
                break;
            case R.id.top_right_tv:
                editDetail();
                break;

        }
    }

    private void initPicGridView() {
        // Without image URLs the grid keeps no adapter, so it shows nothing.
        if (itemBean == null || TextUtils.isEmpty(itemBean.getImgUrls())) {
            return;
        }
        // URLs are comma separated, so a,b gives two cells; split drops trailing empty pieces, so
        // a trailing comma adds no cell.
        String[] imgArr = itemBean.getImgUrls().split(",");
        // Arrays.asList wraps the array in a fixed-size list that the click handler indexes by
        // grid position.
        final List<String> mSelectPhotoPath = Arrays.asList(imgArr);
        SaleImageAdapter imageAdapter = new SaleImageAdapter(this, mSelectPhotoPath);
        picGridView.setAdapter(imageAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryDetailActivity.this, PhotoViewActivity.class);
                // The tapped position maps to the URL at the same index, which is passed on as the
                // path extra.
                intent.putExtra("path", mSelectPhotoPath.get(position));
                startActivity(intent);
            }
        });
    }

    private void editDetail(){
        // The screen is opened with startActivity rather than for a result, so changes saved in
        // HistoryAddActivity do not come back to this page.
        Intent intent = new Intent(this, HistoryAddActivity.class);
        intent.putExtra("itemBean",itemBean);
        startActivity(intent);
    }


}
