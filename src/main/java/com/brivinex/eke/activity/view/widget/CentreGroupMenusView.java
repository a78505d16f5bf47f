package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.PrivilegeMenuItem;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 中心入口
 */
public class CentreGroupMenusView extends LinearLayout {

    private GridView mMenusGv;
    private TextView mTitleTv;
    private PrivilegeMenuItem mRootMenuItemInfo;
    private QuickAdapter<PrivilegeMenuItem> mMenusAdapter;
    private List<PrivilegeMenuItem> mChildMenuItemList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mMenusListOptions;
    private Context mContext;

    public CentreGroupMenusView(Context context) {
        super(context);
        mContext = context;
    }

    public CentreGroupMenusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CentreGroupMenusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CentreGroupMenusView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mMenusGv = (GridView) findViewById(R.id.menu_grid_view);
        mTitleTv = (TextView) findViewById(R.id.title_tv);

    }

    public GridView getMenusGv() {
        return mMenusGv;
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    /**
     * These values are only stored. bindViewData must be called afterwards to show them.
     */
    public void setMenusData(PrivilegeMenuItem rootMenuInfo,
                             List<PrivilegeMenuItem> childMenuItemList, ImageLoader imageLoader,
                             DisplayImageOptions options) {
        mRootMenuItemInfo = rootMenuInfo;
        mChildMenuItemList = childMenuItemList;
        mImageLoader = imageLoader;
        mMenusListOptions = options;
    }

    public void bindViewData() {
        if (mRootMenuItemInfo != null && !TextUtils.isEmpty(mRootMenuItemInfo.name)) {
            mTitleTv.setText(mRootMenuItemInfo.name);
        }
        // The adapter is built only on the first call, with the list set at that moment. Later
        // calls only refresh the title.
        if (mMenusAdapter == null) {
            // The image pixel size is computed once and passed with every item's picture to build
            // its URL.
            final int imageWidth = Util.getPixel(mContext, R.dimen.normal_image_height);
            mMenusAdapter = new QuickAdapter<PrivilegeMenuItem>(mContext, R.layout.item_maingrid_layout,
                    mChildMenuItemList) {

                @Override
                protected void convert(int position, BaseAdapterHelper helper, PrivilegeMenuItem item) {
                    helper.setText(R.id.grid_title, item.name);
                    String imageUrl = Util.getQiniuImageUrl(item.pic, imageWidth);
                    helper.setImageUrl(R.id.grid_img, imageUrl, mImageLoader, mMenusListOptions);

                    TextView nonReadNoTv = helper.getView(R.id.unread_text_count);
                    // A positive count shows the number, -1 shows an empty badge, and any other
                    // value hides the badge.
                    if (item.noReadno > 0) {
                        nonReadNoTv.setText(String.valueOf(item.noReadno));
                        nonReadNoTv.setVisibility(View.VISIBLE);
                    } else if (-1 == item.noReadno) {
                        nonReadNoTv.setText("");
                        nonReadNoTv.setVisibility(View.VISIBLE);
                    } else {
                        nonReadNoTv.setVisibility(View.GONE);
                    }

                    int resId = R.dimen.medium_space_size;
                    int resFBgId = R.drawable.smal_red_button;
                    if (item.isBigNonRead) {
                        resId = R.dimen.main_centre_red_bt_width;
                        resFBgId = R.drawable.red_button;
                    }

                    nonReadNoTv.setBackgroundResource(resFBgId);
                    // The badge is made square, using a larger size and background when
                    // isBigNonRead is set.
                    resId = mContext.getResources().getDimensionPixelOffset(resId);
                    nonReadNoTv.setWidth(resId);
                    nonReadNoTv.setHeight(resId);
                }

            };
            mMenusGv.setAdapter(mMenusAdapter);
        }
    }

    /**
     * This does nothing until bindViewData has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mMenusAdapter != null) {
            mMenusAdapter.notifyDataSetChanged();
        }
    }

    public List<PrivilegeMenuItem> getChildMenuItemList() {
        return mChildMenuItemList;
    }
}
