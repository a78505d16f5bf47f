/*
 * Shows the fitting-room rows stored for the current salesperson and store, and lets the user
 * check rows for an order, change quantities and prices, and delete rows. Each load filters
 * FittingRoomDetail rows by mSalesId and mStoreId into one shared list, mFittingRoomData, which
 * FittingRoomAdapter displays and whose status flags drive the total and the colour of the order
 * button. mCurrentMode picks the behaviour: 0 while the list is empty, 1 in normal mode, where
 * onCheckChange saves a check at once, and 2 in edit mode, where checks stay in memory and mark
 * rows for deletion. Leaving edit mode reloads from the database through refreshData, so edit-mode
 * checks and typed counts are dropped unless the confirm icon first writes the counts with
 * updateGoodsCount(true). A price change is a round trip: the adapter callback requests the lowest
 * allowed price, the HTTP response event opens ChangePriceDialog, and its confirm saves the new
 * price.
 */
package com.brivinex.eke.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.FittingRoomAdapter;
import com.brivinex.eke.activity.app.GuideAppLike;
import com.brivinex.eke.activity.common.Enum.LongClickActionEnum;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.goods.GoodsListViewFragment;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.http.GoodsHttpAction;
import com.brivinex.eke.activity.model.vo.SalesBean;
import com.brivinex.eke.activity.view.widget.ChangePriceDialog;
import com.fennonix.lib.manager.activity.BaseTitleHttpEventDispatchActivity;
import com.fennonix.lib.manager.common.utils.SharedUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;
import com.fennonix.lib.manager.mq.EventStatusEnum;
import com.fennonix.lib.manager.mq.HttpResponseEventMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes the title bar views, mDaoMaster, mDaoSession, mApp and addHttpRequest from its base class;
 * responses to requests made with addHttpRequest come back through onReceiveHttpResponseEvent.
 */
public class FittingRoomActivity extends BaseTitleHttpEventDispatchActivity<GuideAppLike> implements View.OnClickListener {

    private LinearLayout mPanelLinearLayout;
    private TextView mEditGoodsTextView;
    private TextView mScanAddGoodsTextView;
    private TextView mAddGoodsTextView;

    /**
     * Footer row that holds the total of the checked rows; setAdapter attaches it to the list only
     * once, and it is hidden whenever the list is empty or edit mode is on.
     */
    private View mTotalPriceFootView;
    private TextView mLabelTextView;
    private TextView mTotalPriceTextView;
    private LinearLayout mEditPanelLinearLayout;
    private CheckBox mSelectAllCheckBox;
    private TextView mDeleteGoodsTextView;
    private LinearLayout mSelectAllLinearLayout;
    private ListView mGoodsListView;

    private RelativeLayout mEmptyRelativeLayout;
    private ImageView mAddGoodsImageView;

    /**
     * Last confirmation dialog built, either for leaving edit mode or for bulk delete; onStop
     * dismisses it and clears the reference.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Salesperson and store ids read in initializeData; each query here filters rows by both, so
     * rows saved for another salesperson or store are never listed.
     */
    private long mSalesId;
    private long mStoreId;

    private FittingRoomAdapter mFittingRoomAdapter;
    /**
     * Single list shared with each adapter instance; loads clear and refill it instead of
     * replacing it, so refreshData can keep the existing adapter and just call
     * notifyDataSetChanged.
     */
    private List<FittingRoomDetail> mFittingRoomData;

    /**
     * Holds 0 while the loaded list is empty, 1 in normal mode and 2 in edit mode; setAdapter,
     * refreshData and setMode set it, and setMode turns any value other than 2 into 1.
     */
    private int mCurrentMode;

    /**
     * Request code shared by the add-goods screen and the scanner; an OK result for it reloads the
     * list.
     */
    private static final int REQUEST_RECOMMEND_GOODS = 3;

    /**
     * Adapter callbacks for row actions; each position is an index into mFittingRoomData, the list
     * the adapter shows.
     */
    private FittingRoomAdapter.OnCheckBoxClickListener mOnCheckBoxClickListener = new FittingRoomAdapter.OnCheckBoxClickListener() {
        @Override
        public void onCountLess(int position) {
            // Lowers the in-memory count but keeps it at 1 or more: a count of 3 becomes 2, while
            // a count of 1 stays 1. The stored count changes only when updateGoodsCount(true)
            // runs.
            FittingRoomDetail detail = mFittingRoomAdapter.getItem(position);
            if (detail.getShoppingCount() != 1) {
                detail.setShoppingCount(detail.getShoppingCount() - 1);
                mFittingRoomAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onCountMore(int position) {
            FittingRoomDetail detail = mFittingRoomAdapter.getItem(position);
            // No upper bound is applied; like the other count callbacks, this changes only the
            // in-memory row.
            detail.setShoppingCount(detail.getShoppingCount() + 1);
            mFittingRoomAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCountChange(int position, int goodsCount) {
            FittingRoomDetail detail = mFittingRoomAdapter.getItem(position);
            detail.setShoppingCount(goodsCount);
            mFittingRoomAdapter.notifyDataSetChanged();
            // Closes the keyboard once the typed count has been applied to the row.
            hidenSoftInput();
        }

        @Override
        public void onCheckChange(int position, boolean isChecked) {
            FittingRoomDetail fittingRoomDetail = mFittingRoomAdapter.getItem(position);
            if (fittingRoomDetail != null) {
                // A row may be checked only if every row already checked has the same delivery
                // limit. With row A checked at delivery 1, checking row B at delivery 2 turns
                // isChecked to false and shows a toast, so B stays unchecked.
                int currentDelivery = fittingRoomDetail.getLimitDelivery();
                //单笔订单不同配送方式商品不能够添加进购物车，需要分开下单
                if (isChecked) {
                    for (int i = 0; i < mFittingRoomData.size(); i++) {
                        if (mFittingRoomData.get(i).getStatus() && currentDelivery != mFittingRoomData.get(i).getLimitDelivery()) {
                            //当前选中的配送方式，不是已经被选中的配送方式
                            isChecked = false;
                            ToastUtil.showToast(FittingRoomActivity.this, "不同配送方式的商品，需要分开下单");
                        }
                    }
                }
                // Stores the result of the delivery check, not the raw value passed in.
                fittingRoomDetail.setStatus(isChecked);
                // In edit mode the select-all box follows the rows: with all 3 of 3 rows checked
                // it turns on, with 2 of 3 it turns off. In any other mode the status is saved
                // through updateGoodsStatus.
                if (mCurrentMode == 2) {
                    //需要判断是否左下角全选框也需要选中
                    int selectCount = 0;
                    for (FittingRoomDetail detail : mFittingRoomData) {
                        if (detail.getStatus()) {
                            selectCount++;
                        }
                    }
                    mSelectAllCheckBox.setChecked(selectCount == mFittingRoomData.size());
                } else {
                    //需要修改数据库中的值
                    updateGoodsStatus(fittingRoomDetail.getSkuId(), isChecked);
                }
                mFittingRoomAdapter.notifyDataSetChanged();
                // Only normal mode recomputes the button colour and the total, since setMode(2)
                // hides both the order button and the footer.
                if (mCurrentMode == 1) {
                    createOrderAble();
                    updateTotalMoney();
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Ignores positions past the last row, then toggles that row's check.
            if (mFittingRoomData != null && mFittingRoomData.size() > 0 && position <= mFittingRoomData.size() - 1) {
                updateSelectedText(1, position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Long press offers the delete menu only in normal mode.
            if (mCurrentMode == 1) {
                showDeleteDialog(position);
            }
            return false;
        }

        @Override
        public void onPostNewPrice(FittingRoomAdapter.ViewHolder viewHolder, Long stockId, int position) {
            // Opens a fresh session and reads the stored rows again so the saved market price at
            // the same index becomes the old price shown in the dialog. The view holder and the
            // index are kept in fields because the dialog opens later, when the HTTP response
            // arrives.
            mDaoSession = null;
            mDaoSession = mDaoMaster.newSession();
            List<FittingRoomDetail> tempData = mDaoSession.queryBuilder(FittingRoomDetail.class)
                    .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId)).list();
            mViewHolder = viewHolder;
            mOldPrice = tempData.get(position).getMarketPrice();
            mPosition = position;
            Map<String, String> params = new HashMap<>();
            // Asks the server for the lowest allowed price of this stock item; the answer reaches
            // onReceiveHttpResponseEvent under GET_GOODS_LOW_PRICE.
            params.put("token", mApp.getToken());
            params.put("stockId", stockId.toString());
            addHttpRequest(params, GoodsHttpAction.GET_GOODS_LOW_PRICE);
        }
    };

    /**
     * True while no price dialog is open; set to false when a dialog is shown and set back to true
     * by its confirm or cancel.
     */
    private boolean mIsDialogAlert = true;
    private ChangePriceDialog mChangePriceDialog;

    /**
     * 避免快速点击导致执行多次
     */
    private void showChangePriceDialog(double price) {
        // Gives the dialog the saved old price as text and the server's lowest price. The dialog
        // is not cancelable, so only its own confirm or cancel button resets the guard.
        if (mIsDialogAlert) {
            mChangePriceDialog = new ChangePriceDialog(mContext, R.style.pop_window_dialog, String.valueOf(mOldPrice), price);
            mChangePriceDialog.setSendClickListener(new ChangePriceDialog.SendClickListener() {
                @Override
                public void sendEnterClickListener(double newPrice) {
                    //更新数据库, 以及界面
                    mViewHolder.goodsPrice.setText(String.valueOf(Util.formatMoney(newPrice)));
                    // The new price is set on the row and saved with it. A checked row is unchecked
                    // through the shared listener, so its saved status, the order button and the
                    // total are updated together.
                    FittingRoomDetail detail = mFittingRoomData.get(mPosition);
                    detail.setMarketPrice(newPrice);
                    // The save goes through the session that onPostNewPrice opened and replaces
                    // the stored row with the same key.
                    mDaoSession.insertOrReplace(detail);
                    //调用check监听器，应该是默认不选中该商品
                    if (detail.getStatus()) {
                        mOnCheckBoxClickListener.onCheckChange(mPosition, false);
                    }
                    // Resets the guard before dismissing, so the next price response can open a
                    // new dialog.
                    mIsDialogAlert = true;
                    mChangePriceDialog.dismiss();
                }

                @Override
                public void sendCancel() {
                    mIsDialogAlert = true;
                }
            });
            mChangePriceDialog.setCancelable(false);
            mChangePriceDialog.show();
            mIsDialogAlert = false;
        }
    }

    /**
     * Lowest allowed price taken from the last successful GET_GOODS_LOW_PRICE response.
     */
    private double mMinPrice;
    /**
     * State of the pending price edit, set in onPostNewPrice and read by the dialog callback: the
     * stored price, the row's view holder and the row index.
     */
    private double mOldPrice;
    private FittingRoomAdapter.ViewHolder mViewHolder;
    private int mPosition;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_fitting_room;
    }

    @Override
    protected void initializeData() {
        // The sales bean must carry both a salesperson and a store, since both ids are read from
        // it here.
        SalesBean salesBean = Util.getSalesBean(mContext);
        mSalesId = salesBean.getSales().getId();
        mStoreId = salesBean.getStore().getId();
    }

    @Override
    protected void initializeView() {
        mPanelLinearLayout = (LinearLayout) findViewById(R.id.panel_linear_layout);
        mEditGoodsTextView = (TextView) findViewById(R.id.edit_goods_text_view);
        mScanAddGoodsTextView = (TextView) findViewById(R.id.scan_add_goods_text_view);
        mAddGoodsTextView = (TextView) findViewById(R.id.add_goods_text_view);

        // The footer is inflated without a parent; setAdapter adds it to the list.
        mTotalPriceFootView = View.inflate(mContext, R.layout.confirm_order_foot, null);
        mLabelTextView = (TextView) mTotalPriceFootView.findViewById(R.id.label_text_view);
        mTotalPriceTextView = (TextView) mTotalPriceFootView.findViewById(R.id.price_text_view);

        mEditPanelLinearLayout = (LinearLayout) findViewById(R.id.edit_panel_linear_layout);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check_box);
        mSelectAllLinearLayout = (LinearLayout) findViewById(R.id.select_all_linear_layout);
        mDeleteGoodsTextView = (TextView) findViewById(R.id.delete_goods_text_view);
        mGoodsListView = (ListView) findViewById(R.id.goods_list_view);

        mEmptyRelativeLayout = (RelativeLayout) findViewById(R.id.empty_relative_layout);
        mAddGoodsImageView = (ImageView) findViewById(R.id.add_goods_image_view);
    }

    @Override
    protected void updateView() {
        mTitleTextView.setText(R.string.cashier_title);
        mLabelTextView.setText("共计");

        // The right icon serves as the confirm button in edit mode, while the right text starts an
        // order in normal mode.
        mRightImageView.setOnClickListener(this);

        mScanAddGoodsTextView.setOnClickListener(this);
        mAddGoodsTextView.setOnClickListener(this);
        mAddGoodsImageView.setOnClickListener(this);
        mEditGoodsTextView.setOnClickListener(this);
        mDeleteGoodsTextView.setOnClickListener(this);

        // Order button; createOrderAble sets its colour to show whether any row is checked.
        mRightTextView.setText("立即开单");
        mRightTextView.setOnClickListener(this);
        mRightTextView.setVisibility(View.VISIBLE);

        // A tap on the row around the checkbox toggles the box by hand and copies the new value to
        // every row; nothing is saved and the total is not recomputed here.
        mSelectAllLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mSelectAllCheckBox.isChecked();
                isChecked = !isChecked;
                mSelectAllCheckBox.setChecked(isChecked);
                if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
                    for (FittingRoomDetail detail : mFittingRoomData) {
                        detail.setStatus(isChecked);
                    }
                }
                mFittingRoomAdapter.notifyDataSetChanged();
            }
        });

        // A tap on the box itself has already toggled it, so its current value is copied to every
        // row without being inverted.
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mSelectAllCheckBox.isChecked();
                if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
                    for (FittingRoomDetail detail : mFittingRoomData) {
                        detail.setStatus(isChecked);
                    }
                }
                mFittingRoomAdapter.notifyDataSetChanged();
            }
        });

        // Loads the first list only after the listeners and the footer label are set up.
        setAdapter();

        // In edit mode, a scroll while a count field has focus moves the focus to the select-all
        // box and copies the visible typed counts into the list, so they are kept in memory before
        // row views are reused; nothing is written to the database.
        mGoodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mCurrentMode == 2) {
                    View v = getCurrentFocus();
                    if (v instanceof EditText) {
                        mSelectAllCheckBox.requestFocus();
                        updateGoodsCount(false);
                        hidenSoftInput();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * type: 1 正常模式  2 编辑模式
     */
    private void updateSelectedText(int type, int position) {
        // Only type 1 acts: it flips the row's check through onCheckChange, so the delivery rule,
        // the saving and the total update all apply just as for a checkbox tap.
        FittingRoomDetail detail = mFittingRoomAdapter.getItem(position);
        if (detail != null) {
            if (type == 1) {
                //正常模式应该修改item选中或者不选中
                if (detail.getStatus()) {
                    //已经被选中，需要变更为不选中
                    mOnCheckBoxClickListener.onCheckChange(position, false);
                } else {
                    //未被选中，需要变更为已经点中
                    mOnCheckBoxClickListener.onCheckChange(position, true);
                }
            }
        }
    }

    /**
     * Removes the given ids from the list, then deletes them from the database in one transaction,
     * then resets the select-all box.
     */
    public void deleteFittingDetail(List<Long> idList) {
        for (Long id : idList) {
            // Stops at the first match right after removing it, so the for-each iterator is not
            // used again after the list has changed; a null id matches nothing.
            for (FittingRoomDetail detail : mFittingRoomData) {
                if (detail.getId() != null && id != null && detail.getId().longValue() == id.longValue()) {
                    mFittingRoomData.remove(detail);
                    break;
                }
            }
        }
        mFittingRoomAdapter.notifyDataSetChanged();

        // Uses whichever session was opened last; deleteByKeyInTx removes all the ids together.
        FittingRoomDetailDao dao = (FittingRoomDetailDao) mDaoSession.getDao(FittingRoomDetail.class);
        dao.deleteByKeyInTx(idList);

        int selectCount = 0;
        for (FittingRoomDetail detail : mFittingRoomData) {
            if (detail.getStatus()) {
                selectCount++;
            }
        }
        // An empty list gives a count of 0 and therefore an unchecked box, whereas comparing 0
        // with a size of 0 would have checked it. With 2 of 2 remaining rows checked, the box
        // turns on.
        if (selectCount != 0) {
            mSelectAllCheckBox.setChecked(selectCount == mFittingRoomData.size());
        } else {
            mSelectAllCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One-shot flag in shared preferences: it is cleared before the reload, so the list
        // reloads once for each time the flag is set.
        Boolean isResumed = SharedUtil.getBoolean(this, "is_resumed", false);
        if (isResumed) {
            SharedUtil.putBoolean(this, "is_resumed", false);
            setAdapter();
        }
    }

    /**
     * Reloads all rows from a new session and builds a new adapter around the same list; this runs
     * at start, on a new intent, on an OK result and when the resume flag is set. It sets mode 0
     * or 1 from the row count but does not call setMode, so the panels are left as they are.
     */
    private void setAdapter() {
        if (mFittingRoomData != null) {
            mFittingRoomData.clear();
        } else {
            mFittingRoomData = new ArrayList<>();
        }
        // A fresh session is opened so the query returns rows read from the database, not entities
        // the previous session already holds, whose status or count may have been changed only in
        // memory.
        mDaoSession = null;
        mDaoSession = mDaoMaster.newSession();
        List<FittingRoomDetail> tempData = mDaoSession.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId)).list();
        if (tempData == null || tempData.size() <= 0) {
            tempData = new ArrayList<>();
            mCurrentMode = 0;
            mTotalPriceFootView.setVisibility(View.GONE);
        } else {
            mCurrentMode = 1;
            mTotalPriceFootView.setVisibility(View.VISIBLE);
        }

        mFittingRoomData.addAll(tempData);
        mFittingRoomAdapter = new FittingRoomAdapter(this, mFittingRoomData, mOnCheckBoxClickListener, true);
        mGoodsListView.setAdapter(mFittingRoomAdapter);

        // Adds the footer only once, because the same footer view is kept across reloads.
        if (mGoodsListView.getFooterViewsCount() == 0) {
            mGoodsListView.addFooterView(mTotalPriceFootView);
        }
        if (mFittingRoomData.size() == 0) {
            mGoodsListView.setVisibility(View.GONE);
            mEmptyRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            mGoodsListView.setVisibility(View.VISIBLE);
            mEmptyRelativeLayout.setVisibility(View.GONE);
        }

        // Both calls read the checked flags as loaded, so the button colour and the total match
        // the saved selection.
        createOrderAble();
        updateTotalMoney();
    }

    /**
     * Leaves edit mode by reloading the rows from the database into the existing adapter, which
     * drops in-memory checks and counts that were never saved.
     */
    private void refreshData() {
        mFittingRoomData.clear();
        mDaoSession = null;
        mDaoSession = mDaoMaster.newSession();
        List<FittingRoomDetail> tempData = mDaoSession.queryBuilder(FittingRoomDetail.class)
                .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId)).list();

        //显示数据
        if (tempData == null || tempData.size() <= 0) {
            tempData = new ArrayList<>();
            //显示无数据View ,也要显示添加商品
            mCurrentMode = 0;
            mTotalPriceFootView.setVisibility(View.GONE);
        } else {
            mCurrentMode = 1;
            mTotalPriceFootView.setVisibility(View.VISIBLE);
        }

        mFittingRoomData.addAll(tempData);

        //创建订单按钮变换? 是否显示立即开单
        if (mFittingRoomData.size() == 0) {
            mGoodsListView.setVisibility(View.GONE);
            mEmptyRelativeLayout.setVisibility(View.VISIBLE);
            // createOrderAble, at the end of this method, sets the colour of the order button
            // again.
            mRightTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mGoodsListView.setVisibility(View.VISIBLE);
            mEmptyRelativeLayout.setVisibility(View.GONE);
            mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
        }

        mFittingRoomAdapter.notifyDataSetChanged();

        // mCurrentMode is 0 or 1 here, so setMode takes its normal branch and the screen always
        // ends in mode 1, with the panels and the total restored.
        setMode(mCurrentMode);

        createOrderAble();
    }

    /**
     * Copies the counts typed into the visible rows into the list, then, when updateDB is true,
     * writes each changed count to its stored row.
     */
    private void updateGoodsCount(boolean updateDB) {
        int firstVisiblePosition = mGoodsListView.getFirstVisiblePosition();
        int lastVisiblePosition = mGoodsListView.getLastVisiblePosition();
        // Counts the visible child views that are goods rows; capping the last position at the
        // last list index skips the footer. With rows 3 to 7 visible, 8 rows and the footer at
        // position 8, this gives min(8, 7) - 3 + 1 = 5 views.
        int childCount = Math.min(lastVisiblePosition, mFittingRoomData.size() - 1) - firstVisiblePosition + 1;
        for (int i = 0; i < childCount; i++) {
            // Child views are numbered from the first visible one, so child i belongs to list
            // position firstVisiblePosition + i.
            EditText editText = (EditText) mGoodsListView.getChildAt(i).findViewById(R.id.goods_count_edit_text);
            int tempPosition = (int) editText.getTag();

            String countStr = editText.getText().toString().trim();

            // An empty field or 0 becomes 1: "" and "0" both give 1, while "4" gives 4.
            int count = 1;
            if (TextUtils.isEmpty(countStr)) {
                count = 1;
            } else {
                count = Integer.parseInt(countStr);
                if (count == 0) {
                    count = 1;
                }
            }
            if (mFittingRoomData.size() >= (firstVisiblePosition + i)) {
                mFittingRoomData.get(firstVisiblePosition + i).setShoppingCount(count);
            }
        }
        mFittingRoomAdapter.notifyDataSetChanged();
        if (updateDB) {
            if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
                // Each row is looked up by salesperson, store and SKU, and the stored row is
                // rewritten only when the two counts differ or either count is null.
                mDaoSession = mDaoMaster.newSession();
                for (FittingRoomDetail detail : mFittingRoomData) {
                    try {
                        FittingRoomDetail oldRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class)
                                .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId),
                                        FittingRoomDetailDao.Properties.SkuId.eq(detail.getSkuId())).unique();
                        if (oldRoomDetail != null && (oldRoomDetail.getShoppingCount() == null || detail.getShoppingCount() == null || oldRoomDetail.getShoppingCount().intValue() != detail.getShoppingCount().intValue())) {
                            oldRoomDetail.setShoppingCount(detail.getShoppingCount());
                            mDaoSession.insertOrReplace(oldRoomDetail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true when leaving edit mode would lose something: a listed row that is no longer
     * stored, or a stored count that differs from the in-memory one. A null count on either side
     * counts as unchanged. It shows nothing itself; callers open the confirmation dialog when it
     * returns true.
     */
    private boolean showGoodsChangeDialog() {
        if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
            mDaoSession = mDaoMaster.newSession();
            for (FittingRoomDetail detail : mFittingRoomData) {
                try {
                    FittingRoomDetail oldRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class)
                            .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId),
                                    FittingRoomDetailDao.Properties.SkuId.eq(detail.getSkuId())).unique();
                    if (oldRoomDetail == null) {
                        return true;
                    } else {
                        //判断商品数量是否改变，数据库中是否删除了某些商品
                        if (oldRoomDetail.getShoppingCount() != null && detail.getShoppingCount() != null && oldRoomDetail.getShoppingCount().intValue() != detail.getShoppingCount().intValue()) {
                            //商品数量有所改变
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Long-press menu with a single delete entry; the selected entry's type picks the action.
     */
    private void showDeleteDialog(int position) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("text", "删除");
        map.put("type", LongClickActionEnum.DELETE);
        list.add(map);

        final SimpleAdapter adapter = new SimpleAdapter(
                mContext,
                list,
                R.layout.item_simple_text_view,
                new String[]{"text"},
                new int[]{R.id.text_view});
        MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                .backgroundColorRes(R.color.white)
                .adapter(adapter, new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();
                        // The type value stored in the map picks the action; the only entry built
                        // here is DELETE.
                        HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(which);
                        LongClickActionEnum type = (LongClickActionEnum) map.get("type");
                        switch (type) {
                            case DELETE:
                                // Removes the row from the list first, then deletes its stored row
                                // by id through the current session.
                                FittingRoomDetail detail = mFittingRoomData.remove(position);
                                mFittingRoomAdapter.notifyDataSetChanged();
                                FittingRoomDetailDao dao = (FittingRoomDetailDao) mDaoSession.getDao(FittingRoomDetail.class);
                                dao.deleteByKeyInTx(detail.getId());
                                // When the last row is gone, the empty view and the normal panel
                                // show and the order button dims; otherwise the total and the
                                // button colour are recomputed.
                                if (mFittingRoomData.size() == 0) {
                                    mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                                    mGoodsListView.setVisibility(View.GONE);
                                    mTotalPriceFootView.setVisibility(View.GONE);
                                    mPanelLinearLayout.setVisibility(View.VISIBLE);
                                    mEditPanelLinearLayout.setVisibility(View.GONE);
                                    mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));

                                } else {
                                    mEmptyRelativeLayout.setVisibility(View.GONE);
                                    mGoodsListView.setVisibility(View.VISIBLE);
                                    mTotalPriceFootView.setVisibility(View.VISIBLE);
                                    updateTotalMoney();

                                    mFittingRoomAdapter.setMode(mCurrentMode);
                                    createOrderAble();
                                }
                                break;
                        }
                    }
                })
                .build();
        materialDialog.show();
    }

    /**
     * Saves one row's checked flag, finding the stored row by salesperson, store and SKU; if no
     * row matches, nothing is saved, and lookup errors are only printed.
     */
    private void updateGoodsStatus(Long skuId, boolean status) {
        try {
            FittingRoomDetail oldRoomDetail = mDaoSession.queryBuilder(FittingRoomDetail.class)
                    .where(FittingRoomDetailDao.Properties.SalesId.eq(mSalesId), FittingRoomDetailDao.Properties.StoreId.eq(mStoreId),
                            FittingRoomDetailDao.Properties.SkuId.eq(skuId)).unique();
            if (oldRoomDetail != null) {
                oldRoomDetail.setStatus(status);
                mDaoSession.insertOrReplace(oldRoomDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums price times count over the checked rows: a checked row at 12.5 with count 2 plus one at
     * 30 with count 1 gives 55.0, while unchecked rows add nothing.
     */
    private void updateTotalMoney() {
        double money = 0.00;
        FittingRoomDetail detail;
        for (int i = 0; i < mFittingRoomAdapter.getCount(); i++) {
            detail = mFittingRoomAdapter.getItem(i);
            if (detail.getStatus()) {
                //选中商品
                money += detail.getMarketPrice() * detail.getShoppingCount();
            }
        }
        mTotalPriceTextView.setText(Util.getMoneyStr(money));
    }

    /**
     * Brightens the order button when at least one row is checked and dims it otherwise; the click
     * handler still checks the selection itself.
     */
    private void createOrderAble() {
        boolean isSelected = false;
        for (FittingRoomDetail detail : mFittingRoomData) {
            if (detail.getStatus()) {
                isSelected = true;
                break;
            }
        }
        if (isSelected) {
            mRightTextView.setTextColor(getResources().getColor(R.color.white));
        } else {
            mRightTextView.setTextColor(getResources().getColor(R.color.white_disable));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads whenever a new intent reaches the running activity.
        setAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add-goods list and the scanner both use this code, so either one returning OK
        // reloads the list.
        if (requestCode == REQUEST_RECOMMEND_GOODS && resultCode == Activity.RESULT_OK) {
            //添加商品到试衣间成功，刷新数据
            setAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back arrow in normal or empty mode. In edit mode it acts as the close icon and
            // discards edits, asking first when showGoodsChangeDialog finds unsaved changes.
            case R.id.back_image_view:
                if (mCurrentMode == 1 || mCurrentMode == 0) {
                    finish();
                } else if (mCurrentMode == 2) {
                    //需要弹出对话框提示，是否保存，然后调整视图
                    //需要判断是否有商品发生改变
                    if (!showGoodsChangeDialog()) {
                        //没有发生改变，不需要保存，直接调整样式即可
                        refreshData();
                    } else {
                        mMaterialDialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.tip_cancel_edit)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        // Confirming discards the edits by reloading from the
                                        // database; cancelling keeps edit mode open.
                                        refreshData();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        mMaterialDialog.show();
                    }
                }
                break;
            // Edit-mode confirm: counts must be written before refreshData reloads, or the reload
            // would replace the typed counts with the stored ones.
            case R.id.right_image_view:
                updateGoodsCount(true);
                refreshData();
                hidenSoftInput();
                break;
            case R.id.right_text_view:
                // Opens the order screen with the checked rows serialized into the extras; if rows
                // exist but none is checked, a toast shows instead.
                if (mFittingRoomData.size() != 0) {//有商品才能下订单
                    List<FittingRoomDetail> result = mFittingRoomAdapter.getSelectedList();
                    if (result != null && result.size() > 0) {
                        Intent intent = new Intent(this, OrdersActivity.class);
                        intent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("fitting_room_detail", (Serializable) mFittingRoomAdapter.getSelectedList());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(this, "未选择任何商品！");
                    }
                }
                break;
            case R.id.add_goods_text_view:
            case R.id.add_goods_image_view:
                //添加商品
                if (mCurrentMode != 2) {
                    Intent intent = new Intent(mContext, GoodsActivity.class);
                    intent.putExtra("name", GoodsListViewFragment.class.getSimpleName());
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 4);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_RECOMMEND_GOODS);
                }
                break;
            case R.id.scan_add_goods_text_view:
                //扫码添加商品
                Intent intent = new Intent(mContext, ZxingCaptureActivity.class);
                intent.putExtra("type", 5);
                startActivityForResult(intent, REQUEST_RECOMMEND_GOODS);
                break;
            case R.id.edit_goods_text_view:
                //前往编辑界面
                setMode(2);
                break;
            case R.id.delete_goods_text_view:
                //批量删除关联的商品
                final List<Long> idList = new ArrayList<>();
                if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
                    for (FittingRoomDetail detail : mFittingRoomData) {
                        if (detail.getStatus()) {
                            idList.add(detail.getId());
                        }
                    }
                }
                if (idList.size() <= 0) {
                    ToastUtil.showToast(this, "未选择任何商品！");
                } else {
                    mMaterialDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.tip_delete_checked_goods)
                            .cancelable(true)
                            .positiveColorRes(R.color.dominant_color)
                            .positiveText(R.string.confirm)
                            .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                            .negativeText(com.tw.ixlaren.R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    deleteFittingDetail(idList);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    mMaterialDialog.show();
                }
                break;
        }
    }

    /**
     * Mode 2 switches to the edit panel, title and icons and clears all checks in memory; any
     * other value switches to normal mode (1) and restores the panels, the total and the order
     * button.
     */
    private void setMode(int mode) {
        if (mode == 2) {
            //隐藏去结算，变换编辑面板
            mCurrentMode = 2;

            mTitleTextView.setText(R.string.edit_cashier_title);
            mBackImageView.setImageResource(R.drawable.ic_close);
            mRightImageView.setImageResource(R.drawable.ic_sure);

            mRightImageView.setVisibility(View.VISIBLE);
            mRightTextView.setVisibility(View.GONE);

            mPanelLinearLayout.setVisibility(View.GONE);
            mEditPanelLinearLayout.setVisibility(View.VISIBLE);

            //所有商品改为不选中状态
            if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
                // The stored statuses are left as they are, so refreshData later brings back the
                // normal-mode selection.
                for (FittingRoomDetail detail : mFittingRoomData) {
                    detail.setStatus(false);
                }
            }
            mSelectAllCheckBox.setChecked(false);


            mEmptyRelativeLayout.setVisibility(View.GONE);
            mFittingRoomAdapter.setMode(mCurrentMode);

            mTotalPriceFootView.setVisibility(View.GONE);
        } else {
            mCurrentMode = 1;

            mTitleTextView.setText(R.string.cashier_title);
            mBackImageView.setImageResource(R.drawable.ic_back_white);
            mRightImageView.setVisibility(View.GONE);
            mRightTextView.setVisibility(View.VISIBLE);

            createOrderAble();


            if (mFittingRoomData.size() == 0) {
                mEmptyRelativeLayout.setVisibility(View.VISIBLE);
                mGoodsListView.setVisibility(View.GONE);
                mTotalPriceFootView.setVisibility(View.GONE);
                mPanelLinearLayout.setVisibility(View.VISIBLE);
                mEditPanelLinearLayout.setVisibility(View.GONE);
            } else {
                mEmptyRelativeLayout.setVisibility(View.GONE);
                mGoodsListView.setVisibility(View.VISIBLE);
                mTotalPriceFootView.setVisibility(View.VISIBLE);
                updateTotalMoney();

                mFittingRoomAdapter.setMode(mCurrentMode);
            }

            // Runs for both branches, so the normal panel shows even when the list is empty.
            mEditPanelLinearLayout.setVisibility(View.GONE);
            mPanelLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses an open confirmation dialog when the activity stops and forgets it; a later
        // action builds a new one.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key runs the same discard flow as the close icon and is consumed;
        // in other modes the default back handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {//如果在编辑界面，需要默认禁止返回操作
                if (mCurrentMode == 2) {
                    if (!showGoodsChangeDialog()) {
                        //没有发生改变，不需要保存，直接调整样式即可
                        refreshData();
                    } else {
                        mMaterialDialog = new MaterialDialog.Builder(mContext)
                                .content(R.string.tip_cancel_edit)
                                .cancelable(true)
                                .positiveColorRes(R.color.dominant_color)
                                .positiveText(R.string.confirm)
                                .negativeColorRes(com.tw.ixlaren.R.color.grey_text)
                                .negativeText(com.tw.ixlaren.R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        dialog.dismiss();
                                        refreshData();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        mMaterialDialog.show();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(priority = 0, sticky = false, threadMode = ThreadMode.POSTING)
    public boolean onReceiveHttpResponseEvent(HttpResponseEventMessage message) {
        // The base handler runs first, and only responses it leaves unhandled are checked here;
        // the method returns true in every case.
        boolean flag = super.onReceiveHttpResponseEvent(message);
        if (!flag) {
            String result = null;
            if (GoodsHttpAction.GET_GOODS_LOW_PRICE.equals(message.actionEnum)) {
                // Failure and non-zero results carry a JSON string, and its errmsg, when present,
                // is shown as a toast.
                if (message.eventType == EventStatusEnum.FAIL.ordinal()) {
                    result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty()
                            && object.containsKey("errmsg")) {
                        ToastUtil.showToast(mContext, object.getString("errmsg"));
                    }
                } else if (message.eventType == EventStatusEnum.NOT_ZERO.ordinal()) {
                    result = (String) message.obj;
                    JSONObject object = JSONObject.parseObject(result);
                    if (object != null && !object.isEmpty()
                            && object.containsKey("errmsg")) {
                        ToastUtil.showToast(mContext, object.getString("errmsg"));
                    }
                } else if (message.eventType == EventStatusEnum.SUCCESS.ordinal()) {
                    // On success, resultMap is parsed again as JSON. Without a minPrice in it, a
                    // toast says the item's price cannot be changed; otherwise the price dialog
                    // opens with that lowest price.
                    result = (String) message.obj;
                    JSONObject jsonContent = JSONObject.parseObject(result);
                    if (jsonContent != null && !jsonContent.isEmpty() && jsonContent.containsKey("resultMap")) {
                        JSONObject jsonObject = JSONObject.parseObject(jsonContent.getString("resultMap"));
                        if (jsonObject == null || jsonObject.isEmpty() || !jsonObject.containsKey("minPrice")) {
                            ToastUtil.showToast(mContext, "该商品无法改价");
                        } else {
                            mMinPrice = jsonObject.getDouble("minPrice");
                            showChangePriceDialog(mMinPrice);
                        }
                    } else {
                        ToastUtil.showToast(mContext, "该商品无法改价");
                    }
                }
            }
        }
        return true;
    }
}
