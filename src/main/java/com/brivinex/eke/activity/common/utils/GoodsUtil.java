/*
 * Handles the choice of a stock SKU on a goods picker screen. addToCasherOrWriteCoupon finds the
 * SKU by id and stock id in the pack. With caseFlag 5 it stores the SKU in the local fitting room
 * table and opens the fitting room; otherwise it returns a one-SKU pack to the caller as the
 * activity result. Both paths refuse a SKU whose count is zero or less with a toast and
 * RESULT_CANCELED, and every matched path finishes the picker activity. Fitting room rows are
 * looked up by sales id, store id and SKU id, so adding a SKU already stored raises its
 * shoppingCount instead of adding a row.
 */
package com.brivinex.eke.activity.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.xls.R;
import com.brivinex.eke.activity.controller.FittingRoomActivity;
import com.brivinex.eke.activity.db.dao.FittingRoomDetail;
import com.brivinex.eke.activity.db.dao.FittingRoomDetailDao;
import com.brivinex.eke.activity.model.vo.ProductSkuListPack;
import com.brivinex.eke.activity.model.vo.ProductSupplier;
import com.brivinex.eke.activity.model.vo.StockSkuVo;
import com.fennonix.lib.manager.activity.BaseActivity;
import com.fennonix.lib.manager.common.utils.ToastUtil;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 *  商品的公共类 
 */
public class GoodsUtil {


    //添加进订购 或者 直接进入下单页面
    public static void addToCasherOrWriteCoupon(Context context, int caseFlag,
            @NonNull BaseActivity baseActivity, long skuId, long stockId,
            AbstractDaoSession daoSession
            , @NonNull ProductSkuListPack productSkuListPack) {
        // Stops at the first entry whose stock SKU matches both skuId, compared against getId(),
        // and stockId; null entries and entries without a stock SKU are skipped. If nothing
        // matches, nothing happens and the activity stays open.
        for (StockSkuVo stockSkuVo : productSkuListPack.getStockSkuVoList()) {
            if (null == stockSkuVo) {
                continue;
            }
            if (null == stockSkuVo.getStockSku()) {
                continue;
            }
            if (stockSkuVo.getStockSku().getId() == skuId && stockSkuVo.getStockSku().getStockId()
                    == stockId) {
                //库存为0的进不去
                if (caseFlag == 5) {
                    if (0 >= stockSkuVo.getStockSku().getSkuCount()) {
                        ToastUtil.showToast(context, "库存为0。");
                        baseActivity.setResult(Activity.RESULT_CANCELED);
                        baseActivity.finish();
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("stockId", stockSkuVo.getStockSku().getStockId());
                        jsonObject.put("skuId", stockSkuVo.getStockSku().getSkuId());
                        jsonObject.put("marketPrice", stockSkuVo.getStockSku().getSkuPrice());
                        jsonObject.put("productName",
                                productSkuListPack.getStock().getProductName());
                        jsonObject.put("productPicUrl",
                                productSkuListPack.getStock().getProductPicUrl());
                        jsonObject.put("color", stockSkuVo.getProductSku().getColor());
                        jsonObject.put("size", stockSkuVo.getProductSku().getSize());
                        // Each addition counts one piece, and newTempFitingRoom adds this count to
                        // any stored row for the same SKU.
                        jsonObject.put("shoppingCount", 1);
                        jsonObject.put("limitCount", 0);
                        jsonObject.put("limitDelivery", productSkuListPack.getProductSupplier().getLimitDelivery());
                        jsonObject.put("status", true);
                        String norms1Name = null;
                        String norms2Name = null;
                        // Norms ids are decimal indices into this title array: with five titles,
                        // "2" picks arrTitle[2] while "7" or "-1" leaves the name null, so that
                        // key is not written. A non-numeric id makes Integer.parseInt throw
                        // NumberFormatException.
                        String[] arrTitle = context.getResources()
                                .getStringArray(R.array.goods_specification_size_title);
                        ProductSupplier productSupplier = productSkuListPack.getProductSupplier();
                        if (!TextUtils.isEmpty(productSupplier.getNorms1Id())) {
                            int norms1Indx = Integer.parseInt(productSupplier.getNorms1Id());
                            if (norms1Indx >= 0 && norms1Indx < arrTitle.length) {
                                norms1Name = arrTitle[norms1Indx];
                            }
                        }
                        if (!TextUtils.isEmpty(productSupplier.getNorms2Id())) {
                            int norms2Indx = Integer.parseInt(productSupplier.getNorms2Id());
                            if (norms2Indx >= 0 && norms2Indx < arrTitle.length) {
                                norms2Name = arrTitle[norms2Indx];
                            }
                        }
                        if (!TextUtils.isEmpty(norms1Name)) {
                            jsonObject.put("norms1Name", norms1Name);
                        }
                        if (!TextUtils.isEmpty(norms2Name)) {
                            jsonObject.put("norms2Name", norms2Name);
                        }
                        // The fitting room is started inside newTempFitingRoom before the picker
                        // finishes; if storing fails, that method only shows a toast, and the
                        // picker still finishes here.
                        newTempFitingRoom(JSONObject.toJSONString(jsonObject), context, daoSession);
                        baseActivity.finish();
                    }
                } else {
                    addGoodsToCouponWrite(stockSkuVo, context, baseActivity, productSkuListPack);
                }
                break;
            }
        }
    }

    //跳转到下单界面
    private static void addGoodsToCouponWrite(final StockSkuVo stockSkuVo,
            final Context context, BaseActivity baseActivity, ProductSkuListPack productSkuListPack) {
        //库存为0的进不去
        if (0 >= stockSkuVo.getStockSku().getSkuCount()) {
            ToastUtil.showToast(context, "库存为0。");
            baseActivity.setResult(Activity.RESULT_CANCELED);
            baseActivity.finish();
        } else {
            //创建只是sku的对象 扔到下个界面
            ProductSkuListPack productSkuListPackNew = new ProductSkuListPack();
            // The copy keeps the price, supplier and stock data but holds only the chosen SKU with
            // selectCount 1, so the caller sees exactly one selection.
            productSkuListPackNew.setMaxSkuPrice(productSkuListPack.getMaxSkuPrice());
            productSkuListPackNew.setSelectCount(1);
            productSkuListPackNew.setProductSupplier(productSkuListPack.getProductSupplier());
            productSkuListPackNew.setStock(productSkuListPack.getStock());
            productSkuListPackNew.setSupplier(productSkuListPack.getSupplier());
            List<StockSkuVo> stockSkuVoList = new ArrayList();
            stockSkuVoList.add(stockSkuVo);
            productSkuListPackNew.setStockSkuVoList(stockSkuVoList);
            Intent intent = new Intent();
            intent.putExtra("data", productSkuListPackNew);
            // setResult comes before finish so the caller's onActivityResult receives RESULT_OK
            // together with the "data" extra.
            baseActivity.setResult(Activity.RESULT_OK, intent);
            baseActivity.finish();
        }
    }

    /**
     * Parses the JSON built by addToCasherOrWriteCoupon and stamps it with the current sales and
     * store ids, the same ids the lookup in newTempFitingRoom filters on.
     */
    private static FittingRoomDetail buildFittingRoomDetail(Context context, String detailJson) {
        FittingRoomDetail fittingRoomDetail = JSONObject.parseObject(detailJson,
                FittingRoomDetail.class);
        fittingRoomDetail.setSalesId(Util.getMySalesId(context));
        fittingRoomDetail.setStoreId(Util.getMyStoreId(context));
        return fittingRoomDetail;
    }

    private static void newTempFitingRoom(String detailJson, Context context, AbstractDaoSession daoSession) {
        FittingRoomDetail fittingRoomDetail = buildFittingRoomDetail(context, detailJson);
        try {
            // Looks for a stored row for the same sales id, store id and SKU id, using unique() on
            // the assumption of at most one match.
            FittingRoomDetail unique = daoSession.queryBuilder(FittingRoomDetail.class).where
                    (FittingRoomDetailDao.Properties.SalesId.eq(Util.getMySalesId
                            (context)), FittingRoomDetailDao.Properties.StoreId.eq(Util
                            .getMyStoreId(context)), FittingRoomDetailDao.Properties.SkuId.eq
                            (fittingRoomDetail.getSkuId())).unique();

            // On a match the row is re-enabled and its count raised by the new count, for example
            // stored 2 plus 1 gives 3, then written back; otherwise the new detail is inserted.
            if (unique != null) {
                unique.setStatus(true);
                unique.setShoppingCount(unique.getShoppingCount() + fittingRoomDetail
                        .getShoppingCount());
                daoSession.insertOrReplace(unique);
            } else {
                daoSession.insert(fittingRoomDetail);
            }
        } catch (Exception e) {
            // Any storage failure shows a toast and returns before the fitting room is opened.
            e.printStackTrace();
            ToastUtil.showToast(context, "加入试衣间失败。");
            return;
        }
        Intent intent = new Intent(context, FittingRoomActivity.class);
        Bundle bundle = new Bundle();
        List<FittingRoomDetail> shoppingCartDetailList = new ArrayList();
        // The list handed to the fitting room holds the freshly built detail, not the merged row,
        // so its shoppingCount is the added count rather than the stored total.
        shoppingCartDetailList.add(fittingRoomDetail);
        bundle.putSerializable("fitting_room_detail",
                (Serializable) shoppingCartDetailList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
