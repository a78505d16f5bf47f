/*
 * One entry of a promotion package. It ties a package promotion id to a store stock id and a
 * product SKU id, together with the SKU count and price used inside that package. Creation and
 * update times are kept as strings. The class has plain accessors only, and unlike several sibling
 * classes it is neither Serializable nor Parcelable.
 */
package com.brivinex.eke.activity.model.vo;

/**促销套餐商品
 *
 */
public class PackagePromotionSku {


    private String id;

    private String packagePromotionId;

    private String storeStockId;

    private String productSkuId;

    /**
     * Primitive, so an unset count reads as 0.
     */
    private int skuCount;

    /**
     * A double, so sums over many prices can pick up binary rounding error.
     */
    private double skuPrice;

    private String gmtCreate;

    private String gmtUpdate;

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setPackagePromotionId(String packagePromotionId) {
        this.packagePromotionId = packagePromotionId;
    }
    public String getPackagePromotionId() {
        return packagePromotionId;
    }

    public void setStoreStockId(String storeStockId) {
        this.storeStockId = storeStockId;
    }
    public String getStoreStockId() {
        return storeStockId;
    }

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }
    public String getProductSkuId() {
        return productSkuId;
    }

    public void setSkuCount(int skuCount) {
        this.skuCount = skuCount;
    }
    public int getSkuCount() {
        return skuCount;
    }

    public void setSkuPrice(double skuPrice) {
        this.skuPrice = skuPrice;
    }
    public double getSkuPrice() {
        return skuPrice;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtUpdate(String gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }
    public String getGmtUpdate() {
        return gmtUpdate;
    }

}
