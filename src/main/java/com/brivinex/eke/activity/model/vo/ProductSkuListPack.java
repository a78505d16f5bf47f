/*
 * Bundles what is held for one product: its supplier-side product record, stock, supplier, a stock
 * SKU list and a second SKU list, a price range, a selected count, discount and favourite flags,
 * and a flash VIP price. Every method reads or writes a single field. Nothing here keeps the two
 * SKU lists, the price range or stockTotalSkuCount consistent with each other, so whoever fills
 * the object must do that.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;
import java.util.List;

public class ProductSkuListPack implements Serializable{
    private static final long serialVersionUID = -6851729691730716957L;
    /**
     * Prices are floats, so they are approximate. The pair is set independently, and nothing
     * checks that min is not above max.
     */
    private float maxSkuPrice;
    private float minSkuPrice;
    /**
     * Primitive, so it starts at 0.
     */
    private int selectCount;
    //商品规格
    private ProductSupplier productSupplier;
    //商品库存
    private Stock stock;
    /**
     * 是否为折扣商品
     */
    private boolean isDiscount;

    /**
     * The discount is held as text rather than as a number.
     */
    private String productDiscount;
    /**
     * 商品库存sku列表
     */
    private List<StockSkuVo> stockSkuVoList;
    /**
     * 扣款产品
     */
    private String deductString;

    //把沒庫存的去掉的sku集合
    private List<StockSkuVo> nativeStockSkuVoList;

	private Supplier supplier;
	// 总sku数量
	private int stockTotalSkuCount;

	/**
	 * Boxed, so unlike the float prices above it can be null when never set.
	 */
	private Double flashSkuPriceVip;

	// 是否已收藏(加入采购单)
	private boolean favorite;
	
	public List<StockSkuVo> getStockSkuVoList() {
		return stockSkuVoList;
	}

	public void setStockSkuVoList(List<StockSkuVo> stockSkuVoList) {
		this.stockSkuVoList = stockSkuVoList;
	}

	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public ProductSupplier getProductSupplier() {
		return productSupplier;
	}

	public void setProductSupplier(ProductSupplier productSupplier) {
		this.productSupplier = productSupplier;
	}

	public String getProductDiscount() {
		return productDiscount;
	}

	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}

	public float getMinSkuPrice() {
		return minSkuPrice;
	}

	public void setMinSkuPrice(float minSkuPrice) {
		this.minSkuPrice = minSkuPrice;
	}

	public float getMaxSkuPrice() {
		return maxSkuPrice;
	}

	public void setMaxSkuPrice(float maxSkuPrice) {
		this.maxSkuPrice = maxSkuPrice;
	}

	public int getSelectCount() {
		return selectCount;
	}

	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}

	public List<StockSkuVo> getNativeStockSkuVoList() {
		return nativeStockSkuVoList;
	}

	public void setNativeStockSkuVoList(List<StockSkuVo> nativeStockSkuVoList) {
		this.nativeStockSkuVoList = nativeStockSkuVoList;
	}

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}

    public String getDeductString() {
        return deductString;
    }

    public void setDeductString(String deductString) {
        this.deductString = deductString;
    }

	public int getStockTotalSkuCount() {
		return stockTotalSkuCount;
	}

	public void setStockTotalSkuCount(int stockTotalSkuCount) {
		this.stockTotalSkuCount = stockTotalSkuCount;
	}

	public Double getFlashSkuPriceVip() {
		return flashSkuPriceVip;
	}

	public void setFlashSkuPriceVip(Double flashSkuPriceVip) {
		this.flashSkuPriceVip = flashSkuPriceVip;
	}

	/**
	 * This boolean getter uses the get prefix, unlike isFavorite below, so the property is reached
	 * as getIsDiscount.
	 */
	public boolean getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
