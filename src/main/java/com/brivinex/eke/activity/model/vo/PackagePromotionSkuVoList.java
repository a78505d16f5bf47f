/*
 * Pairs one PackagePromotionSku with a ProductSku and a StockSku, so a caller can handle a package
 * entry together with its product and stock data. Despite the name it holds one of each, not a
 * list.
 */
package com.brivinex.eke.activity.model.vo;

public class PackagePromotionSkuVoList {

    private ProductSku productSku;
    private StockSku stockSku;
    private PackagePromotionSku packagePromotionSku;

    public void setProductSku(ProductSku productSku){
        this.productSku = productSku;
    }
    public ProductSku getProductSku(){
        return productSku;
    }

    public void setStockSku(StockSku stockSku){
        this.stockSku = stockSku;
    }
    public StockSku getStockSku(){
        return stockSku;
    }

    public void setPackagePromotionSku(PackagePromotionSku packagePromotionSku){
        this.packagePromotionSku = packagePromotionSku;
    }
    public PackagePromotionSku getPackagePromotionSku(){
        return packagePromotionSku;
    }
}
