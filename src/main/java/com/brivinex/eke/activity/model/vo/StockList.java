/*
 * Holds one PackagePromotion and a list of PackagePromotionSkuDateList entries as two independent
 * references. The setters store whatever is passed, including null, and the getters return those
 * same objects, so changes to the list are seen by every holder.
 */
package com.brivinex.eke.activity.model.vo;

import java.util.List;

public class StockList {
	private PackagePromotion packagePromotion;
	private List<PackagePromotionSkuDateList> packagePromotionSkuDateList;
	public void setPackagePromotion(PackagePromotion packagePromotion) {
		this.packagePromotion = packagePromotion;
	}
	public PackagePromotion getPackagePromotion() {
		return packagePromotion;
	}
	public void setPackagePromotionSkuDateList(List<PackagePromotionSkuDateList> packagePromotionSkuDateList) {
		this.packagePromotionSkuDateList = packagePromotionSkuDateList;
	}
	public List<PackagePromotionSkuDateList> getPackagePromotionSkuDateList() {
		return packagePromotionSkuDateList;
	}
}
