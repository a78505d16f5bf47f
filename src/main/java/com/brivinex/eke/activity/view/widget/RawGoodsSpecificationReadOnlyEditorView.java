/*
 * Read-only display of one product specification: onFinishInflate finds the text views and loads
 * the goods_specification_size_title array, and setState fills them from the SKU given to
 * setSpecificationSku and the supplier inside the pack given to setEditProductPack. Each of the
 * supplier's two norm ids decides whether its title and matching value are shown.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.SpecificationSku;

/**
 * 文件描述: 商品规格
 */
public class RawGoodsSpecificationReadOnlyEditorView extends LinearLayout {

    private TextView colorTv;
    private TextView sizeTv;
    private TextView bannerTv;
    private TextView priceTv;
    private TextView stockTv;
    private TextView sizeChoice1Tv;
    private TextView sizeChoice2Tv;
    private Context mContext;
    private String[] mSpecificationTitle;

    private ProductSkuListPack mEditProductPack;
    private SpecificationSku mSpecificationSku;

    @SuppressWarnings("unused")
    public RawGoodsSpecificationReadOnlyEditorView(Context context) {
        // Both shorter constructors delegate to the three-argument one with defStyleAttr 0.
        this(context, null, 0);
    }

    @SuppressWarnings("unused")
    public RawGoodsSpecificationReadOnlyEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Marked with TargetApi because it calls the three-argument LinearLayout constructor.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RawGoodsSpecificationReadOnlyEditorView(Context context, AttributeSet attrs,
                                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorTv = (TextView) findViewById(R.id.add_goods_specification_color_tv);
        sizeTv = (TextView) findViewById(R.id.add_goods_specification_size_tv);
        bannerTv = (TextView) findViewById(R.id.add_goods_specification_banner_tv);
        priceTv = (TextView) findViewById(R.id.add_goods_specification_price_tv);
        stockTv = (TextView) findViewById(R.id.add_goods_specification_stock_tv);
        // 尺寸
        sizeChoice1Tv = (TextView) findViewById(R.id.add_goods_size_choice1_tv);
        sizeChoice2Tv = (TextView) findViewById(R.id.add_goods_size_choice2_tv);
        // The title array is loaded here, so setState works only after inflation.
        mSpecificationTitle = mContext.getResources().getStringArray(R.array.goods_specification_size_title);
    }


    /**
     * 设置产品属性
     */

    public void setState() {
        // With no SKU nothing changes; with one, the pack is dereferenced, so setEditProductPack
        // must have been called.
        if (mSpecificationSku != null) {
            bannerTv.setText(mSpecificationSku.getStoreShapeCode());
            priceTv.setText(Float.toString(mSpecificationSku.getSkuPrice()));
            stockTv.setText(Integer.toString(mSpecificationSku.getSkuCount()));
            ProductSupplier productSupplier = mEditProductPack.getProductSupplier();
            // Norms1Id is parsed as an index into the title array: "1" shows title 1 and the SKU
            // color. An out-of-range number leaves both views as they were and visible, an empty
            // id hides them, and non-numeric text makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                int size1 = Integer.parseInt(productSupplier.getNorms1Id());
                if (size1 >= 0 && size1 < mSpecificationTitle.length) {
                    sizeChoice1Tv.setText(mSpecificationTitle[size1]);
                    colorTv.setText(mSpecificationSku.getColor());
                }
            } else {
                sizeChoice1Tv.setVisibility(GONE);
                colorTv.setVisibility(GONE);
            }
            // Same rules for Norms2Id, driving the second title and the size text.
            if (!TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                int size2 = Integer.parseInt(productSupplier.getNorms2Id());
                if (size2 >= 0 && size2 < mSpecificationTitle.length) {
                    sizeChoice2Tv.setText(mSpecificationTitle[size2]);
                    sizeTv.setText(mSpecificationSku.getSize());
                }
            } else {
                sizeChoice2Tv.setVisibility(GONE);
                sizeTv.setVisibility(GONE);

            }
        }
    }



    public void setSpecificationSku(SpecificationSku specificationSku) {
        this.mSpecificationSku = specificationSku;
    }

    public void setEditProductPack(ProductSkuListPack productSkuListPack) {
        mEditProductPack = productSkuListPack;
    }
}
