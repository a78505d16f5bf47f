/*
 * Wraps one nested PackagePromotionIn, which holds the promotion's name, id, delivery type and
 * price range. The outer class only stores that single reference, so it may be null. Reading a
 * field therefore takes two steps, for example getPackagePromotion().getName().
 */
package com.brivinex.eke.activity.model.vo;

/**
 * A package promotion of a goods list.
 */
public class PackagePromotion {
    private PackagePromotionIn packagePromotion;

    public PackagePromotionIn getPackagePromotion() {
        return packagePromotion;
    }

    public void setPackagePromotion(PackagePromotionIn packagePromotion) {
        this.packagePromotion = packagePromotion;
    }

    /**
     * Static nested class, so it can be created without an outer PackagePromotion instance.
     */
    public static class PackagePromotionIn {
        private String name;
        /**
         * The delivery type is a long; an unset value reads as 0.
         */
        private long deliveryType;
        /**
         * The minimum and maximum prices are doubles set apart from each other, and nothing checks
         * that the minimum is not above the maximum.
         */
        private double minPrice;
        private double maxPrice;
        private long id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(long deliveryType) {
            this.deliveryType = deliveryType;
        }

        public double getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(double minPrice) {
            this.minPrice = minPrice;
        }

        public double getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(double maxPrice) {
            this.maxPrice = maxPrice;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
