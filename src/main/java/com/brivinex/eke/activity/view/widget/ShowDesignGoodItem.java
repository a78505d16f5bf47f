/*
 * Goods tile with a price: it inflates item_show_design_good into itself and exposes its image,
 * name and price views as public fields for callers to fill.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * 带价格
 */
public class ShowDesignGoodItem extends RelativeLayout {

    /**
     * Set in init during construction, so these fields are ready as soon as the constructor
     * returns.
     */
    public ImageView mGoodsImageView;

    public TextView mGoodsNameTextView;

    public TextView mGoodsPriceTextView;

    public ShowDesignGoodItem(Context context) {
        this(context, null);
    }

    public ShowDesignGoodItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // The three-argument inflate attaches the layout to this view, so the findViewById calls
        // that follow find its views.
        inflate(context, R.layout.item_show_design_good, this);

        mGoodsImageView = (ImageView) findViewById(R.id.goods_image_view);
        mGoodsNameTextView = (TextView) findViewById(R.id.goods_name_text_view);
        mGoodsPriceTextView = (TextView) findViewById(R.id.goods_price_text_view);
    }

}
