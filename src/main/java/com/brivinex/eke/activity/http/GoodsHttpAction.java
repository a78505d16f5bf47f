/*
 * Holds the goods, stock, category and favorite endpoints as IHttpAction constants for the HTTP
 * library. Each constant fixes a relative path, a method code and a session flag of false. getUrl
 * joins the path to the shared base, and getRetryCount returns zero for every constant.
 */
package com.brivinex.eke.activity.http;

import com.fennonix.lib.manager.http.IHttpAction;

public enum GoodsHttpAction implements IHttpAction {
    STOCK_FOR_SALES("/getStockListForSales.json", 1, false), // 批量获取库存批次信息
    SIMPLE_STOCK_LIST_FOR_SALES("/getSimpleStockListForSales.json", 1, false), // 批量获取库存信息
    PACKAGE_PROMOTION_LIST_FOR_SALES("/getPackagePromotionListForSales.json", 1, false), // 批量获取套餐信息
    GET_CATEGORY_FAMIRY_LIST_AND_BRAND_LIST_BY_STORE_ID("/getCategoryFamilyListAndBrandListByStoreId.json", 1, false),
    QUERY_STOCK_INFO("/getStockInfoList.json", 1, false),
    GET_STOCK_BY_SHAPE_CODE("/getStockIdByShapeCodeAndStoreId.json", 1, false), // 根据货号获取货品
    CREATE_STORE_STOCK("/createStoreStock.json", 1, false), // 创建货品（店铺端，不包含套餐，不进供应链）
    UPDATE_STORE_STOCK("/updateStoreStock.json", 1, false), // 修改货品（店铺端，不包含套餐，不进供应链）
    UPDATE_SUPPLIER_STOCK_PIC("/updateSupplierStockPic.json", 1, false), // 修改货品图片
    GET_ALL_CATEGORY("/getAllCategoryFamily.json", 1, false), // 查询全部货品类别
    GET_ALL_CATEGORY_BY_FAMILY_ID("/getCategoryListByFamilyId.json", 1, false), // 根据类别族id查询货品类别
    GET_CATEGORY_BY_ID("/getCategoryById.json", 1, false), //查询类别信息
    GET_CATEGORY_FAMILY_LIST_BY_STORE_ID("/getCategoryFamilyListByStoreId.json", 1, false), // 查询全部货品类别, 用于第一次更新全部货品, 以及后期更新货品类别
    REQUEST_SKU_LIST("/getStockInfo.json", 1, false),
    REQUES_SIMPLE_SKU_LIST("/getSimpleStockInfo.json", 1, false),
    DELETE_STORE_STOCK("/deleteStoreStock.json", 1, false),
    GET_DEFAULT_NORMS_BY_CATEGORYID("/getDefaultNormsByCategoryId.json", 1, false),
    UPDATE_SKU_COUNT_BY_STOCK_SKU("/updateSkuCountByStockSku.json", 1, false),
    ADD_FAVORITE_TOLIST("/sales/favorite.json", 1, false), //添加到收藏清单
    /**
     * Shares its path with ADD_FAVORITE_TOLIST. The method code, 3 here against 1 there, is the
     * only value the library receives that tells the two apart, so changing either code merges or
     * swaps them.
     */
    DELETE_FAVORITE_TOLIST("/sales/favorite.json", 3, false), //移除收藏清单
    GET_GOODS_LOW_PRICE("/sales/getPriceChangeDetail.json", 1, false); //获取货品降价信息


    private String mValue;
    private static final String MODULE_BASE_URL = "http://mall.shop.example/";
    private boolean mIsSessionRequest;
    /**
     * Holds the constructor's method code: 1 for every constant here except
     * DELETE_FAVORITE_TOLIST, which passes 3.
     */
    private int mHttpMethod;

    /**
     * Every constant in this enum passes false as the third argument, so isSessionRequest returns
     * false for all of them.
     */
    GoodsHttpAction(String value, int httpMethod, boolean isSessionIdRequest) {
        this.mValue = value;
        this.mIsSessionRequest = isSessionIdRequest;
        this.mHttpMethod = httpMethod;
    }

    @Override
    public int getHttpMethod() {
        return mHttpMethod;
    }

    @Override
    public boolean isSessionRequest() {
        return mIsSessionRequest;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getUrl() {
        return MODULE_BASE_URL + mValue;
    }
}
