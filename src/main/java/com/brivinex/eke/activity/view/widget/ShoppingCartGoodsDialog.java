/*
 * Dialog that shows the fitting-room items at the bottom of the screen and keeps a few helpers for
 * the FittingRoomDetail table. showDialog inflates the cart layout, pins the window to the bottom
 * with a caller-chosen offset, builds a ShoppingCartListAdapter over the current data and shows
 * the dialog. The database helpers key every row by the current user's sales id, store id and the
 * item's sku id. A parsed item is merged into an existing row when one is found, and is otherwise
 * inserted as a new row.
 */
package com.brivinex.eke.activity.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.adapter.ShoppingCartListAdapter;
import com.brivinex.eke.activity.common.utils.Util;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.controller.OrdersActivity;
import com.brivinex.eke.activity.controller.orders.ConfirmOrderFragment;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.StockSku;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennonix.lib.manager.common.utils.PhoneUtil;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车 快捷开单界面
 */
public class ShoppingCartGoodsDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ItemClickListener mItemClickListener;

    private ImageLoader mImageLoader;

    private AbstractDaoSession mDaoSession;

    /**
     * Read only when showDialog builds the adapter, so a list set later appears on the next
     * showDialog.
     */
    @NonNull
    private List<FittingRoomDetail> mData;

    /**
     * Only stores its arguments; no view exists until showDialog is called.
     */
    public ShoppingCartGoodsDialog(Context context, int themeResId,
                                   @NonNull List<FittingRoomDetail> data,
                                   AbstractDaoSession daoSession, ImageLoader imageLoader) {
        super(context, themeResId);
        this.mContext = context;
        this.mData = data;
        this.mImageLoader = imageLoader;
        this.mDaoSession = daoSession;
    }

    public void setData(@NonNull List<FittingRoomDetail> data) {
        this.mData = data;
    }

    /**
     * The content is inflated again on every call. With BOTTOM gravity, lp.y lifts the window from
     * the bottom edge; for example, a show_y of 120 leaves 120 px between the dialog and the
     * bottom of the screen. The adapter is set up before show(), so the list is filled when the
     * dialog appears.
     */
    public void showDialog(int show_y) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_shopping_cart, null);
        setContentView(v);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.window_animation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width comes from PhoneUtil.getScreenWith, so the dialog spans the width it reports.
        lp.width = PhoneUtil.getScreenWith(mContext);
        lp.y = show_y;
        dialogWindow.setAttributes(lp);
        initGoodsViewData(v);
        show();
    }

    /**
     * A new adapter over mData is built on each call; clear-button taps go to this dialog's
     * onClick.
     */
    private void initGoodsViewData(View view) {
        TextView clearTextView = (TextView) view.findViewById(R.id.clear_text_view);
        clearTextView.setOnClickListener(this);

        ListView contentListView = (ListView) view.findViewById(R.id.goods_list_view);
        ShoppingCartListAdapter shoppingCartListAdapter = new ShoppingCartListAdapter(mContext,
                mData, mImageLoader);
        contentListView.setAdapter(shoppingCartListAdapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    /**
     * 直接购买
     */
    private void newTempFittingRoom(int operation, String content) {

        FittingRoomDetail fittingRoomDetail = buildFittingRoomDetail(mContext, content);

        try {
            FittingRoomDetail oldFittingRoomDetail = mDaoSession.queryBuilder(
                    FittingRoomDetail.class).where(
                    FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)),
                    FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext)),
                    FittingRoomDetailDao.Properties.SkuId.eq(fittingRoomDetail.getSkuId()))
                    .unique();

            if (oldFittingRoomDetail != null) {
                oldFittingRoomDetail.setStatus(true);
                oldFittingRoomDetail.setShoppingCount(oldFittingRoomDetail.getShoppingCount()
                        + fittingRoomDetail.getShoppingCount());
                mDaoSession.insertOrReplace(oldFittingRoomDetail);
            } else {
                mDaoSession.insert(fittingRoomDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup fails (for example when several rows match), no row is added.
            ToastUtil.showToast(mContext, "加入试衣间失败。");
            return;
        }

        if (operation == 2) { //加入试衣间，数据库直接增加
            return;
        }

        // 0：试衣间下单，1：商品详情下单
        Intent intent;
        if (operation == 0) {
            intent = new Intent(mContext, FittingRoomActivity.class);
        } else {
            intent = new Intent(mContext, OrdersActivity.class);
            intent.putExtra("name", ConfirmOrderFragment.class.getSimpleName());
        }
        Bundle bundle = new Bundle();
        List<FittingRoomDetail> fittingRoomDetailList = new ArrayList<>();
        // The extra carries a one-item list holding the newly parsed item with its own count, not
        // the merged row.
        fittingRoomDetailList.add(fittingRoomDetail);
        // The cast is needed because putSerializable takes a Serializable and the List type is not
        // one; the runtime ArrayList is.
        bundle.putSerializable("fitting_room_detail", (Serializable) fittingRoomDetailList);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Returns the stored count for the vo's sku under the current sales and store ids. It returns
     * 0 when the vo is null, when no row exists or when the query throws.
     */
    private int checkGoodsSkuCount(StockSkuVo stockSkuVo) {
        int goodsSkuCount = 0;
        if (stockSkuVo == null) {
            return goodsSkuCount;
        }
        //检查当前试衣间是否有该商品
        StockSku stockSku = stockSkuVo.getStockSku();
        try {
            FittingRoomDetail oldFittingRoomDetail = mDaoSession.queryBuilder(
                    FittingRoomDetail.class).where(
                    FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId(mContext)),
                    FittingRoomDetailDao.Properties.StoreId.eq(Util.getMyStoreId(mContext)),
                    FittingRoomDetailDao.Properties.SkuId.eq(stockSku.getSkuId())).unique();

            if (oldFittingRoomDetail != null) {
                goodsSkuCount = oldFittingRoomDetail.getShoppingCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goodsSkuCount;
    }

    /**
     * 构建入数据库(FittingRoomDetail)对象
     */
    private FittingRoomDetail buildFittingRoomDetail(Context context, String fittingRoomDetailStr) {
        // Any sales or store id in the JSON is replaced by the current user's ids, so the lookup
        // keys always match this device's user.
        FittingRoomDetail fittingRoomDetail = JSONObject.parseObject(fittingRoomDetailStr,
                FittingRoomDetail.class);
        fittingRoomDetail.setSalesId(Util.getMySalesId(context));
        fittingRoomDetail.setStoreId(Util.getMyStoreId(context));
        return fittingRoomDetail;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Callback held by the getter and setter above; implementations receive the tapped view and
     * its ProductSkuListPack.
     */
    public interface ItemClickListener {

        void onItemClickListener(View view, ProductSkuListPack detail);
    }
}
