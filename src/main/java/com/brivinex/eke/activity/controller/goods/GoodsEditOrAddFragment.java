/*
 * Lets a user create a store goods item or edit an existing one. The form holds a name, a
 * category, a tag price, up to five pictures, and either one price/stock pair or a list of
 * specification rows. The launching intent's action selects add or edit mode. In edit mode,
 * loading is a chain of requests: the category lookup triggers the norms request, and its success
 * posts MSG_GET_EDIT_DETAIL_SUCCESS so updateEditViewsData can fill the form. Pictures upload in
 * the background as soon as they are chosen, and their addresses collect in mUploadedFileKey until
 * the confirm button builds the create or update request.
 */
package com.brivinex.eke.activity.controller.goods;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.AddGoodsPictureAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.utils.FileUtil;
import com.brivinex.eke.activity.common.utils.ResUploader;
import com.brivinex.eke.activity.controller.ImageChooserActivity;
import com.brivinex.eke.activity.controller.ImagePagerActivity;
import com.brivinex.eke.activity.controller.ZxingCaptureActivity;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.Category;
import com.brivinex.eke.activity.model.vo.ImageItem;
import com.brivinex.eke.activity.model.vo.ProductNormalInfo;
import com.brivinex.eke.activity.model.vo.ProductSku;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.SpecificationSku;
import com.brivinex.eke.activity.model.vo.Stock;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.brivinex.eke.activity.view.fragment.NpcBaseTitleHttpEventDispatchFragment;
import com.brivinex.eke.activity.view.widget.RawGoodsSpecificationEditorView;
import com.fennonix.lib.manager.app.BaseConstants;
import com.fennonix.lib.manager.common.qiniu.UploadCallback;
import com.fennonix.lib.manager.common.utils.ImageResizer;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the specification row callback, so each RawGoodsSpecificationEditorView inflated here
 * reports scan requests, deletions and norm changes back to this fragment.
 */
public class GoodsEditOrAddFragment extends NpcBaseTitleHttpEventDispatchFragment<GuideAppLike> implements
        RawGoodsSpecificationEditorView.Callback {
    private static final String TAG = GoodsEditOrAddFragment.class.getSimpleName();
    private ImageResizer mImageResizer;
    /**
     * Holds one SpecificationSku per editor row, in the order the rows were added.
     * publishGoodsRequest serializes it as the SKU list JSON. While it is empty, the single price
     * and stock fields are used instead.
     */
    private List<SpecificationSku> mSpecificationList = new ArrayList<>();
    /**
     * Selected and preloaded pictures, passed to mImageAdapter as its list. The chooser is only
     * ever asked for five minus the current size, which holds it at five or fewer.
     */
    private List<ImageItem> mImageUriList = new ArrayList<>(5);
    private GridView mGoodsPictureGv;
    private AddGoodsPictureAdapter mImageAdapter;
    /**
     * Set by isAllSpecificationWrite to tell publishGoodsRequest why validation failed: false when
     * a row price is below MIN_PRICE, true when a required color or size is missing.
     */
    private boolean mPriceIsRight = false;
    /**
     * Smallest accepted price. A price of 0, or one that failed to parse and fell back to 0, fails
     * every check against it.
     */
    private static final float MIN_PRICE = 0.01f;
    private EditText mScannerTv;
    private TextView mAddSpecificationTv;
    private LayoutInflater mInflater;
    /**
     * Container of the specification rows. Rows are inserted at index mSpecificationList.size(),
     * so the first row lands at index 1. The loops over it leave out child 0 when clearing and the
     * last child when refreshing or collecting.
     */
    private LinearLayout mContentLl;
    /**
     * Indexes into mProductNormalInfoList for the first and second norm the rows display, starting
     * at 0 and 1. sizeChanged and updateEditViewsData change them, and publishGoodsRequest turns
     * them back into norm ids.
     */
    private int mSize1 = 0;
    private int mSize2 = 1;
    private MaterialDialog mDeletedialog;
    /**
     * The row whose deletion was requested most recently. The delete dialog's confirm action
     * removes this view and its SKU.
     */
    private RawGoodsSpecificationEditorView mEditViews;
    private HorizontalScrollView mHorizontalScrollView;
    private Resources mResources;
    /**
     * Pixel sizes read from dimension resources in initializeView. They drive the picture grid
     * width and the scroll distance in addGoodsPictureAdapterReinit.
     */
    private int mGridViewItemWidth = 0;
    private int mHorizontalSpace = 0;
    private EditText mStockEt;
    private TextView mStockTv;
    private EditText mGoodNameEt;
    private TextView mGoodTypeTv;
    private EditText mOriginalPriceEt;
    private EditText mNowPriceEt;
    /**
     * Category loaded for edit mode. While it is null, a retry from the empty view fetches the
     * category again. updateEditViewsData resets it to null after copying its name and id into
     * mGoodTypeTv.
     */
    private Category mCategory;
    private TextView mNowPriceTv;
    /**
     * Set in onCreate from the intent action. It is false for the edit action and also when the
     * action matches neither string.
     */
    private boolean isAddGoods;
    /**
     * The item being edited, taken from the intent's "data" extra. It is replaced by the server's
     * returned storeStock after a successful update.
     */
    private ProductSkuListPack mEditProductPack;
    private View mEditEmptyV;
    private View mEditContentV;
    /**
     * Maps a picture's local url to its uploaded address. Upload callbacks write it, and request
     * building reads it. Preloaded edit pictures map to themselves.
     */
    private ConcurrentHashMap<String, String> mUploadedFileKey = new ConcurrentHashMap<>(5);
    /**
     * Norm definitions of the current category. Every row receives this same list object through
     * setProductNormalInfoList, so it is always cleared and refilled in place rather than
     * replaced.
     */
    private List<ProductNormalInfo> mProductNormalInfoList = new ArrayList<>(8);
    /**
     * True once mProductNormalInfoList holds norms for the current category. The add-row button
     * refuses to add rows until then.
     */
    private volatile boolean isGetNormalSize = false;
    /**
     * One loading dialog reused across requests. Every path that dismisses it also sets it to
     * null, so the next request builds a fresh one.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Norm lists keyed by category id, so returning to a category already fetched skips the
     * network request.
     */
    private SparseArray<List<ProductNormalInfo>> mDetailSpecificationCache = new SparseArray<>();
    private ImageView mAddImageIv;

    /**
     * Sets the mode and the edited item from the launching intent before the base class runs.
     * initializeView, updateView and onClick all branch on these two fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        if ("android.intent.eke.action.EDIT_GOODS".equals(action)) {
            isAddGoods = false;
            //传递的数据
            if (intent.hasExtra("data")) {
                // 获取对象法
                mEditProductPack = (ProductSkuListPack) intent.getSerializableExtra("data");

            }
        } else if ("android.intent.eke.action.INSERT_GOODS".equals(action)) {
            isAddGoods = true;
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Each upload outcome only refreshes the picture grid. The upload callback has already changed
     * the item's status before posting the message.
     */
    private void updateStatus(Message msg, int status) {
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the whole form after a successful create when the user chooses to add another item.
     * Flags, norms, pictures and upload keys are cleared first, then the row views and text
     * fields.
     */
    private void clearAllData() {
        isGetNormalSize = false;
        mProductNormalInfoList.clear();
        mImageUriList.clear();
        mUploadedFileKey.clear();
        mImageAdapter.notifyDataSetChanged();
        addGoodsPictureAdapterReinit(0);
        mSpecificationList.clear();
        //移除所有规格选项
        int childCount = mContentLl.getChildCount();
        // Walks from the last child down to index 1, so each removal never shifts a child not yet
        // visited; child 0 is kept.
        for (int i = (childCount - 1); i > 0; i--) {
            View view = mContentLl.getChildAt(i);
            if (view instanceof RawGoodsSpecificationEditorView) {
                mContentLl.removeView(view);
            }
        }
        //清空文字数据
        mGoodNameEt.setText("");
        mGoodTypeTv.setText("");
        mOriginalPriceEt.setText("");
        mNowPriceEt.setText("");
        mStockEt.setText("");
        // With no rows left, the single price and stock fields are shown again.
        // updateCategoryViews then reapplies the cached category and reloads its norms if they are
        // not cached.
        addSpecificationUI(true);
        updateCategoryViews();
    }

    /**
     * Acts only in edit mode. It drops the loading dialog and swaps the form for the empty view,
     * whose click retries the load.
     */
    private void loadEditContentDataFail() {
        if (!isAddGoods) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            mEditEmptyV.setVisibility(View.VISIBLE);
            mEditContentV.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_goods;
    }

    /**
     * Binds the shared views and the picture grid, then inflates one of two header stubs. An
     * edited item whose supplier supply type is not 2 gets the read-only header; otherwise the
     * editable header is used. mGoodNameEt, mNowPriceEt, mStockEt and the price and stock labels
     * exist only in the editable header and stay null in read-only mode.
     */
    @Override
    protected void initializeView(LayoutInflater inflater) {
        mEditEmptyV = findViewById(R.id.goods_empty_container);
        mEditEmptyV.setOnClickListener(this);
        mEditContentV = findViewById(R.id.content_sv);
        mContentLl = (LinearLayout) findViewById(R.id.content_ll);
        mInflater = inflater;
        mAddSpecificationTv = (TextView) findViewById(R.id.add_specification_bt);
        mAddSpecificationTv.setOnClickListener(this);
        mGoodsPictureGv = (GridView) findViewById(R.id.goods_picture_gv);
        mAddImageIv = (ImageView) findViewById(R.id.add_image_view);
        mAddImageIv.setOnClickListener(this);
        mImageAdapter = new AddGoodsPictureAdapter(mContext, mImageUriList);
        mImageAdapter.setCallback(new AddGoodsPictureAdapter.Callback() {
            @Override
            public void reUploadImg(ImageItem item) {
                // The adapter's retry action starts a new upload of the item and refreshes the
                // grid so its status shows.
                new ImageCompressAndUploadTask(item).execute();
                mImageAdapter.notifyDataSetChanged();
            }
        });
        mGoodsPictureGv.setAdapter(mImageAdapter);
        mGoodsPictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a picture with status 3 opens the pager over all picture urls at that
                // position, returning with request code 1027. Status 3 is set by a successful
                // upload or for preloaded edit pictures. Tapping one with status 2, which a failed
                // upload sets, marks it 1 and uploads it again.
                ImageItem imageItem = mImageUriList.get(position);
                if (3 == imageItem.status) {
                    ArrayList<String> urls = new ArrayList<>(5);
                    for (ImageItem item : mImageUriList) {
                        urls.add(item.url);
                    }
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    intent.putExtra("requestCode", 1027);
                    startActivityForResult(intent, 1027);
                } else if (2 == imageItem.status) {
                    imageItem.status = 1;
                    new ImageCompressAndUploadTask(imageItem).execute();
                    if (mImageAdapter != null) {
                        mImageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The read-only layout is chosen only in edit mode with an item whose supplier supply type
        // differs from 2. Add mode always uses the editable header.
        boolean isShowRead = false;
        if (!isAddGoods) {
            if (null != mEditProductPack) {
                ProductSupplier productSupplier = mEditProductPack.getProductSupplier();
                if (productSupplier.getSupplyType() != 2) {
                    isShowRead = true;
                }
            }
        }
        if (isShowRead) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.read_goods_views);
            viewStub.inflate();
            findViewById(R.id.goods_only_read_container).setVisibility(View.GONE);
            mGoodTypeTv = (TextView) findViewById(R.id.read_goods_type_tv);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.raw_goods_head_views);
            viewStub.inflate();
            mNowPriceTv = (TextView) findViewById(R.id.goods_now_price_tv);
            mNowPriceEt = (EditText) findViewById(R.id.add_goods_now_price_et);
            mStockTv = (TextView) findViewById(R.id.goods_stock_tv);
            mStockEt = (EditText) findViewById(R.id.add_goods_stock_et);
            mGoodNameEt = (EditText) findViewById(R.id.add_goods_name_et);
            mGoodTypeTv = (TextView) findViewById(R.id.add_goods_type_tv);
            mGoodTypeTv.setOnClickListener(this);
            mOriginalPriceEt = (EditText) findViewById(R.id.add_goods_original_price_et);
        }

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.image_viewer_scoll_view);
        mResources = getResources();
        // Item width and spacing are fixed at setup. addGoodsPictureAdapterReinit multiplies them
        // by the picture count each time the grid changes.
        mHorizontalSpace = mResources.getDimensionPixelSize(R.dimen.image_grid_view_item_horizontal_space);
        mGridViewItemWidth = mResources.getDimensionPixelSize(R.dimen.image_grid_view_item_size);
        // The handler is bound to the looper of the thread running initializeView. Upload
        // callbacks post to it, so grid refreshes and the edit fill run there.
        mUIhandler = new UIHandler(this);
        //初始化数据
        updateCategoryViews();
    }


    @Override
    protected void updateView() {
        int titleResId = R.string.add_goods;
        if (!isAddGoods) {
            titleResId = R.string.edit_goods;
        }
        mTitleTextView.setText(getResources().getString(titleResId));
        mBackImageView.setImageResource(R.drawable.ic_close);
        mRightImageView.setImageResource(R.drawable.ic_sure);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(this);
        if (!isAddGoods) {
            if (null != mEditProductPack) {
                Stock stock = mEditProductPack.getStock();
                if (stock != null) {
                    mRightImageView.setVisibility(View.GONE);
                    getCategoryById(stock.getCategoryId());
                    mGoodTypeTv.setTag(stock.getCategoryId());
                }
            }
        }
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        boolean handled = super.onReceiveHttpResponseEvent(message);
        if (!handled) {
            if (GoodsHttpAction.CREATE_STORE_STOCK.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    Toast.makeText(mContext, R.string.tip_network_error, Toast.LENGTH_SHORT).show();
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    // For a create rejected by the server, the body is parsed as JSON, and its
                    // errmsg is shown only when that key exists.
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && resultObject.containsKey("errmsg")) {
                        String title = resultObject.getString("errmsg");
                        ToastUtil.showToast(mContext.getApplicationContext(), title);
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // After a successful create, the non-cancelable dialog offers two choices. One
                    // clears the form for another item. The other returns RESULT_OK and closes
                    // through the base finishFragment, so this class's quit confirmation is not
                    // shown.
                    MaterialDialog dialog = new MaterialDialog.Builder(mContext).
                            backgroundColor(Color.WHITE).
                            content(R.string.conitune_add_hint).
                            positiveColorRes(R.color.dominant_color).
                            positiveText(R.string.add_goods_again).
                            negativeColorRes(com.tw.ixlaren.R.color.grey_text).
                            negativeText(R.string.quit).
                            cancelable(false).
                            callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    clearAllData();
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    setFragmentResult(Activity.RESULT_OK);
                                    GoodsEditOrAddFragment.super.finishFragment();
                                }
                            }).build();
                    dialog.show();
                }
            } else if (GoodsHttpAction.GET_DEFAULT_NORMS_BY_CATEGORYID.equals(message.actionEnum)) {
                // A norms failure in edit mode switches to the retry view, because the edit fill
                // cannot run without norms.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    loadEditContentDataFail();
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.tip_network_error);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    loadEditContentDataFail();
                    String result = (String) message.obj;
                    ToastUtil.showToast(mContext.getApplicationContext(), result);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    // The shared list is emptied before parsing, so a body without
                    // productNormsList leaves every row with no norms. The add-row button is
                    // hidden, and isGetNormalSize is left as it was.
                    mProductNormalInfoList.clear();
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent == null || jsonContent.isEmpty() || !jsonContent.containsKey("productNormsList")) {
                        mAddSpecificationTv.setVisibility(View.GONE);
                        // A category without norms still ends the edit loading chain, with an
                        // empty norms list.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        if (!isAddGoods && null != mCategory) {
                            mUIhandler.obtainMessage(MSG_GET_EDIT_DETAIL_SUCCESS).sendToTarget();
                        }
                    } else {
                        // The parsed list replaces the shared list's contents. It is cached under
                        // the id from the message's data bundle when that bundle carries one, and
                        // then pushed to every row.
                        List<ProductNormalInfo> productNormalInfoList = JSONArray.parseArray(jsonContent.getString
                                ("productNormsList"), ProductNormalInfo.class);
                        mProductNormalInfoList.clear();
                        mProductNormalInfoList.addAll(productNormalInfoList);
                        //缓存数据
                        Bundle bundle = message.getData();
                        if (bundle != null && bundle.containsKey("data")) {
                            int id = bundle.getInt("data");
                            mDetailSpecificationCache.put(id, productNormalInfoList);
                        }
                        isGetNormalSize = true;

                        //重新填充
                        notifyAllSpecificationEditViews();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        // In edit mode the fill is posted only when the category lookup has
                        // already set mCategory, because updateEditViewsData reads its name and
                        // id.
                        if (!isAddGoods) {
                            if (null != mCategory) {
                                Message msg = mUIhandler.obtainMessage(MSG_GET_EDIT_DETAIL_SUCCESS);
                                msg.sendToTarget();
                            }
                        }
                        mAddSpecificationTv.setVisibility(View.VISIBLE);

                    }
                }
            } else if (GoodsHttpAction.GET_CATEGORY_BY_ID.equals(message.actionEnum)) {
                // Category lookup, the first step of the edit load. Only a body with a "category"
                // key counts; its id then starts the norms request.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    loadEditContentDataFail();
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.tip_network_error);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    loadEditContentDataFail();
                    String result = (String) message.obj;
                    ToastUtil.showToast(mContext.getApplicationContext(), result);
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal() && message.obj != null) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && resultObject.containsKey("category")) {
                        mCategory = JSONObject.parseObject(resultObject.getString("category"), Category.class);
                        if (null != mCategory) {
                            requestChildCategorySpecification(mCategory.getId());
                        }
                    }
                }
            } else if (GoodsHttpAction.UPDATE_STORE_STOCK.equals(message.actionEnum)
                    || GoodsHttpAction.UPDATE_SUPPLIER_STOCK_PIC.equals(message.actionEnum)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.tip_network_error);
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    String result = (String) message.obj;
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if (resultObject != null && resultObject.containsKey("errmsg")) {
                        String title = resultObject.getString("errmsg");
                        ToastUtil.showToast(mContext.getApplicationContext(), title);
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    String result = (String) message.obj;
                    // On success the toast is always shown. Only a non-empty body passes the
                    // returned storeStock back as the result's "data" extra and closes through the
                    // base finishFragment, which skips the quit dialog.
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.conitune_edit_goods_hint);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject resultObject = JSONObject.parseObject(result);
                        if (resultObject != null && resultObject.containsKey("storeStock")) {
                            mEditProductPack = JSONObject.parseObject(resultObject.getString("storeStock"),
                                    ProductSkuListPack.class);
                            if (mEditProductPack != null) {
                                Intent data = new Intent();
                                data.putExtra("data", mEditProductPack);
                                setFragmentResult(Activity.RESULT_OK, data);
                            }
                        }
                        super.finishFragment();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows the shared loading dialog and requests the category whose id is passed as length,
     * together with the app token. The reply arrives in the GET_CATEGORY_BY_ID branch.
     */
    private void getCategoryById(int length) {
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(length));
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        bundle.putInt("data", length);
        addHttpRequest(params, GoodsHttpAction.GET_CATEGORY_BY_ID);
    }


    /**
     * Final step of the edit load, run from UIHandler once norms have arrived. It needs mCategory
     * set and a non-null SKU list. For supply type 2 it rebuilds editable rows; otherwise it fills
     * the read-only text views. It appends to mSpecificationList, mImageUriList and the row
     * container without clearing them, so each load must reach it only once.
     */
    private void updateEditViewsData() {
        if (mEditProductPack.getStockSkuVoList() == null) {
            return;
        }
        if (mEditProductPack.getStockSkuVoList() == null) {
            return;
        }

        mEditEmptyV.setVisibility(View.GONE);
        mEditContentV.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.VISIBLE);
        ProductSupplier productSupplier = mEditProductPack.getProductSupplier();
        if (productSupplier.getSupplyType() == 2) {
            mAddSpecificationTv.setVisibility(View.VISIBLE);
        } else {
            mAddSpecificationTv.setVisibility(View.GONE);
        }

        if (productSupplier.getSupplyType() == 2) {
            // Turns stored norm ids back into list indexes. For example, norms1Id "42" matching
            // the entry at index 3 sets mSize1 to 3. An id with no match leaves the index
            // unchanged, and a non-numeric id throws NumberFormatException.
            if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                int size = Integer.parseInt(productSupplier.getNorms1Id());
                int len = mProductNormalInfoList.size();
                for (int i = 0; i < len; i++) {
                    ProductNormalInfo productNormalInfo = mProductNormalInfoList.get(i);
                    if (productNormalInfo.getId() == size) {
                        mSize1 = i;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                int size = Integer.parseInt(productSupplier.getNorms2Id());
                int len = mProductNormalInfoList.size();
                for (int i = 0; i < len; i++) {
                    ProductNormalInfo productNormalInfo = mProductNormalInfoList.get(i);
                    if (productNormalInfo.getId() == size) {
                        mSize2 = i;
                        break;
                    }
                }
            }
        }
        List<StockSkuVo> stockSkuVoList = mEditProductPack.getStockSkuVoList();
        // Each server SKU becomes one SpecificationSku. Color, size and shape code come from the
        // product part, and count and price from the stock part, each only when present. In
        // editable mode every SKU also gets a row view, inserted after the rows before it.
        for (StockSkuVo stockSkuVo : stockSkuVoList) {
            SpecificationSku itemInfo = new SpecificationSku();
            ProductSku productSku = stockSkuVo.getProductSku();
            StockSku stockSku = stockSkuVo.getStockSku();
            if (productSku != null) {
                itemInfo.setColor(productSku.getColor());
                itemInfo.setSize(productSku.getSize());
                itemInfo.setStoreShapeCode(productSku.getStoreShapeCode());
            }
            if (stockSku != null) {
                itemInfo.setSkuCount(stockSku.getSkuCount());
                itemInfo.setSkuPrice(stockSku.getSkuPrice());
            }
            mSpecificationList.add(itemInfo);
            if (productSupplier.getSupplyType() == 2) {
                final RawGoodsSpecificationEditorView editView = (RawGoodsSpecificationEditorView) mInflater
                        .inflate(R.layout.goods_specification_item, mContentLl, false);
                editView.setProductNormalInfoList(mProductNormalInfoList);
                editView.setSpecificationSku(itemInfo);
                editView.setCallback(this);
                editView.setSize1(mSize1);
                editView.setSize2(mSize2);
                editView.notifyDataSetChanged();
                mContentLl.addView(editView, mSpecificationList.size());
            }
        }
        //分类
        if (productSupplier.getSupplyType() == 2) {
            mGoodTypeTv.setText(mCategory.getName());
            mGoodTypeTv.setTag(mCategory.getId());
            mCategory = null;
            //商品数据
            Stock stock = mEditProductPack.getStock();
            if (null != stock) {
                mGoodNameEt.setText(stock.getProductName());
                mOriginalPriceEt.setText(Float.toString(stock.getTagPrice()));
            }
            // With at least one SKU, the single price and stock fields are hidden. Those fields
            // are filled from the stock record only when the SKU list is empty.
            if (null != mSpecificationList && mSpecificationList.size() > 0) {
                addSpecificationUI(false);
            }
            if ((stockSkuVoList.size() == 0) && null != stock) {
                mNowPriceEt.setText(Float.toString(stock.getMarketPrice()));
                mStockEt.setText(Long.toString(stock.getCount()));
            }
        } else {
            mGoodTypeTv.setText(mCategory.getName());
            mGoodTypeTv.setTag(mCategory.getId());
            mCategory = null;
            Stock stock = mEditProductPack.getStock();
            if (null != stock) {
                TextView showTv = (TextView) findViewById(R.id.read_goods_name_tv);
                showTv.setText(stock.getProductName());
                showTv = (TextView) findViewById(R.id.read_goods_original_price_tv);
                showTv.setText(Float.toString(stock.getTagPrice()));
            }
            // In the read-only layout, market price and count are shown only for an item without
            // SKUs. Otherwise both values and their titles are hidden.
            if (stockSkuVoList.size() == 0) {
                if (null != stock) {
                    TextView showTv = (TextView) findViewById(R.id.read_goods_now_price_tv);
                    showTv.setText(Float.toString(stock.getMarketPrice()));
                    showTv = (TextView) findViewById(R.id.read_goods_stock_tv);
                    showTv.setText(Long.toString(stock.getCount()));
                }
            } else {
                TextView showTv = (TextView) findViewById(R.id.read_goods_now_price_title_tv);
                showTv.setVisibility(View.GONE);
                showTv = (TextView) findViewById(R.id.read_goods_now_price_tv);
                showTv.setVisibility(View.GONE);
                showTv = (TextView) findViewById(R.id.read_goods_stock_title_tv);
                showTv.setVisibility(View.GONE);
                showTv = (TextView) findViewById(R.id.read_goods_stock_tv);
                showTv.setVisibility(View.GONE);
            }
        }

        //商品图片
        if (!TextUtils.isEmpty(mEditProductPack.getProductSupplier().getPreviewJson())) {
            String[] urlArray = mEditProductPack.getProductSupplier().getPreviewJson().split(",");
            List<String> imageUrlList = new ArrayList<>(Arrays.asList(urlArray));
            for (String url : imageUrlList) {
                ImageItem imageItem = new ImageItem();
                imageItem.url = url;
                imageItem.status = 3;
                mImageUriList.add(imageItem);
                mUploadedFileKey.put(url, url);
            }
            int size = mImageUriList.size();
            addGoodsPictureAdapterReinit(size);
        }
    }

    @Override
    public void finishFragment() {
        //Activity用户退出提示
        int titleResId = R.string.quit_add_goods_hint;
        if (!isAddGoods) {
            titleResId = R.string.quit_edit_goods_hint;
        }
        MaterialDialog dialog = new MaterialDialog.Builder(mContext).
                backgroundColor(Color.WHITE).
                content(titleResId).
                positiveColorRes(R.color.dominant_color).
                positiveText(R.string.confirm).
                negativeColorRes(com.tw.ixlaren.R.color.grey_text).
                negativeText(com.tw.ixlaren.R.string.cancel).
                cancelable(false).
                callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (null != mActivity) {
                            GoodsEditOrAddFragment.super.finishFragment();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A new row gets an empty SKU and the current norms, and is inserted after the
            // existing rows. Any row hides the single price and stock fields. Without loaded
            // norms, only a hint is shown.
            case R.id.add_specification_bt:
                if (isGetNormalSize) {
                    SpecificationSku itemInfo = new SpecificationSku();
                    mSpecificationList.add(itemInfo);
                    RawGoodsSpecificationEditorView editView = (RawGoodsSpecificationEditorView) mInflater
                            .inflate(R.layout.goods_specification_item, mContentLl, false);
                    editView.setProductNormalInfoList(mProductNormalInfoList);
                    editView.setSpecificationSku(itemInfo);
                    editView.setCallback(this);
                    editView.notifyDataSetChanged();
                    mContentLl.addView(editView, mSpecificationList.size());
                    addSpecificationUI(false);
                } else {
                    ToastUtil.showToast(mContext, R.string.goods_specifition_empty_hint);
                }
                break;
            // Retry from the empty view. Without a loaded category the chain starts over from the
            // category lookup; otherwise only the norms are fetched again.
            case R.id.goods_empty_container:
                if (null == mCategory) {
                    if (null != mEditProductPack) {
                        Stock stock = mEditProductPack.getStock();
                        if (stock != null) {
                            getCategoryById(stock.getCategoryId());
                        }
                    }
                } else {
                    if (null == mProgressDialog) {
                        mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                                .progress(true, 0).progressIndeterminateStyle(false).build();
                    }
                    mProgressDialog.show();
                    requestChildCategorySpecification(mCategory.getId());
                }
                break;
            case R.id.back_image_view:
                onBackPressed();
                break;
            // Confirm button. Add mode, and edit mode with supply type 2, publish the full item.
            // Any other edited item only sends its pictures.
            case R.id.right_image_view:
                if (isAddGoods) {
                    publishGoodsRequest();
                } else {
                    if (null != mEditProductPack) {
                        ProductSupplier productSupplier = mEditProductPack.getProductSupplier();
                        if (productSupplier.getSupplyType() == 2) {
                            publishGoodsRequest();
                        } else {
                            updateStockPicRequest();
                        }
                    }
                }
                break;
            // The chooser receives the number of free picture slots, five minus the pictures
            // already present. Its result returns with request code 1025.
            case R.id.add_image_view:
                Intent intent = new Intent(mActivity, ImageChooserActivity.class);
                intent.putExtra("type", 5 - mImageUriList.size());
                intent.putExtra("multi_choice", true);
                startActivityForResult(intent, 1025);
                break;
            // Category selection runs as a child fragment and returns through onFragmentResult
            // with request code 1032.
            case R.id.add_goods_type_tv:
                Intent intent1 = mActivity.getIntent();
                GoodsCategorySelectFragment goodsCategorySelectFragment = new GoodsCategorySelectFragment();
                startFragmentForResult(intent1, 1032, goodsCategorySelectFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the pictures of an existing item. Uploaded pictures are joined with commas in
     * list order, the trailing comma is removed, and the first one also becomes productPicUrl. For
     * example, addresses a and b give previewJson "a,b" and productPicUrl "a". With no uploaded
     * picture, the dialog is dropped and a hint is shown instead.
     */
    private void updateStockPicRequest() {
        if (null == mProgressDialog) {
            mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                    .progress(true, 0).progressIndeterminateStyle(false).build();
        }
        mProgressDialog.show();
        String productImage;
        StringBuilder imageUrl = new StringBuilder(128);
        for (ImageItem item : mImageUriList) {
            if ((3 == item.status) &&
                    mUploadedFileKey.containsKey(item.url)
                    ) {
                imageUrl.append(mUploadedFileKey.get(item.url)).append(",");
            }
        }
        if (!TextUtils.isEmpty(imageUrl.toString())) {
            imageUrl.deleteCharAt(imageUrl.length() - 1);
            productImage = imageUrl.toString().split(",")[0];
            Map<String, String> params = new HashMap<>();
            params.put("stockId", Long.toString(mEditProductPack.getStock().getId()));
            params.put("productPicUrl", productImage);
            params.put("previewJson", imageUrl.toString());
            params.put("token", mApp.getLoginBean().getToken());
            addHttpRequest(params, GoodsHttpAction.UPDATE_SUPPLIER_STOCK_PIC);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            ToastUtil.showToast(mContext, R.string.add_goods_empty_hint);
        }
    }

    /**
     * Validates the form and sends a create. In edit mode it sends an update with the same
     * parameters plus stockId. Name, tag price and a category id from mGoodTypeTv's tag are
     * required. Then either the rows or the single price must be valid, and at least one picture
     * must have finished uploading.
     */
    private void publishGoodsRequest() {
        String name = mGoodNameEt.getText().toString().trim();
        String tagPrice = mOriginalPriceEt.getText().toString();
        String nowPrice = mNowPriceEt.getText().toString();
        String stock = mStockEt.getText().toString();
        String categoryId = null;
        Object tag = mGoodTypeTv.getTag();
        if (null != tag) {
            categoryId = tag.toString();
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tagPrice) && !TextUtils.isEmpty(categoryId)) {
            // The tag price is parsed into mNowPrice. An unparsable value shows a hint and leaves
            // 0, which then fails the MIN_PRICE checks below.
            float mNowPrice = 0;
            try {
                mNowPrice = Float.valueOf(tagPrice);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "mNowPriceEt get non Float");
                ToastUtil.showToast(mContext, R.string.non_price_hint);
            }
            StringBuilder specificationLis = new StringBuilder();
            if (mSpecificationList.size() > 0) {
                // Every row's getState is called before validation, the same step sizeChanged
                // takes before refreshing the rows.
                int childCount = mContentLl.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    View view = mContentLl.getChildAt(i);
                    if (view instanceof RawGoodsSpecificationEditorView) {
                        RawGoodsSpecificationEditorView editView = (RawGoodsSpecificationEditorView) view;
                        editView.getState();
                    }
                }
                // isAllSpecificationWrite reports its failure cause through mPriceIsRight, which
                // picks between the price hint and the incomplete-input hint.
                if (!isAllSpecificationWrite()) {
                    if (!mPriceIsRight) {
                        ToastUtil.showToast(mContext, R.string.add_goods_price_empty_hint);
                    } else {
                        ToastUtil.showToast(mContext, R.string.non_input_full_hint);
                    }
                    return;
                } else if (mNowPrice < MIN_PRICE) {
                    ToastUtil.showToast(mContext, R.string.add_goods_price_empty_hint);
                    return;
                }
                specificationLis.append(JSON.toJSONString(mSpecificationList));
            } else {
                // Without rows, the single price and stock fields form one SKU with placeholder
                // color and size. It is wrapped in brackets, so stockSkuListJson is a JSON array
                // in both cases. A bad stock number falls back to 0 with a hint, and an empty
                // stock field means 0.
                if (!TextUtils.isEmpty(nowPrice)) {
                    SpecificationSku sku = new SpecificationSku();
                    try {
                        sku.setSkuPrice(Float.valueOf(nowPrice));
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, "mNowPriceEt get non Float");
                        sku.setSkuPrice(0);
                        ToastUtil.showToast(mContext, R.string.non_price_hint);
                    }
                    if (sku.getSkuPrice() < MIN_PRICE || mNowPrice < MIN_PRICE) {
                        ToastUtil.showToast(mContext, R.string.add_goods_price_empty_hint);
                        return;
                    }
                    if (!TextUtils.isEmpty(stock)) {
                        try {
                            sku.setSkuCount(Integer.parseInt(stock));
                        } catch (NumberFormatException e) {
                            Logger.e(TAG, "mStockEt get non Float");
                            sku.setSkuCount(0);
                            if (!TextUtils.isEmpty(stock)) {
                                ToastUtil.showToast(mContext, R.string.non_int_hint);
                            }
                        }
                    } else {
                        sku.setSkuCount(0);
                    }
                    sku.setColor("默认");
                    sku.setSize("默认");
                    specificationLis.append("[").append(JSON.toJSONString(sku)).append("]");
                } else {
                    ToastUtil.showToast(mContext, R.string.non_input_full_hint);
                    return;
                }
            }

            String productImage;
            StringBuilder imageUrl = new StringBuilder(128);
            // Only pictures with status 3 and a recorded address are sent. Pictures still
            // uploading or failed are skipped, and having none blocks the request with a hint.
            for (ImageItem item : mImageUriList) {
                if ((3 == item.status) &&
                        mUploadedFileKey.containsKey(item.url)
                        ) {
                    imageUrl.append(mUploadedFileKey.get(item.url)).append(",");
                }
            }
            if (!TextUtils.isEmpty(imageUrl.toString())) {
                imageUrl.deleteCharAt(imageUrl.length() - 1);
                if (null == mProgressDialog) {
                    mProgressDialog = new MaterialDialog.Builder(mContext).content(R.string.app_loading)
                            .progress(true, 0).progressIndeterminateStyle(false).build();
                }
                mProgressDialog.show();
                // The norm layout type comes from the row at child index 1, the first row. Type 1
                // sends only the first norm id, type 2 sends both, and with no rows both ids stay
                // null.
                View contentView = mContentLl.getChildAt(1);
                RawGoodsSpecificationEditorView editView = null;
                if (contentView instanceof RawGoodsSpecificationEditorView) {
                    editView = (RawGoodsSpecificationEditorView) contentView;
                }
                int packagetype = 0;
                if (null != editView) {
                    packagetype = editView.getProductNormalSizeType();
                }
                String norms1Id = null;
                String norms2Id = null;
                if (mSpecificationList.size() > 0) {
                    if (1 == packagetype) {
                        norms1Id = String.valueOf(mProductNormalInfoList.get(mSize1).getId());
                    } else if (2 == packagetype) {
                        norms1Id = String.valueOf(mProductNormalInfoList.get(mSize1).getId());
                        norms2Id = String.valueOf(mProductNormalInfoList.get(mSize2).getId());
                    }
                }
                productImage = imageUrl.toString().split(",")[0];
                Map<String, String> params = new HashMap<>();
                params.put("productName", name);
                params.put("tagPrice", tagPrice);
                params.put("categoryId", categoryId);
                params.put("norms1Id", norms1Id);
                params.put("norms2Id", norms2Id);
                params.put("productPicUrl", productImage);
                params.put("previewJson", imageUrl.toString());
                params.put("stockSkuListJson", specificationLis.toString());
                params.put("token", mApp.getLoginBean().getToken());
                // These fixed values for brand, limits and commission go out with every create and
                // update.
                params.put("brandId", "111");
                params.put("limitCount", "0");
                params.put("limitDelivery", "0");
                params.put("commissionType", "1");
                params.put("commissionRate", "0");
                params.put("commissionValue", "0");

                // the session token is kept out of the log
                Map<String, String> logParams = new HashMap<>(params);
                logParams.remove("token");
                Logger.d(TAG, "publishGoodsRequest params: " + logParams);
                // Add mode creates a new item. Edit mode sends the same map plus the edited
                // stock's id as an update.
                if (isAddGoods) {
                    addHttpRequest(params, GoodsHttpAction.CREATE_STORE_STOCK);
                } else {
                    params.put("stockId", Long.toString(mEditProductPack.getStock().getId()));
                    addHttpRequest(params, GoodsHttpAction.UPDATE_STORE_STOCK);
                }
            } else {
                ToastUtil.showToast(mContext, R.string.add_goods_empty_hint);
            }
        } else {
            ToastUtil.showToast(mContext, R.string.non_input_full_hint);
        }
    }

    /**
     * Checks every SKU against the layout type of the first row. Type 1 needs a color, type 2
     * needs color and size, and type 0 gets the placeholder written into both. Any price below
     * MIN_PRICE fails. An empty list returns false, and the failure cause is recorded in
     * mPriceIsRight.
     */
    private boolean isAllSpecificationWrite() {
        if (null != mSpecificationList && mSpecificationList.size() != 0) {
            //分类
            View contentView = mContentLl.getChildAt(1);
            RawGoodsSpecificationEditorView editView = null;
            if (contentView instanceof RawGoodsSpecificationEditorView) {
                editView = (RawGoodsSpecificationEditorView) contentView;
            }
            int packagetype = 0;
            if (null != editView) {
                packagetype = editView.getProductNormalSizeType();
            }
            SpecificationSku item;
            for (Iterator p = mSpecificationList.iterator(); p.hasNext(); ) {
                item = (SpecificationSku) p.next();
                if (1 == packagetype) {
                    if (TextUtils.isEmpty(item.getColor())) {
                        item.setSize("默认");
                        mPriceIsRight = true;
                        return false;
                    }
                } else if (2 == packagetype) {
                    if (TextUtils.isEmpty(item.getColor()) || TextUtils.isEmpty(item.getSize())) {
                        mPriceIsRight = true;
                        return false;
                    }
                } else if (0 == packagetype) {
                    item.setSize("默认");
                    item.setColor("默认");
                }
                if (item.getSkuPrice() < MIN_PRICE) {//价格不能为零
                    mPriceIsRight = false;
                    return false;
                }
            }
            mPriceIsRight = true;
            return true;
        }
        return false;
    }


    //更新category的视图
    private void updateCategoryViews() {
        // Restores the category last chosen, which is kept in shared preferences across sessions.
        // Its norms then come from mDetailSpecificationCache, or from the server with
        // isGetNormalSize cleared while the request is out. Without a stored category, nothing
        // changes.
        String categoryText = SharedUtil.getString(mContext, "add_goods_category_cache");
        if (!TextUtils.isEmpty(categoryText)) {
            Category category = JSON.parseObject(categoryText, Category.class);
            mGoodTypeTv.setText(category.getName());
            mGoodTypeTv.setTag(category.getId());
            if (mDetailSpecificationCache.get(category.getId()) == null) {
                isGetNormalSize = false;
                requestChildCategorySpecification(category.getId());
            } else {
                List<ProductNormalInfo> list = mDetailSpecificationCache.get(category.getId());
                mProductNormalInfoList.clear();
                mProductNormalInfoList.addAll(list);
                //重新填充
                notifyAllSpecificationEditViews();
                isGetNormalSize = true;
            }
        }
    }

    /**
     * Sizes the picture grid as one row of size columns: width = size × item width + (size − 1) ×
     * spacing. For example, 3 items of 100 px with 8 px spacing give 316 px. The grid is hidden at
     * 0, and the add button shows while there are fewer than five pictures.
     */
    private void addGoodsPictureAdapterReinit(int size) {
        if (0 == size) {
            mGoodsPictureGv.setVisibility(View.GONE);
        } else {
            mGoodsPictureGv.setVisibility(View.VISIBLE);
        }
        if (size < 5) {
            mAddImageIv.setVisibility(View.VISIBLE);
        } else {
            mAddImageIv.setVisibility(View.GONE);
        }
        mGoodsPictureGv.setNumColumns(size);
        mImageAdapter.notifyDataSetChanged();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mGridViewItemWidth * size + (size - 1) * mHorizontalSpace,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mGoodsPictureGv.setLayoutParams(params);
        // After 100 ms, giving the new layout time to apply, the scroll view moves right by (item
        // + spacing) × (size + 1) toward the end of the row.
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.scrollBy(
                        (mGridViewItemWidth + mHorizontalSpace) * (size + 1), 0);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtil.deleteDirectoryByAbsolutePath(BaseConstants.APP_PICTURE_TEMP_DIR);
        if (null != mDeletedialog) {
            mDeletedialog.dismiss();
            mDeletedialog = null;
        }
    }

    /**
     * Shows or hides the single price and stock fields together; they are visible only while there
     * are no specification rows. These views exist only in the editable header.
     */
    private void addSpecificationUI(boolean isShow) {
        int visibility = View.GONE;
        if (isShow) {
            visibility = View.VISIBLE;
        }
        mNowPriceTv.setVisibility(visibility);
        mNowPriceEt.setVisibility(visibility);
        mStockTv.setVisibility(visibility);
        mStockEt.setVisibility(visibility);
    }

    /**
     * Requests the norms of one category with the app token. The GET_DEFAULT_NORMS_BY_CATEGORYID
     * branch caches the result under the id found in the response's data bundle.
     */
    private void requestChildCategorySpecification(int categoryId) {
        Map<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("token", mApp.getToken());
        Bundle bundle = new Bundle();
        bundle.putInt("data", categoryId);
        addHttpRequest(params, GoodsHttpAction.GET_DEFAULT_NORMS_BY_CATEGORYID);
    }

    @Override
    public void scannItemCode(EditText bannerEt) {
        mScannerTv = bannerEt;
        Intent intent = new Intent(mActivity, ZxingCaptureActivity.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 3);
    }

    @Override
    public void delItemSpecification(
            RawGoodsSpecificationEditorView contentView, String delItem) {
        mEditViews = contentView;
        if (null == mDeletedialog) {
            mDeletedialog = new MaterialDialog.Builder(mContext).
                    backgroundColor(Color.WHITE).
                    content("是否要删除 " + delItem).
                    positiveColorRes(R.color.dominant_color).
                    positiveText(R.string.confirm).
                    negativeColorRes(com.tw.ixlaren.R.color.grey_text).
                    negativeText(com.tw.ixlaren.R.string.cancel).
                    cancelable(false).
                    callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mContentLl.post(new Runnable() {
                                @Override
                                public void run() {
                                    mContentLl.removeView(mEditViews);
                                    mContentLl.invalidate();
                                    mContentLl.forceLayout();
                                    mSpecificationList.remove(mEditViews.getSpecificationSku());
                                    addSpecificationUI(mSpecificationList.size() == 0);
                                }
                            });

                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                        }
                    }).build();
        }
        mDeletedialog.show();
    }

    @Override
    public void sizeChanged(int size1, int size2) {
        mSize1 = size1;
        mSize2 = size2;
        // The rows' typed values are collected first, since the refresh writes each row's SKU back.
        for (int i = 0; i < mContentLl.getChildCount() - 1; i++) {
            if (mContentLl.getChildAt(i) instanceof RawGoodsSpecificationEditorView) {
                ((RawGoodsSpecificationEditorView) mContentLl.getChildAt(i)).getState();
            }
        }
        notifyAllSpecificationEditViews();
    }

    /**
     * Pushes the shared norms list and the current indexes to every row, leaving out the
     * container's last child, then has each row redraw.
     */
    private void notifyAllSpecificationEditViews() {
        int childCount = mContentLl.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View view = mContentLl.getChildAt(i);
            if (view instanceof RawGoodsSpecificationEditorView) {
                RawGoodsSpecificationEditorView editView = (RawGoodsSpecificationEditorView) view;
                editView.setProductNormalInfoList(mProductNormalInfoList);
                editView.setSize1(mSize1);
                editView.setSize2(mSize2);
                editView.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (null != mDeletedialog) {
            mDeletedialog.dismiss();
            mDeletedialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            if (3 == requestCode) {
                //扫码回来
                String scanResult = data.getStringExtra("data");
                if (!TextUtils.isEmpty(scanResult)) {
                    mScannerTv.setText(scanResult);
                }
            } else if (1025 == requestCode) {
                // New pictures are appended, and every item with status 0 or 2 starts uploading,
                // so pictures already uploading are not started twice. For example, 2 pictures
                // present and 3 returned gives size 5, which hides the add button.
                List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("data");
                mImageUriList.addAll(list);
                int size = mImageUriList.size();
                if (size > 0) {
                    addGoodsPictureAdapterReinit(size);
                    if (mImageResizer == null) {
                        mImageResizer = new ImageResizer();
                    }

                    for (ImageItem item : mImageUriList) {
                        if ((item.status == 0) || (item.status == 2)) {
                            new ImageCompressAndUploadTask(item).execute();
                        }
                    }
                }

            } else if (1027 == requestCode) {
                // The pager returns the positions of the pictures to keep under the "image_urls"
                // key, and the list is rebuilt in that order. For example, positions [2, 0] keep
                // the third picture and then the first. Failed uploads among them restart.
                ArrayList<Integer> positionList = (ArrayList<Integer>) data.getSerializableExtra("image_urls");
                List<ImageItem> list = new ArrayList<>(5);
                for (int position : positionList) {
                    list.add(mImageUriList.get(position));
                }
                mImageUriList.clear();
                mImageUriList.addAll(list);
                int size = mImageUriList.size();
                addGoodsPictureAdapterReinit(size);
                if (size > 0) {
                    if (mImageResizer == null) {
                        mImageResizer = new ImageResizer();
                    }
                    for (ImageItem item : mImageUriList) {
                        if (2 == item.status) {
                            new ImageCompressAndUploadTask(item).execute();
                        }
                    }
                }
            } else if (requestCode == 1032 && data.hasExtra("data")) {
                // The chosen category is shown and stored as JSON for updateCategoryViews. Its
                // norms are taken from the cache or requested, as in updateCategoryViews.
                Category category = (Category) data.getSerializableExtra("data");
                mGoodTypeTv.setText(category.getName());
                mGoodTypeTv.setTag(category.getId());
                SharedUtil.putString(mContext, "add_goods_category_cache", JSON.toJSONString(category));
                if (mDetailSpecificationCache.get(category.getId()) == null) {
                    isGetNormalSize = false;
                    requestChildCategorySpecification(category.getId());
                } else {
                    List<ProductNormalInfo> list = mDetailSpecificationCache.get(category.getId());
                    mProductNormalInfoList.clear();
                    mProductNormalInfoList.addAll(list);
                    //重新填充
                    notifyAllSpecificationEditViews();
                    isGetNormalSize = true;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int mine, int result, Intent data) {
        onActivityResult(mine, result, data);
        super.onFragmentResult(mine, result, data);
    }


    /**
     * Starts two uploads for one picture on a background thread: the file at url and the file at
     * compressPath. Each has its own callback that updates the same item. Whichever success
     * arrives last decides the address stored in mUploadedFileKey.
     */
    private class ImageCompressAndUploadTask extends AsyncTask<Void, Void, Object> {
        private ImageItem imageItem;

        public ImageCompressAndUploadTask(ImageItem imageItem) {
            this.imageItem = imageItem;
        }

        @Override
        protected Object doInBackground(Void... params) {
            //原图
            ResUploader reesUploader = new ResUploader();
            reesUploader.uploadFile(mContext, 0, imageItem.url,
                    new AddGoodsImgUploadCallback(imageItem), "add_goods");
            //压缩图
            reesUploader.uploadFile(mContext, 0, imageItem.compressPath,
                    new AddGoodsImgUploadCallback(imageItem), "add_goods");
            return null;
        }
    }

    private class AddGoodsImgUploadCallback implements UploadCallback {

        private ImageItem imageItem;

        public AddGoodsImgUploadCallback(ImageItem imageItem) {
            this.imageItem = imageItem;
        }

        @Override
        public void onSuccess(String filePath, String key, String extra) {
            mUploadedFileKey.put(imageItem.url, "https://cdn.example/" + key);
            imageItem.status = 3;
            Message msg = mUIhandler.obtainMessage(MSG_UPLOAD_SUCCESS);
            msg.obj = String.valueOf(key);
            msg.sendToTarget();
        }

        @Override
        public void onRefreshTokenFail(String filePath, String key) {
            mUIhandler.sendEmptyMessage(MSG_UPLOAD_EXCEPTION);
        }

        @Override
        public void onProcess(String filePath, String key, int percent) {

        }

        @Override
        public void onFail(String filePath, String key, String error) {
            imageItem.status = 2;
            Message msg = mUIhandler.obtainMessage(MSG_UPLOAD_FAIL);
            msg.obj = error;
            msg.sendToTarget();
        }
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it alive. Messages arriving after
     * it has been collected are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<GoodsEditOrAddFragment> wrActivity;

        public UIHandler(GoodsEditOrAddFragment activity) {
            this.wrActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wrActivity.get() != null) {
                switch (msg.what) {
                    case MSG_UPLOAD_SUCCESS:
                        wrActivity.get().updateStatus(msg, msg.what);
                        break;
                    case MSG_UPLOAD_FAIL:
                        wrActivity.get().updateStatus(msg, msg.what);
                        break;
                    case MSG_UPLOAD_EXCEPTION:
                        wrActivity.get().updateStatus(msg, msg.what);
                        break;
                    case MSG_GET_EDIT_DETAIL_SUCCESS:
                        wrActivity.get().updateEditViewsData();
                        break;
                }
            }
        }
    }

    /**
     * msg.what codes posted to UIHandler by the upload callbacks and the norms response.
     */
    private static final int MSG_UPLOAD_SUCCESS = 0;
    private static final int MSG_UPLOAD_FAIL = 1;
    private static final int MSG_UPLOAD_EXCEPTION = 2;
    private static final int MSG_NEW_IMAGE = 3;
    private static final int MSG_UPLOAD_ALL_SUCCESS = 5;

    private static final int MSG_GET_EDIT_DETAIL_SUCCESS = 6;
    private UIHandler mUIhandler;
}
