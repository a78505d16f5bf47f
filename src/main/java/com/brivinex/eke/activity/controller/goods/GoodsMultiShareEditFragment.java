/*
 * Lets the user choose which product preview images to share, edit the share text with an optional
 * store link, and send the chosen images with that text as a multiple-stream intent to an external
 * app's timeline-share activity. A share click may first build a QR bitmap and load the store
 * logo, then downloads each selected image to a temp directory. Each finished download triggers
 * convertImage, which waits until every selected image is saved and then builds share URIs,
 * merging product info into the images on a single-thread executor when that switch is on.
 * shareToFriend waits until every URI exists and then launches the intent. Background callbacks
 * reach the fragment only as UIHandler messages, and the mIsDownloadEnd and mIsConverEnd flags let
 * each stage run once per click.
 */
package com.brivinex.eke.activity.controller.goods;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.app.Constants;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.image.ShareImageMerge;
import com.brivinex.eke.activity.common.utils.ImageTools;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.view.fragment.NpcBaseHttpEventDispatchFragment;
import com.google.zxing.WriterException;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fennonix.lib.manager.common.utils.FileUtil;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.model.vo.BitmapWidthHeigh;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多货转发编辑
 */

public class GoodsMultiShareEditFragment extends NpcBaseHttpEventDispatchFragment<GuideAppLike> implements View.OnClickListener {
    private ImageView mImageAddGoodsInfoIv, mTextAddGoodsLinkIv;
    private EditText mShareTextEt;
    /**
     * Preview image URLs in display order; an index in this list is the key used by
     * mShareImageArray and mDownloadImgList.
     */
    private ArrayList<String> mImageUrlList = new ArrayList<>();
    private QuickAdapter<String> mSelectShareImageAdapter;
    private GridView mSelectImageGv;
    /**
     * Selection keyed by grid position: a non-empty value means that image is selected, so size()
     * is the number of selected images.
     */
    private SparseArray<String> mShareImageArray = new SparseArray<>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ProductSkuListPack mClickProductPack;
    private TextView mImageChoseAllTv;
    private SalesBean mSalesBean;
    /**
     * Store logo, scaled square, and a QR code of mStoreUrl; they are used only when merging goods
     * info, kept across share clicks and recycled in onDestroy.
     */
    private Bitmap mStoreBitmap, mSaleQrBitmap;
    /**
     * Created lazily; a single thread means image merges run one after another.
     */
    private ExecutorService mExecutorService;
    /**
     * Codes posted to UIHandler; every failure code ends in shareFailed, every success code
     * advances to the next stage.
     */
    private static final int DOWNLOAD_IMG_SUCCESS = 10, DOWNLOAD_IMG_FAILED = 11, LOAD_STORE_IMAGE_SUCCESS = 12, LOAD_STORE_IMAGE_FAILED = 13,
            CONVERT_SHARE_IMAGE_SUCCESS = 14, CONVERT_SHARE_IMAGE_FAILED = 15;
    private UIHandler mUIHandler;
    /**
     * Grid position to the local jpg path written by downloadImage.
     */
    private SparseArray<String> mDownloadImgList = new SparseArray<>();
    /**
     * Keyed by local image path, not by position; holds the URI handed to the share intent.
     */
    private HashMap<String, Uri> mConvertUriMap = new HashMap<>();
    /**
     * mIsDownloadEnd stops convertImage from running its body twice and mIsConverEnd does the same
     * for shareToFriend; both are reset on each share click.
     */
    private boolean mIsAddGoodsLink = true, mIsAddGoodsInfo = true, mIsConverEnd = false, mIsDownloadEnd = false;
    private MaterialDialog mProgressDialog;
    /**
     * Built once in goodsLinkOpenUpdate; it is both the appended text link and the QR code
     * content.
     */
    private String mStoreUrl;

    /**
     * Drops the dialog reference as well as dismissing it, so the next share click builds a fresh
     * dialog.
     */
    private void shareFailed() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        ToastUtil.showToast(mContext, "分享失败，请检查网络并再次点击分享");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the host activity's loader; the options show empty_photo while loading, for an
        // empty URI and on failure, cache in memory, and decode as RGB_565, which uses 2 bytes per
        // pixel instead of 4.
        mImageLoader = mActivity.mImageLoader;
        mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo).showImageForEmptyUri(R.drawable.empty_photo).
                showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_goods_multi_share_edit;
    }

    @Override
    protected void initializeView(LayoutInflater inflater) {
        TextView titleTv = (TextView) mView.findViewById(R.id.title_text_view);
        titleTv.setText(R.string.multi_share);

        View backIv = mView.findViewById(R.id.back_image_view);
        backIv.setOnClickListener(this);

        View shareBt = mView.findViewById(R.id.share_to_wechat_time_line_bt);
        shareBt.setOnClickListener(this);

        mImageChoseAllTv = (TextView) mView.findViewById(R.id.images_chose_all_bt);
        mImageChoseAllTv.setOnClickListener(this);

        mSelectImageGv = (GridView) mView.findViewById(R.id.share_image_gv);

        //文字和图片
        mShareTextEt = (EditText) mView.findViewById(R.id.content_edit_text);
        mTextAddGoodsLinkIv = (ImageView) mView.findViewById(R.id.text_add_goods_link_bt);
        mTextAddGoodsLinkIv.setOnClickListener(this);
        mImageAddGoodsInfoIv = (ImageView) mView.findViewById(R.id.image_add_goods_info_bt);
        mImageAddGoodsInfoIv.setOnClickListener(this);
    }

    @Override
    protected void updateView() {
        // The product comes from the host intent's "data" extra; without it the fragment takes the
        // quit-confirmation path of finishFragment instead of closing at once.
        Intent intent = mActivity.getIntent();
        if (intent.hasExtra("data")) {
            mClickProductPack = (ProductSkuListPack) intent.getSerializableExtra("data");
        } else {
            finishFragment();
            return;
        }
        // The text starts as the product name; goodsLinkOpenUpdate may append the store link to it
        // below.
        mShareTextEt.setText(mClickProductPack.getStock().getProductName());

        // The preview field is one comma-separated URL string; a null value leaves the grid empty.
        if (mClickProductPack.getProductSupplier().getPreviewJson() != null) {
            String[] urlArray = mClickProductPack.getProductSupplier().getPreviewJson().split(",");
            mImageUrlList.addAll(new ArrayList<>(Arrays.asList(urlArray)));
        }

        // Every image starts selected, which is why the select-all button is labelled as cancel
        // below.
        mShareImageArray.clear();
        int len = mImageUrlList.size();
        for (int index = 0; index < len; index++) {
            if (TextUtils.isEmpty(mShareImageArray.get(index))) {
                mShareImageArray.put(index, mImageUrlList.get(index));
            }
        }

        // Rows are rounded up: 6 images give 6 / 4 = 1, and 6 % 4 = 2 adds one, so 2 rows.
        int imageLen = mImageUrlList.size(), row = imageLen / 4, horizonPadding, width, height;
        if (imageLen % 4 != 0) {
            row = row + 1;
        }
        horizonPadding = mContext.getResources().getDimensionPixelSize(R.dimen.medium_large_space_size);
        // The cell side leaves ten paddings across the screen for four columns; with a 1080 px
        // screen and 20 px padding, width = (1080 - 200) / 4 = 220 and two rows give 220 * 2 + 3 *
        // 20 = 500 px.
        width = (PhoneUtil.getScreenWith(mContext) - horizonPadding * 10) / 4;
        height = width * row + (row + 1) * horizonPadding;
        ViewGroup.LayoutParams params = mSelectImageGv.getLayoutParams();
        params.height = height;

        // Each cell shows one URL as a square image with a check mark for its selection state.
        mSelectShareImageAdapter = new QuickAdapter<String>(mContext, R.layout.image_multi_share_item, mImageUrlList) {
            @Override
            protected void convert(final int position, BaseAdapterHelper helper, final String item) {
                View containerRl = helper.getView(R.id.container_rl);
                ViewGroup.LayoutParams containerParams = containerRl.getLayoutParams();
                containerParams.height = width;
                ImageView showIv = helper.getView(R.id.image_view);
                // Uses the laid-out cell width once there is one, otherwise the computed width,
                // and asks Util.getQiniuImageUrl for an image of that size.
                int itemWidth = helper.getView().getWidth() > 0 ? helper.getView().getWidth() : width;
                ViewGroup.LayoutParams params = showIv.getLayoutParams();
                params.height = itemWidth;
                String url = Util.getQiniuImageUrl(item, itemWidth);
                helper.setImageUrl(R.id.image_view, url, mImageLoader, mDisplayImageOptions);

                // The icon reflects whether this position is in mShareImageArray; position and
                // item are captured per bind for the click handler.
                ImageView checkImageview = helper.getView(R.id.check_image_view);
                if (TextUtils.isEmpty(mShareImageArray.get(position))) {
                    checkImageview.setImageResource(R.drawable.image_choose_unchecked);
                } else {
                    checkImageview.setImageResource(R.drawable.image_choose_checked);
                }
                checkImageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles selection: an absent position is added with its URL, a present
                        // one removed; notifying also refreshes the select-all label.
                        if (TextUtils.isEmpty(mShareImageArray.get(position))) {
                            mShareImageArray.put(position, item);
                        } else {
                            mShareImageArray.remove(position);
                        }
                        mSelectShareImageAdapter.notifyDataSetChanged();
                    }
                });
            }

            // Shows cancel-all only when the selection size equals the item count, which holds
            // because keys stay within 0 to count minus 1.
            @Override
            public void notifyDataSetChanged() {
                int choseStrId = R.string.all_select;
                if (getCount() == mShareImageArray.size()) {
                    choseStrId = R.string.cancel_all_select;
                }
                mImageChoseAllTv.setText(choseStrId);
                super.notifyDataSetChanged();
            }
        };
        mSelectImageGv.setAdapter(mSelectShareImageAdapter);

        // The handler exists before any share click can post to it; mSalesBean must be set before
        // goodsLinkOpenUpdate, since the link needs the sales id.
        mUIHandler = new UIHandler(this);
        mSalesBean = Util.getSalesBean(mContext);
        updateSwitchImageBg(mImageAddGoodsInfoIv, mIsAddGoodsInfo);
        // mIsAddGoodsLink starts true, so the store link is appended to the initial text.
        goodsLinkOpenUpdate();
        mImageChoseAllTv.setText(R.string.cancel_all_select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view: //返回
                finishFragment();
                break;
            case R.id.text_add_goods_link_bt: //切换文本信息
                // Turning the switch on appends the link again; turning it off strips the link
                // text from the current content.
                mIsAddGoodsLink = !mIsAddGoodsLink;
                goodsLinkOpenUpdate();
                break;
            case R.id.images_chose_all_bt: //全选
                // If any image is unselected, missing positions are filled and existing ones kept;
                // only when all are selected does the click clear the selection.
                int len = mImageUrlList.size();
                if (len != mShareImageArray.size()) {
                    for (int index = 0; index < len; index++) {
                        if (TextUtils.isEmpty(mShareImageArray.get(index))) {
                            mShareImageArray.put(index, mImageUrlList.get(index));
                        }
                    }
                    mImageChoseAllTv.setText(R.string.cancel_all_select);
                } else {
                    mShareImageArray.clear();
                    mImageChoseAllTv.setText(R.string.all_select);
                }
                if (mSelectShareImageAdapter != null) {
                    mSelectShareImageAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.image_add_goods_info_bt: //图片添加货品信息开关
                // The info switch only changes while at least one image is selected.
                if (mShareImageArray.size() == 0) {
                    ToastUtil.showToast(mContext, "请先选中图片。");
                    return;
                }
                mIsAddGoodsInfo = !mIsAddGoodsInfo;
                updateSwitchImageBg(mImageAddGoodsInfoIv, mIsAddGoodsInfo);
                break;
            case R.id.share_to_wechat_time_line_bt:
                if (mShareImageArray.size() == 0) {
                    ToastUtil.showToast(mContext, "请先选中图片。");
                    return;
                }
                // The dialog cannot be cancelled; it stays up until shareFailed or shareToFriend
                // dismisses it.
                mProgressDialog = new MaterialDialog.Builder(mContext)
                        .content(com.chad.library.R.string.loading).progress(true, 0).progressIndeterminateStyle(false)
                        .cancelable(false)
                        .build();
                mProgressDialog.show();
                // Resetting both stage flags lets this click's downloads and conversions run their
                // bodies again.
                mIsConverEnd = false;
                mIsDownloadEnd = false;
                // The QR bitmap is made once and only when merging; showQrCode then calls
                // handleShareImage itself.
                if (mIsAddGoodsInfo && mSaleQrBitmap == null) {
                    showQrCode();
                } else {
                    handleShareImage();
                }
                break;
        }
    }

    /**
     * Builds mStoreUrl once by filling the template with the stock id and the sales id; with no
     * sales bean it returns after updating the switch image and leaves the text untouched. Turning
     * the link on turns "Shoe" into "Shoe" plus two spaces and the URL, and the span from 4 to the
     * end colours the spaces and the URL; turning it off removes the URL and leaves the trailing
     * spaces, which the next trim drops.
     */
    private void goodsLinkOpenUpdate() {
        updateSwitchImageBg(mTextAddGoodsLinkIv, mIsAddGoodsLink);
        String shareStr = mShareTextEt.getText().toString().trim();
        if (TextUtils.isEmpty(mStoreUrl)) {
            String url = "http://shop.example//mall/getStockInfoForCustomer.htm?stockId=%s&salesId=%s&share=true";
            if (mSalesBean == null) return;
            Stock stock = mClickProductPack.getStock();
            mStoreUrl = String.format(url, stock.getId(), mSalesBean.getSales().getId());
        }
        if (mIsAddGoodsLink) {
            int start = shareStr.length();
            StringBuilder stringBuilder = new StringBuilder(shareStr);
            stringBuilder.append("  ").append(mStoreUrl);
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.share_goods_product_url_color)), start, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mShareTextEt.setText(spannableString);
        } else {
            mShareTextEt.setText(shareStr.replace(mStoreUrl, ""));
        }
    }

    /**
     * Swaps the background between switch_on and switch_off.
     */
    private void updateSwitchImageBg(ImageView imageView, boolean on) {
        int imgResId = R.drawable.switch_off;
        if (on) {
            imgResId = R.drawable.switch_on;
        }
        imageView.setBackgroundResource(imgResId);
    }

    @Override
    public void finishFragment() {
        int titleResId = R.string.quit_share_goods_to_wechat_time_line_hint;
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .backgroundColor(Color.WHITE)
                .content(titleResId)
                .positiveColorRes(R.color.dominant_color)
                .positiveText(R.string.confirm)
                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                .negativeText(com.tw.ixlaren.R.string.cancel)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        GoodsMultiShareEditFragment.super.finishFragment();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Uses the global loader instance; the bitmap is saved under the temp directory named by
     * position, and the path directory + position + ".jpg" is recorded for that position before
     * success is posted.
     */
    private void downloadImage(String imageUri, int position) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(imageUri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                BitmapWidthHeigh result = ImageTools.saveBitmapToSdCard(loadedImage, Constants.STORE_SHARE_PICTURE_TEMP_DIR, String.valueOf(position));
                if (result != null) {
                    mDownloadImgList.put(position, Constants.STORE_SHARE_PICTURE_TEMP_DIR + position + ".jpg");
                    mUIHandler.sendEmptyMessage(DOWNLOAD_IMG_SUCCESS);
                } else {
                    mUIHandler.sendEmptyMessage(DOWNLOAD_IMG_FAILED);
                }
                // Either result goes to the handler, so convertImage and shareFailed run there
                // rather than inside this callback.
                super.onLoadingComplete(imageUri, view, loadedImage);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mUIHandler.sendEmptyMessage(DOWNLOAD_IMG_FAILED);
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a running merge; the bitmaps are recycled and the temp directory
        // holding downloaded images is deleted.
        super.onDestroy();
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
            mExecutorService = null;
        }
        if (mStoreBitmap != null) {
            mStoreBitmap.recycle();
            mStoreBitmap = null;
        }
        if (mSaleQrBitmap != null) {
            mSaleQrBitmap.recycle();
            mSaleQrBitmap = null;
        }
        FileUtil.deleteAll(new File(Constants.STORE_SHARE_PICTURE_TEMP_DIR));
    }

    /**
     * When merging, the first call only loads the store logo; its success message calls this
     * method again, and with the logo present the second call starts the downloads. Without
     * merging, downloads start at once. Only selected positions are downloaded.
     */
    private void handleShareImage() {
        if (mIsAddGoodsInfo) {
            if (mExecutorService == null) {
                mExecutorService = Executors.newSingleThreadExecutor();
            }
            if (mStoreBitmap == null) {
                // The logo is requested at goods_share_image_width and resized to a height by
                // height square.
                final int height = Util.getPixel(mContext, R.dimen.goods_share_image_width);
                String url = Util.getQiniuHeadUrl(mSalesBean.getStore().getLogo(), height);
                mImageLoader.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Success is posted only after mStoreBitmap is set, because the re-entry
                        // tests it to choose the download branch.
                        mStoreBitmap = ImageResizer.resizeBitmap(loadedImage, height, height);
                        mUIHandler.sendEmptyMessage(LOAD_STORE_IMAGE_SUCCESS);
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mUIHandler.sendEmptyMessage(LOAD_STORE_IMAGE_FAILED);
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });
            } else {
                int len = mImageUrlList.size();
                for (int index = 0; index < len; index++) {
                    if (!TextUtils.isEmpty(mShareImageArray.get(index))) {
                        downloadImage(mShareImageArray.get(index), index);
                    }
                }
            }
        } else {
            int len = mImageUrlList.size();
            for (int index = 0; index < len; index++) {
                if (!TextUtils.isEmpty(mShareImageArray.get(index))) {
                    downloadImage(mShareImageArray.get(index), index);
                }
            }
        }
    }

    /**
     * Runs on each download success and returns early until every selected position has a saved
     * path, so with 3 selected images the first two messages do nothing and the third proceeds.
     * mIsDownloadEnd then makes any later call a no-op until the next share click.
     */
    private void convertImage() {
        int len = mShareImageArray.size();
        for (int index = 0; index < len; index++) {
            if (TextUtils.isEmpty(mDownloadImgList.get(mShareImageArray.keyAt(index)))) {
                return;
            }
        }
        if (!mIsDownloadEnd) {
            mIsDownloadEnd = true;
            mConvertUriMap.clear();
            len = mShareImageArray.size();
            for (int index = 0; index < len; index++) {
                // keyAt walks the selection in ascending position order, reading the saved path
                // for each selected position.
                final String originUrl = mDownloadImgList.get(mShareImageArray.keyAt(index));
                //合成图片
                if (mIsAddGoodsInfo) {
                    if (mExecutorService == null) {
                        mExecutorService = Executors.newSingleThreadExecutor();
                    }
                    // Each merge runs on the executor; a success posts
                    // CONVERT_SHARE_IMAGE_SUCCESS, which calls shareToFriend, and a failure ends
                    // the share.
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            ShareImageMerge imageMerge = new ShareImageMerge(mContext, originUrl, mClickProductPack, mSaleQrBitmap, mSalesBean, mStoreBitmap);
                            String url = imageMerge.drawBitmap();
                            if (!TextUtils.isEmpty(url)) {
                                Uri uri;
                                // Below API 24 a file URI is used; from API 24 on, a MediaStore
                                // row with the file path is inserted and its content URI shared,
                                // since passing a file URI to another app there throws
                                // FileUriExposedException.
                                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    uri = Uri.fromFile(new File(url));
                                } else {
                                    ContentValues contentValues = new ContentValues(1);
                                    contentValues.put(MediaStore.Images.Media.DATA, new File(url).getAbsolutePath());
                                    uri = mApp.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                }
                                mConvertUriMap.put(originUrl, uri);
                                mUIHandler.sendEmptyMessage(CONVERT_SHARE_IMAGE_SUCCESS);
                            } else {
                                mUIHandler.sendEmptyMessage(CONVERT_SHARE_IMAGE_FAILED);
                            }
                        }
                    });
                } else { //无需合成
                    Uri uri;
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(new File(originUrl));
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, new File(originUrl).getAbsolutePath());
                        uri = mApp.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    mConvertUriMap.put(originUrl, uri);
                }
            }
            if (!mIsAddGoodsInfo) {
                shareToFriend();
            }
        }
    }

    /**
     * Returns until every selected image's path has a URI; the first complete pass sets
     * mIsConverEnd, so only one intent is launched per share click. The URIs are collected in grid
     * position order by scanning every position's saved path.
     */
    private void shareToFriend() {
        int len = mShareImageArray.size();
        for (int index = 0; index < len; index++) {
            String originUrl = mDownloadImgList.get(mShareImageArray.keyAt(index));
            if (mConvertUriMap.get(originUrl) == null) {
                return;
            }
        }

        if (!mIsConverEnd) {
            mIsConverEnd = true;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            final ArrayList<Uri> shareList = new ArrayList<>();
            len = mImageUrlList.size();
            for (int index = 0; index < len; index++) {
                String url = mDownloadImgList.get(index);
                if (!TextUtils.isEmpty(url) && mConvertUriMap.get(url) != null) {
                    shareList.add(mConvertUriMap.get(url));
                }
            }
            try {
                String shareStr = mShareTextEt.getText().toString().trim();

                // An explicit component targets the timeline-share activity with
                // ACTION_SEND_MULTIPLE and image type; the edited text travels in the
                // "Kdescription" extra and the URIs in EXTRA_STREAM.
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putExtra("Kdescription", shareStr);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareList);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ToastUtil.showToast(mContext, "没有安装微信！");
            }
        }
    }


    /**
     * Delivered on the posting thread; it returns whatever the parent's handler returns.
     */
    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage event) {
        boolean isConsume = super.onReceiveHttpResponseEvent(event);
        if (isConsume) {
            return true;
        }
        return false;
    }

    //显示二维码
    private void showQrCode() {
        try {
            if (!TextUtils.isEmpty(mStoreUrl)) {
                mSaleQrBitmap = Util.generate2dCode(mContext, mStoreUrl, R.dimen.normal_image_height);
                handleShareImage();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the result straight to the parent.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * Holds the fragment through a weak reference, so pending messages do not keep a destroyed
     * fragment alive, and drops messages once it is collected. It is created in updateView, so it
     * runs on that thread's looper, and it maps download success to convertImage, logo success to
     * handleShareImage, merge success to shareToFriend, and any failure to shareFailed.
     */
    private static class UIHandler extends Handler {
        private WeakReference<GoodsMultiShareEditFragment> wrFragment;

        public UIHandler(GoodsMultiShareEditFragment fragment) {
            wrFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrFragment.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_IMG_SUCCESS:
                        wrFragment.get().convertImage();
                        break;
                    case DOWNLOAD_IMG_FAILED:
                        wrFragment.get().shareFailed();
                        break;
                    case LOAD_STORE_IMAGE_SUCCESS:
                        wrFragment.get().handleShareImage();
                        break;
                    case LOAD_STORE_IMAGE_FAILED:
                        wrFragment.get().shareFailed();
                        break;
                    case CONVERT_SHARE_IMAGE_SUCCESS:
                        wrFragment.get().shareToFriend();
                        break;
                    case CONVERT_SHARE_IMAGE_FAILED:
                        wrFragment.get().shareFailed();
                        break;
                }
            }
        }
    }
}
