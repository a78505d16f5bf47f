/*
 * One SKU of a product: its own id, the product id, colour and size, two barcode values, a raw
 * JSON property string and a material code, with creation and update times as strings. It has no
 * logic beyond accessors. It is Serializable, so it can be passed or stored whole.
 */
package com.brivinex.eke.activity.model.vo;

import java.io.Serializable;

public class ProductSku implements Serializable {
    /**
     * Fixed so that serialized instances stay readable across builds; changing it makes previously
     * stored data fail to load.
     */
    private static final long serialVersionUID = 9202630064331704187L;
    /**
     * The ids are primitive ints, so unset ids read as 0 rather than null.
     */
    private int id;
    private int productId;
    private String color;
    private String size;
    private String gmtCreate;
    private String gmtUpdate;
    /**
     * 编码库对应的条码编号
     */
    private String shapeCode;
    /**
     * A second barcode value kept beside shapeCode; the two are set and read independently.
     */
    private String storeShapeCode;

    /**
     * Kept as unparsed JSON text, since this class never reads its contents.
     */
    private String propertyJson;

    private String materialCode;

    public String getMaterialCode() {
        return materialCode;
    }

    public void setMaterialCode(String materialCode) {
        this.materialCode = materialCode;
    }

    public void setStoreShapeCode(String storeShapeCode) {
        this.storeShapeCode = storeShapeCode;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setGmtUpdate(String gmtUpdate) {
        this.gmtUpdate = gmtUpdate;
    }

    public void setPropertyJson(String propertyJson) {
        this.propertyJson = propertyJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setShapeCode(String shapeCode) {
        this.shapeCode = shapeCode;
    }

    public String getStoreShapeCode() {
        return storeShapeCode;
    }

    public int getProductId() {
        return productId;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getGmtUpdate() {
        return gmtUpdate;
    }

    public String getPropertyJson() {
        return propertyJson;
    }

    public int getId() {
        return id;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getShapeCode() {
        return shapeCode;
    }
}
