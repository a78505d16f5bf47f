/*
 * Shows full-screen pages for the image paths or URLs passed in EXTRA_IMAGE_URLS, starting at
 * EXTRA_IMAGE_INDEX, with an "n of count" title. With a "requestCode" extra of 1027, a delete
 * button appears; each deletion removes the URL and its entry in a parallel list of original
 * indices, and finish returns the remaining indices when the count changed. getLayoutResourceId
 * sets the mode, initializeData reads the extras, and initializeView builds the pager. onCreate
 * uses mPager after super.onCreate, so it depends on the base class having run initializeView by
 * then.
 */
package com.brivinex.eke.activity.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.ImageUtil;
import com.brivinex.eke.activity.view.fragment.ImageDetailFragment;
import com.brivinex.eke.activity.view.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fennonix.lib.manager.activity.BaseTitleActivity;

import java.util.ArrayList;

/**
 * 点击图片后展示大图
 */
public class ImagePagerActivity extends BaseTitleActivity<GuideAppLike> implements View.OnClickListener {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Used both as the incoming key for the URL list and as the result key, where it carries an
     * ArrayList of Integer indices instead.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private DisplayImageOptions mDisplayImageOptions;
    private ArrayList<String> mUrls;
    private ImagePagerAdapter mAdapter;
    /**
     * Set in getLayoutResourceId, before initializeView reads it to show the delete button.
     */
    private boolean isModifyGoodsImg = false;//判断是查看图片还是修改图片
    private int mOriginalUrlSize;
    /**
     * Parallel to mUrls, giving each remaining image's index in the original list. For example,
     * [a,b,c] starts as [0,1,2]; deleting b gives [a,c] and [0,2], and [0,2] is returned.
     */
    private ArrayList<Integer> mOriginalUrlPosition = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                CharSequence text = getString(R.string.viewpager_indicator, position + 1,
                        mPager.getAdapter().getCount());
                mTitleTextView.setText(text);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // While scrolling, arg0 is the page at the left edge of the screen, so pagerPosition
                // and the title follow the pager's current item instead.
                pagerPosition = mPager.getCurrentItem();
                CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1,
                        mPager.getAdapter().getCount());
                mTitleTextView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // A restored position takes precedence over the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return mDisplayImageOptions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;

            case R.id.right_image_view:
                // The positive button only cancels; the negative button performs the delete.
                MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                        .backgroundColor(Color.WHITE)
                        .content(R.string.del_image_hint)
                        .positiveColorRes(com.tw.ixlaren.R.color.grey_text)
                        .positiveText(com.tw.ixlaren.R.string.cancel)
                        .negativeColorRes(R.color.dominant_color)
                        .negativeText(R.string.delete)
                        .cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(final MaterialDialog dialog) {
                                dialog.dismiss();
                                // Guards the index so a stale or out-of-range position removes
                                // nothing.
                                if (pagerPosition >= 0 && mUrls != null && mUrls.size() > pagerPosition) {
                                    mUrls.remove(pagerPosition);
                                    // pagerPosition is a primitive int, so this calls remove by
                                    // index and keeps the list aligned with mUrls.
                                    mOriginalUrlPosition.remove(pagerPosition);
                                    // getItemPosition returns POSITION_NONE, so every page is
                                    // recreated and the deleted one disappears.
                                    mAdapter.notifyDataSetChanged();

                                    if (mUrls.size() == 0) {
                                        finish();
                                    }
                                }
                            }
                        })
                        .build();
                dialog.show();
                break;
        }
    }

    @Override
    public void finish() {
        // 比较删除图片前后的列表，当有差异时才返回剩余图片的原始位置
        if (isModifyGoodsImg && mUrls != null && mOriginalUrlSize != mUrls.size()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_URLS, mOriginalUrlPosition);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutResourceId() {
        // The mode comes from an extra named "requestCode", not from the code the caller used to
        // start this activity.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        // 1027: 修改商品图片
        if (1027 == requestCode) {
            isModifyGoodsImg = true;
            // The theme is set here, before the layout is applied.
            setTheme(R.style.ThemeNoBottomLineActivity);
        }

        return R.layout.image_detail_pager;
    }

    @Override
    protected void initializeData() {
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (mUrls != null) {
            mOriginalUrlSize = mUrls.size();
            for (int i = 0; i < mOriginalUrlSize; i++) {
                mOriginalUrlPosition.add(i);
            }
        }
        // Fragments obtain these options through getDisplayImageOptions.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    protected void initializeView() {
        // 编辑商品中的查看图片和修改
        if (isModifyGoodsImg) {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(R.drawable.ic_delete_black);
            mRightImageView.setOnClickListener(this);
        }

        mPager = (HackyViewPager) findViewById(R.id.pager);
        // The adapter shares the same mUrls list, so deletions are visible to it without copying.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mUrls);
        mPager.setAdapter(mAdapter);
    }

    @Override
    protected void updateView() {
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter()
                .getCount());
        mTitleTextView.setText(text);
        mBackImageView.setOnClickListener(this);
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            // Local paths are wrapped with the file scheme so the image loader can load them from
            // disk.
            if (!ImageUtil.isWebImage(url)) {// 不是网络资源的，采用本地file方式
                url = ImageDownloader.Scheme.FILE.wrap(url);
            }

            return ImageDetailFragment.newInstance(url);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
