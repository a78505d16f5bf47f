/*
 * Shopping-cart panel that inflates dialog_shopping_cart into itself. Call setData first, then
 * bindData, which creates the list adapter and wires the clear and shadow taps. The adapter
 * reports plus and minus taps back through OnItemCountUpdateListener. Each change is first written
 * to the FittingRoomDetail table through ChangeData, then made on the in-memory list, and then the
 * adapter and the optional ChangeUiListener are told. Clearing deletes rows by sales and store id
 * and empties the list.
 */
package com.brivinex.eke.activity.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ShoppingCartListAdapter;
import com.brivinex.eke.activity.controller.QuickBillingActivity;
import com.brivinex.eke.activity.db.dao.DaoSession;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.AbstractDaoSession;

import java.util.List;

/**
 * 购物车显示的view
 */
public class ShopCartDetailView extends RelativeLayout implements ShoppingCartListAdapter.OnItemCountUpdateListener {

    private StretchListView mShopCartList;

    private TextView mClearShopCart;

    private TextView mShadowtext;


    private Context mContext;

    /**
     * Optional; every use checks it for null, so the panel works without one.
     */
    private QuickBillingActivity.ChangeUiListener listener;
    /**
     * The same list object is handed to the adapter in bindData; this view edits it in place
     * (clear, remove, count changes) and then notifies the adapter.
     */
    private List<FittingRoomDetail> mFittingRoomData;
    private ShoppingCartListAdapter mAdapter;
    /**
     * Held as the generic session; the clear handler casts it to DaoSession to reach the typed
     * FittingRoomDetailDao, so a session of another type would fail there.
     */
    private AbstractDaoSession daoSession;

    /**
     * Passed to ChangeData as its type argument; any value other than ADD is treated as a
     * decrement.
     */
    private static final int ADD = 1;
    private static final int MINUS = 2;

    private ImageLoader mImageLoader;


    public ShopCartDetailView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShopCartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ShopCartDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShopCartDetailView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }


    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which is
     * why the findViewById calls below are made on this.
     */
    private void init() {

        LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_shopping_cart, this, true);
        mShopCartList = (StretchListView) findViewById(R.id.goods_list_view);
        mClearShopCart = (TextView) findViewById(R.id.clear_text_view);
        mShadowtext = (TextView) findViewById(R.id.shadow_text_view);

    }

    /**
     * Only stores the references; nothing is drawn until bindData runs.
     */
    public void setData(List<FittingRoomDetail> data, ImageLoader imageLoader,AbstractDaoSession daoSession) {
        mFittingRoomData = data;
        mImageLoader = imageLoader;
        this.daoSession = daoSession;
    }

    /**
     * The adapter is built only on the first call, from the data and image loader stored at that
     * moment. A list passed to setData later is not given to it, while the click handlers are set
     * again on every call.
     */
    public void bindData() {

        if (mAdapter == null) {
            mAdapter = new ShoppingCartListAdapter(mContext, mFittingRoomData,mImageLoader);

            mAdapter.setOnItemCountUpdateListener(this);
        }
        mShopCartList.setAdapter(mAdapter);

        mClearShopCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item deletes every row with its sales and store id, whatever the sku, so
                // duplicates in the list just repeat the same delete.
                for (FittingRoomDetail item : mFittingRoomData) {
                    ((DaoSession) daoSession).getFittingRoomDetailDao().queryBuilder()
                            .where(FittingRoomDetailDao.Properties.SalesId.eq(item.getSalesId()),
                                    FittingRoomDetailDao.Properties.StoreId.eq(item.getStoreId()))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                // The list is cleared only after the loop, because the loop reads the ids from it.
                mFittingRoomData.clear();
                if (listener != null) {
                    listener.hideShoppingCart();
                    listener.changeGoodsCount();
                }

            }
        });

        mShadowtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the shadow hides it and asks the listener to hide the cart; showShadow
                // makes it visible again.
                HideShadow();
                if (listener != null) {
                    listener.hideShoppingCart();
                }
            }
        });
    }


    public void setListener(QuickBillingActivity.ChangeUiListener listener) {
        this.listener = listener;
    }

    public void showShadow() {
        mShadowtext.setVisibility(VISIBLE);
    }

    public void HideShadow() {
        mShadowtext.setVisibility(GONE);
    }

    @Override
    public void onCountMinus(int position) {

        // Only checks that the list is non-empty; position itself is not range-checked.
        if (mFittingRoomData != null && mFittingRoomData.size() > 0) {
            ChangeData(position, MINUS);

            FittingRoomDetail fittingRoomDetail = mFittingRoomData.get(position);
            if (fittingRoomDetail.getShoppingCount() - 1 <= 0) {
                mFittingRoomData.remove(position);
            } else {
                mFittingRoomData.get(position)
                        .setShoppingCount(fittingRoomDetail.getShoppingCount() - 1);
            }
            mAdapter.notifyDataSetChanged();
            if (listener != null) {
                listener.changeGoodsCount();
            }
        }
    }

    @Override
    public void onCountAdd(final int position) {

        if (mFittingRoomData != null && mFittingRoomData.size() > 0) {

            FittingRoomDetail fittingRoomDetail = mFittingRoomData.get(position);
            ChangeData(position, ADD);
            mFittingRoomData.get(position)
                    .setShoppingCount(fittingRoomDetail.getShoppingCount() + 1);
            mAdapter.notifyDataSetChanged();
            if (listener != null) {
                listener.changeGoodsCount();
            }
        }

    }

    @Override
    public void onChangeExtra(int position) {

    }

    /**
     * @param position
     * @param type 1 加 2 减
     * @description 修改子项数据
     */
    private void ChangeData(int position, int type) {

        List<FittingRoomDetail> fittingRoomDetails = mAdapter.getSelectedList();

        if (fittingRoomDetails != null) {
            FittingRoomDetail temp = fittingRoomDetails.get(position);

            FittingRoomDetail fittingRoomDetail = null;

            try {
                fittingRoomDetail = daoSession.queryBuilder(FittingRoomDetail.class)
                        .where(FittingRoomDetailDao.Properties.SalesId.eq(temp.getSalesId()),
                                FittingRoomDetailDao.Properties.StoreId.eq(temp.getStoreId()),
                                FittingRoomDetailDao.Properties.SkuId.eq(temp.getSkuId())).unique();

                if (fittingRoomDetail != null) {

                    if (type == ADD) {
                        fittingRoomDetail.setShoppingCount(fittingRoomDetail.getShoppingCount() + 1);
                        daoSession.insertOrReplace(fittingRoomDetail);


                    } else {
                        // Example: a stored count of 1 deletes the row; a count of 4 becomes 3 and
                        // is written back with insertOrReplace.
                        if (fittingRoomDetail.getShoppingCount() - 1 <= 0) {
                            daoSession.delete(fittingRoomDetail);
                        } else {
                            fittingRoomDetail
                                    .setShoppingCount(fittingRoomDetail.getShoppingCount() - 1);
                            daoSession.insertOrReplace(fittingRoomDetail);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
