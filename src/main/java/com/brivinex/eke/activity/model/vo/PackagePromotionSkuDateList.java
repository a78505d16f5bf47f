/*
 * Groups one goods item of a package promotion: its Product, its list of SKU entries, its supplier
 * and its stock. Each is a separate reference set and read through plain accessors, and any of
 * them may be null.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

/**
 * A goods item of a package promotion with its SKUs.
 */
public class PackagePromotionSkuDateList {
    /**
     * This Product is the nested class declared below, which holds only a name.
     */
    private Product product;
    /**
     * Kept as the same list that was passed in; it may be null.
     */
    private List<PackagePromotionSkuVoList> packagePromotionSkuVoList;
    private ProductSupplier productSupplier;
    private Stock stock;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public List<PackagePromotionSkuVoList> getPackagePromotionSkuVoList() {
        return packagePromotionSkuVoList;
    }

    public void setPackagePromotionSkuVoList(List<PackagePromotionSkuVoList> packagePromotionSkuVoList) {
        this.packagePromotionSkuVoList = packagePromotionSkuVoList;
    }

    public ProductSupplier getProductSupplier() {
        return productSupplier;
    }

    public void setProductSupplier(ProductSupplier productSupplier) {
        this.productSupplier = productSupplier;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * Because it is a member class, the simple name Product inside this class means this type and
     * hides any other Product type in the package.
     */
    public static class Product {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
