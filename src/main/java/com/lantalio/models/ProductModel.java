/*
 * Mutable holder of product text values: naming fields, unit-of-measure ids, stock and price
 * fields, then brand, division and batch fields. Each getter returns what its setter last stored,
 * unchecked, and returns null before any set.
 */
package com.lantalio.models;

public class ProductModel {

    /**
     * productDate has no access modifier, so classes in com.lantalio.models can change it directly
     * without calling setProductDate.
     */
    String productDate;
    /**
     * stockInHand, sellingPrice and rs are Strings, so the caller must parse them before comparing
     * or adding; compared as strings, "10" sorts before "9".
     */
    private String productName, productShName, rs, defaultUomID, uomGroupID, stockInHand, productCode, productimgurl, sellingPrice;

    /**
     * brandID and brand are independent fields, and setting one never updates the other, so
     * callers must keep the id and its text consistent themselves.
     */
    private String brandID, divisionName, brand, prodBatchCode;

    public String getProdBatchCode() {
        return prodBatchCode;
    }

    public void setProdBatchCode(String prodBatchCode) {
        this.prodBatchCode = prodBatchCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getProductDate() {
        return productDate;
    }

    public void setProductDate(String productDate) {
        this.productDate = productDate;
    }

    public String getProductimgurl() {
        return productimgurl;
    }

    public void setProductimgurl(String productimgurl) {
        this.productimgurl = productimgurl;
    }

    public String getBrandID() {
        return brandID;
    }

    public void setBrandID(String brandID) {
        this.brandID = brandID;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getStockInHand() {
        return stockInHand;
    }

    public void setStockInHand(String stockInHand) {
        this.stockInHand = stockInHand;
    }

    public String getUomGroupID() {
        return uomGroupID;
    }

    public void setUomGroupID(String uomGroupID) {
        this.uomGroupID = uomGroupID;
    }

    /**
     * defaultUomID and uomGroupID are stored separately, and the class does not check that the
     * default id belongs to the group id.
     */
    public String getDefaultUomID() {
        return defaultUomID;
    }

    public void setDefaultUomID(String defaultUomID) {
        this.defaultUomID = defaultUomID;
    }

    public String getRs() { return rs; }

    public void setRs(String rs) {  this.rs = rs;   }

    public String getProductShName() { return productShName; }

    public void setProductShName(String productShName) { this.productShName = productShName;  }

    public String getProductName() {    return productName;  }

    public void setProductName(String productName) {    this.productName = productName; }

    public String getProductCode() {    return productCode; }

    public void setProductCode(String productCode) {    this.productCode = productCode;  }

    public String getBrand() {  return brand;   }

    public void setBrand(String brand) {    this.brand = brand; }
}
