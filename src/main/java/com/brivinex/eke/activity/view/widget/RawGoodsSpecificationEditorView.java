/*
 * Edits one product specification entry: up to two specification labels picked from a list,
 * matching color and size fields, a code field that can be filled by scanning, plus price and
 * stock. The owner passes the list to setProductNormalInfoList and an optional SpecificationSku to
 * setSpecificationSku, then calls notifyDataSetChanged, which first sets visibility from the list
 * size and then copies the SKU into the visible fields. getState reads the fields back into that
 * same SKU object, and scan, delete and label changes go out through Callback.
 */
package com.brivinex.eke.activity.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.model.vo.ProductNormalInfo;
import com.brivinex.eke.activity.model.vo.SpecificationSku;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述: 商品规格编辑
 */
public class RawGoodsSpecificationEditorView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = RawGoodsSpecificationEditorView.class.getSimpleName();


    private ImageView delAllIv;

    private ImageView bannerScanIv;
    private EditText colorEt;
    private EditText sizeEt;
    private EditText bannerEt;
    private EditText priceEt;
    private EditText stockEt;
    private View bannerLl;
    private Context mContext;
    private int mSize1 = 0;  //默认尺寸
    /**
     * With mSize1, an index into mProductNormalInfoList; the defaults 0 and 1 pick the first two
     * entries.
     */
    private int mSize2 = 1;
    private TextView sizeChoice1Tv;
    private TextView sizeChoice2Tv;
    private SpecificationSku mSpecificationSku;
    /**
     * Names kept in the same order as mProductNormalInfoList, so a position picked in a dialog is
     * also a list index.
     */
    private List<String> mSizeTitle = new ArrayList<>(10);
    private List<ProductNormalInfo> mProductNormalInfoList;

    private Callback mCallback;
    private LayoutInflater mInflater;

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Neither constructor inflates anything; the children are found in onFinishInflate, so this
     * view must come from a layout that already contains them.
     */
    public RawGoodsSpecificationEditorView(Context context) {
        super(context);
        mContext = context;
    }

    public RawGoodsSpecificationEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        delAllIv = (ImageView) findViewById(R.id.del_specification_iv);
        bannerScanIv = (ImageView) findViewById(R.id.scann_banner_iv);

        colorEt = (EditText) findViewById(R.id.add_goods_specification_color_et);
        sizeEt = (EditText) findViewById(R.id.add_goods_specification_size_et);
        bannerEt = (EditText) findViewById(R.id.add_goods_specification_banner_et);
        priceEt = (EditText) findViewById(R.id.add_goods_specification_price_et);
        stockEt = (EditText) findViewById(R.id.add_goods_specification_stock_et);
        bannerLl = findViewById(R.id.add_goods_specification_banner_ll);
        sizeChoice1Tv = (TextView) findViewById(R.id.add_goods_size_choice1_tv);
        sizeChoice2Tv = (TextView) findViewById(R.id.add_goods_size_choice2_tv);


        bannerScanIv.setOnClickListener(this);
        delAllIv.setOnClickListener(this);
        sizeChoice1Tv.setOnClickListener(this);
        sizeChoice2Tv.setOnClickListener(this);

        //设置整体的颜色.
        bannerEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the code field's focus onto its container's selected state.
                bannerLl.setSelected(hasFocus);
            }
        });
    }


    /**
     * Order matters: sizeChanged sets visibility first, because setState writes color and size
     * only into fields that are already visible.
     */
    public void notifyDataSetChanged() {
        sizeChanged();
        setState();
    }

    private void sizeChanged() {
        // Type 2 shows both labels with color and size, type 1 only the first label with color,
        // type 0 hides all four. Labels are read at mSize1 and mSize2, which must be valid
        // indexes.
        if (getProductNormalSizeType() == 2) {
            sizeChoice1Tv.setVisibility(VISIBLE);
            sizeChoice2Tv.setVisibility(VISIBLE);
            colorEt.setVisibility(VISIBLE);
            sizeEt.setVisibility(VISIBLE);

            sizeChoice1Tv.setText(mProductNormalInfoList.get(mSize1).getNormsName());
            sizeChoice2Tv.setText(mProductNormalInfoList.get(mSize2).getNormsName());
        } else if (getProductNormalSizeType() == 1) {
            sizeChoice1Tv.setVisibility(VISIBLE);
            sizeChoice2Tv.setVisibility(GONE);
            colorEt.setVisibility(VISIBLE);
            sizeEt.setVisibility(GONE);
            sizeChoice1Tv.setText(mProductNormalInfoList.get(mSize1).getNormsName());
        } else {
            sizeChoice1Tv.setVisibility(GONE);
            sizeChoice2Tv.setVisibility(GONE);
            colorEt.setVisibility(GONE);
            sizeEt.setVisibility(GONE);
        }
    }

    /**
     * 获取全部的属性
     */
    public SpecificationSku getState() {
        // Reuses the SKU given to setSpecificationSku, so the caller's object is updated in place;
        // a new one is made only when none was set.
        if (mSpecificationSku == null) {
            mSpecificationSku = new SpecificationSku();
        }
        String color;
        // A hidden field records the fixed text 默认 instead of whatever the field holds.
        if (colorEt.getVisibility() == VISIBLE) {
            color = colorEt.getText().toString();
        }else {
            color = "默认";
        }
        mSpecificationSku.setColor(color);

        String size;
        if (sizeEt.getVisibility() == VISIBLE) {
            size = sizeEt.getText().toString();
        }else {
            size = "默认";
        }
        mSpecificationSku.setSize(size);
        mSpecificationSku.setStoreShapeCode(bannerEt.getText().toString());
        // An empty price stores 0. Text Float.valueOf cannot parse, such as "1,5", also stores 0,
        // resets the field to 0.0 and shows a toast.
        if (TextUtils.isEmpty(priceEt.getText().toString())) {
            mSpecificationSku.setSkuPrice(0f);
        } else {
            try {
                mSpecificationSku.setSkuPrice(Float.valueOf(priceEt.getText().toString()));
            } catch (NumberFormatException e) {
                Logger.e(TAG, "priceEt get non int");
                mSpecificationSku.setSkuPrice(0f);
                priceEt.setText("0.0");
                ToastUtil.showToast(mContext, R.string.non_price_hint);
            }
        }
        String stockStr = stockEt.getText().toString();
        // Empty or non-digit stock leaves the SKU's previous count unchanged. Digits-only text can
        // still exceed int, such as 3000000000, which the catch turns into 0 with a reset field
        // and a toast.
        if (!TextUtils.isEmpty(stockStr) && TextUtils.isDigitsOnly(stockStr)) {
            try {
                mSpecificationSku.setSkuCount(Integer.parseInt(stockStr));
            } catch (NumberFormatException e) {
                Logger.e(TAG, "stockEt get non int");
                mSpecificationSku.setSkuCount(0);
                stockEt.setText("0");
                ToastUtil.showToast(mContext, R.string.non_int_hint);
            }
        }
        return mSpecificationSku;
    }

    /**
     * 设置产品属性
     */

    public void setState() {
        // Without a SKU nothing changes. Numbers are written with Float.toString and
        // Integer.toString, so a price of 0 shows as 0.0.
        if (mSpecificationSku != null) {
            if (colorEt.getVisibility() == VISIBLE) {
                colorEt.setText(mSpecificationSku.getColor());
            }
            if (sizeEt.getVisibility() == VISIBLE) {
                sizeEt.setText(mSpecificationSku.getSize());
            }
            bannerEt.setText(mSpecificationSku.getStoreShapeCode());
            priceEt.setText(Float.toString(mSpecificationSku.getSkuPrice()));
            stockEt.setText(Integer.toString(mSpecificationSku.getSkuCount()));
        }
    }


    /**
     * 判断实际的尺码情况
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public int getProductNormalSizeType() {
        // Returns 0 for a null or empty list, 1 for one entry and 2 for two or more.
        int result = 2;
        if (mProductNormalInfoList == null || mProductNormalInfoList.size() <= 0) {
            result = 0;
        } else {
            if (mProductNormalInfoList.size() < 2) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Only stores the index; labels show it at the next sizeChanged.
     */
    public void setSize1(int size1) {
        mSize1 = size1;
    }

    public void setSize2(int size2) {
        mSize2 = size2;
    }

    /**
     * 获取第一个尺码的Id;
     */
    public int getSizeId1() {
        // Needs the list set and mSize1 inside its range.
        return mProductNormalInfoList.get(mSize1).getId();
    }

    /**
     * 获取第二个尺码的Id;
     */
    public int getSizeId2() {
        return mProductNormalInfoList.get(mSize2).getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scann_banner_iv:
                if (mCallback != null) {
                    mCallback.scannItemCode(bannerEt);
                }
                break;
            case R.id.del_specification_iv:
                if (mCallback != null) {
                    // The name passed to the owner joins both label texts with a slash, such as
                    // A/B; the second label's text is included even when that label is hidden.
                    String delStr = sizeChoice1Tv.getText().toString() + "/" + sizeChoice2Tv.getText().toString();
                    mCallback.delItemSpecification(this, delStr);
                }
                break;
            case R.id.add_goods_size_choice1_tv:
                size1ChangedDialog();
                break;
            case R.id.add_goods_size_choice2_tv:
                size2ChangedDialog();
                break;
        }
    }

    /**
     * 设置尺码列表
     *
     * @param productNormalInfoList 尺码信息
     */
    public void setProductNormalInfoList(List<ProductNormalInfo> productNormalInfoList) {
        // Copies the entries into this view's own list, so later adds or removals on the caller's
        // list do not show here, and rebuilds the titles in the same order. Views are not
        // refreshed until notifyDataSetChanged.
        if (mProductNormalInfoList == null) {
            mProductNormalInfoList = new ArrayList<>();
        }
        mProductNormalInfoList.clear();
        mProductNormalInfoList.addAll(productNormalInfoList);
        mSizeTitle.clear();
        if (mProductNormalInfoList != null) {
            for (ProductNormalInfo productNormalInfo : mProductNormalInfoList) {
                mSizeTitle.add(productNormalInfo.getNormsName());
            }
        }
    }


    private void size1ChangedDialog() {
        String[] currentSize = new String[mSizeTitle.size()];
        new MaterialDialog.Builder(mContext).title(R.string.title_choose_size)
                .items(mSizeTitle.toArray(currentSize))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which,
                                            CharSequence text) {
                        // Compares the picked text with the second label's text; on a match it
                        // shows size_had_selected_hint and keeps the old index, otherwise the
                        // owner learns both indexes.
                        String tv2 = sizeChoice2Tv.getText().toString();
                        if (!tv2.equals(text)) {
                            mSize1 = which;
                            sizeChoice1Tv.setText(text);
                            // This refreshes the choice labels only, keeping edits that getState
                            // has not yet collected.
                            sizeChanged();
                            if (mCallback != null) {
                                mCallback.sizeChanged(mSize1, mSize2);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.size_had_selected_hint);
                        }

                    }
                }).show();
    }

    private void size2ChangedDialog() {
        String[] currentSize = new String[mSizeTitle.size()];
        new MaterialDialog.Builder(mContext).title(R.string.title_choose_size)
                .items(mSizeTitle.toArray(currentSize))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which,
                                            CharSequence text) {
                        // Here tv2 holds the first label's text, the mirror of the check in
                        // size1ChangedDialog.
                        String tv2 = sizeChoice1Tv.getText().toString();
                        if (!tv2.equals(text)) {
                            mSize2 = which;
                            sizeChoice2Tv.setText(text);
                            sizeChanged();
                            if (mCallback != null) {
                                mCallback.sizeChanged(mSize1, mSize2);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.size_had_selected_hint);
                        }
                    }
                }).show();
    }


    public interface Callback {
        void scannItemCode(EditText goodsSpecificationBannerEt);
        void delItemSpecification(RawGoodsSpecificationEditorView rawGoodsSpecificationEditorView, String specificationName);
        void sizeChanged(int firstSize, int secondSize);
    }

    public SpecificationSku getSpecificationSku() {
        return mSpecificationSku;
    }

    public void setSpecificationSku(SpecificationSku specificationSku) {
        this.mSpecificationSku = specificationSku;
    }

}
