/*
 * Holds an order's invoice: its status and type, a download address, the title and tax details,
 * the bank details and a postal address. Each field is set and read on its own; nothing here
 * checks that the fields agree with each other or with the invoice type.
 */
package com.brivinex.eke.activity.model.vo;

/**
 * The invoice of an order.
 */
public class InvoiceDetailVo {
    /**
     * A primitive int, so an unset status reads as 0 and cannot be told apart from a real 0.
     */
    private int invoiceStatus;
    /**
     * A boxed Integer, unlike the status, so it can be null when no type was given. Assigning a
     * null value to an int unboxes it and throws NullPointerException.
     */
    private Integer invoiceType;
    private String downloadUrl;
    private String titleName;
    private String taxIdentity;
    /**
     * The bank name and account number sit next to the title and tax number; the class does not
     * require all four to be filled together.
     */
    private String openBank;
    private String bankAccount;
    private String phone;
    /**
     * The address is split into four strings, from province down to the detail line. Any of them
     * may be null, so code that joins them has to allow for gaps.
     */
    private String province;
    private String city;
    private String district;
    private String detail;

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(int invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTaxIdentity() {
        return taxIdentity;
    }

    public void setTaxIdentity(String taxIdentity) {
        this.taxIdentity = taxIdentity;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
