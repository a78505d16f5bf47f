/*
 * Lets the user compose a design post from picked images, a text with a 140-character counter, up
 * to five goods and a delivery option, then uploads the images one by one and submits the post.
 * Images are kept in mSelectedList and goods in mStockList, each usually ending with a placeholder
 * cell that opens a picker whose result returns through onActivityResult. Pressing publish
 * validates the input, shows a progress dialog and posts message 0 to PushDesignHandler, which
 * uploads the next pending image through ResUploader. Each ImageUploadCallback success records a
 * DesignImageInfo and posts 0 again, until no image is pending and publish() sends the form. The
 * server reply arrives in onReceiveHttpResponseEvent, which opens the result screen on success.
 */
package com.brivinex.eke.activity.view.fragment.ShareDesign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ImageUploaderAdapter;
import com.brivinex.eke.activity.adapter.SimpleGoodsGridViewAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.listener.SharePlatformActionListener;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.GoodsActivity;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.http.ShowDesginAction;
import com.brivinex.eke.activity.model.vo.DesignImageInfo;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.Meta;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SharePhoto;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockInfo;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;
import com.fennonix.lib.manager.view.fragment.BaseTitleHttpEventDispatchMultiFragment;
import com.welmetia.onemulti.LaunchMode;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushDesignFragment extends
        BaseTitleHttpEventDispatchMultiFragment<GuideAppLike> {

    /**
     * Upper bound on goods entries, placeholder included; onActivityResult trims one entry when a
     * longer list comes back, and the placeholder is re-appended when exactly four entries remain
     * and the last one is a real good.
     */
    private static final int MAX_GOODS_COUNT = 5;

    private LinearLayout mDeliveryAndPickLinearLayout;

    private ImageView mDeliveryAndPickCheckImageView;

    private LinearLayout mOnlySupportPickLinearLayout;

    private ImageView mOnlySupportPickCheckImageView;

    private LinearLayout mOnlySupportDeliveryLinearLayout;

    private ImageView mOnlySupportDeliveryCheckImageView;

    private EditText mContentEditText;

    private TextView mCountTextView;

    private GridView mPictureGridView;

    private GridView mGoodsGridView;

    private LinearLayout mTotalPriceLinearLayout;

    private TextView mTotalPriceTextView;

    /**
     * Descriptors of already uploaded images, in upload order; publish() sends them as picArray,
     * and removeImageInfoByKey prunes the one for a deleted picture.
     */
    private List<DesignImageInfo> mImageInfoList = new ArrayList<DesignImageInfo>();

    /**
     * Chosen goods, normally followed by mTailPack; the placeholder's stock id of -1 keeps it out
     * of buildStockList and out of removeStockByKey.
     */
    private List<ProductSkuListPack> mStockList = new ArrayList<ProductSkuListPack>();

    private SimpleGoodsGridViewAdapter mGoodsAdapter;

    private ImageUploaderAdapter mImageUploaderAdapter;

    /**
     * Local path of the image whose upload is in flight; ImageUploadCallback.onSuccess reads its
     * bounds, which holds because uploadImage starts only one upload at a time.
     */
    private String mImagePath;
    /**
     * Picked images, newest first, followed by mTailImageItem while fewer than nine real images
     * are held; status 0 means waiting for upload, status 1 means uploaded or placeholder.
     */
    private List<ImageItem> mSelectedList;
    private PushDesignHandler mHandler;

    private ResUploader mResUploader;
    private String mContent;
    /**
     * Sum computed by updateGoodsInfo and sent as totalPrice.
     */
    private float mTotalPrice;
    /**
     * Delivery option sent as shareLimitDelivery: 0 is delivery and pick-up (the initial choice),
     * 1 is delivery only, 2 is pick-up only, as set in onClick.
     */
    private int logisticsType;
    private SharePhoto mSharePhoto;
    /**
     * Lets PushDesignHandler submit the form once no image is pending; while it is false, message
     * 0 can only upload.
     */
    private boolean mIsPublishButtonClicked = false;
    private PlatformActionListener mPlatformActionListener;
    private MaterialDialog mProgressDialog;
    /**
     * Placeholder entries are kept in fields so the same objects can be re-appended after
     * deletions.
     */
    private ImageItem mTailImageItem;
    private ProductSkuListPack mTailPack;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_publish_design;
    }

    @Override
    protected void initializeData() {

        // The caller must pass a non-empty image list under "data"; otherwise the screen closes
        // before any other setup.
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("data")) {
            mSelectedList = (List<ImageItem>) bundle.getSerializable("data");
        }
        if (mSelectedList != null && mSelectedList.size() > 0) {
            mHandler = new PushDesignHandler(this);
            // trailing "add picture" cell, never uploaded (status 1)
            mTailImageItem = new ImageItem();
            mTailImageItem.status = 1;
            mTailImageItem.url = "";
            // trailing "add goods" cell, marked by stock id -1
            mTailPack = new ProductSkuListPack();
            Stock stock = new Stock();
            stock.setId(-1L);
            mTailPack.setStock(stock);
            // Nine is the picture limit: a full list of nine gets no placeholder, so nothing more
            // can be added until one is deleted.
            if (mSelectedList.size() < 9) {
                mSelectedList.add(mTailImageItem);
            }
            // The goods list always starts with the placeholder alone, so the first tap opens the
            // goods picker.
            mStockList.add(mTailPack);
            mPlatformActionListener = new SharePlatformActionListener(mContext);
            mResUploader = new ResUploader();
        } else {
            this.finish();
        }
    }

    @Override
    protected void initializeView() {

        mContentEditText = (EditText) findViewById(R.id.content_edit_text);
        mCountTextView = (TextView) findViewById(R.id.count_text_view);

        mTotalPriceLinearLayout = (LinearLayout) findViewById(R.id.total_price_linear_layout);
        mTotalPriceTextView = (TextView) findViewById(R.id.total_price_text_view);

        mDeliveryAndPickCheckImageView = (ImageView) findViewById(R.id.delivery_and_pick_check_image_view);
        mOnlySupportPickCheckImageView = (ImageView) findViewById(R.id.only_support_pick_check_image_view);
        mOnlySupportDeliveryCheckImageView = (ImageView) findViewById(R.id.only_support_delivery_check_image_view);
        mDeliveryAndPickLinearLayout = (LinearLayout) findViewById(R.id.delivery_and_pick_linear_layout);
        mOnlySupportPickLinearLayout = (LinearLayout) findViewById(R.id.only_support_pick_linear_layout);
        mOnlySupportDeliveryLinearLayout = (LinearLayout) findViewById(R.id.only_support_delivery_linear_layout);

        mPictureGridView = (GridView) findViewById(R.id.picture_grid_view);
        mGoodsGridView = (GridView) findViewById(R.id.goods_grid_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.title_publish_design);

        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(this);
        mRightTextView.setText(R.string.publish);

        // Shows the full 140 remaining before any typing.
        mCountTextView
                .setText(String.format(
                        getResources().getString(R.string.can_enter_count),
                        String.valueOf(140)));

        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 140 minus the text length, clamped at zero; e.g. 20
                // characters shows 120 and 150 characters shows 0.
                if (140 - s.length() > 0) {
                    mCountTextView
                            .setText(String.format(
                                    getResources().getString(R.string.can_enter_count),
                                    String.valueOf(140 - s.length())));
                } else {
                    mCountTextView
                            .setText(String.format(
                                    getResources().getString(R.string.can_enter_count),
                                    String.valueOf(0)));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mDeliveryAndPickLinearLayout.setOnClickListener(this);
        mOnlySupportPickLinearLayout.setOnClickListener(this);
        mOnlySupportDeliveryLinearLayout.setOnClickListener(this);

        // The initial check mark matches logisticsType's default of 0.
        mDeliveryAndPickCheckImageView.setVisibility(View.VISIBLE);
        mOnlySupportPickCheckImageView.setVisibility(View.GONE);
        mOnlySupportDeliveryCheckImageView.setVisibility(View.GONE);

        mImageUploaderAdapter = new ImageUploaderAdapter(mContext,
                mImageLoader, mSelectedList);
        mImageUploaderAdapter
                .setOnImageUploaderListener(new ImageUploaderAdapter.OnImageUploaderListener() {
                    @Override
                    public void onImageViewClicked(int position) {
                        // An empty url identifies the placeholder cell, which opens the chooser; a
                        // real image opens the pager instead.
                        if (TextUtils.isEmpty(mSelectedList.get(position).url)) {

                            Intent intent = new Intent(mContext,
                                    ImageChooserActivity.class);
                            intent.putExtra("multi_choice", true);
                            intent.putExtra("type", 9);
                            // Passes every entry except the last, which is treated as the
                            // placeholder, so the chooser receives what is already picked.
                            if (mSelectedList != null && mSelectedList.size() > 1) {
                                List<ImageItem> list = new ArrayList<ImageItem>();
                                for (int i = 0; i < mSelectedList.size() - 1; i++) {
                                    list.add(mSelectedList.get(i));
                                }
                                intent.putExtra("data", (Serializable) list);
                            }
                            // Request code 12243 is matched in onActivityResult to merge the
                            // returned images.
                            startActivityForResult(intent, 12243);

                        } else {
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(mSelectedList.get(position).url);
                            imageBrower(position, list);
                        }
                    }

                    @Override
                    public void onIconViewClicked(int position) {
                        ImageItem imageItem = mSelectedList.get(position);
                        removeImageItemByUrl(imageItem.url);
                        mImageUploaderAdapter.notifyDataSetChanged();
                        // Deleting from a full list of nine (no placeholder) leaves eight real
                        // images, so the placeholder is re-appended to allow adding again; if the
                        // placeholder was present, the last entry has an empty url and nothing is
                        // added.
                        if (mSelectedList.size() == 8) {
                            ImageItem innerImageItem = mSelectedList.get(mSelectedList.size() - 1);
                            if (innerImageItem != null) {
                                if (!TextUtils.isEmpty(innerImageItem.url)) {
                                    mSelectedList.add(mTailImageItem);
                                }
                            }
                        }
                    }
                });
        mPictureGridView.setAdapter(mImageUploaderAdapter);

        mGoodsAdapter = new SimpleGoodsGridViewAdapter(mContext, mImageLoader,
                mStockList);
        mGoodsGridView.setAdapter(mGoodsAdapter);
        mGoodsAdapter
                .setOnSimpleGoodsGridViewListener(new SimpleGoodsGridViewAdapter.OnSimpleGoodsGridViewListener() {

                    @Override
                    public void onImageViewClicked(int position) {
                        // Only the last cell, normally the placeholder, opens the goods picker;
                        // taps on other goods do nothing.
                        if (position == mStockList.size() - 1) {
                            // If four real goods fill the list without a placeholder, the
                            // placeholder is appended before the list is handed to the picker.
                            if (mStockList.size() == MAX_GOODS_COUNT - 1) {
                                ProductSkuListPack pack = mStockList.get(mStockList.size() - 1);
                                if (pack != null) {
                                    if (pack.getStock() != null) {
                                        if (pack.getStock().getId() != -1) {
                                            mStockList.add(mTailPack);
                                        }
                                    }
                                }
                            }
                            Intent intent = new Intent(mContext, GoodsActivity.class);
                            intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
                            Bundle bundle = new Bundle();
                            // The whole list, placeholder included, goes to the picker; its result
                            // replaces mStockList under request 12242.
                            bundle.putSerializable("data", (Serializable) mStockList);
                            bundle.putInt("type", 5);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 12242);
                        }
                    }

                    @Override
                    public void onIconViewClicked(int position) {
                        // removeStockByKey ignores ids of zero or below, so tapping the
                        // placeholder's delete icon removes nothing; the total is recomputed
                        // before the grid redraws.
                        ProductSkuListPack productSkuListPack = mStockList.get(position);
                        removeStockByKey(productSkuListPack.getStock().getId());
                        updateGoodsInfo();
                        mGoodsAdapter.notifyDataSetChanged();
                        // Same re-append rule as on picking: four entries whose last is a real
                        // good get the placeholder back.
                        if (mStockList.size() == MAX_GOODS_COUNT - 1) {
                            ProductSkuListPack pack = mStockList.get(mStockList.size() - 1);
                            if (pack != null) {
                                if (pack.getStock() != null) {
                                    if (pack.getStock().getId() != -1) {
                                        mStockList.add(mTailPack);
                                    }
                                }
                            }
                        }
                    }
                });

        // Shows the initial total, computed over the placeholder-only list.
        updateGoodsInfo();
    }

    /**
     * Sums getMinSkuPrice over every entry, placeholder pack included, and keeps the sum in
     * mTotalPrice for publish(); e.g. goods at 12.5 and 7.5 contribute 20.0.
     */
    private void updateGoodsInfo() {
        if (mStockList != null) {
            float totalPrice = 0;
            for (int i = 0; i < mStockList.size(); i++) {
                totalPrice += mStockList.get(i).getMinSkuPrice();
            }
            mTotalPrice = totalPrice;
            mTotalPriceTextView.setText(Util.getMoneyStr(totalPrice));
        } else {
            mTotalPriceTextView.setText(Util.getMoneyStr(0.0F));
        }
    }

    /**
     * Drops the first descriptor whose url ends with the key. The key is an item's compressPath,
     * which updateImageItemStatusByUrl sets to the upload hash that also ends the descriptor url,
     * so the two match. Images not yet uploaded have no descriptor, and an empty key removes
     * nothing.
     */
    private void removeImageInfoByKey(String imageKey) {
        if (!TextUtils.isEmpty(imageKey)) {
            int deletePos = -1;
            for (int i = 0; i < mImageInfoList.size(); i++) {
                DesignImageInfo imageInfo = mImageInfoList.get(i);
                if (imageInfo.getUrl().endsWith(imageKey)) {
                    deletePos = i;
                    break;
                }
            }
            if (deletePos != -1) {
                mImageInfoList.remove(deletePos);
            }
        }
    }

    /**
     * Removes the first pack with this stock id; ids of zero or below, such as the placeholder's
     * -1, are ignored.
     */
    private void removeStockByKey(long stockId) {
        if (stockId > 0) {
            int deletePos = -1;
            for (int i = 0; i < mStockList.size(); i++) {
                ProductSkuListPack productSkuListPack = mStockList.get(i);
                if (productSkuListPack.getStock().getId() == stockId) {
                    deletePos = i;
                    break;
                }
            }
            if (deletePos != -1) {
                mStockList.remove(deletePos);
            }
        }
    }

    /**
     * Removes the first image whose url equals the given one, after removing its uploaded
     * descriptor so that picArray does not send the deleted picture. An empty url, as the
     * placeholder has, removes nothing.
     */
    private void removeImageItemByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int deletePos = -1;
            ImageItem item = null;
            for (int i = 0; i < mSelectedList.size(); i++) {
                item = mSelectedList.get(i);
                if (url.equals(item.url)) {
                    deletePos = i;
                    break;
                }
            }
            if (deletePos != -1) {
                removeImageInfoByKey(item.compressPath);
                mSelectedList.remove(deletePos);
            }
        }
    }

    /**
     * Marks every image with this url as uploaded and stores the upload hash in compressPath,
     * which later lets removeImageInfoByKey find its descriptor.
     */
    private void updateImageItemStatusByUrl(String url, String compressPath) {
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                ImageItem item = mSelectedList.get(i);
                if (url.equals(item.url)) {
                    item.status = 1;
                    item.compressPath = compressPath;
                }
            }
        }
    }

    /**
     * Opens the full-screen pager on the given urls at the given index; the picture grid calls it
     * with a one-url list for the tapped image.
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * True when no image has status 0; the placeholder has status 1, so it never blocks
     * publishing.
     */
    private boolean isUploadFinish() {
        // status 0 marks an image still waiting for upload
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts an upload only for the first pending image with a non-empty path, then stops. The url
     * is passed as the extra, which onSuccess gets back to mark that item. The next upload starts
     * when the callback posts message 0 again.
     */
    private void uploadImage() {
        for (ImageItem imageItem : mSelectedList) {
            if (imageItem.status == 0) {
                mImagePath = imageItem.url;
                if (!TextUtils.isEmpty(mImagePath)) {
                    mResUploader.uploadFile(mContext,
                            0, mImagePath,
                            new ImageUploadCallback(this), imageItem.url);
                    break;
                }
            }
        }
    }

    /**
     * Converts real goods to StockInfo ids and skips the placeholder by its negative id; an empty
     * result blocks publishing in onClick.
     */
    private List<StockInfo> buildStockList() {
        List<StockInfo> list = new ArrayList<StockInfo>();
        for (int i = 0; i < mStockList.size(); i++) {
            if (mStockList.get(i).getStock().getId() >= 0) {
                StockInfo stockInfo = new StockInfo();
                stockInfo.setStockId(mStockList.get(i).getStock().getId());
                list.add(stockInfo);
            }
        }
        return list;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage messageEvent) {
        // The base class handles its own events first. Only INSERT replies are handled here, and
        // the method returns true for every event.
        if (super.onReceiveHttpResponseEvent(messageEvent)) {

        } else if (ShowDesginAction.INSERT.equals(messageEvent.actionEnum)) {

            // The dialog is closed for every INSERT outcome, so a failed request does not leave
            // the screen behind a non-cancelable dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (messageEvent.eventType == EventStatusEnum.FAIL.ordinal()) {
                Toast.makeText(mContext, R.string.tip_pulish_design_fail,
                        Toast.LENGTH_SHORT).show();
            } else if (messageEvent.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                Toast.makeText(mContext, R.string.tip_pulish_design_fail,
                        Toast.LENGTH_SHORT).show();
            } else if (messageEvent.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                String result = (String) messageEvent.obj;
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A success reply without a non-empty object holding sharePhoto is reported as a
                // failure.
                if (jsonObject != null
                        && !jsonObject.isEmpty()
                        && jsonObject.containsKey("sharePhoto")) {

                    String sharePhotoString = jsonObject.getString("sharePhoto");
                    mSharePhoto = JSONObject.parseObject(sharePhotoString,
                            SharePhoto.class);

                    // The result screen receives the parsed SharePhoto, and this screen finishes
                    // right after starting it.
                    Intent intent = new Intent(getActivity(), PushDesignResultFragment.class);
                    intent.setFlags(LaunchMode.FLAG_FRAGMENT_NO_HISTORY);
                    intent.putExtra("data", mSharePhoto);
                    startFragment(intent);
                    finish();

                    // Records a flag under new_share_design in shared preferences after a
                    // successful post.
                    SharedUtil.putBoolean(mContext, "new_share_design", true);
                } else {
                    Toast.makeText(mContext, R.string.tip_pulish_design_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goods picker result; a cancelled pick or a missing "data" extra leaves the list
        // unchanged.
        if (requestCode == 12242) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("data")) {
                    @SuppressWarnings("unchecked")
                    List<ProductSkuListPack> stockList = (List<ProductSkuListPack>) data.getExtras()
                            .getSerializable("data");
                    mStockList.clear();
                    mStockList.addAll(stockList);
                    // If more than MAX_GOODS_COUNT entries come back, only the last one is
                    // dropped; e.g. six entries become five.
                    int count = mStockList.size();
                    if (count > MAX_GOODS_COUNT) {
                        mStockList.remove(count - 1);
                    }
                    updateGoodsInfo();
                    mGoodsAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 12243) {
            if ((resultCode == Activity.RESULT_OK)) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
                    List<ImageItem> selectedList = (List<ImageItem>) data.getExtras().getSerializable("data");
                    if (selectedList != null && selectedList.size() >= 0) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            ImageItem newItem = selectedList.get(i);
                            boolean exist = false;
                            for (int j = 0; j < mSelectedList.size(); j++) {
                                ImageItem existingItem = mSelectedList.get(j);
                                // New images are matched to existing ones by url, so a picture
                                // picked twice is not added again.
                                if (newItem.url.equals(existingItem.url)) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                // New images get status 0 so that the next upload pass picks them
                                // up, and go in at the front so the placeholder stays last.
                                newItem.status = 0;
                                mSelectedList.add(0, newItem);
                                int count = mSelectedList.size();
                                // Keeps at most nine cells: with eight images plus the
                                // placeholder, one new image pushes out the placeholder, and a
                                // further one pushes out the last real image.
                                if (count > 9) {
                                    mSelectedList.remove(count - 1);
                                }
                            }
                        }

                        mImageUploaderAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image_view:
                 {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                }
            case R.id.right_text_view: {
                // Publishing needs non-empty trimmed text, at least one real good, and more than
                // one entry in mSelectedList, which with the placeholder present means at least
                // one image.
                mContent = mContentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(mContent)) {
                    Toast.makeText(mContext,
                            R.string.tip_design_content_empty,
                            Toast.LENGTH_SHORT).show();
                } else {

                    List<StockInfo> stockList = buildStockList();
                    if (stockList != null && stockList.size() > 0) {
                        if (mSelectedList != null && mSelectedList.size() > 1) {
                            mIsPublishButtonClicked = true;
                            // The dialog cannot be cancelled, so it stays until the INSERT reply,
                            // publish() finding no images, or a failure message dismisses it.
                            if (mProgressDialog == null) {
                                mProgressDialog = new MaterialDialog.Builder(
                                        getActivity()).content(
                                        R.string.publishing).progress(true, 0)
                                        .widgetColorRes(R.color.dominant_color)
                                        .cancelable(false)
                                        .progressIndeterminateStyle(false)
                                        .build();
                            }
                            mProgressDialog.show();
                            // Message 0 starts the upload chain; if every image is already
                            // uploaded, it publishes at once.
                            mHandler.sendEmptyMessage(0);
                        } else {
                            Toast.makeText(mContext,
                                    R.string.tip_design_image_empty,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext,
                                R.string.tip_design_goods_empty,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.delivery_and_pick_linear_layout: {
                logisticsType = 0;
                mDeliveryAndPickCheckImageView.setVisibility(View.VISIBLE);
                mOnlySupportPickCheckImageView.setVisibility(View.GONE);
                mOnlySupportDeliveryCheckImageView.setVisibility(View.GONE);
                break;
            }
            case R.id.only_support_pick_linear_layout: {
                logisticsType = 2;
                mDeliveryAndPickCheckImageView.setVisibility(View.GONE);
                mOnlySupportPickCheckImageView.setVisibility(View.VISIBLE);
                mOnlySupportDeliveryCheckImageView.setVisibility(View.GONE);
                break;
            }
            case R.id.only_support_delivery_linear_layout: {
                logisticsType = 1;
                mDeliveryAndPickCheckImageView.setVisibility(View.GONE);
                mOnlySupportPickCheckImageView.setVisibility(View.GONE);
                mOnlySupportDeliveryCheckImageView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Sends the post only when at least one descriptor exists; otherwise it closes the dialog and
     * reports missing images. The reply arrives as an INSERT event.
     */
    private void publish() {
        if (mImageInfoList == null || mImageInfoList.size() < 1) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Toast.makeText(mContext, R.string.tip_design_image_empty,
                    Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> formMap = new HashMap<String, String>();
            // Images and goods go as JSON array strings, and the price and delivery option as
            // decimal strings.
            formMap.put("picArray", JSONObject.toJSONString(mImageInfoList));
            formMap.put("content", mContent);
            formMap.put("totalPrice", String.valueOf(mTotalPrice));
            formMap.put("productArray", JSONObject.toJSONString(buildStockList()));
            formMap.put("shareLimitDelivery", String.valueOf(logisticsType));
            formMap.put("token", mApp.getToken());
            addHttpRequest(formMap, ShowDesginAction.INSERT);
        }
    }

    /**
     * Relays upload results to the fragment's handler. It holds the fragment only weakly, so an
     * upload in progress does not keep a closed screen reachable, and each callback does nothing
     * once the fragment is gone.
     */
    protected static class ImageUploadCallback implements UploadCallback {
        protected WeakReference<PushDesignFragment> fragmentWeakReference;

        public ImageUploadCallback(PushDesignFragment fragment) {
            fragmentWeakReference = new WeakReference<PushDesignFragment>(fragment);
        }

        @Override
        public void onSuccess(String resKey, String resHash, String extra) {
            PushDesignFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                DesignImageInfo designImageInfo = new DesignImageInfo();
                // The descriptor url ends with the upload hash, which is what removeImageInfoByKey
                // matches on.
                designImageInfo.setUrl("https://cdn.example/" + resHash);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding bounds only fills outWidth and outHeight without loading pixels, which
                // gives the size for Meta; it reads mImagePath, the file of the single upload in
                // flight.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fragment.mImagePath, options);

                Meta meta = new Meta();
                meta.setWidth(options.outWidth);
                meta.setHeight(options.outHeight);
                designImageInfo.setMeta(meta);
                fragment.mImageInfoList.add(designImageInfo);
                // Marking the item uploaded before posting 0 lets the handler move on to the next
                // pending image or publish.
                fragment.updateImageItemStatusByUrl(extra, resHash);
                fragment.mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onRefreshTokenFail(String resKey, String resHash) {
            // A token refresh failure posts message 2, which ends the attempt with the
            // publish-failed message.
            PushDesignFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.mHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onProcess(String resKey, String resHash, int percent) {
            PushDesignFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                Message hdMessage = new Message();
                hdMessage.what = 1;
                hdMessage.obj = String.valueOf(percent);
                fragment.mHandler.sendMessage(hdMessage);
            }
        }

        @Override
        public void onFail(String resKey, String resHash, String msg) {
            // An upload failure posts -1 with the message text; the handler closes the dialog and
            // shows an upload error, and no further upload starts.
            PushDesignFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                Message hdMessage = new Message();
                hdMessage.what = -1;
                hdMessage.obj = msg;
                fragment.mHandler.sendMessage(hdMessage);
            }
        }
    }

    /**
     * Handles messages on the looper of the thread that created it, and skips every message once
     * the fragment is gone or its views are not yet found.
     */
    private static class PushDesignHandler extends Handler {
        protected WeakReference<PushDesignFragment> mFragment;

        public PushDesignHandler(PushDesignFragment fragment) {
            mFragment = new WeakReference<PushDesignFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PushDesignFragment fragment = mFragment.get();
            if (fragment != null && fragment.mContentEditText != null) {
                switch (msg.what) {
                    case 0: {
                        // Message 0 submits when nothing is pending and publish was pressed, or
                        // otherwise uploads the next pending image; when nothing is pending and
                        // publish was not pressed, it does nothing.
                        if (fragment.isUploadFinish()
                                && fragment.mIsPublishButtonClicked) {
                            fragment.publish();
                        } else {
                            if (!fragment.isUploadFinish()) {
                                fragment.uploadImage();
                            }
                        }
                        break;
                    }
                    case 1:

                        break;
                    case 2:
                        // Closes the dialog so the user can retry after the token refresh failure.
                        if (fragment.mProgressDialog != null) {
                            fragment.mProgressDialog.dismiss();
                            fragment.mProgressDialog = null;
                        }
                        Toast.makeText(fragment.mContext,
                                R.string.tip_pulish_design_fail,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case -1: {
                        if (fragment.mProgressDialog != null) {
                            fragment.mProgressDialog.dismiss();
                            fragment.mProgressDialog = null;
                        }
                        Toast.makeText(fragment.mContext,
                                R.string.tip_upload_picture_fail,
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }
    }
}
