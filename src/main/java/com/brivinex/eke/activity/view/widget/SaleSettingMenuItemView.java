/*
 * Builds one menu entry from a layout by reading an icon and a label from the view's styled XML
 * attributes. It puts them into that layout's image and text views and adds the layout to this
 * RelativeLayout, filling it and centred.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;

/**
 * 销售中心自定义菜单项view
 */
public class SaleSettingMenuItemView extends RelativeLayout {



    public SaleSettingMenuItemView(Context context) {
        this(context, null);
    }

    public SaleSettingMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent, so it only becomes part of this view when
        // addView runs at the end of the constructor.
        View rootView = View.inflate(context, R.layout.sale_setting_menu_item_view, null);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.mitano.gas.activity.R.styleable.SaleSettingMenuView);
        // 第0项为图标，第1项为菜单名
        Drawable iconDrawable = typedArray.getDrawable(0);
        String menuName = typedArray.getString(1);
        // Recycling is safe here because both attribute values have already been read into locals.
        typedArray.recycle();

        ImageView iconImageView = (ImageView) rootView.findViewById(R.id.icon_iv);
        TextView menuNameTextView = (TextView) rootView.findViewById(R.id.menu_name_tv);

        iconImageView.setImageDrawable(iconDrawable);
        menuNameTextView.setText(menuName);

        // With MATCH_PARENT in both directions the inflated layout fills this view, so
        // CENTER_IN_PARENT only matters if the parent gives it less room than it asks for.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);

        addView(rootView, lp);

    }



}
